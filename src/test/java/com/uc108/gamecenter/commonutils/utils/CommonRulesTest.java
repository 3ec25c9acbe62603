/*
 * Pins the shared helper rules other code relies on by feeding each helper literal inputs and
 * checking exact outputs. The groups are JSON and map conversion, string validators, version and
 * date comparison, and toast and click throttling. Before each test, setUp assigns the Robolectric
 * application to CtGlobalDataCenter.applicationContext, so any helper that reads it finds a
 * Context. Apart from that context and Robolectric's toast record, the tests share no state.
 */
package com.uc108.gamecenter.commonutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Toast;

import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** The rules other parts rest on: JSON and map conversions, string validators, versions, toasts. */
@RunWith(RobolectricTestRunner.class)
public class CommonRulesTest {

    @Before
    public void setUp() {
        CtGlobalDataCenter.applicationContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void convertsBetweenJsonAndMaps() throws Exception {
        // Ext info as the SDK receives it: a JSON string with a nested object, an array and a null.
        Map<String, Object> map = CollectionUtils.stringToMap(
                "{\"RecommenderID\":\"12\",\"Sys\":6,\"Ext\":{\"a\":true},\"List\":[1,2],\"Gone\":null}");
        // A numeric string stays a String and a JSON integer comes back as an Integer, so the map
        // keeps the JSON types instead of turning everything into text.
        assertEquals("12", map.get("RecommenderID"));
        assertEquals(6, map.get("Sys"));
        // A nested object becomes a nested Map and an array becomes a List, so the conversion
        // descends into both.
        assertEquals(true, ((Map) map.get("Ext")).get("a"));
        assertEquals(Arrays.asList(1, 2), map.get("List"));
        // A JSON null removes the key altogether instead of storing a null value.
        assertFalse(map.containsKey("Gone"));
        // Input that will not parse gives an empty map rather than null or an exception, while a
        // null JSONObject given to jsonObjectToMap gives null.
        assertTrue(CollectionUtils.stringToMap("not json").isEmpty());
        assertNull(JsonUtil.jsonObjectToMap(null));

        // Converting the map back rebuilds nested JSON objects and arrays, so the round trip keeps
        // the two-element list and the nested boolean.
        JSONObject back = JsonUtil.mapToJson(map);
        assertEquals(2, back.getJSONArray("List").length());
        assertTrue(back.getJSONObject("Ext").getBoolean("a"));

        // The Hashtable conversion turns every value into text (7 becomes "7") and skips nulls,
        // which a Hashtable cannot hold.
        Hashtable<String, String> table = JsonUtil.converToHashTable(new JSONObject("{\"userid\":7,\"x\":null}"));
        assertEquals("7", table.get("userid"));
        assertFalse(table.containsKey("x"));

        JSONObject json = new JSONObject("{\"newuser\":1,\"empty\":null}");
        // Unlike JSONObject.has, reallyHas treats a key whose value is JSON null as absent.
        assertTrue(JsonUtil.reallyHas(json, "newuser"));
        assertFalse(JsonUtil.reallyHas(json, "empty"));
        // The opt helpers return the caller's default both for a missing key and for a null value,
        // and getString gives null for a missing key instead of throwing.
        assertEquals(-1, JsonUtil.optInt(json, "userid", -1));
        assertEquals("d", JsonUtil.optString(json, "empty", "d"));
        assertNull(JsonUtil.getString(json, "order_no"));

        HashMap<String, Object> order = new HashMap<>();
        order.put("Product_Price", 6);
        order.put("Nothing", null);
        // Null values are dropped, so two entries become one, and numbers become their string
        // form.
        Hashtable<String, String> strings = CollectionUtils.hashMapObjectToHashTableString(order);
        assertEquals("6", strings.get("Product_Price"));
        assertEquals(1, strings.size());
        // The emptiness checks treat null the same as an empty list.
        assertTrue(CollectionUtils.isEmpty((List<?>) null));
        assertTrue(CollectionUtils.isNotEmpty(Arrays.asList(1)));
    }

    @Test
    public void validatesStrings() {
        // An 11-digit number starting 138 passes, one starting 128 fails, and a 10-digit number
        // fails.
        assertTrue(StringUtils.isPhoneNumber("13812345678"));
        assertFalse(StringUtils.isPhoneNumber("12812345678"));
        assertFalse(StringUtils.isPhoneNumber("1381234567"));
        // The middle four of the eleven digits are masked: 138, then ****, then 5678.
        assertEquals("138****5678", StringUtils.getHidePhone("13812345678"));

        // An 18-digit number is checked against its final check character, so changing X to 1
        // fails, and a 15-digit number is accepted.
        assertTrue(StringUtils.isVaildIDCard("11010519491231002X"));
        assertFalse(StringUtils.isVaildIDCard("110105194912310021"));
        assertTrue(StringUtils.isVaildIDCard("110105491231002"));
        // A real name needs at least two Chinese characters and may contain the middle dot, and
        // Latin letters fail.
        assertTrue(StringUtils.isVaildRealName("张三"));
        assertTrue(StringUtils.isVaildRealName("买买提·艾力"));
        assertFalse(StringUtils.isVaildRealName("张"));
        assertFalse(StringUtils.isVaildRealName("Tom"));

        // Each dotted part must lie in 0 to 255, so 256 fails, and a host name is never taken for
        // an address.
        assertTrue(StringUtils.isIp("192.168.1.255"));
        assertFalse(StringUtils.isIp("256.1.1.1"));
        assertFalse(StringUtils.isIp("base.prod.example"));
        // An account name must be longer than three characters and must not look like a phone
        // number.
        assertTrue(StringUtils.isVaildName("player1"));
        assertFalse(StringUtils.isVaildName("abc"));
        assertFalse(StringUtils.isVaildName("13812345678"));
        // A password may not contain a space.
        assertTrue(StringUtils.isVaildPassword("abc123"));
        assertFalse(StringUtils.isVaildPassword("abc 123"));

        // Multi-byte Chinese text passes, while a lone lead byte and the four-byte emoji sequence
        // are both rejected.
        assertTrue(ByteUtil.isUTF8("昵称abc".getBytes()));
        assertFalse(ByteUtil.isUTF8(new byte[]{(byte) 0xC3}));
        assertFalse(ByteUtil.isUTF8("😀".getBytes()));

        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        // object2String serializes the list to a string and string2Object reverses it, and text
        // that is no such string gives null rather than an exception.
        assertEquals(list, StringUtils.string2Object(StringUtils.object2String(list)));
        assertNull(StringUtils.string2Object("not base64 of an object"));
        // Counts of ten thousand or more are shown in 万 with one decimal, so 12345 becomes 1.2万,
        // and 250000000 becomes 2.5亿 with 人 appended.
        assertEquals("1.2万", StringUtils.getShowText(12345));
        assertEquals("2.5亿人", CommonUtils.getShowPlayNum(250000000));
    }

    @Test
    public void comparesVersionsAndDays() {
        // Versions compare part by part as numbers, so 1.10 is newer than 1.9 even though it sorts
        // lower as text.
        assertTrue(VersionUtils.isNewVersion("1.9", "1.10"));
        // Nothing installed: no version to update from.
        assertFalse(VersionUtils.isNewVersion("", "1.0"));
        // A trailing .0 does not make a version newer, an older remote is never new, and a null
        // remote gives false.
        assertFalse(VersionUtils.isNewVersion("1.2.0", "1.2"));
        assertFalse(VersionUtils.isNewVersion("2.0", "1.9.9"));
        assertFalse(VersionUtils.isNewVersion("1.0", null));

        // Dashes and slashes parse to the same instant, so both formats are accepted, and text
        // that is no date gives 0.
        long start = DateFormatUtil.dateFormatToTimestamp("2020-02-03 10:00:00");
        assertEquals(start, DateFormatUtil.dateFormatToTimestamp("2020/02/03 10:00:00"));
        // One hour apart counts as the same day, while exactly 24 hours apart does not.
        assertTrue(DateFormatUtil.isInOneDay(start, start + 3600_000L));
        assertFalse(DateFormatUtil.isInOneDay(start, start + 24 * 3600_000L));
        assertEquals(0, DateFormatUtil.dateFormatToTimestamp("soon"));
        // Type 4 maps to 1 and an unknown type maps to -1.
        assertEquals(1, CommonUtils.paserSmsType(4));
        assertEquals(-1, CommonUtils.paserSmsType(99));
    }

    @Test
    public void toastsWithoutRepeatingAndClicksWithoutDoubling() throws Exception {
        // The text is unique to this run, so no earlier toast with the same text can count as a
        // repeat.
        String text = "网络错误 " + System.nanoTime();
        // The second identical call is swallowed, so only one toast is recorded.
        ToastUtils.showToastNoRepeat(text);
        ToastUtils.showToastNoRepeat(text);
        assertEquals(1, ShadowToast.shownToastCount());
        // showToast has no repeat check, so the same text shows a second time.
        ToastUtils.showToast(text, Toast.LENGTH_SHORT);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(text, ShadowToast.getTextOfLatestToast());

        // After a 5 ms pause a 1 ms window has passed, so the click is not a double, but the next
        // call comes well within 60 s of it, so it is.
        Thread.sleep(5);
        assertFalse(CommonUtils.isFastDouleClick(1));
        assertTrue(CommonUtils.isFastDouleClick(60_000));
    }
}
