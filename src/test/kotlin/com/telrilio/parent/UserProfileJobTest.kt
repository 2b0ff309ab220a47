/*
 * Edits the child's profile from start to end. The avatar is set by camera and by album, each
 * going through a crop screen that the test plays itself; the test takes the intent started for a
 * result, writes the file that screen would write and sends the result back with receiveResult.
 * The uploads are checked in the backend log and by downloading the child's avatarUrl. Names,
 * gender and birthday are then changed through dialogs and the date picker. The stored values from
 * child() are compared with the profile rows and the Me header.
 */
package com.telrilio.parent

import android.app.Activity
import android.net.Uri
import android.provider.MediaStore
import android.widget.EditText
import android.widget.TextView
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AppDriver.app
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppDriver.waitUntil
import com.telrilio.parent.MeDriver.child
import com.telrilio.parent.MeDriver.dialog
import com.telrilio.parent.MeDriver.openMe
import com.telrilio.parent.MeDriver.tap
import com.telrilio.parent.MeDriver.tapText
import com.telrilio.parent.MeDriver.toast
import com.telrilio.parent.MeDriver.waitToast
import com.telrilio.parent.module.common.MeFragment
import com.telrilio.parent.widget.DatePicker
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import javax.imageio.ImageIO

/** Edit the child's profile: avatar by camera and album through crop and OSS upload, names, gender, birthday. */
@RunWith(AppTestRunner::class)
class UserProfileJobTest {
    /**
     * Encodes with ImageIO, so the bytes are whatever its JPEG writer produces; they are compared
     * byte for byte with the upload.
     */
    private fun jpeg(image: BufferedImage): ByteArray = ByteArrayOutputStream().also { ImageIO.write(image, "jpg", it) }.toByteArray()

    /**
     * A solid square of one colour, size by size pixels.
     */
    private fun jpeg(size: Int, colour: Color) = jpeg(BufferedImage(size, size, BufferedImage.TYPE_INT_RGB).apply {
        createGraphics().run { color = colour; fillRect(0, 0, size, size) }
    })

    /** The system crop screen: reads the picture it was given and writes a square of the asked size. */
    private fun crop(profile: Activity): ByteArray {
        // This must be called after the camera or album result has been delivered, since only then
        // has the app started the crop intent.
        val asked = shadowOf(profile).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", asked.intent.action)
        val source = app.contentResolver.openInputStream(asked.intent.data!!)!!.use { ImageIO.read(it) }
        // A missing outputX gives 0, and a zero-sized BufferedImage throws
        // IllegalArgumentException.
        val size = asked.intent.getIntExtra("outputX", 0)
        val square = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        // Scales the whole source onto the square, so the 640 and 300 pixel pictures both end at
        // the asked size.
        square.createGraphics().drawImage(source, 0, 0, size, size, null)
        val bytes = jpeg(square)
        // the crop screen may write only through the content uri that the app grants it
        val output = asked.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("content", output.scheme)
        assertTrue(asked.intent.flags and android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION != 0)
        app.contentResolver.openOutputStream(output)!!.use { it.write(bytes) }
        // The result carries no data; the app has to read the picture from the output uri it gave.
        shadowOf(profile).receiveResult(asked.intent, Activity.RESULT_OK, null)
        return bytes
    }

    /**
     * Downloads whatever the server's child record points to, so it shows what was stored, not
     * what the app holds.
     */
    private fun uploadedAvatar(): ByteArray = URL(child()["avatarUrl"].asString).readBytes()

    /**
     * Opens a row's dialog, replaces its text and confirms; the caller waits for the success
     * toast.
     */
    private fun edit(profile: Activity, row: Int, text: String) {
        tap(profile, row)
        val d = dialog()
        d.findViewById<EditText>(R.id.editText).setText(text)
        tap(d.findViewById(R.id.btn_confirm))
    }

    @Test
    fun avatarNamesGenderAndBirthday() {
        val (main, me) = openMe()
        tap(me.requireView().findViewById(R.id.layout_user_info))
        val profile = next()

        // camera: the camera app writes its photo where it was asked to, then the crop screen follows
        tap(profile, R.id.layout_headImg)
        tapText(dialog(), "拍照")
        val camera = shadowOf(profile).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        // Plays the camera app by writing a red 640-pixel JPEG to the uri the app passed in
        // EXTRA_OUTPUT.
        app.contentResolver.openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use { it.write(jpeg(640, Color.RED)) }
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null)
        var cropped = crop(profile)
        waitToast("修改头像成功")
        // The upload must appear as a PUT of exactly the cropped byte count that the local bucket
        // stored.
        assertTrue(backend.log().any { it.matches(Regex("PUT /local-bucket/.* \\(${cropped.size} bytes\\) -> 200 stored")) })
        assertArrayEquals(cropped, uploadedAvatar())

        // album: a picture the user picks
        tap(profile, R.id.layout_headImg)
        tapText(dialog(), "相册")
        val album = shadowOf(profile).nextStartedActivityForResult
        assertEquals(android.content.Intent.ACTION_PICK, album.intent.action)
        val picked = File(app.cacheDir, "picked.jpg").apply { writeBytes(jpeg(300, Color.BLUE)) }
        // The pick returns a file uri in the result data, unlike the camera, which answers with no
        // data.
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, android.content.Intent().setData(Uri.fromFile(picked)))
        cropped = crop(profile)
        // Polls the download until it matches, since the upload finishes after the crop result.
        waitUntil { uploadedAvatar().contentEquals(cropped) }
        waitToast("修改头像成功")
        // the app's own child record, which the "me" header shows, has the new avatar
        assertEquals(child()["avatarUrl"].asString, UserManager.currentChild?.avatarUrl)

        edit(profile, R.id.layout_chinese_name, "李小明")
        waitToast("修改中文名成功")
        edit(profile, R.id.layout_english_name, "Jack")
        waitToast("修改英文名成功")
        tap(profile, R.id.layout_gender)
        tapText(dialog(), "女")
        waitToast("修改性别成功")

        tap(profile, R.id.layout_birthday)
        val picker = (profile as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DatePicker>().single()
        // Month 3 here must come back as March in the check below, so the picker's months are
        // 1-based.
        picker.requireView().findViewById<com.ycuwq.datepicker.date.DatePicker>(R.id.datePicker).setDate(2017, 3, 8)
        tap(picker.requireView().findViewById(R.id.btn_dialog_date_confirm))
        waitToast("修改生日成功")

        val c = child()
        // The server stores the gender chosen as 女 as "2".
        assertEquals(listOf("李小明", "Jack", "2"), listOf(c["realName"].asString, c["englishName"].asString, c["gender"].asString))
        // birthdaySec is in epoch seconds and is turned into a date in the system zone before it
        // is compared.
        assertEquals(LocalDate.of(2017, 3, 8), Instant.ofEpochSecond(c["birthdaySec"].asLong).atZone(ZoneId.systemDefault()).toLocalDate())
        assertEquals(listOf("李小明", "Jack", "女", "2017-03-08"),
            listOf(R.id.tv_chinese_name, R.id.tv_english_name, R.id.tv_gender, R.id.tv_birthday).map { profile.findViewById<TextView>(it).text.toString() })

        // the header of the "me" tab shows the new name
        profile.finish()
        // Once the profile is finished, the Me header shows the new English name.
        assertEquals("Jack", me.requireView().findViewById<TextView>(R.id.tv_name).text.toString())
    }
}
