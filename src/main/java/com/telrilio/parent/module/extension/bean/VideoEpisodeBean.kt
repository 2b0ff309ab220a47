/*
 * Describes one video episode by id, name, cover address and sort order.
 */
package com.telrilio.parent.module.extension.bean

data class VideoEpisodeBean(
        val episodeId: Int,
        val name: String,
        val coverUrl: String,
        val sortNo: Int
) {
    // Equality only considers episodeId and name
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoEpisodeBean) return false
        return episodeId == other.episodeId && name == other.name
    }

    /**
     * Hashes the same two fields that equals compares, so equal beans share a hash; id 2 with a
     * name hash of 5 gives 62 + 155 = 217.
     */
    override fun hashCode(): Int = episodeId * 31 + name.hashCode() * 31
}
