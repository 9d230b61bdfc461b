package com.mivozo.app.videodownloader.core.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/** Images through Glide: image is anything Glide loads (uri, url, drawable). */
class GlobalImageLoader(private val context: Context) {

    fun display(imageView: ImageView, image: Any?, @DrawableRes placeholder: Int) {
        Glide.with(imageView).load(image).placeholder(placeholder).centerCrop().into(imageView)
    }

    /** Without cropping, at the image's own aspect. */
    fun displayOriginal(imageView: ImageView, image: Any?, @DrawableRes placeholder: Int) {
        Glide.with(imageView).load(image).placeholder(placeholder).into(imageView)
    }

    /** Blocks: call it off the main thread. null when the image can't be loaded. */
    fun getBitmapFromUri(uri: Uri?, width: Int, height: Int): Bitmap? = try {
        Glide.with(context).asBitmap().load(uri).submit(width, height).get()
    } catch (e: Exception) {
        null
    }
}
