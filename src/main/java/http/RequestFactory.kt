package http

import okhttp3.CacheControl

/**
 * Builds the browser's HTTP requests with one cache policy.
 */
class RequestFactory(cacheControl: CacheControl)
