/*
 * Lets code in loader use image.ImageLoader under the same name.
 */
package loader

typealias ImageLoader = image.ImageLoader
