/*
 * Holds request fields describing the app and device. populate() fills every field except hitNo,
 * encrypting the app key, the stored user key and the Android ID through CryptoUtils; refresh()
 * renews only a subset and sets hitNo to 1.
 */
package com.renvenor.sleepsounds.model.a

import android.content.Context
import com.renvenor.sleepsounds.preference.PrefsStore
import com.renvenor.sleepsounds.util.CryptoUtils
import com.renvenor.sleepsounds.util.DeviceUtils

data class RetroVo(

    var appKey: String = "",
    var userKey: String = "",
    var userId: String = "",
    var version: String = "",
    var lang: String = "",
    var country: String = "",
    var osVer: String = "",
    var model: String = "",
    var hitNo: String = ""){

    fun populate(context: Context){
        appKey = CryptoUtils.encrypt("YOUR_APP_KEY")
        var usrKey = PrefsStore.getUserKey(context)
        // userKey keeps its previous value when no user key is stored.
        if(usrKey.isNotEmpty()) userKey = CryptoUtils.encrypt(usrKey)
        userId = CryptoUtils.encrypt(DeviceUtils.getAndroidId(context))
        version = "" + DeviceUtils.getAppVersionCode(context)
        lang = DeviceUtils.getLanguageCode(context)
        country = DeviceUtils.getCountryCode(context)
        osVer = "" + DeviceUtils.sdkVersion
        model = DeviceUtils.deviceModel
    }

    /**
     * An empty stored user key is encrypted as it is. userId, lang, osVer and model are left as
     * they were.
     */
    fun refresh(context: Context){
        appKey = CryptoUtils.encrypt("YOUR_APP_KEY")
        userKey = CryptoUtils.encrypt(PrefsStore.getUserKey(context))
        version = "" + DeviceUtils.getAppVersionCode(context)
        hitNo = "1"
        country = DeviceUtils.getCountryCode(context)
    }

    /**
     * Prints field names in snake_case form, with the key fields shown in their encrypted form.
     */
    override fun toString(): String {
        return "RetroVo(app_key=$appKey, user_key=$userKey, user_id=$userId, version=$version, lang=$lang, country=$country, os_ver=$osVer, model=$model, hit_no=$hitNo)"
    }

}
