/*
 * Declares an open, empty class with no members, usable as a base type.
 */
package com.lanmetec.downloader.fragments

open class PlaceholderFragment
