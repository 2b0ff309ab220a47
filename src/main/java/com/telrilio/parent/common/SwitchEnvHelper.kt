/*
 * Keeps a list of named environments, each holding four URLs, and lets the user pick one from a
 * dialog. The choice is written to KvUtil under one shared store id, with one key per URL, and
 * then handed to the callback. The companion getters read those keys back, which is how startup
 * code finds the saved choice.
 */
package com.telrilio.parent.common

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.telrilio.commonlib.util.KvUtil
import com.melmemex.utils.ToastUtil

class SwitchEnvHelper(val mEnviromentEntities: MutableList<EnviromentEntity>? = mutableListOf()) {

    class EnviromentEntity(
        val envName: String,
        val apiUrl: String,
        val webUrl: String,
        val layaUrl: String,
        val layaGameUrl: String
    )

    /**
     * Returns the name of the first entry whose apiUrl matches exactly. It returns the literal
     * string "null" when the list is null or nothing matches.
     */
    fun getEnvNameByApi(apiUrl: String): String = mEnviromentEntities
        ?.find { it.apiUrl == apiUrl }?.envName ?: "null"

    /**
     * If the list is null or empty, a toast is shown and no dialog opens. Names are copied in list
     * order, so the tapped index maps straight back into the list. For example, with entries [A,
     * B], tapping the second row gives which = 1, and B's four URLs are saved before switchEnv(B)
     * is called.
     */
    fun showSwithcer(activity: Activity, switchCallback: SwitchCallback) {
        if (mEnviromentEntities.isNullOrEmpty()) {
            ToastUtil.toast(activity, "请先配置环境数据")
            return
        }
        val builder = AlertDialog.Builder(activity)
        val envArr = Array(mEnviromentEntities.size) { "" }
        for (i in envArr.indices) {
            envArr[i] = mEnviromentEntities[i].envName
        }
        builder.setItems(envArr) { dialog, which ->
            saveCurApiUrl(mEnviromentEntities[which].apiUrl)
            saveCurWebUrl(mEnviromentEntities[which].webUrl)
            saveCurLayaUrl(mEnviromentEntities[which].layaUrl)
            saveCurLayaGameUrl(mEnviromentEntities[which].layaGameUrl)
            switchCallback.switchEnv(mEnviromentEntities[which])
        }
        val dialog = builder.create()
        dialog.show()
    }

    companion object {
        /**
         * All four keys below share this store id.
         */
        private const val MMKVID_CURRENT_ENVIROMENT = "current_enviroment"

        private const val MMKVKEY_CURRENT_APIURL = "current_apiurl"
        private fun saveCurApiUrl(apiUrl: String) {
            KvUtil.encode(MMKVID_CURRENT_ENVIROMENT, MMKVKEY_CURRENT_APIURL, apiUrl)
        }
        /**
         * Returns null when no environment has been saved yet; the same applies to the other three
         * getters.
         */
        fun getCurApiUrl(): String? =
            KvUtil.decodeString(MMKVID_CURRENT_ENVIROMENT, MMKVKEY_CURRENT_APIURL)

        private const val MMKVKEY_CURRENT_WEBURL = "current_weburl"
        private fun saveCurWebUrl(webUrl: String) {
            KvUtil.encode(MMKVID_CURRENT_ENVIROMENT, MMKVKEY_CURRENT_WEBURL, webUrl)
        }
        fun getCurWebUrl(): String? =
            KvUtil.decodeString(MMKVID_CURRENT_ENVIROMENT, MMKVKEY_CURRENT_WEBURL)

        private const val MMKVKEY_CURRENT_LAYAURL = "current_layaurl"
        private fun saveCurLayaUrl(layaUrl: String) {
            KvUtil.encode(MMKVID_CURRENT_ENVIROMENT, MMKVKEY_CURRENT_LAYAURL, layaUrl)
        }
        fun getCurLayaUrl(): String? =
            KvUtil.decodeString(MMKVID_CURRENT_ENVIROMENT, MMKVKEY_CURRENT_LAYAURL)

        private const val MMKVKEY_CURRENT_LAYAGAMEURL = "current_layaGameUrl"
        private fun saveCurLayaGameUrl(layaGameUrl: String) {
            KvUtil.encode(MMKVID_CURRENT_ENVIROMENT, MMKVKEY_CURRENT_LAYAGAMEURL, layaGameUrl)
        }
        fun getCurLayaGameUrl(): String? =
            KvUtil.decodeString(MMKVID_CURRENT_ENVIROMENT, MMKVKEY_CURRENT_LAYAGAMEURL)
    }

    interface SwitchCallback {

        fun switchEnv(enviromentEntity: EnviromentEntity)

    }

}
