/*
 * A Repository with no body, which DiModule binds as the default singleton.
 */
package ads2

class EmptyRepository : Repository
