/*
 * Maps one search keyword, its hit count and its category to and from ContentValues for storage in
 * a database table.
 */
package com.uc108.mobile.gamecenter.bean;

import android.content.ContentValues;

import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.databasemanager.bean.BaseBean;

public class SearchCount extends BaseBean {
    public String keyword;
    public int count;
    public String type;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("keyword", keyword);
        values.put("count", count);
        values.put("type", type);
        LogUtil.i("zht111","keyword:" +keyword+ "   type："+count+"  type:"+type);
        return values;
    }

    @Override
    public void parseContentValues(ContentValues values) {
        keyword = values.getAsString("keyword");
        // The Integer from getAsInteger is unboxed into an int, so the values must carry a "count"
        // entry.
        count = values.getAsInteger("count");
        type = values.getAsString("type");
    }
}
