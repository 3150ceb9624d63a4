/*
 * Reports whether any installed package matches one of the given package names.
 */
package com.zennorel.core.util

import android.content.Context
import android.content.pm.PackageInfo

/**
 * 第三方相关代码工具类
 */
object ThirdPartUtil{

    /**
     * 应用市场
     * 华为应用市场（"com.huawei.appmarket"），
     * 小米应用市场（"com.xiaomi.market"），
     * 三星应用市场（"com.sec.android.app.samsungapps"），
     * 欢太应用市场（"com.oppo.market"），
     * 魅族应用市场（"com.meizu.mstore"），
     * VIVO应用商店（"com.bbk.appstore"），
     * 应用宝（"com.tencent.android.qqdownloader"），
     * 阿里（"com.aliyun.mbs"），
     * 百度手机助手（"com.baidu.appsearch"），
     * 360手机助手（"com.qihoo.appstore"），
     * 豌豆荚（"com.wandoujia.phoenix2"），
     * 安智市场（"com.hiapk.marketpho"），
     * 联想（"com.lenovo.leos.appstore"），
     * Google Play（"com.android.vending"）
     *
     * 是否包含已安装渠道
     */
    fun containsInstalledPackage(context: Context, vararg anotherString: String): Boolean {
        //获取手机已安装的应用的所有的包的相关信息
        val packages: List<PackageInfo> = context.packageManager.getInstalledPackages(0)
        // Compares every installed package name with each argument, ignoring case, and returns at
        // the first match; for example, "COM.EXAMPLE.APP" matches an installed "com.example.app".
        for(packageInfo in packages){
            val packageName = packageInfo.packageName // 获取当前应用的包名
            for(str in anotherString){
                if(packageName.equals(str,true)) return true
            }
        }
        // Also reached when no arguments are given, which always gives false; the list depends on
        // which packages the platform lets this app see.
        return false
    }
}
