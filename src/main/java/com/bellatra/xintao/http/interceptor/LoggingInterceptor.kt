package com.bellatra.xintao.http.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs method, URL, status and time of each call; the response passes through unchanged.
 */
class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.currentTimeMillis()
        val response = chain.proceed(request)
        Log.d("LoggingInterceptor", "${request.method()} ${request.url()} ${response.code()} ${System.currentTimeMillis() - start}ms")
        return response
    }
}
