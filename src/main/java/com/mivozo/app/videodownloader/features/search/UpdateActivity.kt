package com.mivozo.app.videodownloader.features.search

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.mivozo.app.videodownloader.core.prefs.AppPrefs
import com.mivozo.app.videodownloader.core.utils.StoreUtils
import com.mobiletoolsjsc.app.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * This app has been published again under another package (the one the last push named): the
 * screen offers the new app's store page.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class UpdateActivity : Hilt_UpdateActivity() {
    @Inject
    lateinit var appPrefs: AppPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.update_activity)
        findViewById<Button>(R.id.btn_install).setOnClickListener {
            StoreUtils.openStoreWithPackage(this, appPrefs.get("remote_package", String::class.java))
        }
    }
}
