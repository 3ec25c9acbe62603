/*
 * Builds in-memory search indexes over the cached games and answers game searches against them.
 * initSearchkeyMap must run first: on a background task it reads the AppBeans from
 * GameCacheManager and fills separate index maps for the classic and open-room modes. Each index
 * maps a package, or a package plus an area, to a comma-joined string of display text and its
 * pinyin. The search methods scan those maps in tiers, from prefix matches on area and game names
 * down to substring matches on keywords, and fetch the matching AppBeans back from
 * GameCacheManager. Results come out as AppBean objects or as area-name strings, depending on the
 * entry point and its isSimple flag.
 */
package com.uc108.mobile.gamelibrary.cache;

import android.text.TextUtils;

import com.google.gson.internal.LinkedHashTreeMap;
import com.cymevo.m.ctthread.TaskBase;
import com.cymevo.m.ctthread.ThreadManager;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.api.gamelibrary.bean.GameMode;
import com.uc108.mobile.gamelibrary.util.SortGameUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 游戏搜索
 */

public class SearchGameCacheManager {

    private Map<String, AppBean> mSocialGameMap = new ConcurrentHashMap<>();
    //搜索索引池
    private Map<String, String> mGameNameSearchMap = new ConcurrentHashMap<>();
    /**
     * Package name to its keyword text, each keyword followed by its pinyin, comma-joined with a
     * trailing comma; used for classic mode.
     */
    private Map<String, String> mGameKeyWordSearchMap = new ConcurrentHashMap<>();
    /**
     * Key is the package name, a comma and one area name, so a game with several areas has one
     * entry per area; value is area+titleLog+subAppName, a comma, and the pinyin of that text.
     * Used for classic mode.
     */
    private Map<String, String> mGameAreaNameSearchMap = new ConcurrentHashMap<>();

    /**
     * The three open-room indexes use the same key and value formats as the classic ones; the
     * search methods pick them for any mode other than MODE_CLASSIC.
     */
    private Map<String, String> mYiQiWanGameNameSearchMap = new ConcurrentHashMap<>();
    private Map<String, String> mYiQiWanKeyWordSearchMap = new ConcurrentHashMap<>();
    private Map<String, String> mYiQiWanGameAreaNameSearchMap = new ConcurrentHashMap<>();
    //完全匹配
    private static final int PERFECT_MATCH = 1;
    //模糊匹配
    private static final int PARTIAL_MATCH = 2;
    /**
     * 游戏默认搜索长度（简单版）
     */
    private static final int SIMPLE_SEARCH_SIZE = 10;
    /**
     * 游戏不做限制搜索长度
     */
    private static final int NO_LIMIT = -1;

    /**
     * Holder class: the instance is created when getInstance first touches SearchGameHolder, and
     * JVM class initialization does that once.
     */
    private static class SearchGameHolder{
        public static SearchGameCacheManager instance = new SearchGameCacheManager();
    }

    public static SearchGameCacheManager getInstance(){
        return SearchGameHolder.instance;
    }

    /**
     * 初始化每个游戏的searchmap
     * @param appBean
     * @param tmpSearchMap
     */
    private void singleGameSearchMapInit(AppBean appBean, Map<String, String> tmpSearchMap){
        // A game that supports both modes gets entries in both index sets; classic names go into
        // the caller's temporary map, while open-room names, keywords and area names are written
        // straight into the shared fields.
        if(appBean != null){
            if(appBean.supportGameMode(GameMode.MODE_CLASSIC)){
                //原有棋牌版
                String showGameName = appBean.getShowGameName(GameMode.MODE_CLASSIC);
                String pinYinStr = StringUtils.getPinYinStr(appBean.getShowGameName(GameMode.MODE_CLASSIC));
                // Value is the display name and its pinyin separated by a comma, so the searches
                // can split it and match either form.
                tmpSearchMap.put(appBean.gamePackageName, showGameName + "," + pinYinStr);
                initAppBeanKeyword(appBean, GameMode.MODE_CLASSIC);
                initAppBeanAreaName(appBean, GameMode.MODE_CLASSIC);
            }

            if(appBean.supportGameMode(GameMode.MODE_OPEN_ROOM)){
                //检测是否开启一起玩
                String showGameName = appBean.getShowGameName(GameMode.MODE_OPEN_ROOM);
                String pinYinStr = StringUtils.getPinYinStr(appBean.getShowGameName(GameMode.MODE_OPEN_ROOM));
                mYiQiWanGameNameSearchMap.put(appBean.gamePackageName, showGameName + "," + pinYinStr);
                initAppBeanKeyword(appBean, GameMode.MODE_OPEN_ROOM);
                initAppBeanAreaName(appBean, GameMode.MODE_OPEN_ROOM);

            }
        }
    }

