package app.di

import android.app.Application

/**
 * The application that the component's factories build the browser's services from.
 */
class AppModule(val application: Application)
