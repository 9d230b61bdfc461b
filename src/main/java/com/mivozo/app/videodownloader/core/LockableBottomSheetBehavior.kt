/*
 * Routes BottomSheetBehavior's touch and nested-scroll entry points through one flag, returning
 * false without calling super when it is off, so the sheet never starts a drag.
 */
package com.mivozo.app.videodownloader.core

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/** A bottom sheet that ignores drags while swipeEnabled is false. */
class LockableBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) :
    BottomSheetBehavior<V>(context, attrs) {
    /**
     * Read on every event, so a change takes effect on the next touch; a drag already under way
     * stops getting events once it turns false.
     */
    var swipeEnabled = true

    /**
     * With swipes off, super is skipped, so the behavior never takes the gesture from the sheet's
     * children.
     */
    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent) =
        swipeEnabled && super.onInterceptTouchEvent(parent, child, event)

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent) =
        swipeEnabled && super.onTouchEvent(parent, child, event)

    /**
     * Refusing nested scrolls keeps a scrolling list inside the sheet from dragging it.
     */
    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, axes: Int, type: Int
    ) = swipeEnabled && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type)
}
