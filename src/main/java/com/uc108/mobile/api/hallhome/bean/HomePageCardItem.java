/*
 * Describes one home-page card as Gson maps it from JSON. It holds the card's own keys, a
 * contentType taken from the CONTENT_TYPE constants, and nested payloads: game lists, recommended
 * apps, ad positions, module menus, a more-content target and extra collections. The static nested
 * classes only hold data. JSON reaches them only through the SerializedName keys, and several of
 * those keys differ from the Java field names.
 */
package com.uc108.mobile.api.hallhome.bean;

import com.google.gson.annotations.SerializedName;
import com.uc108.mobile.api.hall.bean.NewsLetter;

import java.io.Serializable;
import java.util.List;

public class HomePageCardItem implements Serializable {

	/**
	 * These are the values expected in contentType, numbered 1 through 10 with no gaps.
	 */
	public static final int CONTENT_TYPE_APPLICATION = 1;// 游戏列表
	public static final int CONTENT_TYPE_ACTIVITY = 2;// 推荐话题
	public static final int CONTENT_TYPE_SUBJECT = 3; // 专题
	public static final int CONTENT_TYPE_MODULE = 4;// 模块
	public static final int CONTENT_TYPE_ADVERTMENT = 5;// 广告位
	public static final int CONTENT_TYPE_RECOMEND = 6;// 推荐
	public static final int CONTENT_TYPE_CLASSIFICATION = 7;// 分类
	public static final int CONTENT_TYPE_CLASSIFICATION_FOUR = 8;// 分类中型城市四格模式
	public static final int CONTENT_TYPE_DOWNLOAD_TOP = 9;  //下载榜单
	public static final int CONTENT_TYPE_WEBVIEW_ACTIVITY = 10;// h5广告位
	private static final long serialVersionUID = -241378472925028688L;

	/**
	 * Values for the interaction field, which Gson fills from the DisplayMode key.
	 */
	public static final int INTERACTION_TYPE_CLICK = 1;
	public static final int INTERACTION_TYPE_SLIDE = 2;

	@SerializedName("DisplayMode")
	public int interaction;
	@SerializedName("Width")
	public int width;
	@SerializedName("Height")
	public int height;
	@SerializedName("CategoryId")
	public String categoryId;
	@SerializedName("ActUrl")
	public String acctUrl;
	@SerializedName("SubjectId")
	public String subjectId;
	@SerializedName("ContentType")
	public int contentType;
	@SerializedName("ModuleCode")
	public String moduleCode;
	@SerializedName("AdvertId")
	public int advertId;
	/**
	 * JSON Title maps to cardDisplayInfo and BgUrl to backPictureUrl, so a search by JSON key will
	 * not find these field names.
	 */
	@SerializedName("Title")
	public String cardDisplayInfo;
	@SerializedName("BgUrl")
	public String backPictureUrl;
	@SerializedName("HasMore")
	public boolean hasMore;
	@SerializedName("CanFindGame")
	public boolean canFindGame;
	/**
	 * Gson takes the name from the annotation, so the capitalised field name does not affect
	 * parsing.
	 */
	@SerializedName("CategoryIdList")
	public List<String> CategoryIdList;
	@SerializedName("AppCodeList")
	public List<String> appCodeList;
	@SerializedName("ModularInfos")
	public List<ModularInfo> modularInfos;
	@SerializedName("AppList")
	public List<App> appList;
	/**
	 * AdvertInfo has two levels: it holds ad positions, and each position has its own AdvertList
	 * of Advertisement objects.
	 */
	@SerializedName("AdvertInfo")
	public HomePageAdvertisement advertList;
	@SerializedName("Link")
	public String link;
	@SerializedName("TitleBgColor")
	public String titleBgColor;
	@SerializedName("IconCount")
	public int iconCount;
	@SerializedName("IsUseAppIcon")
	public boolean isUseAppIcon;
	@SerializedName("MoreContentType")
	public int moreContentType;
	@SerializedName("MoreContent")
	public MoreContent moreContent;
	@SerializedName("Apps")
	public List<RecomendApp> recomendAppList;
	@SerializedName("ExtraContent")
	public ExtraContent extraContent;

	/**
	 * 分类中型城市四格样式数据
	 */
	public static final int SHOW_TYPE_TYPE_PICTURE = 1;
	public static final int SHOW_TYPE_TYPE_THREE_ICON = 3;
	public static final int SHOW_TYPE_TYPE_FOUR_ICON = 4;

