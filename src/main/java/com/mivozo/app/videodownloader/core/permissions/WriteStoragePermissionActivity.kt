package com.mivozo.app.videodownloader.core.permissions

import androidx.appcompat.app.AppCompatActivity
import com.vmadalin.easypermissions.EasyPermissions

/**
 * An activity that asks for storage access on its screens' behalf: each screen in receivers gets
 * the answer.
 */
abstract class WriteStoragePermissionActivity : AppCompatActivity() {
    val receivers = mutableListOf<EasyPermissions.PermissionCallbacks>()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, *receivers.toTypedArray())
    }
}
