/*
 * Builds a log line comparing the entity's path with the configured home directory, both read when
 * invoked.
 */
package com.lanmetec.downloader.fragments

import app.config.AppPreferences
import entity.DirectoryEntity

internal class LoadLocalPathEqualLog(private val entity: DirectoryEntity) : () -> String {
    override fun invoke() = "load local path equal = ${entity.path} ${AppPreferences.cfgApp.homeDir}"
}
