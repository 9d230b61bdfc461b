/*
 * Checks and requests read and write external storage together through EasyPermissions, from a
 * fragment but through its activity.
 */
package com.mivozo.app.videodownloader.core.ext

import android.Manifest
import androidx.fragment.app.Fragment
import com.mobiletoolsjsc.app.videodownloader.R
import com.vmadalin.easypermissions.EasyPermissions

/**
 * The request code EasyPermissions matches when the activity passes the answer on.
 */
private const val REQUEST_READ_WRITE = 101
private val readWritePermissions =
    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/**
 * True only when both permissions are granted.
 */
fun Fragment.isReadWritePermissionGranted() =
    EasyPermissions.hasPermissions(requireContext(), *readWritePermissions)

/** Asked through the activity, which hands the answer to its WriteStoragePermissionActivity receivers. */
fun Fragment.requestReadWritePermission() = EasyPermissions.requestPermissions(
    requireActivity(), getString(R.string.permission_storage_rationale), REQUEST_READ_WRITE, *readWritePermissions
)

/**
 * True once the user has refused at least one with don't-ask-again, when asking again shows no
 * dialog.
 */
fun Fragment.isReadWritePermissionPermanentlyDenied() =
    EasyPermissions.somePermissionPermanentlyDenied(requireActivity(), readWritePermissions.toList())