    /**
     * Rebuilds the indexes off the calling thread, so a search made before the task finishes sees
     * whatever the maps hold at that moment.
     */
    public void initSearchkeyMap(){
        TaskBase taskBase = new TaskBase() {
            @Override
            public void run() {
                // Cleared first so that games no longer returned by GameCacheManager drop out of
                // these indexes.
                mGameNameSearchMap.clear();
                mGameKeyWordSearchMap.clear();
                mYiQiWanGameNameSearchMap.clear();
                mYiQiWanGameAreaNameSearchMap.clear();
                mYiQiWanKeyWordSearchMap.clear();

                // Classic name entries are gathered here and copied into mGameNameSearchMap with
                // one putAll after the loop.
                Map<String, String> searchTmp = new ConcurrentHashMap<>();
                for(AppBean appBean : GameCacheManager.getInstance().getAppBeans(true, null, false, false, false, false)){
                    if(appBean != null){
                        singleGameSearchMapInit(appBean, searchTmp);
                    }
                }
                mGameNameSearchMap.clear();
                mGameNameSearchMap.putAll(searchTmp);
            }
        };
        ThreadManager.getInstance().addTask(taskBase);
    }

    private void initAppBeanKeyword(AppBean appBean, GameMode gameMode){
        // Keywords come from appBean.keyword whatever the mode, so a game supporting both modes
        // gets the same keyword text in both keyword maps.
        if (!TextUtils.isEmpty(appBean.keyword)) {
            StringBuilder gameKeyword = new StringBuilder();
            // Example: keyword "poker,cards" yields "poker,P1,cards,P2," where P1 and P2 are what
            // getPinYinStr returns; the trailing comma is harmless because String.split drops
            // trailing empty strings.
            String[] keywords = appBean.keyword.split(",");
            for (String keyword : keywords) {
                gameKeyword.append(keyword);
                gameKeyword.append(",");
                gameKeyword.append(StringUtils.getPinYinStr(keyword, false));
                gameKeyword.append(",");
            }
            if (!TextUtils.isEmpty(gameKeyword)) {
                if(gameMode == GameMode.MODE_CLASSIC){
                    mGameKeyWordSearchMap.put(appBean.gamePackageName, gameKeyword.toString());
                }else {
                    mYiQiWanKeyWordSearchMap.put(appBean.gamePackageName, gameKeyword.toString());
                }

            }
        }
    }

    private void initAppBeanAreaName(AppBean appBean, GameMode gameMode){
        // getAllGameAreaName gives a comma-separated list; empty pieces, such as from a doubled
        // comma, are skipped below.
        String[] areaNames = appBean.getAllGameAreaName(gameMode).split(",");
        for (String areaNameStr : areaNames) {
            if (!TextUtils.isEmpty(areaNameStr)) {
                StringBuilder gameAreaNameSbr = new StringBuilder();
                // The searchable text joins the area name with titleLog and subAppName, then adds
                // the pinyin of that same joined string after a comma.
                gameAreaNameSbr.append(areaNameStr + appBean.titleLog + appBean.subAppName);
                gameAreaNameSbr.append(",");
                gameAreaNameSbr.append(StringUtils.getPinYinStr(areaNameStr + appBean.titleLog + appBean.subAppName));
                if(gameMode == GameMode.MODE_CLASSIC){
                    // Example: package p with areas A and B gives keys "p,A" and "p,B"; the search
                    // methods recover p by taking the part before the first comma.
                    mGameAreaNameSearchMap.put(appBean.gamePackageName + "," + areaNameStr, gameAreaNameSbr.toString());
                }else {
                    mYiQiWanGameAreaNameSearchMap.put(appBean.gamePackageName + "," + areaNameStr, gameAreaNameSbr.toString());
                }
            }
        }
    }

