/*
 * Kotlin tests for the session helpers. setAlbumContextData rebuilds the import parts on a
 * PhotoInfoHolder's photo meta from an album selection. PhotoMetaFileApi saves a meta, reads it
 * back and clears it on send, including for a meta whose record is empty.
 * MediaSessionUtils.parsePbParamFromJson reads its fields from a JSON string held under "data".
 */
package com.jd.lib.lorretia.utils

import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.weltetia.session.PhotoInfoHolder
import com.weltetia.session.feed.RecordOuterClass
import com.weltetia.session.feed.VideoInfoOuterClass.ImportMediaType
import media.session.MediaSessionUtils
import media.session.PhotoMetaFileApi
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionHelperTest {

    @Test
    fun albumSelectionRebuildsThePhotoMetaAndTheMetaFileRoundTrips() {
        val holder = PhotoInfoHolder()
        // Only the photo is given a size, so the height check reads a value taken from the
        // selection.
        val photo = LocalMedia().apply { path = "/sdcard/a.jpg"; width = 30; height = 40; mimeType = "image/jpeg" }
        val video = LocalMedia().apply { path = "/sdcard/b.mp4"; mimeType = "video/mp4" }
        SessionHelper.setAlbumContextData(holder, arrayListOf(photo, video))
        val parts = holder.photoMeta.videoInfo.importPartList
        // Parts follow the selection order, and each part's type matches that item's mime type.
        assertEquals(listOf(ImportMediaType.PHOTO, ImportMediaType.VIDEO), parts.map { it.importMediaType })
        // The photo part's picture height is copied from LocalMedia's height of 40.
        assertEquals(40, parts[0].pictureElement.height)

        // A new selection replaces the earlier import parts.
        SessionHelper.setAlbumContextData(holder, arrayListOf(photo))
        assertEquals(1, holder.photoMeta.videoInfo.importPartCount)

        assertTrue(PhotoMetaFileApi.savePhotoMeta(holder.photoMeta))
        // The read-back meta equals the saved one.
        assertEquals(holder.photoMeta, PhotoMetaFileApi.getPhotoMeta())
        PhotoMetaFileApi.sendPhotoMeta(holder.photoMeta, "ugc_apm_photo_meta", "268")
        // After sendPhotoMeta the stored meta is gone, so getPhotoMeta returns null.
        assertNull(PhotoMetaFileApi.getPhotoMeta())

        // A recording with no parts yet is sent too.
        val noParts = holder.photoMeta.toBuilder().setRecord(RecordOuterClass.Record.getDefaultInstance()).build()
        assertTrue(PhotoMetaFileApi.savePhotoMeta(noParts))
        PhotoMetaFileApi.sendPhotoMeta(noParts, "ugc_apm_photo_meta_cancel", "369")
        assertNull(PhotoMetaFileApi.getPhotoMeta())
    }

    @Test
    fun protobufParamsFromJsonNeedMainPagesAndFallBackToTheOldChannelKey() {
        val data = JSONObject().put("mChannel", "old").put("mainPages", "album").put("canSelectMediaCount", 4)
        // The data object is nested as a JSON string under "data". The result can be null, so !!
        // turns a null into a test failure at this line.
        val params = MediaSessionUtils.parsePbParamFromJson(JSONObject().put("data", data.toString()))!!
        // With no "channel" key, the value under "mChannel" is used for channel.
        assertEquals("old", params.channel)
        assertEquals(4, params.canSelectMediaCount)

        val noPages = JSONObject().put("channel", "c")
        // Without "mainPages" the parse returns null even though a channel is present.
        assertNull(MediaSessionUtils.parsePbParamFromJson(JSONObject().put("data", noPages.toString())))
    }
}
