/*
 * Stores a single PhotoMeta protobuf as binary bytes in photo_meta.txt under the app's make
 * folder, reads it back, and reports it to the tracker. savePhotoMeta overwrites the file, and
 * getPhotoMeta parses the file when it is present. sendPhotoMeta sets a photo type on a copy,
 * sends that copy as JSON with the event, and then deletes the file, so getPhotoMeta returns null
 * until the next save.
 */
package media.session

import app.image.util.Logger2
import app.image.util.MediaFileUtils
import app.media.edit.mat.CommonMediaTracker
import com.google.protobuf.util.JsonFormat
import com.weltetia.session.feed.Feed.PhotoMeta
import com.weltetia.session.feed.Feed.PhotoType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 保存PhotoMeta到文件
 *
 *
 */
class PhotoMetaFileApi {

    companion object {
        /**
         * A getter, so the path is worked out again on each access rather than stored once.
         */
        private val path: String get() = MediaFileUtils.getAppSubFilePath("make", "photo_meta.txt")

        fun getPhotoMeta(): PhotoMeta? {
            val file = File(path)
            var photoMeta: PhotoMeta? = null
            // A missing or unreadable file gives null, and a parse failure also gives null because
            // protobuf's parse exception is an IOException.
            if (file.exists() && file.canRead()) {
                try {
                    photoMeta = PhotoMeta.parseFrom(file.readBytes())
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            return photoMeta
        }

        fun savePhotoMeta(data: PhotoMeta): Boolean {
            return try {
                FileOutputStream(path).use { stream -> stream.write(data.toByteArray()) }
                Logger2.d("PhotoMetaFileApi", "savePhotoMeta success")
                true
            } catch (e: IOException) {
                e.printStackTrace()
                Logger2.d("PhotoMetaFileApi", "savePhotoMeta error : ${e.message}")
                false
            }
        }

        fun sendPhotoMeta(photoMeta: PhotoMeta, eventId: String, draId: String) {
            val eventMap = CommonMediaTracker.createBaseMap()
            val meta = setRecordType(photoMeta)
            eventMap["photoType"] = meta.photoType.name
            val photoMetaBuilder = JsonFormat.printer()
            val print = photoMetaBuilder.print(meta)
            eventMap["photoMeta"] = print
            CommonMediaTracker.sendSysMatDra(eventId, "", draId, eventMap)
            // Deleting the file after sending means each saved meta is reported once.
            File(path).delete()
        }

        private fun setRecordType(meta: PhotoMeta): PhotoMeta {
            val photoType =
                if (meta.hasRecord()) {
                    // A recording whose first part has a duration above zero is a video; with no
                    // parts or a zero duration it is a picture, so a duration of 0f gives
                    // RECORD_PICTURE.
                    when {
                        (meta.record.recordPartList.firstOrNull()?.duration ?: 0f) > 0f -> PhotoType.RECORD_VIDEO
                        else -> PhotoType.RECORD_PICTURE
                    }
                } else {
                    // Without a record, only an empty element encode list gives IMPORT_VIDEO; a
                    // null list makes isEmpty() null, and that case, like a non-empty list, gives
                    // IMPORT_PICTURE.
                    when (meta.videoInfo?.elementEncodeList?.isEmpty()) {
                        true -> PhotoType.IMPORT_VIDEO
                        else -> PhotoType.IMPORT_PICTURE
                    }
                }
            // Protobuf messages are immutable, so the type is set on a rebuilt copy and the
            // caller's meta is left unchanged.
            return PhotoMeta.newBuilder(meta)
                .setPhotoType(photoType)
                .build()
        }
    }

}
