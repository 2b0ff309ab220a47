/*
 * Keeps a single in-memory UserEntity that is loaded lazily from KvUtil as Gson JSON and written
 * back whole after every change. Reads go through getUserEntity, which decodes the stored JSON
 * only while the in-memory copy is null. Each update changes that entity and then calls
 * saveUserEntity, which replaces the in-memory copy and stores its JSON. Login state comes only
 * from whether the token is non-empty.
 */
package com.telrilio.commonlib.user

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.telrilio.commonlib.util.KvUtil
import com.jiongbull.jlog.JLog

object UserManager {

    /**
     * Null means either not loaded yet or cleared, and the next read then goes back to storage.
     */
    private var appUser: UserEntity? = null

    val currentChild: Child? @JvmName("currentChild") get() = getCurrentChild()
    val currentChildId: Int @JvmName("currentChildId") get() = getCurrentChildId()
    val token: String @JvmName("token") get() = getToken()
    val phone: String? @JvmName("phone") get() = getPhone()
    val childDisplayName: String? @JvmName("childDisplayName") get() = getChildDisplayName()


    /**
     * Stores the entity with an empty token, so isLogin is false after a restart while mobile and
     * children stay saved. It then drops the in-memory copy so the next read decodes that stored
     * JSON.
     */
    fun clearCurrentUserProfile() {
        appUser?.handle4Logout()
        saveUserEntity(appUser)
        appUser = null
    }


    fun saveUserEntity(userEntity: UserEntity?) {
        appUser = userEntity
        // A null entity is stored as Gson's "null" JSON, which decodes back to null.
        KvUtil.encode(CACHE_ID_USER_PROFILE, KEY_USER_INFO, Gson().toJson(userEntity))
    }


    private fun getUserEntity(): UserEntity? {
        // If the stored JSON is missing, empty or malformed, appUser stays null, so every later
        // call tries the read again.
        if (appUser == null) {
            val json = KvUtil.decodeString(CACHE_ID_USER_PROFILE, KEY_USER_INFO)
            try {
                if (!TextUtils.isEmpty(json)) {
                    appUser = Gson().fromJson(json, UserEntity::class.java)
                }
            } catch (e: JsonSyntaxException) {
                JLog.e("getUserEntity", e)
                e.printStackTrace()
            }
        }
        return appUser
    }

    fun updateCurrentChild(child: Child) {
        // With no stored user the assignment is skipped and null is saved.
        getUserEntity()?.curChildInfo = child
        saveUserEntity(getUserEntity())
    }

    fun getCurrentChild(): Child? {
        // Falls back to the first child flagged isSelected and caches it in memory only; it is
        // persisted by the next save.
        if (getUserEntity()?.curChildInfo == null) {
            getUserEntity()?.curChildInfo = getUserEntity()?.childrenList?.firstOrNull { it.isSelected }
        }
        return getUserEntity()?.curChildInfo
    }

    fun getCurrentChildId(): Int {
        // -1 means there is no user or no current child.
        return getCurrentChild()?.id ?: -1
    }

    fun updateToken(token: String) {
        getUserEntity()?.token = token
        saveUserEntity(getUserEntity())
    }

    fun updateChildren(childrenList: ArrayList<Child>?) {
        // Null or empty lists are ignored, so this never clears a stored list.
        if (childrenList?.isNotEmpty() == true) {
            getUserEntity()?.childrenList = childrenList
            saveUserEntity(getUserEntity())
        }
    }

    fun getToken(): String {
        // Returns an empty string when there is no user or no token, which makes isLogin false.
        return getUserEntity()?.token ?: ""
    }

    fun getChildDisplayName(): String? {
        // Prefers a non-blank English name, then the Chinese name, else an empty string. For
        // example, englishName " " and chineseName "Wang" give "Wang". Returns null only when
        // there is no current child.
        return getCurrentChild()?.run {
            englishName.takeUnless { it.isBlank() }
                    ?: chineseName.takeUnless { it.isBlank() }
                    ?: ""
        }
    }

    fun getPhone(): String? {
        return getUserEntity()?.mobile
    }

    val isLogin: Boolean
        get() {
            return !TextUtils.isEmpty(getToken())
        }

    fun updateCurrentChild(
            realName: String? = null,
            avatarUrl: String? = null,
            englishName: String? = null,
            birthday: Long? = null,
            gender: Gender? = null,
            gradeType: GradeType? = null,
            avatarFrameUrl: String? = null,
            websiteUrl: String? = null,
            organizationName: String? = null,
            instAlisaName: String? = null
    ): Child? {
        // Uses curChildInfo directly without the isSelected fallback, so if none is set it returns
        // null and saves nothing. Only non-null arguments overwrite fields.
        return getUserEntity()?.curChildInfo?.apply {
            realName?.run { chineseName = this }
            avatarUrl?.run { this@apply.avatarUrl = this }
            englishName?.run { this@apply.englishName = this }
            birthday?.run { setBirthdaySec(birthday) }
            avatarFrameUrl?.run { this@apply.avatarFrameUrl = this }
            birthday?.run { setBirthdaySec(birthday) }
            websiteUrl?.run { this@apply.websiteUrl = websiteUrl }
            // UNKNOW values are skipped. The numeric value and its display text are set together.
            if (gender != null && gender != Gender.UNKNOW) {
                this.gender = gender.value
                this.genderText = gender.displayName
            }
            if (gradeType != null && gradeType != GradeType.UNKNOW) {
                this.grade = gradeType.value
                this.gradeText = gradeType.title
            }
            organizationName?.run { this@apply.organizationName = this }
            instAlisaName?.run { this@apply.instAlisaName = this }
        }?.also {
            saveUserEntity(getUserEntity())
        }
    }

}


/**
 * Storage id and key for the user JSON; changing them leaves previously saved users unread.
 */
const val CACHE_ID_USER_PROFILE = "user_profile"
const val KEY_USER_INFO = "userinfo"
