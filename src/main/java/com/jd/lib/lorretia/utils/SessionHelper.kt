/*
 * Records what each media step (capture, photo edit, video edit, album pick) produced into the
 * session's PhotoMeta protobuf, and creates sessions that are registered under a random token.
 * Every setter follows the same path: it reads the current photoMeta from a SessionContext, copies
 * the sub-messages it touches into builders, clears or appends repeated parts, builds a new
 * PhotoMeta and assigns it back, because built protobuf messages cannot be modified. A session is
 * set up by createSessionContext, which stores the Gson-serialized launch parameters in
 * Business.params before the context is put into the manager's map. Most setters catch exceptions
 * and only print them, so a failure before the final assignment leaves the previous photoMeta in
 * place.
 */
package com.jd.lib.lorretia.utils

import android.text.TextUtils
import androidx.annotation.Keep
import com.google.gson.Gson
import com.jd.lib.lorretia.api.Starter
import app.capture.CaptureMode
import app.capture.CaptureViewModel
import com.jd.lib.lorretia.arch.edit.music.MusicService
import app.editor.photo.pager.PhotoEditViewModel
import app.edit.video.VideoEditViewModel
import app.params.ParamsOuterClass.Params
import app.params.SessionParamData
import app.image.util.Logger2
import app.image.util.MediaFileUtils
import app.image.util.VideoMetadataUtils
import app.media.picker.util.GifUtils
import com.jd.lib.lorretia.picker.MediaPickerParam
import com.jd.lib.lorretia.picker.entity.LocalMedia
import com.jd.lib.lorretia.pub.data.ReBean
import media.session.ParamBuilder
import media.session.SessionDataManager
import com.weltetia.session.PhotoInfoHolder as SessionContext
import com.weltetia.session.feed.EditOuterClass
import com.weltetia.session.feed.EditOuterClass.Edit
import com.weltetia.session.feed.Feed.Business
import com.weltetia.session.feed.Feed.PhotoMeta
import com.weltetia.session.feed.MusicOuterClass.Music
import com.weltetia.session.feed.RecordOuterClass
import com.weltetia.session.feed.RecordOuterClass.Camera
import com.weltetia.session.feed.RecordOuterClass.Record
import com.weltetia.session.feed.VideoInfoOuterClass
import com.weltetia.session.feed.VideoInfoOuterClass.ImportMediaType
import com.weltetia.session.feed.VideoInfoOuterClass.PictureElement
import com.weltetia.session.feed.VideoInfoOuterClass.VideoInfo
import java.util.UUID

/**
 * Holds only companion members, so instances carry no state; all session data lives in the
 * SessionContext objects passed in or held by SessionDataManager.
 */
class SessionHelper {