	public static class ExtraContent implements Serializable{

		/**
		 * Gson fills this from either CollectApps or AppCollection; if a response carries both,
		 * the one that appears later wins.
		 */
		@SerializedName(value = "CollectApps", alternate = "AppCollection")
		public List<App> collectApps;

		@SerializedName(value = "NewsLetter")
		public NewsLetter newsLetter;
		@SerializedName(value = "CollectionRecommend")
		public List<CollectionRecommend> collectionRecommend;

		/**
		 * Same element type as collectionRecommend, but read from a separate key.
		 */
		@SerializedName("CollectionFolderList")
		public List<CollectionRecommend> collectionFolderList;

		@SerializedName(value = "ShowMoreGames")
		public int showMoreGames;
	}

	public static class CollectionRecommend implements Serializable{

		@SerializedName("RecommendApps")
		public List<App> folderApps;

		@SerializedName("FolderName")
		public String folderName;

		/**
		 * Kept as received; nothing here orders folders by it.
		 */
		@SerializedName("Sort")
		public int sort;
	}


	public static class App implements Serializable {
		@SerializedName(value = "AppCode", alternate = "APPCode")
		public String appCode;
		@SerializedName("PackageName")
		public String packageName;

		/**
		 * Stays a String even when the JSON sends a number, because Gson reads a numeric value
		 * into a String field as its text.
		 */
		@SerializedName(value = "AppId", alternate = "ID")
		public String id;

		@SerializedName(value = "AppType", alternate = "APPType")
		public int appType;

		/**
		 * No annotation, so Gson fills it only from a key named exactly isInstalled; otherwise it
		 * stays false until code sets it.
		 */
		public boolean isInstalled;

		@SerializedName("GameIconBgUrl")
		public String gameIconBgUrl;

		@SerializedName("IconUrl")
		public String iconUrl;
	}

	/**
	 * Narrower than App: single keys with no alternates, no icon URLs and no install flag.
	 */
	public static class RecomendApp implements Serializable {
		private static final long serialVersionUID = 5596092186203109489L;
		@SerializedName("AppCode")
		public String appCode;
		@SerializedName("PackageName")
		public String packageName;
		@SerializedName("AppType")
		public int appType;
		@SerializedName("ID")
		public String id;
	}

	public static class HomePageItemAdvertisement implements Serializable {

		private static final long serialVersionUID = 8047350062970981117L;
		@SerializedName("AdvertList") 
		public List<Advertisement> advertList;
		@SerializedName("AdvertPositionId")
		public String advertPositionId;
	}

	public static class HomePageAdvertisement implements Serializable {

		private static final long serialVersionUID = 3032032818631481885L;

		@SerializedName("AdvertList") 
		public List<HomePageItemAdvertisement> advertList;
		@SerializedName("AdvertPositionType")
		public String advertPositionType;

	}

	/**
	 * Repeats the card's own keys (Title, ActUrl, SubjectId, CategoryId, ModuleCode and others),
	 * so the target behind moreContentType has the same shape as a card.
	 */
	public static class MoreContent implements Serializable {
		private static final long serialVersionUID = -1997486995858770954L;
		@SerializedName("Title")
		public String cardDisplayInfo;
		@SerializedName("ActUrl")
		public String acctUrl;
		@SerializedName("SubjectId")
		public String subjectId;
		@SerializedName("CategoryId")
		public String categoryId;
		@SerializedName("ModuleCode")
		public String moduleCode;
		@SerializedName("AdvertId")
		public int advertId;
		@SerializedName("BgUrl")
		public String backPictureUrl;
		@SerializedName("AppList")
		public List<App> appList;
		@SerializedName("AdvertInfo")
		public HomePageAdvertisement advertList;
		@SerializedName("Apps")
		public List<RecomendApp> recomendAppList;
	}

	/**
	 * categoryId is an int here but a String on the card and in MoreContent.
	 */
	public static class ModularInfo implements Serializable {
		private static final long serialVersionUID = 811544057452875656L;
		@SerializedName("MenuId")
		public int menuId;
		@SerializedName("CategoryId")
		public int categoryId;
		@SerializedName("Icon")
		public String icon;
		@SerializedName("BusinessType")
		public int businessType;
		@SerializedName("BusinessName")
		public String businessName;
	}
}
