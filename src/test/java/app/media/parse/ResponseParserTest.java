/*
 * Checks ResponseParser's conversion of JSON responses into music groups, tag groups, prop beans,
 * templates, follow-video pages and string arrays. It also checks which status codes give an empty
 * list and which give null. Most payloads wrap their content as rc 200 with the data under rv.
 * Templates use errCode 0 with the data under data instead.
 */
package app.media.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jd.lib.lorretia.editer.video.model.MusicInfo;
import com.jd.lib.lorretia.editer.video.model.MusicRecord;
import com.jd.lib.lorretia.maker.follow.FollowVideoPageData;
import com.jd.lib.lorretia.pub.data.ReBean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.media.maker.sdk.edit.music.template.TemplateInfo;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void parsesMusicGroupsAndRoundTripsAMusicList() throws Exception {
        // Each group's groupItem array becomes its musicList; the bare number 7 is the non-object
        // item.
        ArrayList<MusicRecord> records = ResponseParser.parseMusicRecords(new JSONObject(
                "{\"rc\":200,\"rv\":[{\"groupId\":\"g1\",\"groupName\":\"Pop\",\"groupItem\":[{\"musicId\":\"m1\",\"musicUrl\":\"u\"},7]}]}"));
        assertEquals(1, records.size());
        assertEquals("Pop", records.get(0).groupName);
        // a non-object item still takes a (blank) place
        assertEquals(2, records.get(0).musicList.size());
        assertEquals("m1", records.get(0).musicList.get(0).musicId);

        // Converting a list to JSON and parsing it back keeps each item's musicUrl.
        String json = ResponseParser.musicListToJson(records.get(0).musicList);
        List<MusicInfo> back = ResponseParser.parseMusicList(json);
        assertEquals("u", back.get(0).musicUrl);
        // An empty list gives null rather than an empty JSON array, so callers must handle null.
        assertNull(ResponseParser.musicListToJson(new ArrayList<>()));
    }

    @Test
    public void parsesTagsPropsTemplatesAndFollowVideoPages() throws Exception {
        assertEquals("t", ResponseParser.parseReGroupTags(new JSONObject(
                "{\"rc\":200,\"rv\":[{\"id\":\"1\",\"tag_name\":\"t\"}]}")).get(0).name);
        ReBean prop = ResponseParser.parsePropBeans(new JSONObject(
                "{\"rc\":200,\"rv\":[{\"id\":\"p\",\"file_url\":\"f\",\"file_md5\":\"5\"}]}")).get(0);
        // Items from parsePropBeans come out typed as PROP, with file_md5 stored as md5.
        assertEquals(ReBean.Type.PROP, prop.type);
        assertEquals("5", prop.md5);
        // A code other than success gives an empty list here, while parseReGroups gives null, so
        // the two callers must handle different results.
        assertTrue(ResponseParser.parseReBeans(new JSONObject("{\"code\":1}"), ReBean.Type.FILTER).isEmpty());
        assertNull(ResponseParser.parseReGroups(new JSONObject("{\"code\":-2}")));

        // Template materials keep numeric fields such as x, read back through getX.
        TemplateInfo template = ResponseParser.parseTemplates(new JSONObject(
                "{\"errCode\":0,\"data\":[{\"templateId\":\"t1\",\"materials\":[{\"type\":\"text\",\"x\":3}]}]}")).get(0);
        assertEquals("t1", template.getTemplateId());
        assertEquals(3, template.getMaterials().get(0).getX());

        FollowVideoPageData page = ResponseParser.parseFollowVideoPage(new JSONObject(
                "{\"rc\":200,\"rv\":{\"sum_page\":4,\"list\":[{\"id\":\"v\",\"fragment\":[{\"id\":2,\"begin\":0,\"end\":9}]}]}}"));
        // sum_page becomes pageCount, and each fragment keeps its begin and end.
        assertEquals(4, page.pageCount);
        assertEquals(9, page.videos.get(0).fragments.get(0).end);
        // A non-200 rc gives no page at all rather than an empty one.
        assertNull(ResponseParser.parseFollowVideoPage(new JSONObject("{\"rc\":500}")));
        // The trailing comma in "a,b," yields no third entry.
        assertEquals(2, ResponseParser.parseStringArray(new JSONObject("{\"rc\":200,\"rv\":\"a,b,\"}")).length);
    }
}
