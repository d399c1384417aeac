/*
 * ImageOptions is another name for Glide's RequestOptions.
 */
package image

typealias ImageOptions = com.bumptech.glide.request.RequestOptions
