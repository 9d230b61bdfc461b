package com.mivozo.app.videodownloader.base.database

import android.content.Context

/** The videos on the device (MediaStore); VideoRepositoryImpl only holds it so far. */
class DeviceVideoDatabase(val context: Context)
