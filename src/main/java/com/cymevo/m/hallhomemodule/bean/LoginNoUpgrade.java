/*
 * Holds a per-user count and time value for the database layer, in the columns userId, times and
 * timeMills.
 */
package com.cymevo.m.hallhomemodule.bean;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

public class LoginNoUpgrade extends BaseBean {

    /**
     * Written to the userId column.
     */
    public String useId;
    public int times;
    public long timeMills;

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("userId", useId);
        values.put("times", times);
        values.put("timeMills", timeMills);

        return values;
    }

    @Override
    public void parseContentValues(ContentValues values) {
        useId = values.getAsString("userId");
        // times and timeMills must be present, since a null Integer or Long cannot unbox into the
        // primitive fields.
        times = values.getAsInteger("times");
        timeMills = values.getAsLong("timeMills");
    }

}
