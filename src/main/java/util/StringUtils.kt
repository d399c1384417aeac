/*
 * Aliases app.util.StringUtils in the util package; both names mean the same type.
 */
package util

typealias StringUtils = app.util.StringUtils
