/*
 * Stores small values in a private SharedPreferences file named cache_sp, which is opened lazily
 * together with one editor that every method shares. Primitive setters and getters work on plain
 * keys. keep and read instead serialize whole objects to JSON with Gson. Primitive setters write
 * with commit, while keep uses apply.
 */
package com.bellatra.xintao.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils

import com.bellatra.xintao.base.Base
import com.google.gson.Gson

object CacheSp {
    private val spName = "cache_sp"

    private var sp: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null

    /**
     * Every public method calls this first, so callers need no separate init step; the file and
     * the editor are only created together.
     */
    private fun initCacheSp() {
        if (sp == null || editor == null) {
            sp = Base.app().getSharedPreferences(spName, Context.MODE_PRIVATE)
            editor = sp!!.edit()
        }
    }

    /**
     * Unlike the other setters, this one does not skip an empty key.
     */
    fun putString(key: String, value: String) {
        initCacheSp()
        editor!!.putString(key, value)
        // commit blocks the calling thread until the value is written to disk.
        editor!!.commit()
    }

    /**
     * An empty key and a missing entry both give an empty string, so callers cannot tell them
     * apart.
     */
    fun getString(key: String): String? {
        initCacheSp()
        if (!TextUtils.isEmpty(key)) {
            return sp!!.getString(key, "")
        }
        return ""
    }

    fun putBoolean(key: String, value: Boolean) {
        initCacheSp()
        if (!TextUtils.isEmpty(key)) {
            editor!!.putBoolean(key, value)
            editor!!.commit()
        }
    }

    fun getBoolean(key: String): Boolean {
        initCacheSp()
        if (!TextUtils.isEmpty(key)) {
            return sp!!.getBoolean(key, false)
        }
        return false
    }

    fun putInt(key: String, value: Int) {
        initCacheSp()
        if (!TextUtils.isEmpty(key)) {
            editor!!.putInt(key, value)
            editor!!.commit()
        }
    }

    fun getInt(key: String): Int {
        initCacheSp()
        if (!TextUtils.isEmpty(key)) {
            return sp!!.getInt(key, 0)
        }
        return 0
    }

    fun putLong(key: String, value: Long) {
        initCacheSp()
        if (!TextUtils.isEmpty(key)) {
            editor!!.putLong(key, value)
            editor!!.commit()
        }
    }

    fun getLong(key: String): Long {
        initCacheSp()
        if (!TextUtils.isEmpty(key)) {
            return sp!!.getLong(key, 0L)
        }
        return 0L
    }

    fun putFloat(key: String, value: Float) {
        initCacheSp()
        if (!TextUtils.isEmpty(key)) {
            editor!!.putFloat(key, value)
            editor!!.commit()
        }
    }

    fun getFloat(key: String): Float {
        initCacheSp()
        if (!TextUtils.isEmpty(key)) {
            return sp!!.getFloat(key, 0f)
        }
        return 0f
    }

    fun <T> keep(data: T?, tClass: Class<T>, withKey: String) {
        initCacheSp()
        // For example, java.lang.String with suffix "user" gives the key java.lang.Stringuser, so
        // read must receive the same class and suffix.
        val key = tClass.name + withKey
        if (null == data) {
            // Null is stored as an empty string, which read turns back into null.
            editor!!.putString(key, "");
        } else {
            val json = Gson().toJson(data)
            editor!!.putString(key, json);
        }
        // apply returns at once and writes in the background, unlike the commit used by the
        // primitive setters.
        editor!!.apply()
    }

    fun <T> read(tClass: Class<T>, withKey: String): T? {
        initCacheSp()
        val key = tClass.name + withKey
        val string = sp!!.getString(key, "")
        if (TextUtils.isEmpty(string)) {
            return null
        }
        return Gson().fromJson<T>(string, tClass)
    }
}
