package com.bellatra.xintao.update

/**
 *  更新数据来源的bean
 */
data class UpdateBean(
        var isNewVersion: Boolean = false, // 是否有新版本
        var md5: String = "", // apk文件md5
        var apkFileUrl: String = "", // app下载地址
        var appSize: String = "", // app大小
        var isForce: Boolean = false, // 是否强制更新
        var updateLog: String = "", // 更新日志
        var newVersion: String = "" // 新版本号
)
