/*
 * Holds string constants for task types inside an annotation that is kept only in source and
 * dropped at compile time; each constant's value is the same as its name.
 */
package com.telrilio.parent.module.university.bean

@Retention(AnnotationRetention.SOURCE)
annotation class UniversityTaskType {
    companion object {
        const val KNOWLEDGE_SUMMARIES = "KNOWLEDGE_SUMMARIES"
        const val SHADOWING_EXERCISE = "SHADOWING_EXERCISE"
        const val PRACTICE_MIND_MAP = "PRACTICE_MIND_MAP"
        const val VIDEO_UPLOAD = "VIDEO_UPLOAD"
        const val EXTENSIVE_PRACTICE = "EXTENSIVE_PRACTICE"
        const val ROLE_PLAY = "ROLE_PLAY"
        const val PREP_MATERIAL_ACTIVATION = "PREP_MATERIAL_ACTIVATION"
        const val PREP_MATERIAL_INPUT = "PREP_MATERIAL_INPUT"
    }
}
