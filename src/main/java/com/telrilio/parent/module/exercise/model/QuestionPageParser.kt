/*
 * Picks the answering fragment that matches a question's type string and passes it the question
 * and a last-page flag through its arguments. Types the when does not list give null, so callers
 * must handle a page with no fragment.
 */
package com.telrilio.parent.module.exercise.model

import android.os.Bundle
import com.telrilio.parent.module.exercise.BaseQuestionFragment
import com.telrilio.parent.module.exercise.ChoiceAudioFragment
import com.telrilio.parent.module.exercise.ChoicePictureFragment
import com.telrilio.parent.module.exercise.GopherGameFragment
import com.telrilio.parent.module.exercise.JudgeQuestionFragment
import com.telrilio.parent.module.exercise.VoiceQuestionFragment
import com.telrilio.parent.module.exercise.bean.TopicQuestionBundle

/**
 * 根据不同的题目类型创建不同的答题布局
 * @param isLastPage 是否为最后一页,true-是最后一页;false-不是最后一页
 */
fun getFragment(pageQuestionBundle: TopicQuestionBundle, isLastPage: Boolean = false): BaseQuestionFragment? {
    val bundle = Bundle()
    // These key strings are the contract with whatever reads the fragment arguments. Renaming one
    // here breaks that lookup.
    bundle.putParcelable("entity_bundle", pageQuestionBundle)
    bundle.putBoolean("last_page", isLastPage)
    return when (pageQuestionBundle.type) {
        "AUDIO_SELECT_IMAGE" -> ChoicePictureFragment()
        "TRUE_OR_FALSE" -> JudgeQuestionFragment()
        "VOICE" -> VoiceQuestionFragment()
        "IMAGE_SELECT_AUDIO" -> ChoiceAudioFragment()
        "HIT_GOPHER" -> GopherGameFragment()
        else/*应对无效类型或者其他情况*/ -> null
    }?.apply {
        // The Bundle is built up front but attached only when a known type produced a fragment.
        // The else branch returns null before this point.
        arguments = bundle
    }
}
