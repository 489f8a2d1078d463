/*
 * Builds two Retrofit instances on first use, one for the mall API and one for the Taobao API, and
 * hands out service implementations from them. Each instance gets its own OkHttpClient, an RxJava2
 * call adapter so interface methods can return Observable, and a Gson converter for JSON bodies.
 * The instances are cached in the object's fields, so every later service from the same factory
 * method shares one client and one base URL.
 */
package com.bellatra.xintao.http

import com.bellatra.xintao.base.Base
import com.bellatra.xintao.base.Constants
import com.bellatra.xintao.http.interceptor.LoggingInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiManager {

    private var mOkHttpClientTaoBao: OkHttpClient? = null
    private var mOkHttpClientMall: OkHttpClient? = null
    private var mRetrofitTaoBao: Retrofit? = null
    private var mRetrofitMall: Retrofit? = null

    private val mallRetrofit: Retrofit
        get() {
            if (null == mRetrofitMall) {
                var builder = OkHttpClient.Builder()
                // The logging interceptor is added only when Base.isDebug() returns true, so other
                // builds send requests with no interceptor.
                if (Base.isDebug()) {
                    builder.addInterceptor(LoggingInterceptor())
                }
                mOkHttpClientMall = builder.build()
                // Retrofit resolves relative paths such as getWorth against the base URL, so
                // Constants.MALL_API and Constants.TAOBAO_API must end with a slash or baseUrl
                // throws.
                mRetrofitMall = Retrofit.Builder()
                        .client(mOkHttpClientMall!!)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(Constants.MALL_API)
                        .build()
            }
            return mRetrofitMall!!
        }

    private val taoBaoRetrofit: Retrofit
        get() {
            if (null == mRetrofitTaoBao) {
                var builder = OkHttpClient.Builder()
                if (Base.isDebug()) {
                    builder.addInterceptor(LoggingInterceptor())
                }
                mOkHttpClientTaoBao = builder.build()
                mRetrofitTaoBao = Retrofit.Builder()
                        .client(mOkHttpClientTaoBao!!)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(Constants.TAOBAO_API)
                        .build()
            }
            return mRetrofitTaoBao!!
        }

    fun <T> createMallService(service: Class<T>): T {
        return mallRetrofit.create(service)
    }

    fun <T> createTaoBaoService(service: Class<T>): T {
        return taoBaoRetrofit.create(service)
    }
}
