/*
 * Entry screen that, on API 23 and up, asks at runtime for whichever storage, phone-state, Wi-Fi
 * and fine-location permissions are still denied. After each resume it waits one second and opens
 * either the login or the main screen; a pause drops that wait. The permission request is made
 * once, from onInitView during onCreate, but navigation is scheduled from onResume, so the route
 * is chosen whatever the user answers in the dialog. The choice rests only on the user name
 * read through AppInfoUtils.
 */
package com.gardarel.llkx.activity.welcome

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import com.gardarel.llkx.R
import com.gardarel.llkx.base.BaseActivity
import com.gardarel.llkx.utils.AppInfoUtils
import com.gardarel.llkx.utils.IntentNavigator
import com.gardarel.llkx.utils.ToastUtils

class WelcomeActivity : BaseActivity() {
    private val TAG  = "WelcomeActivity"

    /**
     * Lazy, so the user name is first read when the delayed navigation fires and is then cached
     * for this activity's lifetime.
     */
    private val mOpenId by lazy { AppInfoUtils.instance.getUserName() }
    private val delayMillis :Long = 1000


    /**
     * Holds only permissions that are denied at check time. onInitView runs once per instance, so
     * the list is never cleared.
     */
    private val pendingPermissions: MutableList<String> = ArrayList()

    override fun onInflaterLayout(): Int {
        return R.layout.activity_welcome
    }

    override fun onInitView() {
        initStatsBar(R.color.colorTrans)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                pendingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                pendingPermissions.add(Manifest.permission.READ_PHONE_STATE)
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_DENIED) {
                pendingPermissions.add(Manifest.permission.ACCESS_WIFI_STATE)
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                pendingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (pendingPermissions.size > 0) {
                // 1024 is the request code matched in onRequestPermissionsResult. Nothing is
                // requested when every permission is already held.
                requestPermissions(pendingPermissions.toTypedArray(),1024)
            }
        }
    }

    override fun onInitData() {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Other request codes are only passed on to super.
            1024->ToastUtils.handlePermissionResult(grantResults)
        }
    }

    private val navigationHandler = Handler()

    override fun onResume() {
        super.onResume()
        scheduleNavigation()
    }

    override fun onPause() {
        super.onPause()
        navigationHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The handler binds to the main looper, where the activity is created. Each resume posts a new
     * one-second callback and onPause removes it. An empty user name routes to login and any other
     * value routes to main.
     */
    private fun scheduleNavigation() {
        navigationHandler.postDelayed({
            if (mOpenId == "") {
                IntentNavigator.instance.startLoginActivity(this)
            } else {
                IntentNavigator.instance.startMainActivity(this)
            }
        }, delayMillis)
    }
}
