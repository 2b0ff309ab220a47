package com.telrilio.parent

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.longer.verifyedittext.PhoneCode
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.waitUntil
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** Steps of the log-in and account jobs that several of their tests take. */
object AccountSteps {
    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<EditText>(id).setText(text)

    /** The last SMS code the backend sent to [phone]. */
    fun smsCode(phone: String): String =
        backend.log().last { it.startsWith("SMS to $phone: code ") }.substringAfterLast(' ')

    fun enterCode(code: Activity, digits: String) = code.findViewById<PhoneCode>(R.id.et_code).editText.setText(digits)

    /** Waits for [done] to finish and hands its result to [caller] as the system would. */
    fun returnResult(done: Activity, caller: Activity, requestCode: Int) {
        waitUntil { done.isFinishing }
        shadowOf(caller).callOnActivityResult(requestCode, shadowOf(done).resultCode, shadowOf(done).resultIntent)
    }

    /** The view showing [text] (first match) in [root]. */
    fun viewWithText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun waitForText(activity: Activity, text: String) = waitUntil { viewWithText(activity.window.decorView, text) != null }

    /** Taps the row or button that shows [text], as a finger on that text would. */
    fun tap(activity: Activity, text: String) {
        var v: View? = viewWithText(activity.window.decorView, text)
        while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
        v!!.performClick()
        AppDriver.frame()
    }

    fun latestDialog(): Dialog? = ShadowDialog.getLatestDialog()

    /** Calls the backend directly, as another client holding [token] would; returns the envelope. */
    fun call(method: String, path: String, token: String? = UserManager.getToken()): JsonObject {
        val c = URL(backend.apiUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("token", it) }
        if (method == "POST") { c.doOutput = true; c.outputStream.close() }
        return c.inputStream.use { JsonParser.parseString(it.reader().readText()).asJsonObject }
    }
}
