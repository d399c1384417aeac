package permission

import android.Manifest
import android.webkit.PermissionRequest

object PermissionUtils {
    /**
     * The Android permissions that a page's request needs: the camera for video capture, the
     * microphone for audio capture.
     */
    fun resourceSet(request: PermissionRequest): Set<String> = request.resources.mapNotNullTo(HashSet()) {
        when (it) {
            PermissionRequest.RESOURCE_VIDEO_CAPTURE -> Manifest.permission.CAMERA
            PermissionRequest.RESOURCE_AUDIO_CAPTURE -> Manifest.permission.RECORD_AUDIO
            else -> null
        }
    }
}
