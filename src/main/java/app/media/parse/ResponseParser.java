/*
 * Converts server JSON responses into model objects for music groups, tags, props, materials,
 * templates and follow-video pages, and turns a music list into JSON and back. Each response
 * parser checks a status field first: "rc" equal to 200 for some, "code" or "errCode" equal to 0
 * for others. Only then does it read "rv" or "data". Missing fields become empty strings or zero
 * through the opt accessors. All methods are static and share no state. musicListToJson and
 * parseMusicList use the same nine keys, so a list written by one can be read back by the other.
 */
package app.media.parse;

import android.text.TextUtils;

import com.jd.lib.lorretia.editer.video.model.MusicInfo;
import com.jd.lib.lorretia.editer.video.model.MusicRecord;
import com.jd.lib.lorretia.maker.follow.FollowVideo;
import com.jd.lib.lorretia.maker.follow.FollowVideoPageData;
import com.jd.lib.lorretia.pub.data.ReBean;
import com.jd.lib.lorretia.pub.data.ReGroup;

import app.media.maker.sdk.edit.music.template.TemplateInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析 JSONObject 数据
 */
public class ResponseParser {

    // -------------------- 通用 --------------------

    /** 音乐列表转 JSON */
    public static String musicListToJson(ArrayList<MusicInfo> musicList) {
        // A null or empty list yields null rather than "[]", so callers must handle a null result.
        if (musicList == null || musicList.size() < 1) {
            return null;
        }
        // Android's JSONObject.put removes the key when the value is null, so a null field is left
        // out of the output; parseMusicList later reads it back as an empty string.
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < musicList.size(); i++) {
                // A null element makes the field access throw; the catch below then discards the
                // whole array and the method returns null.
                MusicInfo musicInfo = musicList.get(i);
                JSONObject obj = new JSONObject();
                obj.put("musicId", musicInfo.musicId);
                obj.put("musicName", musicInfo.musicName);
                obj.put("musicTime", musicInfo.musicTime);
                obj.put("musicImage", musicInfo.musicImage);
                obj.put("musicUrl", musicInfo.musicUrl);
                obj.put("musicExtension", musicInfo.musicExtension);
                obj.put("artistsName", musicInfo.artistsName);
                obj.put("musicTimeFragment", musicInfo.musicTimeFragment);
                obj.put("mood", musicInfo.mood);
                jsonArray.put(obj);
            }
            return jsonArray.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /** 解析 JSON 为音乐列表 */
    public static ArrayList<MusicInfo> parseMusicList(String data) {
        // The list is created before parsing, so a bad string yields an empty or partly filled
        // list, never null.
        ArrayList<MusicInfo> musicList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                // The cast throws ClassCastException for a non-object element; entries parsed
                // before it stay in the returned list. For example, [{...}, 5, {...}] returns one
                // item.
                JSONObject obj = (JSONObject) jsonArray.get(i);
                MusicInfo musicInfo = new MusicInfo();
                musicInfo.musicId = obj.optString("musicId");
                musicInfo.musicName = obj.optString("musicName");
                musicInfo.musicTime = obj.optString("musicTime");
                musicInfo.musicImage = obj.optString("musicImage");
                musicInfo.musicUrl = obj.optString("musicUrl");
                musicInfo.musicExtension = obj.optString("musicExtension");
                musicInfo.artistsName = obj.optString("artistsName");
                musicInfo.musicTimeFragment = obj.optString("musicTimeFragment");
                musicInfo.mood = obj.optString("mood");
                musicList.add(musicInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return musicList;
    }

    // -------------------- 以下是接口数据解析  --------------------

    /** 解析逗号分隔的字符串数组 */
    public static String[] parseStringArray(JSONObject jsonObject) {
        // A missing "rc" defaults to -1, so only an explicit 200 counts as success; the same holds
        // in the other "rc" parsers.
        int rc = jsonObject.optInt("rc", -1);// 响应结果码
        if (rc == 200) {
            String rv = jsonObject.optString("rv");
            // optString turns a JSON null into the text "null", hence the case-insensitive check.
            // Example: "a,b,c" splits into three strings, while "a,b," gives two, because split
            // drops trailing empty strings.
            if (!TextUtils.isEmpty(rv) && !"null".equals(rv.toLowerCase())) {
                return rv.split(",");
            }
        }
        return null;
    }

    /** 解析音乐分组数据 */
    public static ArrayList<MusicRecord> parseMusicRecords(JSONObject jsonObject) {
        // Always returns a list: empty when rc is not 200 or "rv" is not an array.
        ArrayList<MusicRecord> musicDataList = new ArrayList<>();
        int rc = jsonObject.optInt("rc", -1);// 响应结果码
        if (rc == 200) {
            JSONArray rvs = jsonObject.optJSONArray("rv");
            if (rvs != null) {
                int len = rvs.length();
                for (int i = 0; i < len; i++) {
                    // The record is created before the null check, so a non-object entry still
                    // adds a record with default fields. Index i of the result therefore matches
                    // index i of "rv".
                    MusicRecord musicData = new MusicRecord();
                    JSONObject obj = rvs.optJSONObject(i);
                    if (obj != null) {
                        String groupId = obj.optString("groupId");
                        String groupName = obj.optString("groupName");

                        JSONArray groupItems = obj.optJSONArray("groupItem");
                        if (groupItems != null) {
                            int len1 = groupItems.length();
                            for (int j = 0; j < len1; j++) {
                                // Group items follow the same rule: a non-object entry adds an
                                // empty MusicInfo instead of being skipped.
                                MusicInfo musicInfo = new MusicInfo();
                                JSONObject obj1 = groupItems.optJSONObject(j);
                                if (obj1 != null) {
                                    musicInfo.musicId = obj1.optString("musicId");
                                    musicInfo.musicName = obj1.optString("musicName");
                                    musicInfo.musicTime = obj1.optString("musicTime");
                                    musicInfo.musicImage = obj1.optString("musicImage");
                                    musicInfo.musicUrl = obj1.optString("musicUrl");
                                    musicInfo.musicExtension = obj1.optString("musicExtension");
                                    musicInfo.artistsName = obj1.optString("artistsName");
                                    musicInfo.musicTimeFragment = obj1.optString("musicTimeFragment");
                                    musicInfo.mood = obj1.optString("mood");
                                }
                                musicData.musicList.add(musicInfo);
                            }
                        }

                        // groupId and groupName are assigned after the items are added, and only
                        // when the entry is an object.
                        musicData.groupId = groupId;
                        musicData.groupName = groupName;
                    }
                    musicDataList.add(musicData);
                }
            }
        }
        return musicDataList;
    }

    /** 解析标签分组数据 */
    public static ArrayList<ReGroup> parseReGroupTags(JSONObject jsonObject) {
        ArrayList<ReGroup> reGroupTags = new ArrayList<>();
        int rc = jsonObject.optInt("rc", -1);// 响应结果码
        if (rc == 200) {
            JSONArray rvs = jsonObject.optJSONArray("rv");
            if (rvs != null) {
                int len = rvs.length();
                for (int i = 0; i < len; i++) {
                    // Tag entries use the keys "id", "tag_name" and "tag_type". A non-object entry
                    // still adds a blank ReGroup.
                    ReGroup tag = new ReGroup();
                    JSONObject obj = rvs.optJSONObject(i);
                    if (obj != null) {
                        String tagId = obj.optString("id");
                        String tagName = obj.optString("tag_name");
                        String tagType = obj.optString("tag_type");
                        tag.id = tagId;
                        tag.name = tagName;
                        tag.type = tagType;
                    }
                    reGroupTags.add(tag);
                }
            }
        }
        return reGroupTags;
    }

    /** 解析道具素材数据 */
    public static ArrayList<ReBean> parsePropBeans(JSONObject jsonObject) {
        ArrayList<ReBean> reBeanList = new ArrayList<>();
        int rc = jsonObject.optInt("rc", -1);// 响应结果码
        if (rc == 200) {
            JSONArray rvs = jsonObject.optJSONArray("rv");
            if (rvs != null) {
                int len = rvs.length();
                for (int i = 0; i < len; i++) {
                    // Every bean from this response is typed PROP, whatever the response holds.
                    // The snake_case keys are mapped onto the bean's camelCase fields.
                    ReBean reBean = new ReBean(ReBean.Type.PROP);
                    JSONObject obj = rvs.optJSONObject(i);
                    if (obj != null) {
                        String id = obj.optString("id");
                        String pic_url = obj.optString("pic_url");
                        String file_url = obj.optString("file_url");
                        String file_md5 = obj.optString("file_md5");
                        String tag_id = obj.optString("tag_id");
                        reBean.id = id;
                        reBean.imageUrl = pic_url;
                        reBean.fileUrl = file_url;
                        reBean.md5 = file_md5;
                        reBean.tagId = tag_id;
                    }
                    reBeanList.add(reBean);
                }
            }
        }
        return reBeanList;
    }

    /** 解析素材列表数据 */
    public static ArrayList<ReBean> parseReBeans(JSONObject jsonObject, ReBean.Type type) {
        ArrayList<ReBean> reBeanList = new ArrayList<>();
        // This endpoint signals success with "code" 0 and carries its items under "data" rather
        // than "rv". The caller supplies the bean type.
        int errCode = jsonObject.optInt("code", -1);// 响应结果码
        if (errCode == 0) {
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    ReBean reBean = new ReBean(type);
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj != null) {
                        String id = obj.optString("id");
                        String image = obj.optString("image");
                        String name = obj.optString("name");
                        String contentFile = obj.optString("contentFile");
                        String md5 = obj.optString("md5");
                        // tagId is read from the same "id" key as id, so both fields hold the item
                        // id.
                        String drItemId = obj.optString("id");
                        String version = obj.optString("version", "");

                        reBean.id = id;
                        reBean.name = name;
                        reBean.imageUrl = image;
                        reBean.fileUrl = contentFile;
                        reBean.md5 = md5;
                        reBean.tagId = drItemId;
                        reBean.version = version;
                    }
                    reBeanList.add(reBean);
                }
            }
        }
        return reBeanList;
    }

    /** 解析素材分组数据 */
    public static ArrayList<ReGroup> parseReGroups(JSONObject jsonObject) {
        // Unlike the other list parsers, this one returns null when code is not 0. It returns an
        // empty list when code is 0 but "data" is missing, so callers can tell a failed response
        // from an empty one.
        ArrayList<ReGroup> reGroups = null;
        int errCode = jsonObject.optInt("code", -1);// 响应结果码
        if (errCode == 0) {
            reGroups = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    ReGroup reGroup = new ReGroup();
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj != null) {
                        String groupId = obj.optString("id");
                        String groupName = obj.optString("name");
                        reGroup.id = groupId;
                        reGroup.name = groupName;
                    }
                    reGroups.add(reGroup);
                }
            }
        }
        return reGroups;
    }

    /** 解析模板数据 */
    public static ArrayList<TemplateInfo> parseTemplates(JSONObject jsonObject) {
        ArrayList<TemplateInfo> templateInfoList = new ArrayList<>();
        // Templates use the key "errCode" with 0 for success.
        int errCode = jsonObject.optInt("errCode", -1);// 响应结果码
        if (errCode == 0) {
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    TemplateInfo templateInfo = new TemplateInfo();
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if (obj != null) {
                        String templateId = obj.optString("templateId");
                        String templateName = obj.optString("templateName");
                        String templateCoverUrl = obj.optString("templateCoverUrl");
                        // Materials are appended through getMaterials(), so each template's list
                        // grows in place. A non-object material adds a default MaterialsBean.
                        JSONArray materials = obj.optJSONArray("materials");
                        if (materials != null) {
                            int len1 = materials.length();
                            for (int j = 0; j < len1; j++) {
                                TemplateInfo.MaterialsBean materialsBean = new TemplateInfo.MaterialsBean();
                                JSONObject obj1 = materials.optJSONObject(j);
                                if (obj1 != null) {
                                    String type = obj1.optString("type");
                                    String imageUrl = obj1.optString("imageUrl");
                                    String text = obj1.optString("text");
                                    // optInt gives 0 for a missing key. It also converts numeric
                                    // strings and truncates decimals: "24" becomes 24 and 12.7
                                    // becomes 12.
                                    int fontSize = obj1.optInt("fontSize");
                                    String fontColor = obj1.optString("fontColor");
                                    int fontWeight = obj1.optInt("fontWeight");
                                    String align = obj1.optString("align");
                                    int x = obj1.optInt("x");
                                    int y = obj1.optInt("y");
                                    int width = obj1.optInt("width");
                                    int height = obj1.optInt("height");
                                    int units = obj1.optInt("units");
                                    materialsBean.setType(type);
                                    materialsBean.setImageUrl(imageUrl);
                                    materialsBean.setText(text);
                                    materialsBean.setFontSize(fontSize);
                                    materialsBean.setFontColor(fontColor);
                                    materialsBean.setFontWeight(fontWeight);
                                    materialsBean.setAlign(align);
                                    materialsBean.setX(x);
                                    materialsBean.setY(y);
                                    materialsBean.setWidth(width);
                                    materialsBean.setHeight(height);
                                    materialsBean.setUnits(units);
                                }
                                templateInfo.getMaterials().add(materialsBean);
                            }
                        }
                        // Template id, name and cover URL are set after the materials, and only
                        // when the entry is an object.
                        templateInfo.setTemplateId(templateId);
                        templateInfo.setTemplateName(templateName);
                        templateInfo.setCoverUrl(templateCoverUrl);
                    }
                    templateInfoList.add(templateInfo);
                }
            }
        }
        return templateInfoList;
    }

    /** 解析 FollowVideo 分页数据 */
    public static FollowVideoPageData parseFollowVideoPage(JSONObject jsonObject) {
        // Returns null when rc is not 200 or "rv" is not an object. Otherwise it returns a page
        // object, even if "list" is absent.
        int rc = jsonObject.optInt("rc", -1);// 响应结果码
        if (rc == 200) {
            FollowVideoPageData followVideoPageData = new FollowVideoPageData();
            JSONObject rv = jsonObject.optJSONObject("rv");
            if (rv != null) {
                // All four paging values default to 0 when missing. They are copied as sent, with
                // no check against the number of parsed videos.
                int totalSize = rv.optInt("total_size");
                int currentPage = rv.optInt("current_page");
                int pageSize = rv.optInt("page_size");
                int sumPage = rv.optInt("sum_page");
                followVideoPageData.total = totalSize;
                followVideoPageData.currentPage = currentPage;
                followVideoPageData.pageSize = pageSize;
                followVideoPageData.pageCount = sumPage;

                // Without "list", videos keeps FollowVideoPageData's own default rather than an
                // empty list.
                JSONArray jsonArray = rv.optJSONArray("list");
                if (jsonArray != null) {
                    ArrayList<FollowVideo> followVideos = new ArrayList<>();
                    int len = jsonArray.length();
                    for (int i = 0; i < len; i++) {
                        FollowVideo followVideo = new FollowVideo();
                        JSONObject obj = jsonArray.optJSONObject(i);
                        if (obj != null) {
                            String id = obj.optString("id");
                            String videoUrl = obj.optString("video_url");
                            String showPicUrl = obj.optString("show_pic_url");
                            // cate3_id becomes 0 when missing.
                            int cate3Id = obj.optInt("cate3_id");

                            List<FollowVideo.FragmentItem> fragmentItems = new ArrayList<>();
                            // Here non-object fragment entries are skipped, unlike the outer list.
                            // For example, [{...}, 5, {...}] yields two fragments, and begin and
                            // end are copied without any ordering check.
                            JSONArray fragments = obj.optJSONArray("fragment");
                            if (fragments != null) {
                                int len1 = fragments.length();
                                for (int j = 0; j < len1; j++) {
                                    JSONObject fragmentObj = fragments.optJSONObject(j);
                                    if (fragmentObj != null) {
                                        int fragmentId = fragmentObj.optInt("id");
                                        String fragment_name = fragmentObj.optString("fragment_name");
                                        int begin = fragmentObj.optInt("begin");
                                        int end = fragmentObj.optInt("end");
                                        FollowVideo.FragmentItem fragmentItem = new FollowVideo.FragmentItem();
                                        fragmentItem.id = fragmentId;
                                        fragmentItem.fragmentName = fragment_name;
                                        fragmentItem.begin = begin;
                                        fragmentItem.end = end;
                                        fragmentItems.add(fragmentItem);
                                    }
                                }
                            }

                            // The item id fills both targetWorksId and fileName.
                            followVideo.targetWorksId = id;
                            followVideo.fileName = id;
                            followVideo.videoUrl = videoUrl;
                            followVideo.showPicUrl = showPicUrl;
                            followVideo.cate3Id = cate3Id;
                            followVideo.fragments = fragmentItems;
                        }
                        // A non-object list entry still adds a FollowVideo whose fields keep their
                        // class defaults. The videos list then keeps the response's positions.
                        followVideos.add(followVideo);
                    }
                    followVideoPageData.videos = followVideos;
                }
                return followVideoPageData;
            }
        }
        return null;
    }

}
