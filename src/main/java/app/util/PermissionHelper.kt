package app.util

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.content.pm.PackageManager
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lanmetec.common.R

object PermissionHelper {

    /**
     * Chosen once by SDK level; requestPermissions asks for all of them.
     */
    val permissions by lazy {
        when {
            Build.VERSION.SDK_INT >= 33 -> arrayOf(
                "android.permission.READ_MEDIA_VIDEO",
                "android.permission.READ_MEDIA_AUDIO",
                "android.permission.READ_MEDIA_IMAGES",
            )

            Build.VERSION.SDK_INT >= 30 -> arrayOf(
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )

            else -> arrayOf(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE",
            )
        }
    }


    private val logger = TagLogger("PageMain")
    private var helper: PermissionRequester? = null
    /**
     * The first activity's helper is cached and reused for all later activities until resetHelper
     * replaces it.
     */
    fun getHelper(activity: FragmentActivity): PermissionRequester {
        if (helper == null) {
            helper = PermissionRequester(activity)
        }
        return helper!!
    }

    fun resetHelper(activity: FragmentActivity) {
        helper = PermissionRequester(activity)
    }


    private fun onPermissionResult(onGranted: () -> Unit, activity: FragmentActivity, permission: Permission) {
        // When granted and shouldShowRequestPermissionRationale are both false, the dialog sends
        // the user to the app's settings screen.
        // Otherwise its button asks again through requestPermissions.
        if (permission.granted) {
            logger.event("showGrantSucceed")
            onGranted()
        } else {
            if (!permission.shouldShowRequestPermissionRationale) {
                logger.event("showGrantForbid")
                AlertDialog.Builder(activity).setIcon(R.mipmap.a)
                    .setTitle("Permission request")
                    .setMessage("Download file need storage permission")
                    .setPositiveButton("grant") { di, i -> openAppSettings(activity, di, i) }
                    .create().show()
            } else {
                logger.event("showGrantFail")
                AlertDialog.Builder(activity).setIcon(R.mipmap.a)
                    .setTitle("Permission request")
                    .setMessage("Download file need storage permission")
                    .setPositiveButton("grant") { di, i -> onGrantClicked(activity, onGranted, di, i) }
                    .create().show()
            }
        }
    }

    private fun onGrantClicked(activity: FragmentActivity, onGranted: () -> Unit, di: DialogInterface, i: Int) {
        requestPermissions(activity, onGranted)
    }

    private fun openAppSettings(activity: FragmentActivity, di: DialogInterface, i: Int) {
        logger.event("showGrant_view_setting")
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.setData(Uri.parse("package:" + activity.packageName))
        activity.startActivity(intent)
    }

    fun hasAllPermissions(activity: FragmentActivity): Boolean {
        // Every entry must pass. Once one fails, && stops further isGranted calls. An empty list counts as
        // all granted.
        var hasAll = true
        permissions.forEach {
            hasAll = hasAll && getHelper(activity).isGranted(it)
        }
        return hasAll
    }

    /**
     * The value returned by the request chain is dropped on purpose.
     */
    @SuppressLint("CheckResult")
    fun requestPermissions(activity: FragmentActivity, onGranted: () -> Unit) {
        if (hasAllPermissions(activity)) {
            onGranted()
        } else {
            logger.event("ShowGrantStart")
            getHelper(activity).requestEachCombined(*permissions)
                .subscribe {
                    onPermissionResult(onGranted, activity, it)
                }
        }
    }

}

/** The answer to a permission request: all granted, or whether Android would explain any refused one. */
class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

/**
 * Asks for runtime permissions for an activity; the answer comes back through a fragment without a
 * view that is added for the request and removed with the answer.
 */
class PermissionRequester(private val activity: FragmentActivity) {

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /** Asks for all the permissions at once and hands one combined answer to the subscriber. */
    fun requestEachCombined(vararg permissions: String) = Request(permissions)

    inner class Request(private val permissions: Array<out String>) {
        fun subscribe(onResult: (Permission) -> Unit) {
            val fragment = ResultFragment()
            fragment.onResult = {
                onResult(Permission(permissions.joinToString(), permissions.all { p -> isGranted(p) },
                    permissions.any { p -> !isGranted(p) && ActivityCompat.shouldShowRequestPermissionRationale(activity, p) }))
            }
            activity.supportFragmentManager.beginTransaction().add(fragment, ResultFragment::class.java.name).commitNow()
            fragment.requestPermissions(permissions.distinct().toTypedArray(), REQUEST_CODE)
        }
    }

    class ResultFragment : Fragment() {
        var onResult: () -> Unit = {}

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode != REQUEST_CODE) return
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss()
            onResult()
        }
    }

    companion object {
        private const val REQUEST_CODE = 0x7e1
    }
}
