/*
 * Application entry point that does one-time setup only in the app's main process. onCreate asks
 * isMainProcess, and only when the current process name equals the package name does it initialise
 * Base, the Fresco image pipeline and the Umeng SDK.
 */
package com.bellatra.xintao

import android.app.ActivityManager
import android.app.Application
import android.content.Context

import com.bellatra.xintao.base.Base
import com.facebook.drawee.backends.pipeline.Fresco
import com.umeng.commonsdk.UMConfigure

class MallApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        if (!isMainProcess()){
            return
        }

        Base.init(this)
        Fresco.initialize(this)

        //友盟
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY","bellatra_xintao", UMConfigure.DEVICE_TYPE_PHONE,null)
    }

    protected fun isMainProcess():Boolean{
        var processName:String = ""
        var pid = android.os.Process.myPid()
        var am = applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Scans the running processes for this pid; if none matches, processName stays empty and
        // the method returns false.
        for (procInfo in am.runningAppProcesses){
            if (procInfo.pid == pid){
                processName = procInfo.processName
                break
            }
        }
        return packageName.equals(processName)
    }
}
