package com.telrilio.parent

import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.MeDriver.child
import com.telrilio.parent.MeDriver.dialog
import com.telrilio.parent.MeDriver.openMe
import com.telrilio.parent.MeDriver.tap
import com.telrilio.parent.MeDriver.waitToast
import com.telrilio.parent.widget.DatePicker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

/** The profile's checks: names (empty, characters, length, unchanged) and a birthday the server refuses. */
@RunWith(AppTestRunner::class)
class UserProfileChecksTest {
    @Test
    fun nameAndBirthdayChecks() {
        val (_, me) = openMe()
        tap(me.requireView().findViewById(R.id.layout_user_info))
        val profile = next()
        val updates = { backend.log().count { it.startsWith("POST /student-api/student/update") } }
        val before = updates()
        val birthday = profile.findViewById<TextView>(R.id.tv_birthday).text.toString()
        val saved = child()

        // an empty Chinese name is refused and the dialog stays open
        tap(profile, R.id.layout_chinese_name)
        dialog().findViewById<EditText>(R.id.editText).setText("")
        tap(dialog().findViewById(R.id.btn_confirm))
        waitToast("姓名不能为空")
        assertTrue(dialog().isShowing)
        dialog().dismiss()
        // the Chinese field keeps Chinese characters only, at most 7; the English one letters and spaces, at most 10
        tap(profile, R.id.layout_chinese_name)
        val chinese = dialog().findViewById<EditText>(R.id.editText)
        chinese.setText("Tom王1小明")
        assertEquals("王小明", chinese.text.toString())
        chinese.setText("一二三四五六七八")
        assertEquals("一二三四五六七", chinese.text.toString())
        dialog().dismiss()
        tap(profile, R.id.layout_english_name)
        val english = dialog().findViewById<EditText>(R.id.editText)
        english.setText("Jack 2号")
        assertEquals("Jack ", english.text.toString())
        english.setText("Maximilianus")
        assertEquals("Maximilian", english.text.toString())
        // the unchanged name sends nothing
        english.setText(saved["englishName"].asString)
        tap(dialog().findViewById(R.id.btn_confirm))
        assertEquals(before, updates())

        // a birthday in the future is refused by the server; the screen keeps the old one
        tap(profile, R.id.layout_birthday)
        val picker = (profile as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DatePicker>().single()
        picker.requireView().findViewById<com.ycuwq.datepicker.date.DatePicker>(R.id.datePicker).setDate(2100, 1, 1)
        tap(picker.requireView().findViewById(R.id.btn_dialog_date_confirm))
        waitToast("生日不正确")
        assertEquals(birthday, profile.findViewById<TextView>(R.id.tv_birthday).text.toString())
        assertEquals(saved, child())
    }
}
