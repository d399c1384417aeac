/*
 * Decides WebView permission requests in two stages through the prompter: a per-host consent
 * prompt, then a request for the matching Android permissions. A host whose requested resources
 * were all granted earlier skips the consent prompt but still goes through the system request.
 * Resources are remembered per host only after both stages succeed, and only in this instance's
 * memory. A declined stage denies the request and leaves the remembered set unchanged.
 */
package app.webpermission

import android.annotation.TargetApi
import android.webkit.PermissionRequest
import permission.PermissionUtils

@TargetApi(21)
class WebPermissionHandler {
    // Resources the user has already allowed, per origin host.
    private val grantedResources = mutableMapOf<String, HashSet<String>>()

    fun handlePermissionRequest(permissionRequest: PermissionRequest, prompter: PermissionPrompter) {
        val host = permissionRequest.origin.host ?: ""
        val requiredResources = permissionRequest.resources
        val androidPerms = PermissionUtils.resourceSet(permissionRequest)
        // A host with no entry yields null, which is not equal to true, so unknown hosts always
        // get the consent prompt.
        val isGranted = grantedResources[host]?.containsAll(requiredResources.asList()) == true

        if (isGranted) {
            prompter.requestPermissions(androidPerms) { granted ->
                if (granted) permissionRequest.grant(requiredResources) else permissionRequest.deny()
            }
        } else {
            prompter.promptForHost(host, requiredResources) { promptAccepted ->
                if (promptAccepted) {
                    prompter.requestPermissions(androidPerms) { systemGranted ->
                        if (systemGranted) {
                            grantedResources.getOrPut(host) { HashSet(requiredResources.size) }.apply {
                                addAll(requiredResources)
                            }
                            permissionRequest.grant(requiredResources)
                        } else {
                            permissionRequest.deny()
                        }
                    }
                } else {
                    permissionRequest.deny()
                }
            }
        }
    }
}
