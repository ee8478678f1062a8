/*
 * Checks that the user accepted the agreement stored under "one", then that the storage and camera
 * permissions are granted, and asks for them through EasyPermissions when they are missing. Both
 * judgePermission overloads follow this order. They return true only when the agreement and all
 * three permissions are present. When a request is started they return false, so the caller has to
 * try again after the user answers. The Activity and Fragment variants differ only in which host
 * receives the request.
 */
package com.seltarel.ppt.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.seltarel.lib_base.utils.SPUtil
import com.seltarel.lib_base.utils.ToastUtil
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

object PermissionUtils {

    /**
     * 需要动态获取的存储和相机权限
     */
    val mPermission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    fun judgePermission(activity: Activity): Boolean {
        val agree = SPUtil.getString(activity, "one", "one_key")
        // A missing, blank or "0" agreement value stops the check before permissions, so no
        // permission dialog appears until the agreement is accepted.
        if (agree.isNullOrBlank() || agree == "0") {
            ToastUtil.showShort(activity, "您没有同意用户协议，功能暂时无法使用..")
            return false
        } else if (EasyPermissions.hasPermissions(activity, *mPermission)) {
            return true
        } else {
            getPermission(activity)
            return false
        }
    }

    fun judgePermission(context: Context, fragment: Fragment): Boolean {
        val agree = SPUtil.getString(context, "one", "one_key")
        if (agree.isNullOrBlank() || agree == "0") {
            ToastUtil.showShort(context, "您没有同意用户协议，功能暂时无法使用..")
            return false
        } else if (EasyPermissions.hasPermissions(context, *mPermission)) {
            return true
        } else {
            getPermission(fragment)
            return false
        }
    }

    //获取权限
    fun getPermission(fragment: Fragment) {
        // Uses request code 1, the same code as the Activity variant, so a result handler cannot
        // tell the two apart by code.
        EasyPermissions.requestPermissions(PermissionRequest.Builder(fragment, 1, *mPermission)
                .setRationale("使用该功能需要给予必要权限")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消")
                .build())
    }


    //获取权限
    fun getPermission(activity: Activity) {
        EasyPermissions.requestPermissions(PermissionRequest.Builder(activity, 1, *mPermission)
                .setRationale("使用该功能需要给予必要权限")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消")
                .build())
    }

}
