/*
 * Gives entity classes names in this package; NativeAdEntity and NativeLargeEntity name one class,
 * and UrlEntity names BookMarkLink.
 */
package model

typealias AlertButtonEntity = entity.AlertButtonEntity
typealias BookMarkEntity = entity.BookMarkEntity
typealias DirectoryEntity = entity.DirectoryEntity
typealias DownloadRecord = entity.DownloadRecord
typealias NativeAdEntity = entity.NativeLargeEntity
typealias NativeLargeEntity = entity.NativeLargeEntity
typealias SwitchItem = entity.SwitchItem
typealias UrlEntity = entity.BookMarkLink
typealias ViewAllModel = entity.ViewAllModel
