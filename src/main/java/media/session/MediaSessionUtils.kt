/*
 * Converts media picker settings into a SessionParamData and reads the current session's settings
 * back out. Two inputs feed it. A MediaPickerParam is mapped field by field through the transform
 * helpers into common, album, capture, edit, cut-image, function and config sections. A JSON
 * wrapper is turned by parsePbParamFromJson into a protobuf Params, which
 * transformPbToSessionParam maps onto the same sections. Both results carry the original JSON
 * text. The getters read whatever SessionDataManager holds at call time, fall back to a new
 * SessionParamData when nothing matching is stored, and return copy() of each section.
 */
package media.session

import app.capture.CaptureMigrateUtils
import app.media.type.DurationLimits
import app.media.type.MmType
import app.params.ParamsOuterClass
import app.params.SessionParamData
import com.jd.lib.lorretia.arch.album.AlbumParam
import com.jd.lib.lorretia.arch.capture.CaptureFuncParam
import com.jd.lib.lorretia.arch.capture.CaptureParam
import com.jd.lib.lorretia.arch.edit.CutImageParam
import com.jd.lib.lorretia.arch.edit.EditFuncParam
import com.jd.lib.lorretia.arch.edit.EditParam
import com.jd.lib.lorretia.arch.params.AllMediaParam
import com.jd.lib.lorretia.arch.params.CommonParam
import com.jd.lib.lorretia.arch.params.MediaConfig
import com.jd.lib.lorretia.picker.MediaPickerParam
import org.json.JSONObject

class MediaSessionUtils {