    /**
     * Works like dealSearchAreaName but returns area-name strings and does not check saveSearchMap
     * before adding, so a game found by an earlier tier is added again and its area name can
     * repeat across tiers.
     */
    private List<String> dealSearchAreaNameForName(Map<String, AppBean> saveSearchMap, String searchKey, GameMode gameMode, int matchType) {
        List<AppBean> searchListTemp = new ArrayList<>();
        Map<String, AppBean> searchMapTemp = new LinkedHashMap<>();
        List<String> gameAreaNameList = new ArrayList<>();
        Set<Map.Entry<String, String>> areaSet;
        if (gameMode == GameMode.MODE_CLASSIC) {
            areaSet = mGameAreaNameSearchMap.entrySet();
        } else {
            areaSet = mYiQiWanGameAreaNameSearchMap.entrySet();
        }
        for (Map.Entry<String, String> entry : areaSet) {
            String[] titles = entry.getValue().split(",");
            // The part of the key before the first comma is the package used for the cache lookup.
            String packageName = entry.getKey().split(",")[0];
            AppBean appBean = GameCacheManager.getInstance().getAppCache(packageName, gameMode);
            for (String tempTitle : titles) {
                // PERFECT_MATCH tests each comma-separated piece with startsWith; any other
                // matchType falls through to contains. A game matches if any one piece matches,
                // and the LinkedHashMap keeps one entry per package even when several pieces or
                // areas match. A null searchKey throws NullPointerException here, and an empty one
                // matches every piece.
                if (matchType == PERFECT_MATCH) {
                    if (tempTitle.startsWith(searchKey)) {
                        if (null != appBean) {
                            saveSearchMap.put(packageName, appBean);
                            searchMapTemp.put(packageName, appBean);
                        }
                    }
                } else {
                    if (tempTitle.contains(searchKey)) {
                        if (null != appBean) {
                            saveSearchMap.put(packageName, appBean);
                            searchMapTemp.put(packageName, appBean);

                        }
                    }
                }
            }
        }
        // searchListTemp is filled from the LinkedHashMap, so the area names below follow the
        // order in which matches were found.
        searchListTemp.addAll(searchMapTemp.values());
        SortGameUtils.sortAppBeansBySort(new ArrayList<>(searchMapTemp.values()));
        for (AppBean bean : searchListTemp) {
            gameAreaNameList.add(bean.getGameAreaName(gameMode));
        }
        return gameAreaNameList;
    }

    /**
     * Game-name tier returning area-name strings; matching works as in dealSearchAreaNameForName,
     * but the matches are ordered by SortGameUtils.sortAppBeansBySort before being mapped to area
     * names.
     */
    private List<String> dealSearchTitleNameForName(Map<String, AppBean> saveSearchMap, String searchKey, GameMode gameMode, int matchType) {
        List<AppBean> searchListTemp = new ArrayList<>();
        Map<String, AppBean> searchMapTemp = new LinkedHashMap<>();
        List<String> gameAreaNameList = new ArrayList<>();
        Set<Map.Entry<String, String>> gameNameSet;
        if (gameMode == GameMode.MODE_CLASSIC) {
            gameNameSet = mGameNameSearchMap.entrySet();
        } else {
            gameNameSet = mYiQiWanGameNameSearchMap.entrySet();
        }
        for (Map.Entry<String, String> entry : gameNameSet) {
            String title = entry.getValue();
            String key = entry.getKey();
            String[] titles = title.split(",");
            AppBean appBean = GameCacheManager.getInstance().getAppCache(entry.getKey(), gameMode);
            for (String tempTitle : titles) {
                if (matchType == PERFECT_MATCH) {
                    if (tempTitle.startsWith(searchKey)) {
                        if (null != appBean) {
                            saveSearchMap.put(entry.getKey(), appBean);
                            searchMapTemp.put(entry.getKey(), appBean);
                        }
                    }
                } else {
                    if (tempTitle.contains(searchKey)) {
                        if (null != appBean) {
                            saveSearchMap.put(entry.getKey(), appBean);
                            searchMapTemp.put(entry.getKey(), appBean);
                        }
                    }
                }
            }
        }
        searchListTemp.addAll(searchMapTemp.values());
        SortGameUtils.sortAppBeansBySort(searchListTemp);
        for (AppBean bean : searchListTemp) {
            gameAreaNameList.add(bean.getGameAreaName(gameMode));
        }
        return gameAreaNameList;
    }
    /**
     * Keyword tier returning area-name strings; entries with empty keyword text are skipped, and,
     * as in the other ForName methods, saveSearchMap is written but not consulted.
     */
    private List<String> dealSearchKeywordForName(Map<String, AppBean> saveSearchMap, String searchKey, GameMode gameMode, int matchType) {
        List<AppBean> searchListTemp = new ArrayList<>();
        Map<String, AppBean> searchMapTemp = new LinkedHashMap<>();
        List<String> gameAreaNameList = new ArrayList<>();
        Set<Map.Entry<String, String>> keyWordSet;
        if (gameMode == GameMode.MODE_CLASSIC) {
            keyWordSet = mGameKeyWordSearchMap.entrySet();
        } else {
            keyWordSet = mYiQiWanKeyWordSearchMap.entrySet();
        }
        for (Map.Entry<String, String> entry : keyWordSet) {
            String title = entry.getValue();
            String packageName = entry.getKey();
            if (!TextUtils.isEmpty(title)) {
                String[] titles = title.split(",");
                for (String titleTemp : titles) {
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(packageName, gameMode);
                    if (matchType == PERFECT_MATCH) {
                        if (titleTemp.startsWith(searchKey)) {
                            if (null != appBean) {
                                saveSearchMap.put(packageName, appBean);
                                searchMapTemp.put(packageName, appBean);
                            }
                        }
                    } else {
                        if (titleTemp.contains(searchKey)) {
                            if (null != appBean) {
                                saveSearchMap.put(packageName, appBean);
                                searchMapTemp.put(packageName, appBean);
                            }
                        }
                    }
                }
            }
        }
        searchListTemp.addAll(searchMapTemp.values());
        SortGameUtils.sortAppBeansBySort(searchListTemp);
        for (AppBean bean : searchListTemp) {
            gameAreaNameList.add(bean.getGameAreaName(gameMode));
        }
        return gameAreaNameList;
    }

