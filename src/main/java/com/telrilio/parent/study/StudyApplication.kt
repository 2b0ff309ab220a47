/*
 * Application component whose init step preloads every local ring tone listed in
 * LocalRingToneConst into the shared RingToneManager.
 */
package com.telrilio.parent.study

import android.app.Application

import com.telrilio.injector.facade.service.ApplicationComponent
import com.telrilio.parent.study.constant.LocalRingToneConst
import com.melmemex.utils.ringtone.RingToneManager

class StudyApplication : ApplicationComponent {
    override fun init(application: Application) {
        loadSound(application)
    }

    private fun loadSound(application: Application) {
        for (s in LocalRingToneConst.getRingTones().keys) {
            try {
                // Each key supplies both the index and the ring tone; a LocalRingToneException for
                // one key is only printed, so the loop goes on to load the remaining keys.
                RingToneManager.getInstance().loadSound(application, LocalRingToneConst.getIndex(s), LocalRingToneConst.getRingTone(s));
            } catch (e: RingToneManager.LocalRingToneException) {
                e.printStackTrace()
            }
        }
    }
}