    /**
     * JvmStatic on each member lets Java callers write SessionHelper.setAlbumContextData(...)
     * without going through Companion.
     */
    companion object {
        /**
         * 设置拍摄一次性的session数据
         *
         * @param viewModel
         * @param mySessionContext
         */
        @JvmStatic
        fun setCaptureContextData(
            viewModel: CaptureViewModel,
            mySessionContext: SessionContext
        ) {
            // Declared var because it is replaced below by a rebuilt copy that is then written
            // back to the context.
            var photoMeta = mySessionContext.photoMeta
            // with returns its last expression, and setCamera returns the builder itself, so
            // recordBuilder is the Record builder with the camera already set.
            val recordBuilder = with(Record.newBuilder(photoMeta.record)) {
                setCamera(if (viewModel.isBackCamera) Camera.BACK else Camera.FRONT)
            }
            // Each builder is seeded from the stored message, so fields this method does not touch
            // survive the rebuild.
            val videoInfoBuilder = VideoInfo.newBuilder(photoMeta.videoInfo)

            val bizBuilder = Business.newBuilder(photoMeta.business)
            // Both repeated recordPart lists are cleared first so a second call replaces the
            // parts; with two media, calling twice still leaves two entries rather than four.
            recordBuilder.clearRecordPart()
            videoInfoBuilder.clearRecordPart()
            val list = viewModel.recordMedia
            // With an empty recordMedia list, both recordPart lists stay cleared.
            if (list.isNotEmpty()) {
                for (localMedia in list) {
                    // Capture
                    val recordPart = RecordOuterClass.RecordPart.newBuilder()
                    // Width and height come from the LocalMedia itself; this overload does not
                    // probe the file, unlike the sessionId overload.
                    recordPart.width = localMedia.width
                    recordPart.height = localMedia.height
                    recordPart.path = localMedia.path
                    recordBuilder.addRecordPart(recordPart.build())
                    // VideoInfo
                    val importPart = VideoInfoOuterClass.ImportPart.newBuilder()
                    //1、设置Exif
                    val exifInfoBuilder = VideoInfoOuterClass.ExifInfo.newBuilder()
                    // The Exif entry repeats the same width and height, with height going into
                    // imageLength.
                    exifInfoBuilder.imageWidth = localMedia.width
                    exifInfoBuilder.imageLength = localMedia.height
                    importPart.exif = exifInfoBuilder.build()

                    //2、设置文件路径
                    importPart.filePath = localMedia.path
                    // Passes the builder rather than a built message; protobuf's builder overload
                    // builds it at add time.
                    videoInfoBuilder.addRecordPart(importPart)
                }
            }
            val record = recordBuilder.build()
            // Business.businessId is overwritten with the current ParamBuilder.channel on every
            // call.
            photoMeta = photoMeta.toBuilder()
                .setRecord(record)
                .setVideoInfo(videoInfoBuilder.build())
                .setBusiness(bizBuilder.setBusinessId(ParamBuilder.channel).build())
                .build()
            // Nothing reaches the session until this assignment, so callers see the old photoMeta
            // until the method finishes.
            mySessionContext.photoMeta = photoMeta
            // Debug log only; it serializes the whole context to JSON on every call.
            Logger2.logDebugTag(
                "photoMata", "record--photo--data = "
                        + SessionDataManager.getInstance()
                    .getSessionContextJsonStr(mySessionContext)
            )
        }

        /**
         * 设置拍摄一次性的session数据
         *
         * @param sessionId
         * @param viewModel
         */
        @JvmStatic
        fun setCaptureContextData(
            sessionId: String,
            viewModel: CaptureViewModel
        ) {
            // Metadata reads on files may throw; any exception is printed and the session keeps
            // its earlier photoMeta.
            try {
                // An id with no stored context ends the call quietly without changes.
                val sessionContext = SessionDataManager
                    .getInstance().getSessionContext(sessionId) ?: return
                val photoMeta = sessionContext.photoMeta
                val recordBuilder = Record.newBuilder(photoMeta.record)
                val videoInfoBuilder = VideoInfo.newBuilder(photoMeta.videoInfo)
                val bizBuilder = Business.newBuilder(photoMeta.business)
                // prepareRecord is called before any of the recording fields on the view model
                // below are read.
                viewModel.prepareRecord()
                bizBuilder.businessId = ParamBuilder.channel
                // flashLight.value == true maps a null LiveData value to false.
                recordBuilder
                    .setCamera(if (viewModel.isBackCamera) Camera.BACK else Camera.FRONT)
                    .setOpenLight(viewModel.flashLight.value == true)
                    .setUseMirror(false)
                    .setMaximumDuration(ParamBuilder.configParam.maximumDuration)
                    .setAspectRatioStyle(CaptureMode.toAspectRatioStyle(viewModel.aspectRatio.value))
                    .setRecordDuration(viewModel.recordDuration.toInt())
                // Parts and filters are cleared together so the lists rebuilt in the loop replace,
                // rather than extend, the earlier recording.
                recordBuilder.clearRecordPart()
                recordBuilder.clearRecordFilter()
                videoInfoBuilder.clearRecordPart()
                // Each path adds exactly one record part, one video-info record part and one
                // filter, so index i in all three lists describes the same segment; three paths
                // with one selected filter give three filter entries carrying the same name.
                for (recordPath in viewModel.recordPaths) {
                    val recordPartBuilder = RecordOuterClass.RecordPart.newBuilder()
                    recordPartBuilder.setPath(recordPath)
                    // Metadata and file size are read once per path and shared by the RecordPart
                    // and the Origin below.
                    val meta: VideoMetadataUtils.VideoMetadata = VideoMetadataUtils.retrieveMetadata(recordPath)
                    val fileSize: Long = VideoMetadataUtils.getFileSize(recordPath)
                    recordPartBuilder.setWidth(meta.width)
                    recordPartBuilder.setHeight(meta.height)
                    recordPartBuilder.setDuration(meta.seconds)
                    recordPartBuilder.avgFps = meta.frameRate
                    recordPartBuilder.fileLength = fileSize
                    recordBuilder.addRecordPart(recordPartBuilder.build())
                    val importPartBuilder = VideoInfoOuterClass.ImportPart.newBuilder()
                    val originBuilder = VideoInfoOuterClass.Origin.newBuilder()
                    originBuilder.width = meta.width
                    originBuilder.height = meta.height
                    originBuilder.duration = meta.seconds
                    originBuilder.fps = meta.frameRate
                    originBuilder.fileLength = fileSize
                    importPartBuilder.origin = (originBuilder.build())
                    importPartBuilder.filePath = (recordPath)
                    videoInfoBuilder.addRecordPart(importPartBuilder.build())
                    // A Filter is added even when no filter is selected, leaving its name unset,
                    // which keeps the filter list the same length as the parts list.
                    val recordFilter = RecordOuterClass.Filter.newBuilder()
                    val reBean: ReBean? = viewModel.selectedFilter
                    if (reBean != null) {
                        recordFilter.setName(reBean.name)
                    }
                    recordBuilder.addRecordFilter(recordFilter.build())
                }
                val record = recordBuilder.build()
                // The rebuilt Record, VideoInfo and Business replace the stored ones in a single
                // assignment.
                sessionContext.photoMeta = photoMeta.toBuilder()
                    .setRecord(record)
                    .setVideoInfo(videoInfoBuilder.build())
                    .setBusiness(bizBuilder.build())
                    .build()
                Logger2.logDebugTag("photoMata",
                    "record--vide--data = " + SessionDataManager.getInstance()
                        .getSessionContextJsonStr(sessionContext))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 设置图片编辑一次性的session数据
         *
         * @param sessionContext
         * @param viewModel
         */
        @JvmStatic
        fun setPhotoEditContextData(
            sessionContext: SessionContext?,
            viewModel: PhotoEditViewModel
        ) {
            // Unlike the capture setters, the context may be null here; every access uses safe
            // calls.
            try {
                val photoMeta = sessionContext?.photoMeta
                // When selectedMedia has no value, the method returns before touching the session.
                val importMedias: ArrayList<LocalMedia> = viewModel.selectedMedia.value?: return
                val photoInfoBuilder = VideoInfo.newBuilder(photoMeta?.videoInfo)
                val editBuilder = Edit.newBuilder(photoMeta?.edit)
                // editPart is not cleared first, so each call appends one entry per selected media
                // to any entries already stored.
                for (localMedia in importMedias) {
                    if (localMedia != null) {
                        val importPartBuilder = VideoInfoOuterClass.ImportPart.newBuilder()
                        val originBuilder = VideoInfoOuterClass.Origin.newBuilder()

                        // Image size is read from the file rather than from the LocalMedia fields.
                        val imageSize = MediaFileUtils.getImageSize(localMedia.path)
                        originBuilder.width = imageSize.width
                        originBuilder.height = imageSize.height
                        importPartBuilder.origin = (originBuilder.build())

                        importPartBuilder.setFilePath(localMedia.path)
                        importPartBuilder.importMediaType = ImportMediaType.PHOTO
                        photoInfoBuilder.addEditPart(importPartBuilder.build())
                    }
                }
                // The Edit builder is rebuilt without changes here; it carries the stored edit
                // into the new PhotoMeta.
                val buildEdit = editBuilder.build()
                val photoMetaBuilder = PhotoMeta.newBuilder(photoMeta)
                photoMetaBuilder.edit = buildEdit
                photoMetaBuilder.videoInfo = (photoInfoBuilder.build())
                // With a null context, the rebuilt PhotoMeta is dropped and nothing is stored.
                sessionContext?.photoMeta = (photoMetaBuilder.build())
                val s = "photo--edit--data = " + SessionDataManager.getInstance().getSessionContextJsonStr(sessionContext)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 设置视频编辑一次性的session数据
         *
         * @param sessionContext
         * @param viewModel
         */
        @JvmStatic
        fun setVideoEditContextData(
            sessionContext: SessionContext?,
            viewModel: VideoEditViewModel
        ) {
            try {
                // mediaList may be null; the let block below skips the loop in that case.
                val importMedias = viewModel.mediaList
                val photoMeta = sessionContext?.photoMeta
                val photoInfoBuilder = VideoInfo.newBuilder(photoMeta?.videoInfo)
                val editBuilder = Edit.newBuilder(photoMeta?.edit)
                val musicService: MusicService? = viewModel.getMusicService()
                // A missing music service and an empty name both end up as an empty string, and
                // then no Music is written, so any music already in the stored Edit is kept.
                val playingMusicName = musicService?.musicName ?: ""
                if (!TextUtils.isEmpty(playingMusicName)) {
                    val musicBuilder = Music.newBuilder()
                    musicBuilder.name = playingMusicName
                    editBuilder.music = musicBuilder.build()
                }
                // Each media item probes its file for size and metadata and appends one video edit
                // part plus one edit filter.
                importMedias?.let { medias ->
                    for (localMedia in medias) {
                        val importPartBuilder = VideoInfoOuterClass.ImportPart.newBuilder()
                        val originBuilder = VideoInfoOuterClass.Origin.newBuilder()
                        val fileSize = VideoMetadataUtils.getFileSize(localMedia.path)
                        val meta = VideoMetadataUtils.retrieveMetadata(localMedia.path)
                        originBuilder.width = meta.width
                        originBuilder.height = meta.height
                        originBuilder.fileLength = fileSize
                        originBuilder.duration = meta.seconds
                        originBuilder.fps = meta.frameRate
                        importPartBuilder.origin = (originBuilder.build())
                        importPartBuilder.filePath = localMedia.path
                        importPartBuilder.importMediaType = ImportMediaType.VIDEO

                        // 处理导出的压缩参数
                        val encodeBuilder = VideoInfoOuterClass.Encode.newBuilder()
                        encodeBuilder.width = meta.width
                        encodeBuilder.height = meta.height
                        // Encode.duration is set with toInt, while Origin.duration above takes
                        // meta.seconds as it is.
                        encodeBuilder.duration = meta.seconds.toInt()
                        encodeBuilder.path = localMedia.path
                        encodeBuilder.fileLength = fileSize
                        encodeBuilder.fps = meta.frameRate
                        photoInfoBuilder.encode = encodeBuilder.build()

                        photoInfoBuilder.addEditPart(importPartBuilder.build())
                        // One filter entry per media, each carrying the same selected filter name
                        // or no name at all.
                        val editFilter = EditOuterClass.EditFilter.newBuilder()
                        val selectedFilter = viewModel.selectedFilter
                        if (selectedFilter != null) {
                            editFilter.setName(selectedFilter.name)
                        }
                        editBuilder.addEditFilter(editFilter.build())
                    }
                }

                val buildEdit = editBuilder.build()
                val photoMetaBuilder = PhotoMeta.newBuilder(photoMeta)
                photoMetaBuilder.edit = (buildEdit)
                photoMetaBuilder.videoInfo = (photoInfoBuilder.build())
                // As in the photo setter, a null context means the rebuilt PhotoMeta is not stored
                // anywhere.
                sessionContext?.photoMeta = (photoMetaBuilder.build())
                val s = "video--edit--data = " + SessionDataManager.getInstance().getSessionContextJsonStr(sessionContext)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * 设置相册选择的session数据
         *
         * @param sessionContext
         * @param selectImages
         */
        @JvmStatic
        @Keep
        fun setAlbumContextData(
            sessionContext: SessionContext?,
            selectImages: ArrayList<LocalMedia>
        ) {
            // With no context, there is nowhere to store the selection, so the method returns
            // early.
            if (sessionContext == null) {
                return
            }
            try {
                // Safe calls on photoMeta let the builders start from defaults when the context
                // has no PhotoMeta.
                var photoMeta = sessionContext.photoMeta
                val photoInfoBuilder = VideoInfo.newBuilder(photoMeta?.videoInfo)
                val bizBuilder = Business.newBuilder(photoMeta?.business)
                bizBuilder.businessId = ParamBuilder.channel
                // importPart is cleared so the stored list always matches the current selection
                // exactly.
                photoInfoBuilder.clearImportPart()
                for (localMedia in selectImages) {
                    val importPartBuilder = VideoInfoOuterClass.ImportPart.newBuilder()
                    importPartBuilder.filePath = localMedia.path
                    importPartBuilder.createTime = localMedia.duration
                    // The video check decides the media type and which size record is filled:
                    // videos get an Origin probed from the file, images get a PictureElement from
                    // the LocalMedia's own width and height.
                    val isVideoMedia = GifUtils.isVideoMedia(localMedia.path, localMedia.mimeType,
                        false)
                    importPartBuilder.importMediaType =
                        if (isVideoMedia) ImportMediaType.VIDEO else ImportMediaType.PHOTO
                    if (isVideoMedia) {
                        val originBuilder = VideoInfoOuterClass.Origin.newBuilder()
                        // 视频尺寸
                        val meta = VideoMetadataUtils.retrieveMetadata(localMedia.path)
                        originBuilder.width = meta.width
                        originBuilder.height = meta.height
                        originBuilder.duration = meta.seconds
                        // File length is recorded only for videos; image entries carry no size in
                        // bytes.
                        originBuilder.fileLength = VideoMetadataUtils.getFileSize(localMedia.path)
                        importPartBuilder.origin = (originBuilder.build())
                    } else {
                        // 图片尺寸
                        val pictureElementBuilder = PictureElement.newBuilder()
                        pictureElementBuilder.width = localMedia.width
                        pictureElementBuilder.height = localMedia.height
                        importPartBuilder.pictureElement = (pictureElementBuilder.build())
                    }
                    photoInfoBuilder.addImportPart(importPartBuilder.build())
                }
                val videoInfo = photoInfoBuilder.build()
                photoMeta = PhotoMeta.newBuilder(photoMeta)
                    .setVideoInfo(videoInfo)
                    .setBusiness(bizBuilder.build())
                    .build()
                // Video info and business are replaced together in one assignment after the loop
                // completes.
                sessionContext.photoMeta = photoMeta
                Logger2.logDebugTag("photoMata",
                    "picker--album--bottom--photometa---data = "
                            + SessionDataManager.getInstance()
                        .getSessionContextJsonStr(sessionContext))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Two separate UUIDs are generated: sessionId goes to createSession, while the returned
         * token is the key the context is stored under, so callers must keep the token.
         */
        @JvmStatic
        @Keep
        fun createSessionContext(starter: Starter, sessionParamData: SessionParamData, param: Params)
                : String {
            val sessionId = UUID.randomUUID().toString()
            val manager = SessionDataManager.getInstance()
            val sessionContext = manager.createSession(
                starter,
                sessionId, sessionParamData.allMediaParam.getCommonParam().channel
            )
            // Overload resolution picks the Params version here; the params are written into the
            // context before it is registered under the token.
            setParamToSessionContext(sessionContext, param)
            val sessionToken = UUID.randomUUID().toString()
            manager.putSessionContextMap(sessionToken, sessionContext)
            // The SessionParamData is handed to the manager last, after the context is registered.
            manager.setParamToSession(sessionParamData)
            return sessionToken
        }

        /**
         * A null Params leaves the context unchanged. The params become a Gson JSON string in
         * Business.params. Any Throwable is swallowed without logging, leaving the old photoMeta
         * in place.
         */
        @JvmStatic
        @Keep
        private fun setParamToSessionContext(
            sessionContext: SessionContext,
            params: Params?
        ) {
            if (params == null) return
            try {
                val photoMeta = sessionContext.photoMeta
                val photoMetaBuilder = PhotoMeta.newBuilder(photoMeta)
                val bizBuilder = Business.newBuilder(photoMeta.business)
                bizBuilder.params = Gson().toJson(params)
                photoMetaBuilder.business = bizBuilder.build()
                sessionContext.photoMeta = photoMetaBuilder.build()
            } catch (throwable: Throwable) {
            }
        }

        /**
         * Same flow as the Params overload, differing only in that a MediaPickerParam is
         * serialized into the session.
         */
        @JvmStatic
        @Keep
        fun createSessionContext(starter: Starter, sessionParamData: SessionParamData, param: MediaPickerParam)
                : String {
            val sessionId = UUID.randomUUID().toString()
            val manager = SessionDataManager.getInstance()
            val sessionContext = manager.createSession(
                starter,
                sessionId, sessionParamData.allMediaParam.getCommonParam().channel
            )

            // 设置配置参数到指定会话
            setParamToSessionContext(sessionContext, param)
            val sessionToken = UUID.randomUUID().toString()
            manager.putSessionContextMap(sessionToken, sessionContext)
            manager.setParamToSession(sessionParamData)
            return sessionToken
        }

        /**
         * Mirrors the Params version: null does nothing, the picker parameters are stored as Gson
         * JSON in Business.params, and any Throwable is swallowed silently.
         */
        @JvmStatic
        @Keep
        private fun setParamToSessionContext(
            sessionContext: SessionContext,
            param: MediaPickerParam?
        ) {
            if (param == null) return
            try {
                val photoMeta = sessionContext.photoMeta
                val photoMetaBuilder = PhotoMeta.newBuilder(photoMeta)
                val bizBuilder = Business.newBuilder(photoMeta.business)
                bizBuilder.params = Gson().toJson(param)
                photoMetaBuilder.business = bizBuilder.build()
                sessionContext.photoMeta = photoMetaBuilder.build()
            } catch (throwable: Throwable) {
            }
        }
    }
}