    /**
     * Area-name tier for getSearchGameList. saveSearchMap is shared across all tiers of one search
     * and any package already in it is skipped, so each game appears once, at the earliest tier
     * that matched it.
     */
    private List<AppBean> dealSearchAreaName(Map<String, AppBean> saveSearchMap, String searchKey, GameMode gameMode, int matchType) {
        List<AppBean> searchListTemp = new ArrayList<>();
        Map<String, AppBean> searchMapTemp = new LinkedHashMap<>();
        Set<Map.Entry<String, String>> areaSet;
        if (gameMode == GameMode.MODE_CLASSIC) {
            areaSet = mGameAreaNameSearchMap.entrySet();
        } else {
            areaSet = mYiQiWanGameAreaNameSearchMap.entrySet();
        }
        for (Map.Entry<String, String> entry : areaSet) {
            String[] titles = entry.getValue().split(",");
            String packageName = entry.getKey().split(",")[0];
            AppBean appBean = GameCacheManager.getInstance().getAppCache(packageName, gameMode);
            for (String tempTitle : titles) {
                if (matchType == PERFECT_MATCH) {
                    if (tempTitle.startsWith(searchKey)) {
                        // Checked per piece, so once the first matching piece adds the package,
                        // later pieces and other areas of the same game add nothing.
                        if (null == saveSearchMap.get(packageName)) {
                            if (null != appBean) {
                                saveSearchMap.put(packageName, appBean);
                                searchMapTemp.put(packageName, appBean);
                            }
                        }
                    }
                } else {
                    if (tempTitle.contains(searchKey)) {
                        if (null == saveSearchMap.get(packageName)) {
                            if (null != appBean) {
                                saveSearchMap.put(packageName, appBean);
                                searchMapTemp.put(packageName, appBean);
                            }
                        }
                    }
                }
            }
        }
        searchListTemp.addAll(searchMapTemp.values());
        SortGameUtils.sortAppBeansBySort(new ArrayList<>(searchMapTemp.values()));
        return searchListTemp;
    }

