/*
 * Saves and loads one LoginCache under a fixed KvUtil cache id and key, so each save replaces the
 * previous one.
 */
package com.telrilio.commonlib.user

import com.telrilio.commonlib.util.KvUtil

const val CACHE_ID_LOGIN_PROFILE = "mmkvid_last_login_profile_cache"
const val KEY_LAST_LOGIN_DATA = "last_login_data"

//缓存最后一次登录的账号密码
fun saveLastLoginData(mobile: String?, password: String? = null) {
    // Calling this with only the mobile stores a null password.
    KvUtil.encodeParcelable(CACHE_ID_LOGIN_PROFILE, KEY_LAST_LOGIN_DATA, LoginCache(mobile, password))
}

fun getLastLoginData(): LoginCache? {
    return KvUtil.decodeParcelable(CACHE_ID_LOGIN_PROFILE, KEY_LAST_LOGIN_DATA, LoginCache::class.java)
}
