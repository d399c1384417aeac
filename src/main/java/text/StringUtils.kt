/*
 * Aliases app.util.StringUtils in the text package; both names mean the same type.
 */
package text

typealias StringUtils = app.util.StringUtils