    /**
     * Game-name tier with the same skip rule as dealSearchAreaName; the tier's new matches are
     * sorted by SortGameUtils before returning.
     */
    private List<AppBean> dealSearchTitleName(Map<String, AppBean> saveSearchMap, String searchKey, GameMode gameMode, int matchType) {
        List<AppBean> searchListTemp = new ArrayList<>();
        Map<String, AppBean> searchMapTemp = new LinkedHashMap<>();
        Set<Map.Entry<String, String>> gameNameSet;
        if (gameMode == GameMode.MODE_CLASSIC) {
            gameNameSet = mGameNameSearchMap.entrySet();
        } else {
            gameNameSet = mYiQiWanGameNameSearchMap.entrySet();
        }
        for (Map.Entry<String, String> entry : gameNameSet) {
            String title = entry.getValue();
            String packageName = entry.getKey();
            String[] titles = title.split(",");
            AppBean appBean = GameCacheManager.getInstance().getAppCache(entry.getKey(), gameMode);
            for (String tempTitle : titles) {
                if (matchType == PERFECT_MATCH) {
                    if (tempTitle.startsWith(searchKey)) {
                        if (null == saveSearchMap.get(packageName)) {
                            if (null != appBean) {
                                saveSearchMap.put(entry.getKey(), appBean);
                                searchMapTemp.put(entry.getKey(), appBean);
                            }
                        }
                    }
                } else {
                    if (tempTitle.contains(searchKey)) {
                        if (null == saveSearchMap.get(packageName)) {
                            if (null != appBean) {
                                saveSearchMap.put(entry.getKey(), appBean);
                                searchMapTemp.put(entry.getKey(), appBean);
                            }
                        }
                    }
                }
            }
        }
        searchListTemp.addAll(searchMapTemp.values());
        SortGameUtils.sortAppBeansBySort(searchListTemp);
        return searchListTemp;
    }

    /**
     * Keyword tier, the last kind run by getSearchGameList; same skip rule, and entries with empty
     * keyword text are ignored.
     */
    private List<AppBean> dealSearchKeyword(Map<String, AppBean> saveSearchMap, String searchKey, GameMode gameMode, int matchType) {
        List<AppBean> searchListTemp = new ArrayList<>();
        Map<String, AppBean> searchMapTemp = new LinkedHashMap<>();
        Set<Map.Entry<String, String>> keyWordSet;
        if (gameMode == GameMode.MODE_CLASSIC) {
            keyWordSet = mGameKeyWordSearchMap.entrySet();
        } else {
            keyWordSet = mYiQiWanKeyWordSearchMap.entrySet();
        }
        for (Map.Entry<String, String> entry : keyWordSet) {
            String title = entry.getValue();
            String packageName = entry.getKey();
            if (!TextUtils.isEmpty(title)) {
                String[] titles = title.split(",");
                for (String titleTemp : titles) {
                    AppBean appBean = GameCacheManager.getInstance().getAppCache(packageName, gameMode);
                    if (matchType == PERFECT_MATCH) {
                        if (titleTemp.startsWith(searchKey)) {
                            if (null == saveSearchMap.get(packageName)) {
                                if (null != appBean) {
                                    saveSearchMap.put(packageName, appBean);
                                    searchMapTemp.put(packageName, appBean);
                                }
                            }
                        }
                    } else {
                        if (titleTemp.contains(searchKey)) {
                            if (null == saveSearchMap.get(packageName)) {
                                if (null != appBean) {
                                    saveSearchMap.put(packageName, appBean);
                                    searchMapTemp.put(packageName, appBean);
                                }
                            }
                        }
                    }
                }
            }
        }
        searchListTemp.addAll(searchMapTemp.values());
        SortGameUtils.sortAppBeansBySort(searchListTemp);
        return searchListTemp;
    }


    /**
     * 搜索游戏 --如果传入GameMode，优先GameMode
     * @param searchKey
     * @param isSimple 简单搜索（用于搜索框输入过程匹配游戏）
     * @return List中存在两种类型的数据， AppBean和String格式的游戏区名称
     */
    public List<?> getSearchGameList(String searchKey, boolean isSimple, GameMode type) {
        // Passes NO_LIMIT; the four-argument form turns that into SIMPLE_SEARCH_SIZE when isSimple
        // is true.
        return getSearchGameList(searchKey, isSimple, type, NO_LIMIT);
    }

