package ads2

/**
 * The key lookup that DiModule binds by default, another name of [Resolver].
 */
typealias KeyProvider = Resolver
