package com.ellevik.ybcomponent.widget.dialog

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.util.Consumer
import androidx.fragment.app.FragmentActivity

/**
 * 弹窗时处理权限问题（单例对象）
 * Handling permission issues during pop-ups（Singleton Objects）
 */
class DialogPermission {

    companion object {
        private const val REQUEST_CODE_OVERLAY_PERMISSION = 18001

        /**
         * One lazy instance serves every caller, so a second pending request overwrites the first
         * stored callback.
         */
        private val instance by lazy { DialogPermission() }

        /**
         * 静态方法获取 DialogPermission 对象实例
         * Static method to obtain DialogPermission object instances
         * @return DialogPermission
         */
        @JvmStatic
        fun get(): DialogPermission = instance
    }

    private var callOverlayPermission: Consumer<Boolean>? = null

    /**
     * 申请添加到窗口权限（需先添加权限 android.permission.SYSTEM_ALERT_WINDOW）
     * Apply for permission to add to window（Add permission first android.permission.SYSTEM_ALERT_WINDOW）
     * @param call 申请添加到窗口权限后的回调 If true then the permission is available and false otherwise
     * Callback after applying for permission to add to window
     * @return Boolean 1.true：有权限 2.false：无权限 If true then the permission is available and false otherwise
     */
    @JvmOverloads //生成重载
    fun applyOverlayPermission(fa: FragmentActivity, call: Consumer<Boolean>? = null): Boolean {
        // The runtime overlay check exists only from API 23. Older versions are treated as
        // granted.
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(fa)) {
                // The callback is kept only when the settings screen is launched. onActivityResult
                // delivers it later.
                callOverlayPermission = call

                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${fa.packageName}")
                )
                // This returns false at once. The real answer arrives only if the host forwards
                // its onActivityResult to this object.
                fa.startActivityForResult(intent, REQUEST_CODE_OVERLAY_PERMISSION)
                false
            } else true //有权限返回true
        } else true
        //非RequestCode回调将直接回调并且清除回调信息 Non RequestCode callbacks will be called back directly and the callback information will be cleared
        if (granted) {
            call?.accept(true)
            callOverlayPermission = null
        }
        return granted
    }

    /**
     * 申请权限回调【适用于在Activity或Fragment重写onActivityResult时调用】
     * @param fa FragmentActivity 调用Activity
     * @param requestCode RequestCode
     */
    fun onActivityResult(
        fa: FragmentActivity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (requestCode == REQUEST_CODE_OVERLAY_PERMISSION) {
            // resultCode is ignored. The grant is read again from Settings.
            callOverlayPermission?.accept(
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(fa)
            )
            callOverlayPermission = null
        }
    }

}
