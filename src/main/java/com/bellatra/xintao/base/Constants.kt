/*
 * Holds app-wide constants: API endpoints, preference keys for user data, UI messages, tab and
 * home label lists, and file paths under external storage.
 */
package com.bellatra.xintao.base

import android.os.Environment
import java.io.File

object Constants {

    val BASE_API = "http://v2.api.haodanku.com"
    /**
     * System.getProperty returns the second argument when the property is unset, so these two
     * endpoints can be overridden at launch without editing code.
     */
    val MALL_API = System.getProperty("mall.api", "http://203.0.113.10:8080/rest/")
    val TAOBAO_API = System.getProperty("taobao.api", "http://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/")
    val API_KEY = "YOUR_API_KEY"
    val token = ""
    val IMG = "_310x310.jpg"
    val PID = "YOUR_PID"
    val TP_NAME = "林晓东"
    val YUAN = "¥"
    val USER_NAME = "user_name"
    val USER_INVITER="user_inviter"
    val USER_AMOUNT="user_amount"
    val USER_LOGO = "user_logo"
    val USER_TOKEN = "user_token"
    val USER_PASSWD = "user_passwd"
    val USER_COIN="user_coin"
    val IMEI="imei"

    val MSG_SERVER_ERROR = "服务器异常，请稍候再试"
    val MSG_NET_UNAVAILABLE = "网络连接异常，请检查你的网络设置"

    val titleList = arrayListOf<String>("精选", "女装", "男装", "内衣", "美妆", "配饰", "鞋品", "箱包",
            "儿童", "母婴", "居家", "美食", "数码", "家电", "车品", "文体")

    /**
     * Holds 16 values, the same count as titleList.
     */
    val indexList = arrayListOf<Int>(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16)

    val homeList = arrayListOf<String>("今日上新", "9.9包邮", "30元封顶", "聚划算", "淘抢购", "品牌馆", "优质商品", "最新特卖")

    val MALL_PATH = Environment.getExternalStorageDirectory().absolutePath + File.separator + "DXMall"
    val MALL_USER_FILE = MALL_PATH + File.separator + "user"
    val MALL_USER_LOGO_FILE = MALL_USER_FILE + File.separator + "user_logo_"
    /**
     * The timestamp is read once, when the object is first initialized, so this path stays the
     * same for the rest of the process.
     */
    val MALL_APK = MALL_PATH + File.separator + "MALL" + System.currentTimeMillis() + ".apk"

}
