/*
 * HistoryItemEntity is just another name for DownloadRecord.
 */
package entity

typealias HistoryItemEntity = DownloadRecord
