/*
 * Holds one recently played game for a user, with its win, loss and draw counts, and maps it to
 * and from a ContentValues row for the database layer it extends. getIconUrl derives an image URL
 * from Gcode. userid is stored under the column "UserID" and timespan as a long.
 */
package com.ct108.tcysdk.data.struct;

import android.content.ContentValues;

import com.uc108.mobile.databasemanager.bean.BaseBean;

public class RecentlyGameData extends BaseBean {
    public static final int GAMETYPE_SILVER = 1;
    public static final int GAMETYPE_SCORE = 2;

    public  String Gcode;
    public  String GName;
    public  String Lname;
    public  String TreasureLevel;
    public  int Deposit; 
    public  int GID;
    public  int GType;
    public  int Loss;
    public  int Score;
    public  int Standoff;
    public  long timespan;
    public  int userid;
    public  int Win;
    
    public String getIconUrl() {
        // The URL is built by string concatenation, so a null Gcode puts the text "null" into the
        // path.
        return "http://img.example/Logo/" + Gcode + "_80.png";
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("Gcode", this.Gcode);
        cv.put("GName", this.GName);
        cv.put("Lname", this.Lname);
        cv.put("TreasureLevel", this.TreasureLevel);
        cv.put("Deposit", this.Deposit);
        cv.put("GID", this.GID);
        cv.put("GType", this.GType);
        cv.put("Loss", this.Loss);
        cv.put("Score", this.Score);
        cv.put("Standoff", this.Standoff);
        cv.put("timespan", this.timespan);
        // The column is "UserID" while the field is userid; parseContentValues must read the same
        // key.
        cv.put("UserID", this.userid);
        cv.put("Win", this.Win);
        return cv;
    }

    @Override
    public void parseContentValues(ContentValues cv) {
        this.Gcode = cv.getAsString("Gcode");
        this.GName = cv.getAsString("GName");
        this.Lname = cv.getAsString("Lname");
        this.TreasureLevel = cv.getAsString("TreasureLevel");
        // Each int column is read as a boxed Integer and timespan as a boxed Long, so a missing
        // column throws NullPointerException on unboxing.
        this.Deposit = cv.getAsInteger("Deposit");
        this.GID = cv.getAsInteger("GID");
        this.GType = cv.getAsInteger("GType");
        this.Loss = cv.getAsInteger("Loss");
        this.Score = cv.getAsInteger("Score");
        this.Standoff = cv.getAsInteger("Standoff");
        this.userid = cv.getAsInteger("UserID");
        this.Win = cv.getAsInteger("Win");
        this.timespan = cv.getAsLong("timespan");
    }
}
