/*
 * Hands out CtSharedPreferencesHelper objects: one shared static helper bound to the file
 * "ct108sdkdata", or a new helper per call for any other file name and optional mode.
 */
package com.ct108.sdk.usils;

import com.uc108.mobile.sharedpreferences.CtSharedPreferencesHelper;

public class Ct108sdkSharedPreferencesHelper {

    private static CtSharedPreferencesHelper ctSharedPreferencesHelper = new CtSharedPreferencesHelper("ct108sdkdata");
    
    public static final String QZ_NICKNAME= "nickname";
    public static final String QZ_GENDER= "gender_";


    public static CtSharedPreferencesHelper getInstance() {
        return ctSharedPreferencesHelper;
    }

    /**
     * Nothing is cached here, so two calls with the same name return two distinct helper objects.
     */
    public static CtSharedPreferencesHelper getInstance(String fileName){
    	return new CtSharedPreferencesHelper(fileName);
	}
    
    public static CtSharedPreferencesHelper getInstance(String fileName, int mode){
    	return new CtSharedPreferencesHelper(fileName, mode);
	}
}
