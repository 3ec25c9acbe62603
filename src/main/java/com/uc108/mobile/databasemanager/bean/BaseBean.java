/*
 * Abstract row contract: a subclass turns its fields into ContentValues for writes and fills its
 * fields back from ContentValues on reads.
 */
package com.uc108.mobile.databasemanager.bean;

import android.content.ContentValues;

/**
 * A row of one of the app's tables. IDaoSupportImpl writes getContentValues() and builds each
 * read row with the public no-argument constructor and parseContentValues().
 */
public abstract class BaseBean {

    /**
     * Must stay public and take no arguments so that a row object can be created from the class
     * alone.
     */
    public BaseBean() {
    }

    public abstract ContentValues getContentValues();

    /**
     * Fills this instance from one read row, whose keys are the table's column names.
     */
    public abstract void parseContentValues(ContentValues contentValues);
}
