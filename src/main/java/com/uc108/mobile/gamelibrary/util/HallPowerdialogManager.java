/*
 * Keeps power-dialog configs in static lists and maps, with separate "click" and "Sliver" sets.
 * The dealWith methods split incoming configs into lists by whether they carry game tags or
 * package names. dealPowerDialogBeans then maps cached package names to dialog config ids, first
 * for the click list and then, through dealGameSliverDialogBeans, for the Sliver list.
 * initPowerDialogList resets all of this state. The maps are only added to, never cleared, outside
 * that reset.
 */
package com.uc108.mobile.gamelibrary.util;

import com.uc108.gamecenter.commonutils.utils.LogUtil;
import com.uc108.mobile.api.gamelibrary.bean.AppBean;
import com.uc108.mobile.gamelibrary.bean.PowerDialogAppBean;
import com.uc108.mobile.gamelibrary.bean.PowerDialogBean;
import com.uc108.mobile.gamelibrary.cache.GameCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HallPowerdialogManager {
	
	private HallPowerdialogManager(){};
	
	public static ArrayList<PowerDialogBean> loginDialogList = new ArrayList<PowerDialogBean>();
	public static ArrayList<PowerDialogBean> loginSliverDialogList = new ArrayList<PowerDialogBean>();
	
	public static ArrayList<PowerDialogBean> typeGameSliverDialogList = new ArrayList<PowerDialogBean>();
	public static ArrayList<PowerDialogBean> singleGameSliverDialogList = new ArrayList<PowerDialogBean>();
	
	
	public static ArrayList<PowerDialogBean> typeGameClickDialogList = new ArrayList<PowerDialogBean>();
	public static ArrayList<PowerDialogBean> singleGameClickDialogList = new ArrayList<PowerDialogBean>();
	
	public static Map<String,PowerDialogAppBean> gameAppBeanMap = new HashMap<String,PowerDialogAppBean>();
	public static Map<String,PowerDialogAppBean> gameSliverAppBeanMap = new HashMap<String,PowerDialogAppBean>();
	
	/**
	 * Empties all eight containers, recreating any that are null, so both maps start empty before
	 * the next dealPowerDialogBeans pass.
	 */
	public static void initPowerDialogList(){
		if(loginDialogList == null){
			loginDialogList = new ArrayList<PowerDialogBean>();
		}else{
			loginDialogList.clear();
		}
		
		if(loginSliverDialogList == null){
			loginSliverDialogList = new ArrayList<PowerDialogBean>();
		}else{
			loginSliverDialogList.clear();
		}
		
		if(typeGameSliverDialogList == null){
			typeGameSliverDialogList = new ArrayList<PowerDialogBean>();
		}else{
			typeGameSliverDialogList.clear();
		}
		
		if(singleGameSliverDialogList == null){
			singleGameSliverDialogList = new ArrayList<PowerDialogBean>();
		}else{
			singleGameSliverDialogList.clear();
		}
		
		if(typeGameClickDialogList == null){
			typeGameClickDialogList = new ArrayList<PowerDialogBean>();
		}else{
			typeGameClickDialogList.clear();
		}
		
		if(singleGameClickDialogList == null){
			singleGameClickDialogList = new ArrayList<PowerDialogBean>();
		}else{
			singleGameClickDialogList.clear();
		}
		
		if(gameAppBeanMap == null){
			gameAppBeanMap = new HashMap<String,PowerDialogAppBean>();
		}else{
			gameAppBeanMap.clear();
		}
		if(gameSliverAppBeanMap == null){
			gameSliverAppBeanMap = new HashMap<String,PowerDialogAppBean>();
		}else{
			gameSliverAppBeanMap.clear();
		}
		
	}
	
	/**
	 * Replaces the previous click lists. A config that has both a tag list and a package list goes
	 * into both lists; null configs are dropped.
	 */
	public static void dealWithGamePowerDialogBean(List<PowerDialogBean> lists){
		// 按游戏标签和游戏包名分别归类
		typeGameClickDialogList.clear();
		singleGameClickDialogList.clear();
		if(lists != null){
			for(PowerDialogBean p : lists){
				if(p != null){
					if(p.getGameTagList() != null){
						typeGameClickDialogList.add(p);
					}
					if(p.getGamePackegeNameList() != null){
						singleGameClickDialogList.add(p);
					}
				}
			}
		}
	}
	
	public static void dealWithGameSliverPowerDialogBean(List<PowerDialogBean> lists){
		// 按游戏标签和游戏包名分别归类，并记录获取数据的时间
		typeGameSliverDialogList.clear();
		singleGameSliverDialogList.clear();
		if(lists != null){
			for(PowerDialogBean p : lists){
				if(p != null){
					// Stamps every non-null config with the time of classification, before sorting
					// it into the lists.
					p.setGetDataTime(System.currentTimeMillis());
					if(p.getGameTagList() != null){
						typeGameSliverDialogList.add(p);
					}
					if(p.getGamePackegeNameList() != null){
						singleGameSliverDialogList.add(p);
					}
				}
			}
		}
	}
	
	/**
	 * Only package names found in the game cache are mapped. The first config listing a package
	 * wins: if configs A then B both list p, p keeps A's id.
	 */
	public static void dealPowerDialogBeans() {
		//循环singleGameClickDialogList，将单机游戏列表，放在gameAppBeanMap中
		for(PowerDialogBean p : singleGameClickDialogList){
			if(p == null){
				continue;
			}
			// Non-null here, because only configs whose package list was non-null were added to
			// this list.
			for(String abbr : p.getGamePackegeNameList()){
				//查询游戏缓存中是否有该游戏，有即加入
				LogUtil.d("pdm getappbean before");
				AppBean appBean = GameCacheManager.getInstance().getAppCache(abbr);
				LogUtil.d("pdm getappbean after");
				if(appBean != null){
					PowerDialogAppBean powerDialogAppBean = new PowerDialogAppBean();
					powerDialogAppBean.setGamePackageName(abbr);
					powerDialogAppBean.setGameDialogId(p.getConfigId());
					if(!gameAppBeanMap.containsKey(abbr)){
						gameAppBeanMap.put(abbr, powerDialogAppBean);
					}
				}
			}
		}
		// The Sliver map is rebuilt from its list every time the click map is processed.
		dealGameSliverDialogBeans();
	}
	
	/**
	 * Follows the same first-config-wins rule as the click map, but stores the id through
	 * setGameSliverDialogId.
	 */
	public static void dealGameSliverDialogBeans(){
		// 循环singleGameSliverDialogList，将缓存中存在的游戏放在gameSliverAppBeanMap中
		for(PowerDialogBean p : singleGameSliverDialogList){

			if(p == null){
				continue;
			}
			for(String abbr : p.getGamePackegeNameList()){
				//查询大厅游戏缓存列表是否有该游戏，有即加入
				AppBean appBean = GameCacheManager.getInstance().getAppCache(abbr);
				if(appBean != null){
					PowerDialogAppBean powerDialogAppBean = new PowerDialogAppBean();
					powerDialogAppBean.setGamePackageName(abbr);
					powerDialogAppBean.setGameSliverDialogId(p.getConfigId());
					if(!gameSliverAppBeanMap.containsKey(abbr)){
						gameSliverAppBeanMap.put(abbr, powerDialogAppBean);
					}
				}
			}
		}
		LogUtil.d("pdm gamesliverdata end");
	}
	

}
