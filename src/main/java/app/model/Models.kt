/*
 * Lets app.model code use entity's DirectoryEntity and SwitchItem.
 */
package app.model

typealias DirectoryEntity = entity.DirectoryEntity
typealias SwitchItem = entity.SwitchItem