    /**
     * Runs up to six tiers in order: area prefix, name prefix, area substring, name substring,
     * keyword prefix, keyword substring. After each tier needContinueSearch decides whether to go
     * on, and every exit formats the list through returnSearchList. Any type other than
     * MODE_CLASSIC searches the open-room indexes.
     */
    public List<?> getSearchGameList(String searchKey, boolean isSimple, GameMode type, int searchSize) {
        Map<String, AppBean> saveSearchMap = new LinkedHashMap<>();
        List<AppBean> searchList = new ArrayList<>();
        // A simple search without an explicit size is capped at 10; an explicit size is kept, and
        // a detailed search with NO_LIMIT runs every tier.
        if (searchSize == NO_LIMIT && isSimple) {
            searchSize = SIMPLE_SEARCH_SIZE;
        }
        searchList.addAll(dealSearchAreaName(saveSearchMap, searchKey, type, PERFECT_MATCH));
        // Example: searchSize 10 and 12 area-prefix hits gives 12 < 10 false, so no further tier
        // runs and returnSearchList keeps the first 10.
        if (needContinueSearch(searchList, searchSize)) {//游戏区名字完全匹配
            searchList.addAll(dealSearchTitleName(saveSearchMap, searchKey, type, PERFECT_MATCH));
            if (needContinueSearch(searchList, searchSize)) {//游戏名字完全匹配
                searchList.addAll(dealSearchAreaName(saveSearchMap, searchKey, type, PARTIAL_MATCH));
                if (needContinueSearch(searchList, searchSize)) {//游戏区名字模糊匹配
                    searchList.addAll(dealSearchTitleName(saveSearchMap, searchKey, type,PARTIAL_MATCH));
                    if (needContinueSearch(searchList, searchSize)) {//游戏名字模糊匹配
                        searchList.addAll(dealSearchKeyword(saveSearchMap, searchKey, type, PERFECT_MATCH));
                        if (needContinueSearch(searchList, searchSize)) {//关键词完全匹配
                            // The final tier is added without a size check; returnSearchList trims
                            // any overflow.
                            searchList.addAll(dealSearchKeyword(saveSearchMap, searchKey, type, PARTIAL_MATCH));
                            return returnSearchList(searchSize, isSimple, searchList,type);
                        } else {
                            return returnSearchList(searchSize, isSimple, searchList,type);
                        }
                    } else {
                        return returnSearchList(searchSize, isSimple, searchList, type);
                    }
                } else {
                    return returnSearchList(searchSize, isSimple, searchList, type);
                }
            } else {
                return returnSearchList(searchSize, isSimple, searchList, type);
            }
        } else {
            return returnSearchList(searchSize, isSimple, searchList, type);
        }
    }

    /**
     * Searches both modes with the ForName tiers, twelve calls in a fixed order, and concatenates
     * the area-name strings. Because those tiers do not skip earlier hits, the same name can occur
     * several times in searchList.
     */
    public List<?> getSearchGameListBoth(String searchKey, boolean isSimple) {
        Map<String, AppBean> saveSearchMap = new LinkedHashMap<>();
        List<String> simpleSearchList = new ArrayList<>();
        List<String> searchList = new ArrayList<>();
        // Within each tier, classic results are added before open-room results, which fixes their
        // order in the output.
        searchList.addAll(dealSearchAreaNameForName(saveSearchMap, searchKey,GameMode.MODE_CLASSIC, PERFECT_MATCH));
        searchList.addAll(dealSearchAreaNameForName(saveSearchMap, searchKey,GameMode.MODE_OPEN_ROOM, PERFECT_MATCH));
        searchList.addAll(dealSearchTitleNameForName(saveSearchMap, searchKey, GameMode.MODE_CLASSIC, PERFECT_MATCH));
        searchList.addAll(dealSearchTitleNameForName(saveSearchMap, searchKey, GameMode.MODE_OPEN_ROOM, PERFECT_MATCH));
        searchList.addAll(dealSearchAreaNameForName(saveSearchMap, searchKey,GameMode.MODE_CLASSIC, PARTIAL_MATCH));
        searchList.addAll(dealSearchAreaNameForName(saveSearchMap, searchKey,GameMode.MODE_OPEN_ROOM, PARTIAL_MATCH));
        searchList.addAll(dealSearchTitleNameForName(saveSearchMap, searchKey, GameMode.MODE_CLASSIC,PARTIAL_MATCH));
        searchList.addAll(dealSearchTitleNameForName(saveSearchMap, searchKey,GameMode.MODE_OPEN_ROOM, PARTIAL_MATCH));

        searchList.addAll(dealSearchKeywordForName(saveSearchMap, searchKey,GameMode.MODE_CLASSIC, PERFECT_MATCH));
        searchList.addAll(dealSearchKeywordForName(saveSearchMap, searchKey,GameMode.MODE_OPEN_ROOM, PERFECT_MATCH));
        searchList.addAll(dealSearchKeywordForName(saveSearchMap, searchKey,GameMode.MODE_CLASSIC, PARTIAL_MATCH));
        searchList.addAll(dealSearchKeywordForName(saveSearchMap, searchKey,GameMode.MODE_OPEN_ROOM, PARTIAL_MATCH));

        if(isSimple){
            // Keeps the first 10 distinct names; the loop ends once 10 are collected or the list
            // runs out.
            for (int i=0;i<searchList.size() && simpleSearchList.size() < SIMPLE_SEARCH_SIZE; i++){
                String name = searchList.get(i);
                if(!simpleSearchList.contains(name)){
                    simpleSearchList.add(name);
                }
            }
        }else {
            // The detailed result is the raw concatenation, repeats included.
            simpleSearchList = searchList;
        }
        return simpleSearchList;
    }


