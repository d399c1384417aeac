/*
 * Asynchronous prompts reporting yes or no through callbacks, for per-host consent and system
 * permissions.
 */
package app.webpermission

interface PermissionPrompter {
    fun promptForHost(host: String, resources: Array<String>, callback: (Boolean) -> Unit)

    fun requestPermissions(permissions: Set<String>, callback: (Boolean) -> Unit)
}