    companion object {

        /**
         * Media type tokens used in the comma-separated lists built and parsed here. TYPE_ALL
         * stands for image and video together, as getAllowMedia shows by collapsing a list holding
         * both to it.
         */
        const val TYPE_ALL = "all"
        const val TYPE_IMAGE = "image"
        const val TYPE_VIDEO = "video"

        /**
         * Page tokens written into mainPages and defaultPage. transformToMainPages joins them with
         * commas and splitToList reads them back.
         */
        const val PAGE_ALBUM = "album"
        const val PAGE_TAKE_PHOTO = "takePhoto"
        const val PAGE_TAKE_VIDEO = "takeVideo"


        /**
         * Copies picker settings onto an EditParam. A is passed only when non-null, so a null
         * leaves whatever value EditParam already holds; the other three values are passed as they
         * are. funcParam is not touched here and is set later by transformFunc.
         */
        private fun transformEdit(param: EditParam, mediaPickerParam: MediaPickerParam) {
            param.pickAddMore = mediaPickerParam.J0
            param.J(mediaPickerParam.S0)
            param.L(mediaPickerParam.P0)
            param.K(mediaPickerParam.h)

            if (mediaPickerParam.A != null) {
                param.F(mediaPickerParam.A)
            }
        }

        /**
         * Builds the allowed-media list from mediaType. Only the two hide variants narrow it:
         * IMAGE_ONLY_HIDE_VIDEO gives "image" and VIDEO_ONLY_HIDE_IMAGE gives "video". IMAGE,
         * VIDEO, null and any other value all give "all,image,video", so IMAGE alone does not
         * remove video from this list.
         */
        private fun transformToAllowMediaTypes(param: MediaPickerParam): String {
            val types = ArrayList<String>()
            when (param.mediaType) {
                MmType.AllowMediaType.IMAGE -> {
                    types.add(TYPE_ALL)
                    types.add(TYPE_IMAGE)
                    types.add(TYPE_VIDEO)
                }

                MmType.AllowMediaType.IMAGE_ONLY_HIDE_VIDEO -> types.add(TYPE_IMAGE)
                MmType.AllowMediaType.VIDEO -> {
                    types.add(TYPE_ALL)
                    types.add(TYPE_IMAGE)
                    types.add(TYPE_VIDEO)
                }

                MmType.AllowMediaType.VIDEO_ONLY_HIDE_IMAGE -> types.add(TYPE_VIDEO)
                else -> {
                    types.add(TYPE_ALL)
                    types.add(TYPE_IMAGE)
                    types.add(TYPE_VIDEO)
                }
            }
            return types.joinToString(",")
        }


        /**
         * Maps mediaType to a single main type. Both image variants give "image", both video
         * variants give "video", and null or anything else gives "all".
         * transformToDefaultMediaType uses the same mapping, so on the picker path mainMediaType
         * and defaultMediaType always match.
         */
        private fun transformToMainMediaType(param: MediaPickerParam): String {
            return when (param.mediaType) {
                MmType.AllowMediaType.IMAGE -> TYPE_IMAGE
                MmType.AllowMediaType.IMAGE_ONLY_HIDE_VIDEO -> TYPE_IMAGE
                MmType.AllowMediaType.VIDEO -> TYPE_VIDEO
                MmType.AllowMediaType.VIDEO_ONLY_HIDE_IMAGE -> TYPE_VIDEO
                else -> TYPE_ALL
            }
        }

        private fun transformToDefaultMediaType(param: MediaPickerParam): String {
            return when (param.mediaType) {
                MmType.AllowMediaType.IMAGE -> TYPE_IMAGE
                MmType.AllowMediaType.IMAGE_ONLY_HIDE_VIDEO -> TYPE_IMAGE
                MmType.AllowMediaType.VIDEO -> TYPE_VIDEO
                MmType.AllowMediaType.VIDEO_ONLY_HIDE_IMAGE -> TYPE_VIDEO
                else -> TYPE_ALL
            }
        }

        /**
         * Picks the opening page from showType. TAKE_PHOTO gives "takePhoto", RECORD_VIDEO gives
         * "takeVideo", and anything else, null included, gives "album".
         */
        private fun transformToDefaultPage(param: MediaPickerParam): String {
            return when (param.showType) {
                MmType.OpenPageType.TAKE_PHOTO -> PAGE_TAKE_PHOTO
                MmType.OpenPageType.RECORD_VIDEO -> PAGE_TAKE_VIDEO
                else -> PAGE_ALBUM
            }
        }


        /**
         * Builds the main page list. Q adds the album page first. A value of 1 in e1 then adds
         * capture pages chosen by mediaType, and both capture pages when mediaType is null or
         * unmatched. For example, Q true, e1 = 1 and mediaType VIDEO give "album,takeVideo". With
         * Q false and e1 not 1 the result is an empty string.
         */
        private fun transformToMainPages(param: MediaPickerParam): String {
            val types = ArrayList<String>()

            if (param.Q) {
                types.add(PAGE_ALBUM)
            }

            if (param.e1 == 1) {

                when (param.mediaType) {
                    MmType.AllowMediaType.IMAGE -> types.add(PAGE_TAKE_PHOTO)
                    MmType.AllowMediaType.IMAGE_ONLY_HIDE_VIDEO -> types.add(PAGE_TAKE_PHOTO)
                    MmType.AllowMediaType.VIDEO -> types.add(PAGE_TAKE_VIDEO)
                    MmType.AllowMediaType.VIDEO_ONLY_HIDE_IMAGE -> types.add(PAGE_TAKE_VIDEO)
                    else -> {
                        types.add(PAGE_TAKE_PHOTO)
                        types.add(PAGE_TAKE_VIDEO)
                    }
                }
            }
            return types.joinToString(",")
        }

        /**
         * Collapses the comma list from getAllowMediaTypes into one token, and an empty or null
         * value gives null. After splitToList trims each item, "all", or both "image" and "video",
         * give "all". Otherwise "image" or "video" alone is returned, else null. For example, "
         * image , video" gives "all" and "audio" gives null.
         */
        @JvmStatic
        private fun getAllowMedia(pbParam: ParamsOuterClass.Params): String? {
            val str: String? = pbParam.getAllowMediaTypes()
            return if (str.isNullOrEmpty()) {
                null
            } else {
                val types: java.util.ArrayList<String> = splitToList(pbParam.getAllowMediaTypes())
                if (types.contains(TYPE_ALL) || (types.contains(TYPE_IMAGE) && types.contains(
                        TYPE_VIDEO
                    ))
                ) {
                    TYPE_ALL
                } else if (types.contains(TYPE_IMAGE)) {
                    TYPE_IMAGE
                } else if (types.contains(TYPE_VIDEO)) {
                    TYPE_VIDEO
                } else {
                    null
                }
            }
        }

        /**
         * Joins the given strings with commas without trimming, in the form splitToList reads. No
         * arguments give an empty string.
         */
        @JvmStatic
        fun joinStrings(vararg strings: String): String {
            return strings.joinToString(separator = ",")
        }

        /**
         * Returns copy() of the album section of the current session, not the instance held in
         * SessionParamData. The section getters below work the same way for capture, common,
         * config, cut-image and edit.
         */
        @JvmStatic
        fun getAlbumParam(): AlbumParam {
            return getDefaultAllMediaParam().getAlbumParam().copy()
        }

        /**
         * Goes through getSessionParamData, so with no matching session the getters read from a
         * newly created SessionParamData.
         */
        private fun getDefaultAllMediaParam(): AllMediaParam {
            return getSessionParamData().allMediaParam
        }

        @JvmStatic
        fun getCaptureParam(): CaptureParam {
            return getDefaultAllMediaParam().getCaptureParam().copy()
        }

        /**
         * Returns the session's own channel, not the channel inside CommonParam. An empty string
         * comes back when there is no session data or its channel is null.
         */
        @JvmStatic
        fun getChannel(): String {
            return SessionDataManager.getInstance().getSessionData()?.channel ?: ""
        }

        @JvmStatic
        fun getCommonParam(): CommonParam {
            return getDefaultAllMediaParam().getCommonParam().copy()
        }

        @JvmStatic
        fun getConfigParam(): MediaConfig {
            return getDefaultAllMediaParam().getMediaConfig().copy()
        }

        @JvmStatic
        fun getCutImageParam(): CutImageParam {
            return getDefaultAllMediaParam().getCutImageParam().copy()
        }

        @JvmStatic
        fun getEditParam(): EditParam {
            return getDefaultAllMediaParam().getEditParam().copy()
        }

        /**
         * Splits on commas and trims each item, keeping empty items. An empty input gives a list
         * holding one empty string, so callers that take index 0 get "" instead of an exception.
         * For example, "album, takePhoto" gives ["album", "takePhoto"].
         */
        @JvmStatic
        fun splitToList(pagesOrMedia: String): ArrayList<String> {
            val result: ArrayList<String> = ArrayList<String>()
            for (str: String in pagesOrMedia.split(",")) {
                result.add(str.trim())
            }
            return result
        }

        /**
         * Property forms of the getters for Java callers, under the given JVM names. Each read
         * calls the getter again, so it reflects the session at that moment and calls copy()
         * again.
         */
        @get:JvmName("configParamValue")
        val configParam: MediaConfig get() = getConfigParam()

        @get:JvmName("captureParamValue")
        val captureParam: CaptureParam get() = getCaptureParam()

        @get:JvmName("paramDefaultAccessor")
        val paramDefaultAccessor: SessionParamAccessor get() = getParamDefaultAccessor()

        /**
         * Returns an accessor whose four methods forward to the companion functions on each call.
         * Nothing is captured when the accessor is created, so it follows whatever session
         * SessionDataManager holds when a method is called.
         */
        @JvmStatic
        fun getParamDefaultAccessor(): SessionParamAccessor {
            val accessor: SessionParamAccessor = object : SessionParamAccessor {
                override fun getChannel(): String {
                    return this@Companion.getChannel()
                }

                override fun getAlbumParam(): AlbumParam {
                    return this@Companion.getAlbumParam()
                }

                override fun getCommonParam(): CommonParam {
                    return this@Companion.getCommonParam()
                }

                override fun getConfigParam(): MediaConfig {
                    return this@Companion.getConfigParam()
                }
            }
            return accessor
        }

        /**
         * Returns the session's paramData only when it is a SessionParamData. With no session
         * data, or paramData of another type, a new SessionParamData is returned each time and
         * nothing is stored back in the session.
         */
        fun getSessionParamData(): SessionParamData {
            val sessionData = SessionDataManager.getInstance()
                .getSessionData()
            if (sessionData != null) {
                val param = sessionData.paramData
                if (param is SessionParamData) {
                    return param
                }
            }
            return SessionParamData()
        }

        /**
         * Builds a new MediaConfig from the picker and sets it on the AllMediaParam. A null or
         * empty W0 becomes "". Durations of zero or less fall back: F sets the maximum, or
         * DEFAULT_MAX_RECORD_TIME, and E sets the minimum, or 3. For example, F = 0 and E = 5 give
         * the default maximum and a minimum of 5.
         */
        private fun transformMediaConfig(param: AllMediaParam, mediaPickerParam: MediaPickerParam) {
            val config = MediaConfig()
            config.J(mediaPickerParam.D)
            config.K(mediaPickerParam.C)
            config.O(mediaPickerParam.n)
            config.N(mediaPickerParam.o)
            config.M(mediaPickerParam.v)
            config.canSelectMediaCount = mediaPickerParam.maxCount
            config.H(if (mediaPickerParam.W0.isNullOrEmpty()) "" else mediaPickerParam.W0)
            config.L(mediaPickerParam.q)
            config.maximumDuration = if (mediaPickerParam.F > 0) mediaPickerParam.F else DurationLimits.DEFAULT_MAX_RECORD_TIME
            config.minimumDuration = if (mediaPickerParam.E > 0) mediaPickerParam.E else 3L

            param.setMediaConfig(config)

        }

        /**
         * Builds fresh CaptureFuncParam and EditFuncParam objects from the picker and assigns
         * them, replacing any funcParam already on the two params. The picker's c value feeds both
         * setEditEnabled on the capture side and L on the edit side.
         */
        private fun transformFunc(
            captureParam: CaptureParam,
            editParam: EditParam,
            mediaPickerParam: MediaPickerParam,
        ) {
            val captureFuncParam = CaptureFuncParam()
            captureFuncParam.setEditEnabled(mediaPickerParam.c)
            captureFuncParam.o(mediaPickerParam.e)
            captureFuncParam.l(mediaPickerParam.W)

            val editFuncParam = EditFuncParam()
            editFuncParam.K(mediaPickerParam.b)
            editFuncParam.M(mediaPickerParam.j)
            editFuncParam.P(mediaPickerParam.T)
            editFuncParam.Q(mediaPickerParam.U)
            editFuncParam.N(mediaPickerParam.V)
            editFuncParam.J(mediaPickerParam.k)
            editFuncParam.O(mediaPickerParam.g)
            editFuncParam.I(mediaPickerParam.i)
            editFuncParam.H(mediaPickerParam.l)
            editFuncParam.L(mediaPickerParam.c)

            captureParam.funcParam = captureFuncParam
            editParam.funcParam = editFuncParam
        }

        /**
         * Entry point for the protobuf path. It maps the Params onto a SessionParamData and
         * attaches the original JSON text, the same field transformToSessionParam fills on the
         * picker path.
         */
        @JvmStatic
        fun transformPbToSessionParam(
            pbParam: ParamsOuterClass.Params,
            originJson: String,
        ): SessionParamData {
            val param = transformPbSessionParamData(pbParam)
            param.originJson = originJson
            return param
        }

        /**
         * Maps protobuf Params onto new section objects, and only the fields read below come from
         * the proto. cutImageParam keeps its constructor values. Config values are written only
         * when positive, so zero keeps MediaConfig's own values. The func sections come from
         * FuncParamBinder using the funcParam string.
         */
        @JvmStatic
        private fun transformPbSessionParamData(pbParam: ParamsOuterClass.Params): SessionParamData {
            val sessionParamData = SessionParamData()
            val param = AllMediaParam()
            val commonParam = CommonParam()
            val albumParam = AlbumParam()
            val captureParam = CaptureParam()
            val editParam = EditParam()
            val cutImageParam = CutImageParam()
            val config = MediaConfig()
            val captureFuncParam = CaptureFuncParam()
            val editFuncParam = EditFuncParam()

            commonParam.channel = pbParam.getChannel()
            commonParam.mainPages = pbParam.getMainPages()
            if (!pbParam.getDefaultPage().isNullOrEmpty()) {
                commonParam.defaultPage = pbParam.getDefaultPage()
            } else {
                // The first main page becomes the default when none is given, so "album,takePhoto"
                // gives "album". An empty mainPages gives "" because splitToList returns one empty
                // item.
                commonParam.defaultPage = splitToList(commonParam.mainPages)[0]
            }

            val allowMediaType = getAllowMedia(pbParam)
            if (allowMediaType != null) {
                // mainMediaType receives the collapsed single type and is left unset when
                // getAllowMedia returns null. allowMediaTypes below receives the raw comma list
                // unchanged.
                albumParam.mainMediaType = allowMediaType
            }

            if (!pbParam.getAllowMediaTypes().isNullOrEmpty()) {
                albumParam.allowMediaTypes = pbParam.getAllowMediaTypes()
            }

            if (!pbParam.getDefaultMediaType().isNullOrEmpty()) {
                albumParam.defaultMediaType = pbParam.getDefaultMediaType()
            } else {
                // Falls back to the first raw item of allowMediaTypes, which is not collapsed the
                // way mainMediaType is. For example, "image,video" gives defaultMediaType "image"
                // while mainMediaType is "all". An empty list gives "".
                albumParam.defaultMediaType = splitToList(pbParam.getAllowMediaTypes())[0]
            }

            albumParam.isSupportOriginal = pbParam.getIsSupportOriginal()
            albumParam.isQuickPick = pbParam.getIsQuickPick()

            // Each of the three values is taken only when greater than zero. A zero, which optInt
            // and optLong give for a missing JSON key, keeps what MediaConfig() set.
            if (pbParam.getCanSelectMediaCount() > 0) {
                config.canSelectMediaCount = pbParam.getCanSelectMediaCount()
            }
            if (pbParam.getVideoRecordMaxTime() > 0) {
                config.maximumDuration = pbParam.getVideoRecordMaxTime()
            }
            if (pbParam.getVideoRecordMinTime() > 0) {
                config.minimumDuration = pbParam.getVideoRecordMinTime()
            }

            captureParam.captureTitle = pbParam.getCaptureTitle()
            captureParam.isContinuousCapture = pbParam.getIsContinuousCapture()

            editParam.pickAddMore = pbParam.getPickAddMore()

            // The binder is created from the funcParam string and fills both func objects. They
            // are then assigned, replacing whatever funcParam the two params held from their
            // constructors.
            val builder = FuncParamBinder.FuncParamBinderFactory.create(pbParam.getFuncParam())

            builder.fillCaptureFuncParam(captureFuncParam)
            builder.fillEditFuncParam(editFuncParam)

            captureParam.funcParam = captureFuncParam
            editParam.funcParam = editFuncParam

            // All six sections go into one AllMediaParam, which is the only content the new
            // SessionParamData gets here. originJson is added by the caller.
            param.setCommonParam(commonParam)
            param.setCaptureParam(captureParam)
            param.setEditParam(editParam)
            param.setCutImageParam(cutImageParam)
            param.setAlbumParam(albumParam)
            param.setMediaConfig(config)

            sessionParamData.allMediaParam = param
            return sessionParamData
        }

        /**
         * Copies album options from the picker field by field, each to its own setter or property.
         * The letter-named values are passed unchanged, with a null check only for mediaType.
         */
        private fun transformAlbum(albumParam: AlbumParam, mediaPickerParam: MediaPickerParam) {
            albumParam.T0(mediaPickerParam.O)
            albumParam.isSupportOriginal = mediaPickerParam.P
            albumParam.isQuickPick = mediaPickerParam.O0
            albumParam.B0(mediaPickerParam.Y)
            albumParam.E0(mediaPickerParam.B)
            albumParam.D0(mediaPickerParam.Z)
            albumParam.C0(mediaPickerParam.w0)
            albumParam.L0(mediaPickerParam.x0)
            albumParam.K0(mediaPickerParam.y0)
            albumParam.X0(mediaPickerParam.b1)
            albumParam.W0(mediaPickerParam.c1)
            albumParam.I0(mediaPickerParam.z0)
            albumParam.F0(mediaPickerParam.A0)
            albumParam.P0(mediaPickerParam.B0)
            albumParam.M0(mediaPickerParam.C0)
            albumParam.O0(mediaPickerParam.E0)
            albumParam.H0(mediaPickerParam.D0)
            albumParam.J0(mediaPickerParam.F0)
            albumParam.G0(mediaPickerParam.G0)
            albumParam.Q0(mediaPickerParam.H0)
            albumParam.N0(mediaPickerParam.I0)
            albumParam.V0(mediaPickerParam.L)

            // allowMediaType is set only when mediaType is non-null. The derived strings below are
            // still written when mediaType is null, giving the "all" variants.
            if (mediaPickerParam.mediaType != null) {
                albumParam.allowMediaType = mediaPickerParam.mediaType
            }


            albumParam.y0(mediaPickerParam.M)


            // These three are derived from mediaType and written last. Later writes to
            // mainMediaType, allowMediaTypes or defaultMediaType would override them.
            albumParam.mainMediaType = transformToMainMediaType(mediaPickerParam)
            albumParam.allowMediaTypes = transformToAllowMediaTypes(mediaPickerParam)
            albumParam.defaultMediaType = transformToDefaultMediaType(mediaPickerParam)
        }

        /**
         * Copies capture options from the picker. m is applied only when non-null, and a null M0
         * becomes an empty capture title. The capture mode comes from showType through
         * CaptureMigrateUtils, the same field transformToDefaultPage reads, so the mode and the
         * default page both follow showType.
         */
        private fun transformCapture(
            captureParam: CaptureParam,
            mediaPickerParam: MediaPickerParam,
        ) {
            if (mediaPickerParam.m != null) {
                captureParam.W(mediaPickerParam.m)
            }
            captureParam.Y(mediaPickerParam.K0)
            captureParam.S(mediaPickerParam.L0)
            captureParam.captureTitle = mediaPickerParam.M0 ?: ""
            captureParam.isContinuousCapture = mediaPickerParam.R0
            captureParam.X(mediaPickerParam.d)
            captureParam.V(mediaPickerParam.r)
            captureParam.P(mediaPickerParam.p)
            captureParam.T(mediaPickerParam.isCaptureOffered())
            captureParam.R(mediaPickerParam.S)

            captureParam.setCaptureMode(CaptureMigrateUtils.getModeByOpenType(mediaPickerParam.showType))
        }

        private fun transformCommonParam(
            commonParam: CommonParam,
            mediaPickerParam: MediaPickerParam,
        ) {
            // A null f becomes an empty channel.
            commonParam.channel = mediaPickerParam.f ?: ""
            // The channel is set before the page fields, and the w and B options after. Each
            // touches a different field.
            transformCommon(commonParam, mediaPickerParam)
            commonParam.w(mediaPickerParam.Y0)
            commonParam.B(mediaPickerParam.V0)
        }

        /**
         * Writes both page fields from the picker: mainPages from Q, e1 and mediaType, and
         * defaultPage from showType.
         */
        private fun transformCommon(
            commonParam: CommonParam,
            mediaPickerParam: MediaPickerParam,
        ) {
            commonParam.mainPages = transformToMainPages(mediaPickerParam)
            commonParam.defaultPage = transformToDefaultPage(mediaPickerParam)
        }

        /**
         * Copies crop settings. t, y and z are applied only when non-null, so a null keeps what
         * CutImageParam already holds; u and the width and height limits are always written.
         */
        private fun transformCutImage(
            cutImageParam: CutImageParam,
            mediaPickerParam: MediaPickerParam,
        ) {
            if (mediaPickerParam.t != null) {
                cutImageParam.A(mediaPickerParam.t)
            }

            cutImageParam.C(mediaPickerParam.u)

            if (mediaPickerParam.y != null) {
                cutImageParam.B(mediaPickerParam.y)
            }

            if (mediaPickerParam.z != null) {
                cutImageParam.z(mediaPickerParam.z)
            }
            cutImageParam.setLimitWidth(mediaPickerParam.w)
            cutImageParam.setLimitHeight(mediaPickerParam.x)
        }

        /**
         * Builds each section from the picker, then runs transformFunc after them so its function
         * params are the final funcParam values. The sections are then set on the AllMediaParam.
         * transformMediaConfig runs last because it writes the config directly onto that object
         * instead of returning one.
         */
        @JvmStatic
        private fun transformToAllMediaParam(param: MediaPickerParam): AllMediaParam {
            val allMediaParam = AllMediaParam()
            val commonParam = CommonParam()
            val albumParam = AlbumParam()
            val captureParam = CaptureParam()
            val editParam = EditParam()
            val cutImageParam = CutImageParam()
            transformCommonParam(commonParam, param)
            transformAlbum(albumParam, param)
            transformCapture(captureParam, param)
            transformEdit(editParam, param)
            transformCutImage(cutImageParam, param)


            transformFunc(captureParam, editParam, param)

            allMediaParam.setCommonParam(commonParam)
            allMediaParam.setCaptureParam(captureParam)
            allMediaParam.setEditParam(editParam)
            allMediaParam.setCutImageParam(cutImageParam)
            allMediaParam.setAlbumParam(albumParam)
            transformMediaConfig(allMediaParam, param)
            return allMediaParam
        }


        /**
         * Reads the settings from a JSON wrapper whose "data" key holds another JSON document as
         * text. Missing string keys read as "", booleans as false and numbers as 0. The channel
         * falls back to "mChannel" when "channel" is empty, so data
         * {"mChannel":"a","mainPages":"album"} gives channel "a". A null object, empty data, empty
         * mainPages or any exception, such as a missing "data" key or bad JSON, gives null.
         */
        @JvmStatic
        fun parsePbParamFromJson(`object`: JSONObject?): ParamsOuterClass.Params? {
            if (`object` == null) {
                return null
            }
            try {
                val data = `object`.getString("data")
                if (data.isNullOrEmpty()) {
                    return null
                }
                val jsonObject = JSONObject(data);
                val builder: ParamsOuterClass.Params.Builder =
                    ParamsOuterClass.Params.newBuilder()

                builder.channel = jsonObject.optString("channel")
                if (builder.getChannel().isNullOrEmpty()) {
                    builder.channel = jsonObject.optString("mChannel")
                }
                builder.mainPages = jsonObject.optString(("mainPages"))
                builder.defaultPage = jsonObject.optString("defaultPage")
                builder.allowMediaTypes = jsonObject.optString("allowMediaTypes")
                builder.defaultMediaType = jsonObject.optString("defaultMediaType")
                builder.isSupportOriginal = jsonObject.optBoolean("isSupportOriginal")
                builder.isQuickPick = jsonObject.optBoolean("isQuickPick")
                builder.canSelectMediaCount = jsonObject.optInt("canSelectMediaCount")
                builder.videoRecordMaxTime = jsonObject.optLong("videoRecordMaxTime")
                builder.videoRecordMinTime = jsonObject.optLong("videoRecordMinTime")
                builder.captureTitle = jsonObject.optString("captureTitle")
                builder.isContinuousCapture = jsonObject.optBoolean("isContinuousCapture")
                builder.pickAddMore = jsonObject.optBoolean("pickAddMore")
                builder.funcParam = jsonObject.optString("funcParam")
                if (builder.getMainPages().isNullOrEmpty()) {
                    return null
                }
                return builder.build()
            } catch (ignored: Throwable) {
            }

            return null
        }

        /**
         * Entry point for the picker path. It builds the AllMediaParam from the picker and wraps
         * it with the original JSON text in a new SessionParamData, without storing the result in
         * SessionDataManager.
         */
        @JvmStatic
        fun transformToSessionParam(
            param: MediaPickerParam,
            originJson: String,
        ): SessionParamData {
            val sessionParamData = SessionParamData()
            sessionParamData.allMediaParam = transformToAllMediaParam(param)
            sessionParamData.originJson = originJson
            return sessionParamData
        }
    }


}
