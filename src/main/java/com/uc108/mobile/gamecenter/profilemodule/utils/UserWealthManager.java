/*
 * Builds the user's wealth entries for display by matching wealth menu items (FoundModule) with
 * the user's goods (UserGoods) on their code. Wealth items come from setWealthItems or are parsed
 * once from the JSON cached in ProfileConfigUtils. setUserGoodses stores the goods, saves some
 * counts per goods type under the current user id and broadcasts "TAG_WEALTH_NUM_CHANGE_CODE".
 * updateUserGoods(code, num) edits a count in place and sends the same broadcast. One shared
 * instance, created by a holder class.
 */
package com.uc108.mobile.gamecenter.profilemodule.utils;

import android.content.Intent;

import com.ct108.sdk.profile.ProfileManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.api.profile.bean.UserGoods;
import com.uc108.mobile.broadcast.BroadcastManager;
import com.uc108.mobile.gamecenter.profilemodule.bean.UserWealth;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserWealthManager {

    private List<UserGoods> userGoodses = null;
    private List<FoundModule> wealthItems = null;


    private UserWealthManager() {
    }

    private static class UserWealthHolder {
        public static UserWealthManager instace = new UserWealthManager();
    }

    public static UserWealthManager getInstance() {
        return UserWealthHolder.instace;
    }


    /**
     * Without goods, every item is returned with number 0. With goods, only items that have
     * matching goods appear, in wealthItems order, once for each goods entry with that code.
     */
    public List<UserWealth> getUserWealth() {
        List<UserWealth> list = new ArrayList<>();

        if (wealthItems == null) {
            JSONArray jsonArray = null;
            try {
                // If parsing fails, wealthItems stays null, so the next call tries again and this
                // call returns an empty list.
                jsonArray = new JSONArray(ProfileConfigUtils.getInstance().getCacheUserWealthDatas());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray != null) {
                // The parsed list is kept and reused by later calls.
                wealthItems = ApiManager.getHallHomeApi().parseFoundModule(jsonArray);
            }
        }

        if (wealthItems != null) {
            if (userGoodses == null) {
                return convertMenubeanToUserWealth(wealthItems);
            } else {
                for (FoundModule wealthItem : wealthItems) {
                    if (wealthItem == null)
                        continue;
                    for (UserGoods userGoods : userGoodses) {
                        if (userGoods == null)
                            continue;
                        if (userGoods.getCode().equals(wealthItem.menuCode)) {
                            UserWealth wealth = getUserWealth(userGoods, wealthItem);
                            if (wealth != null)
                                list.add(wealth);
                        }
                    }
                }
            }

        }
        return list;
    }

    public List<UserGoods> getUserGoodses() {
        return userGoodses;
    }

    public void setUserGoodses(List<UserGoods> userGoodses) {
        this.userGoodses = userGoodses;
        if (userGoodses != null) {
            for (UserGoods goods : userGoodses) {
                // Counts are cast to int, which drops any fraction, and goods types other than 1
                // to 4 are not stored.
                if (goods.getGoodsType() == 2) {
                    ProfileConfigUtils.getInstance().setTongbaoNumber(ProfileManager.getInstance().getUserProfile().getUserId(), (int) goods.getNumber());
                } else if (goods.getGoodsType() == 3) {
                    ProfileConfigUtils.getInstance().setDuihuanquanNumber(ProfileManager.getInstance().getUserProfile().getUserId(),
                            (int) goods.getNumber());
                } else if (goods.getGoodsType() == 1) {
                    ProfileConfigUtils.getInstance().setFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId(),
                            (int) goods.getNumber());
                } else if (goods.getGoodsType() == 4) {
                    NumberFormat nf = NumberFormat.getInstance();
                    // Without grouping, 12345 is stored as "12345" rather than "12,345".
                    nf.setGroupingUsed(false);
                    String countTotal = nf.format(goods.getNumber());
                    String countCanGive = nf.format(goods.getDonateNumber());
                    ProfileConfigUtils.getInstance().setHappyCoinNumberTotal(ProfileManager.getInstance().getUserProfile().getUserId(), countTotal);
                    ProfileConfigUtils.getInstance().setHappyCoinNumberCanGive(ProfileManager.getInstance().getUserProfile().getUserId(), countCanGive);
                }
            }
            // Passing null clears the goods with no broadcast, and getUserWealth then reports zero
            // counts.
            updateUserGoods();
        }
    }

    public List<FoundModule> getWealthItems() {
        return wealthItems;
    }

    public void setWealthItems(List<FoundModule> wealthItems) {
        this.wealthItems = wealthItems;
    }

    public UserWealth getUserWealth(UserGoods goods, FoundModule wealthItem) {
        UserWealth userWealth = null;
        // Returns null if either argument is null; the count comes from the goods and everything
        // else from the menu item.
        if (goods != null && wealthItem != null) {
            userWealth = new UserWealth();
            userWealth.code = goods.getCode();
            userWealth.name = wealthItem.menuName;
            userWealth.number = goods.getNumber();
            userWealth.iconUrl = wealthItem.iconUrl;
            userWealth.url = wealthItem.h5Url;
            userWealth.type = wealthItem.businessType;
            userWealth.lastClickTimestamp = wealthItem.redDotLastClickStamp;
            userWealth.redDotStamp = wealthItem.redDotStamp;
        }
        return userWealth;
    }

    public List<UserWealth> convertMenubeanToUserWealth(List<FoundModule> wealths) {
        List<UserWealth> list = new ArrayList<>();
        // A null or empty input gives an empty list rather than null.
        if (CollectionUtils.isEmpty(wealths)) {
            return list;
        }
        for (FoundModule menuBean : wealths) {
            UserWealth wealth = new UserWealth();
            wealth.code = menuBean.menuCode;
            wealth.name = menuBean.menuName;
            wealth.number = 0;
            wealth.iconUrl = menuBean.iconUrl;
            wealth.url = menuBean.h5Url;
            wealth.type = menuBean.businessType;
            wealth.lastClickTimestamp = menuBean.redDotLastClickStamp;
            wealth.redDotStamp = menuBean.redDotStamp;
            list.add(wealth);
        }
        return list;
    }

    public void updateUserGoods(String code, String num) {
        if (userGoodses != null) {
            for (UserGoods goods : userGoodses) {
                // code must not be null; every entry with that code is updated.
                if (code.equals(goods.getCode())) {
                    goods.setNumber(num);
                }
            }
        }
        // The broadcast goes out even when no goods are held or none matched.
        updateUserGoods();
    }

    private void updateUserGoods() {
        //发送广播，通知更新用户的财富数据
        Intent intent = new Intent("TAG_WEALTH_NUM_CHANGE_CODE");
        BroadcastManager.getInstance().sendLocalBroadcast(intent);
    }


}
