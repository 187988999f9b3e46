/*
 * Builds JSON request bodies for the media content endpoints and passes each to
 * ApiUtils.sendRequest with an endpoint method name and the caller's callback. A single eagerly
 * created instance is reached through getInstance, and it holds no mutable state. Each request
 * method follows the same pattern: put its fields into a new JSONObject, and if a put throws,
 * print the trace, report the message to the callback if there is one, and return without sending.
 * Some requests read shared key names from ParamKeys and SDK_VERSION from this class.
 */
package app.media.api;

import android.text.TextUtils;

import app.image.util.ApiUtils;
import app.info.AppInfo;
import media.maker.sdk.app.common.CrashReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentApi {
    /**
     * Endpoint names held as instance fields, while the ones below are static constants; both sets
     * are only passed as the method argument of ApiUtils.sendRequest.
     */
    public final String musicListMethod = "musicList";
    public final String musicListV2Method = "musicListV2";

    public final String checkMusicMethod = "checkMusic";
    public final String checkMusicV2Method = "checkMusicV2";
    public final String reportMusicDataMethod = "reportMusicData";
    public final String tagListMethod = "getTagList";
    public final String contentByTagIdMethod = "getContentByTagId";
    public final String followVideoByCate3IdMethod = "getFollowVideoByCate3Id";
    public final String tagStatusInfoMethod = "getTagStatusInfo";
    public final String giftCoverTemplateListMethod = "getGiftCoverTemplateList";

    /**
     * Sent as the version value in the music list, content-by-tag and cate3 follow-video requests.
     */
    public final static String SDK_VERSION = "9.4.0";
    public final static String FACE_MODEL_METHOD = "getFaceModel";
    public final static String FILTER_LIST_METHOD = "getFilterList";
    public final static String FONT_STYLE_METHOD = "vd_api_getfontstyle";
    public final static String ICON_BY_APP_ID_METHOD = "vd_api_geticonbyappid";
    public final static String ICON_BY_APP_ID_THEME_METHOD = "vd_api_geticonbyappidrestheme";
    public final static String ICON_SWITCH_METHOD = "vd_api_getIconSwitch";
    public final static String QUERY_TEMPLATE_LIST_METHOD = "arvrQueryTemplateList";
    public final static String QUERY_TEMPLATE_DETAIL_METHOD = "arvrQueryTemplateDetail";
    public final static String TYPE_ONE = "1";
    public final static String TYPE_TWO = "2";

    public final static String CATEGORY_LIST_METHOD = "cnt_material_c_get_category_list";
    public final static String TEMPLATE_LIST_METHOD = "cnt_material_c_get_template_list";

    /**
     * Created when the class is initialised, so every getInstance call returns this same object.
     */
    private static final ContentApi INSTANCE = new ContentApi();

    public static ContentApi getInstance() {
        return INSTANCE;
    }

    /**
     * Private so that INSTANCE is the only way to obtain the class.
     */
    private ContentApi() {
    }

    /**
     * Sends the same musicIds body to either endpoint; only the method name depends on isOpenV2.
     */
    public void checkMusic(boolean isOpenV2, String musicIds, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        String methodName;
        try {
            jsonParams.put("musicIds", musicIds);

            if (isOpenV2) {
                methodName = checkMusicV2Method;
            } else {
                methodName = checkMusicMethod;
            }
        } catch (JSONException e) {
            // The early return means a failed body never reaches sendRequest, and a null callback
            // simply gets no error report.
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }
        // Reached only after the body was built, so methodName has been assigned on every path
        // that gets here.
        ApiUtils.sendRequest(methodName, jsonParams, apiCallback);
    }

    // 获取模版详情
    public void queryTemplateDetail(String channel, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("templateId", channel);
        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }

        ApiUtils.sendRequest(QUERY_TEMPLATE_DETAIL_METHOD, jsonParams, apiCallback);
    }

    // 获取模版列表
    public void queryTemplateList(String channel, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("channel", channel);
            jsonParams.put("version","1.0");
            jsonParams.put("type","VIDEO");
            // Always asks for page 1 with a page size of Integer.MAX_VALUE, requesting the whole
            // list in one response.
            jsonParams.put("page",1);
            jsonParams.put("size",Integer.MAX_VALUE);
        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }
        ApiUtils.sendRequest(QUERY_TEMPLATE_LIST_METHOD, jsonParams, apiCallback);
    }

    // 获取人脸识别SO库
    public void fetchFaceModel(ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put(ParamKeys.VERSION, AppInfo.getVersionName());
            // Sends the number 64 when AppInfo.is64Bit is true and 32 otherwise, not a boolean.
            jsonParams.put(ParamKeys.IS_X64, AppInfo.is64Bit()?64:32);
        } catch (Throwable e) {
            e.printStackTrace();

            CrashReporter.report(e, "LorreTia_8");
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }

        ApiUtils.sendRequest(FACE_MODEL_METHOD, jsonParams, apiCallback);
    }

    /**
     * 获取Icon样式的开关控制
     */
    public void getIconSwitch(final String client, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("appid", client);
        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }

        ApiUtils.sendRequest(ICON_SWITCH_METHOD, jsonParams, apiCallback);
    }

    /**
     * 获得滤镜列表
     */
    public void getFilterList(ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            // Paging is fixed at the first page of 100 filters; callers cannot request more.
            jsonParams.put("current_page", 1);
            jsonParams.put("page_size", 100);
            jsonParams.put("filter_version", 1);
        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }

        ApiUtils.sendRequest(FILTER_LIST_METHOD, jsonParams, apiCallback);
    }

    /**
     * 按三级类目分页获取内容
     */
    public void getFollowVideoByCate3Id(String categoryId, String client, int pageSize, int pageNum, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("cate3_id", categoryId);
            jsonParams.put("channel", client);
            jsonParams.put("page_size", pageSize);
            jsonParams.put("current_page", pageNum);
            jsonParams.put("version", SDK_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }
        ApiUtils.sendRequest(followVideoByCate3IdMethod, jsonParams, apiCallback);
    }

    /**
     * 获取字体列表
     */
    public void getFontStyle(String client, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("appid", client);
        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }
        ApiUtils.sendRequest(FONT_STYLE_METHOD, jsonParams, apiCallback);
    }

    /**
     * Builds no body and passes null as the parameters.
     */
    public void getGiftCoverTemplateList(ApiCallback apiCallback) {
        ApiUtils.sendRequest(giftCoverTemplateListMethod, null, apiCallback);
    }

    /**
     * 获取Icon列表
     */
    public void getIconByAppId(final String client, String style, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("appid", client);
            jsonParams.put("resType", style);

        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }

        ApiUtils.sendRequest(ICON_BY_APP_ID_METHOD, jsonParams, apiCallback);
    }

    /**
     * Same body as getIconByAppId plus a theme field, sent to the theme-specific endpoint.
     */
    public void getIconByAppIdAndTheme(final String client, String style, String theme, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("theme", theme);
            jsonParams.put("appid", client);
            jsonParams.put("resType", style);

        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }

        ApiUtils.sendRequest(ICON_BY_APP_ID_THEME_METHOD, jsonParams, apiCallback);
    }

    /**
     * 获取音乐列表
     */
    public void getMusicList(boolean isOpenV2, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        String methodName;
        try {
            jsonParams.put(ParamKeys.VERSION_SHORT, SDK_VERSION);

            if (isOpenV2) {
                methodName = musicListV2Method;
            } else {
                methodName = musicListMethod;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }

        ApiUtils.sendRequest(methodName, jsonParams, apiCallback);
    }

    /**
     * 获取分页模板列表
     */
    public void getTemplateList(String cate3Id, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("categoryId", cate3Id);
            jsonParams.put("pageNum", 1);
            jsonParams.put("pageSize", 100);
        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }
        ApiUtils.sendRequest(TEMPLATE_LIST_METHOD, jsonParams, apiCallback);
    }

    /**
     * 获取素材中心图片分类
     */
    public void getMaterialCategoryList(String type, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("type", "IMAGE");
            jsonParams.put("channel", type);
        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }
        ApiUtils.sendRequest(CATEGORY_LIST_METHOD, jsonParams, apiCallback);
    }

    /**
     * 获取分类列表
     */
    public void getTagList(String type, String cate3Id, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("type", type);
            // TextUtils.isEmpty is true for null and for a zero-length string, so cate3Id of null
            // or empty sends only type; for example type "1" with cate3Id "" yields a body holding
            // only type.
            if (!TextUtils.isEmpty(cate3Id)) {
                jsonParams.put("cate3_id", cate3Id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }
        ApiUtils.sendRequest(tagListMethod, jsonParams, apiCallback);
    }

    // 获取分类下内容列表
    public void getContentByTagId(String tagId, ApiCallback callback)  {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("version", SDK_VERSION);
            jsonParams.put("tag_id", tagId);
            jsonParams.put("current_page", 1);
            jsonParams.put("page_size", 100);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            if (callback != null) {
                callback.onError(jsonException.getMessage());
            }
            return;
        }
        ApiUtils.sendRequest(contentByTagIdMethod, jsonParams, callback);
    }

    /**
     * The videoId argument is sent under the cate3_id key together with the client as channel.
     */
    public void getTagStatusInfo(String videoId, String client, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("cate3_id", videoId);
            jsonParams.put("channel", client);
        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }
        ApiUtils.sendRequest(tagStatusInfoMethod, jsonParams, apiCallback);
    }

    /**
     * The musicId is sent as item_id and requestId as category_id, and the same calType value
     * fills both duration_of_play and song_duration; for calType 30 both fields carry 30.
     */
    public void reportMusicData(String musicId, String requestId, int calType, ApiCallback apiCallback) {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("item_id", musicId);
            jsonParams.put("category_id", requestId);
            jsonParams.put("duration_of_play", calType);
            jsonParams.put("song_duration", calType);
        } catch (JSONException e) {
            e.printStackTrace();
            if (apiCallback != null) {
                apiCallback.onError(e.getMessage());
            }
            return;
        }
        ApiUtils.sendRequest(reportMusicDataMethod, jsonParams, apiCallback);
    }
}
