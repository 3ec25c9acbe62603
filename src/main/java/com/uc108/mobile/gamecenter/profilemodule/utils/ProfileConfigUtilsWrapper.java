/*
 * Static setters store a count through the ProfileConfigUtils singleton, then pass the same value
 * as a string to UserWealthManager under a goods code specific to each item.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

public class ProfileConfigUtilsWrapper {
    public static void setTongbaoNumber(int uid, int nums){
        ProfileConfigUtils.getInstance().setTongbaoNumber(uid, nums);
        UserWealthManager.getInstance().updateUserGoods("Ftbcz", nums+"");
    }

    public static void setDuihuanquanNumber(int uid, int nums ){
        ProfileConfigUtils.getInstance().setDuihuanquanNumber(uid, nums);
        UserWealthManager.getInstance().updateUserGoods("Flqsj", nums+"");
    }

    public static void setHappyCoinNumberTotal(int uid, String nums){
        ProfileConfigUtils.getInstance().setHappyCoinNumberTotal(uid, nums);
        UserWealthManager.getInstance().updateUserGoods("Fhlb", nums);
    }

    /**
     * ProfileConfigUtils.setFlowerNumber already reports "Fxhsj" with the same value, so this path
     * calls updateUserGoods twice.
     */
    public static void setFlowerNumber(int uid, int nums){
        ProfileConfigUtils.getInstance().setFlowerNumber(uid, nums);
        UserWealthManager.getInstance().updateUserGoods("Fxhsj", nums+"");
    }

}
