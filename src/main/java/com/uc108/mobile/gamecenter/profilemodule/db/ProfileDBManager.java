/*
 * Reads and writes FoundModule rows in the menu_module table through the shared
 * CommonDaoSupportImpl instance. The source column holds the position type that each row belongs
 * to. A position's list is read highest sort value first. Refreshing a position deletes all of its
 * rows and then replaces them with the new list, and updateFoundModules does these two steps in
 * that order. Every read method catches failures and logs them, then returns an empty list or
 * null, so reads never throw to the caller.
 */
package com.uc108.mobile.gamecenter.profilemodule.db;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.profile.bean.FoundModule;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存我的页面入口，服务缓存地方，若后加其他地方缓存，需要修改
 * 
 */
public class ProfileDBManager {

    /**
     * 获取指定位置的入口数据
     * 
     * @param shouldFilter 是否只需要显示方式为1的数据
     * @param type 显示在那一块地方
     */
    public static List<FoundModule> getFoundModules(boolean shouldFilter, String type) {
        // Starts as an empty list, so a query that throws returns an empty list rather than null.
        List<FoundModule> foundModules = new ArrayList<FoundModule>();
        try {
            if (shouldFilter) {
                // Keeps only rows of the given source whose showWay is 1, ordered by sort
                // descending.
                foundModules = CommonDaoSupportImpl.getInstance().find(FoundModule.class, "menu_module",
                        null, "source=? AND showWay=?",
                        new String[] {
                                type, String.valueOf(1)
                        }, null, null,
                        "sort DESC ", null);
            } else {
                foundModules = CommonDaoSupportImpl.getInstance().find(FoundModule.class, "menu_module",
                        null, "source=?", new String[] {
                                type
                        }, null, null,
                        "sort DESC ", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        return foundModules;
    }

    /**
     * 根据code获取对应数据
     * 
     * @param code
     */
    public static FoundModule getFoundModule(String code) {
        FoundModule foundModule = null;
        try {
            foundModule = CommonDaoSupportImpl.getInstance().findSingle(FoundModule.class,
                    "menu_module",
                    "code=?",
                    new String[] {
                            code
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        return foundModule;
    }

    /**
     * 更新数据
     * 
     * @param list
     * @param type 类型分页
     */
    public static void updateFoundModules(List<FoundModule> list, String type) {
        if (CollectionUtils.isEmpty(list)) {
            // An empty or null list normally leaves the stored rows untouched. For these three
            // types the code falls through instead, so the delete empties that position and the
            // replace step then does nothing.
            if (!("type_sts".equals(type)
                    || "type_ops".equals(type) || "type_goods"
                        .equals(type))) {//列表为空且不是这三种类型时不用删除
                return;
            }
        }
        // Delete runs before replace so that rows missing from the new list do not survive. Both
        // steps act on the same source value.
        deleteAllFoundModules(type);
        replaceAllFoundModules(list, type);
    }

    /**
     * 删除所有数据
     * 
     * @param type
     */
    public static void deleteAllFoundModules(String type) {
        // Not wrapped in try/catch, unlike the read methods, so an exception from delete reaches
        // the caller, including any caller of updateFoundModules.
        CommonDaoSupportImpl.getInstance().delete("menu_module",
                "source=?",
                new String[] {
                        type
                });
    }

    /**
     * 添加数据
     * 
     * @param list
     * @param type
     */
    public static void replaceAllFoundModules(List<FoundModule> list, String type) {
        if (!CollectionUtils.isEmpty(list)) {
            for (FoundModule item : list) {
                if (item != null) {
                    // Each item is stamped with the position type before the list is saved. Null
                    // entries are not stamped.
                    item.positionType = type;
                }
            }
            try {
                CommonDaoSupportImpl.getInstance().replace("menu_module", list);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e);
            }
        }
    }

    /**
     * 添加数据（single）
     * 
     * @param module
     */
    public static void replaceFoundModule(FoundModule module) {
        try {
            CommonDaoSupportImpl.getInstance().replace("menu_module", module);
        } catch (Exception e) {
            // Only the stack trace is printed here; LogUtil is not called, unlike the other
            // methods.
            e.printStackTrace();
        }
    }

    /**
     * 查找对应的社交游戏背景图片资源
     * 
     * @param url
     */
    public static String findSocialGameBackgroundImage(String url) {
        String resUrl = null;
        try {
            FoundModule module = CommonDaoSupportImpl.getInstance().findSingle(FoundModule.class,
                    "menu_module",
                    "background_image=?",
                    new String[] {
                            url
                    });
            // Returns the same url that was passed in when any row has it as background_image, so
            // the result only tells whether that image is stored.
            if (module != null) {
                resUrl = url;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        // Returns null when no row matches or the query fails.
        return resUrl;
    }

    /**
     * 根据code获取对应数据
     * 
     * @param code
     */
    public static FoundModule getFoundModules(String code, String type) {
        FoundModule foundModule = null;
        try {
            // Unlike getFoundModule(code), the match is narrowed to rows of the given source.
            foundModule = CommonDaoSupportImpl.getInstance().findSingle(FoundModule.class,
                    "menu_module",
                    "source=? AND code=?",
                    new String[] {
                            type, code
                    });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        return foundModule;
    }
}