    /**
     * 判断是否需要继续往下搜索
     * @param list
     * @param searchSize
     * @return
     */
    private boolean needContinueSearch(List list, int searchSize){
        // True when there is no limit, nothing has been found yet, or there are fewer results than
        // searchSize. Example: size 10 with 7 results gives true; with 10 results it gives false.
        return searchSize == NO_LIMIT || CollectionUtils.isEmpty(list) || list.size() < searchSize;
    }

    /**
     * 处理搜索返回值，简单版返回String — area_name， 详细版返回AppBean
     * @param searchSize
     * @param isSimple
     * @param searchList
     * @return
     */
    private List returnSearchList(int searchSize, boolean isSimple, List<AppBean> searchList, GameMode type){
        List simpleSearchList;
        // A null list gives an empty result.
        if (null == searchList) {
            simpleSearchList = new ArrayList();
        } else {
            simpleSearchList = new ArrayList();
            // Simple mode maps each AppBean to its area name for the searched mode; any type other
            // than MODE_CLASSIC, including null, uses MODE_OPEN_ROOM.
            if (isSimple) {
                for (int i = 0; i < searchList.size(); i++) {
                    if(GameMode.MODE_CLASSIC == type){
                        simpleSearchList.add(searchList.get(i).getGameAreaName(GameMode.MODE_CLASSIC));
                    } else {
                        simpleSearchList.add(searchList.get(i).getGameAreaName(GameMode.MODE_OPEN_ROOM));
                    }
                    
                }
                // subList returns a view backed by the built list, cut to searchSize.
                if (simpleSearchList.size() > searchSize && searchSize != NO_LIMIT) {
                    simpleSearchList = simpleSearchList.subList(0, searchSize);
                }
            } else {
                // Detailed mode returns the AppBeans themselves: a subList view of searchList when
                // it exceeds the limit, otherwise searchList itself.
                if (searchList.size() > searchSize && searchSize != NO_LIMIT) {
                    simpleSearchList = searchList.subList(0, searchSize);
                }else{
                    simpleSearchList = searchList;
                }
            }
        }
        return simpleSearchList;
    }

    /**
     * Classic-only search over the game-name index returning AppBeans, with no size limit and two
     * passes instead of tiers.
     */
    public List<AppBean> getSearchGameList(String searchKey) {
        Map<String, AppBean> searchMap = new LinkedHashTreeMap<>();
        for (Map.Entry<String, String> entry : mGameNameSearchMap.entrySet()) {
            String[] titles = entry.getValue().split(",");
            for (String titleTemp : titles) {
                // First pass: prefix match on the name or on its pinyin.
                if (titleTemp.startsWith(searchKey)) {
                    searchMap.put(entry.getKey(), GameCacheManager.getInstance().getAppCache(entry.getKey()));
                }
            }
        }

        // Second pass tests the whole stored value, comma included, with contains; keys found by
        // the first pass also satisfy it and are put again with the same lookup.
        for (Map.Entry<String, String> entry : mGameNameSearchMap.entrySet()) {
            String title = entry.getValue();
            if (title.contains(searchKey)) {
                searchMap.put(entry.getKey(), GameCacheManager.getInstance().getAppCache(entry.getKey()));
            }
        }
        return new ArrayList<>(searchMap.values());
    }

}
