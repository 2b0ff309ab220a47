package com.telrilio.parent.hosts

import android.view.View
import com.tencent.smtt.sdk.WebView
import com.telrilio.commonlib.user.UserManager
import com.telrilio.parent.AppDriver.backend
import com.telrilio.parent.AppDriver.next
import com.telrilio.parent.AppTestRunner
import com.telrilio.parent.R
import com.telrilio.parent.module.layagame.LayaGameActivity
import com.telrilio.parent.module.user.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.telrilio.parent.hosts.Hosts.shadow

/** Job 45: the fish game (nothing in the app starts it; started here as its caller would) in the X5 web view. */
@RunWith(AppTestRunner::class)
class LayaGameJobTest {
    @Test
    fun gameLoadsWithTheTokenAndItsBridgeDrivesBothViews() {
        LayaGameActivity.start(Hosts.main())
        val game = next() as LayaGameActivity
        val laya = game.findViewById<WebView>(R.id.layaWebView)
        val page = game.findViewById<WebView>(R.id.pageWebView)
        val token = UserManager.getToken()
        val web = backend.webUrl()
        assertEquals("${backend.webUrl()}/laya/fish?token=$token", shadow(laya).lastLoadedUrl)
        Hosts.fetch(shadow(laya).lastLoadedUrl).let { assertEquals(200, it.first); assertTrue(it.second.contains(token)) }

        val bridge = shadow(laya).getJavascriptInterface("ishowParent") as LayaGameActivity.JsInterface
        assertTrue(shadow(page).getJavascriptInterface("ishowParent") is LayaGameActivity.JsInterface)
        bridge.openShop()
        assertEquals(View.VISIBLE, page.visibility)
        assertEquals("$web/glodShop?token=$token", shadow(page).lastLoadedUrl)
        bridge.closeShop()
        assertEquals(View.GONE, page.visibility)
        assertEquals("about:blank", shadow(page).lastLoadedUrl)
        bridge.openMyCommodity()
        assertEquals("$web/myCommodity?token=$token", shadow(page).lastLoadedUrl)
        bridge.closeMyCommodity()
        assertEquals(View.GONE, page.visibility)
        bridge.openMyChangeCommodity(2)
        assertEquals("$web/myChangeCommodity?position=2&token=$token", shadow(page).lastLoadedUrl)
        for (url in listOf("glodShop", "myCommodity", "myChangeCommodity?position=2")) assertEquals(200, Hosts.fetch("$web/$url").first)
        bridge.closeMyChangeCommodity()
        // back closes the overlay first, and only then the game
        bridge.openShop()
        game.onBackPressed()
        assertEquals(View.GONE, page.visibility)
        assertFalse(game.isFinishing)

        // what the shop pages report is handed on to the game's script, quoted safely
        bridge.lookAnimal("fish'1")
        assertEquals("javascript:lookAnimal('fish\\'1')", shadow(laya).lastLoadedUrl)
        bridge.updateAnimal("{\"id\":2}")
        assertEquals("javascript:updateAnimal('{\"id\":2}')", shadow(laya).lastLoadedUrl)
        bridge.updateDecorations("a\\b\nc")
        assertEquals("javascript:updateDecorations('a\\\\b\\nc')", shadow(laya).lastLoadedUrl)
        bridge.closeGame()
        assertTrue(game.isFinishing)

        // an expired token logs out
        bridge.onTokenExpire()
        assertTrue(next() is LoginActivity)
        assertEquals("", UserManager.getToken())
    }
}
