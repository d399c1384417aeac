/*
 * Makes the lock helper class reachable under this package's name.
 */
package pin

typealias PinManager = lock.PinLockHelper
