package base

import application.BrowserApplication

open class BaseApplication : BrowserApplication()
