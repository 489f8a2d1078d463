package com.bellatra.xintao.util

/**
 * Recent search keywords, kept through CacheSp as a String array.
 */
class RecentSearchSp {
    private val key = "recent_search"

    fun read(): MutableList<String> {
        return CacheSp.read(Array<String>::class.java, key)?.toMutableList() ?: mutableListOf()
    }

    fun keep(list: MutableList<String>?) {
        CacheSp.keep(list?.toTypedArray(), Array<String>::class.java, key)
    }
}
