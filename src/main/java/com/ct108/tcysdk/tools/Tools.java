/*
 * Static helpers for the SDK's screens: building dialogs, ordering friends and chat conversations,
 * dropping conversations that don't belong to friends, shortening names and reading JSON strings.
 * Friend order is defined once in comparator. sortFriendList and insertFriendData both use it, so
 * insertFriendData keeps a list sorted in the same order only if it was already sorted that way.
 * hasNewMessage first filters conversations with deleteIsNotFriendConversation and then checks
 * only what remains for unread messages. The fullscreen and orientation checks read the SDK's top
 * context, and treat a missing one as fullscreen or landscape.
 */
package com.ct108.tcysdk.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.sns.SnsBase;
import com.beldaro.chat.BeldaRoConversation;
import com.uc108.gamecenter.commonutils.utils.LocationToDistance;
import com.uc108.gamecenter.commonutils.utils.StringUtils;
import com.uc108.gamecenter.commonutils.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Tools extends ViewOperator {
	/**
	 * Fallback results of wordcomparaor when one spelling is a prefix of the other: the shorter
	 * string sorts first (-1) and the longer one sorts after (1).
	 */
	private final static int EQ = 0;
	private final static int HING = -1;
	private final static int LOW = 1;
	
	/**
	 * 创建提示对话框
	 * @param context
	 * @param view
	 */
	public static Dialog createAlertDialog(Context context, View view) {
		return Tools.createAlertDialog(context, view, false);
	}
	
	/**
	 * 创建提示对话框
	 * @param context
	 * @param view
	 * @param isloadingdialog
	 */
	public static Dialog createAlertDialog(Context context, View view, boolean isloadingdialog) {
		Dialog dialog;
		// The style is looked up by resource name at runtime, so the host app's resources must
		// contain a style with this name.
		int styleid = Utils.getIdByName("style", "TcysdkDialogTheme");//通过资源的名称得到资源的id
		dialog = new Dialog(context, styleid);
		// Normal dialogs fill the whole window with no decor padding and copy the top activity's
		// fullscreen flag; loading dialogs keep the theme's size and cannot be cancelled with the
		// back key.
		if (!isloadingdialog) {
			Window win = dialog.getWindow();
			if (win != null) {
				win.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = win.getAttributes();
				lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
				win.setAttributes(lp);
				if (Tools.isFullScreen(Tcysdk.getInstance().getTopContext())) {
					win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}else{
				// With no window the dialog is dropped and null is returned, so callers must check
				// the result before showing it.
				dialog.dismiss();
				return null;
			}
		}else {
			dialog.setCancelable(false);
		}
		dialog.setContentView(view);	
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
	
	// 没有顶层context时按全屏处理
	private static boolean isFullScreen(Context context){
		// The top context is cast to Activity, so when it is not null it must be an Activity; the
		// result is true only when FLAG_FULLSCREEN is set in its window flags.
		if (context != null) {
			Activity activity = ((Activity)context);
			int val = activity.getWindow().getAttributes().flags;
			if ((val & WindowManager.LayoutParams.FLAG_FULLSCREEN)
					!= WindowManager.LayoutParams.FLAG_FULLSCREEN) {
				return false;
			}
		}
		return true;			
	}
	
	@SuppressLint("DefaultLocale")
	private static int comparator(FriendData friend1,FriendData friend2){
		// The display name is the remark when one is set, otherwise the friend name; isStringEmpty
		// also treats the text "null" as empty.
		String friendname1 = Tools.isStringEmpty(friend1.Remark)? friend1.FriendName:friend1.Remark;
		String friendname2 = Tools.isStringEmpty(friend2.Remark)? friend2.FriendName:friend2.Remark;
		if(friend1.State - friend2.State != 0){
			// A higher State sorts first: with states 2 and 1 this returns 1 - 2 = -1, so the
			// friend with state 2 comes first.
			return friend2.State - friend1.State;
		}else {
			// When states are equal, a name whose first character is neither Chinese nor a letter
			// goes after one that is; otherwise the lowercased spellings from
			// GetFirstWord.getSpell decide.
			if(isFirstWordSpecial(friendname1) && !isFirstWordSpecial(friendname2)){
				return 1;
			}else if (isFirstWordSpecial(friendname2) && !isFirstWordSpecial(friendname1)) {
				return -1;
			}else {
				String friendspellstr1 = GetFirstWord.getSpell(friendname1, false).toLowerCase();
				String friendspellstr2 = GetFirstWord.getSpell(friendname2, false).toLowerCase();
				return wordcomparaor(friendspellstr1, friendspellstr2);
			}
		}
	}
	
	/**
	 * 逐字比较两个拼音字符串，数字按数值比较，其余按字符比较，前缀相同时短的在前
	 * @param friendspellstr1
	 * @param friendspellstr2
	 */
	private static int wordcomparaor(String friendspellstr1,String friendspellstr2){
		int cmplength;	//获取两个字符串较短长度
		int compareint;		//比较返回值
		// Characters are compared one at a time. Two digits compare by value ("3" against "7"
		// gives -4), and any other pair compares by char code. If the shared part is equal, the
		// length flag set here decides, so "ab" sorts before "abc".
		if (friendspellstr1.length() < friendspellstr2.length()) {
			cmplength = friendspellstr1.length();
			compareint = HING;
		} else if(friendspellstr1.length() > friendspellstr2.length() ) {
			cmplength = friendspellstr2.length();
			compareint = LOW;
		} else {
			cmplength = friendspellstr2.length();
			compareint = EQ;
		}
		int i = 0;
		for (i = 0; i < cmplength; i++) {
			String str1 = friendspellstr1.substring(i, i+1);
			String str2 = friendspellstr2.substring(i, i+1);
			if (TestString.isNumeric(str1) && TestString.isNumeric(str2)) {
				if(Integer.parseInt(String.valueOf(str1)) != Integer.parseInt(String.valueOf(str2))){
					return Integer.parseInt(String.valueOf(str1)) - Integer.parseInt(String.valueOf(str2));
				}else {
					continue;
				}
			} else {
				if (str1.charAt(0) > str2.charAt(0)) {
					return 1;
				} else if (str1.charAt(0) < str2.charAt(0)) {
					return -1;
				}
			}
		}
		if (i != cmplength) {
			return EQ;
		}
		return compareint;
	}
	
	/**
	 * 判断名字首字符特殊还是字母或汉字
	 * @param str
	 * @return  为特殊字符返回true  反之false
	 */
	private static boolean isFirstWordSpecial(String str){
		// Only the first character is checked, so the name must not be empty, or substring throws.
		String stroffirst = str.substring(0,1);
		if (!(StringUtils.isChineseWithFirstChar(stroffirst)) && ! (StringUtils.isWordWithFirstChar(stroffirst))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 排序
	 * @param friendlist
	 */
	public static void sortFriendList(List<FriendData> friendlist){
		if (friendlist != null) {
			Comparator<FriendData> comparator = new Comparator<FriendData>()
			{
				@Override
			public int compare(FriendData lhs, FriendData rhs)
			{
				return comparator(lhs,rhs);
			}
			};
			// Any exception from sorting is printed and swallowed, so the caller gets no sign that
			// the sort failed.
			try {
				Collections.sort(friendlist,comparator);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * 新增成员按排序插入到正确索引位
	 * @param friendData
	 * @param friendlist
	 */
	public static synchronized int insertFriendData(FriendData friendData,List<FriendData> friendlist){
		// Returns -1 for a null list. Otherwise the new friend goes in before the first entry that
		// sorts after it. For states [2, 1, 0], a new friend with state 1 passes both the 2 and
		// the equal-named 1 and lands at index 2, so equal entries keep their arrival order.
		if (friendlist == null) {
			return -1;
		}
		if (!friendlist.isEmpty()) {
			int i = 0;
			for (FriendData curfrienddata : friendlist) {
				if (comparator(curfrienddata, friendData) > 0) {
					friendlist.add(i,friendData);
					return i;
				}
				i++;
			}
			friendlist.add(friendData);
			return friendlist.size()-1;
		}else {
			friendlist.add(friendData);
			return 0;
		}

	}
	
	
	/**
	 * 判断字符串是否为空
	 * @param string
	 */
	public static boolean isStringEmpty (String string){
		// The literal text "null" counts as empty as well as null and "".
		if (string == null || string.equals("") || string.equals("null")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断是否有存储卡
	 */
	public static boolean isExitsSdcard() {
		String status = Environment.getExternalStorageState();
		// Only the read-write mounted state counts; storage that is mounted read-only returns
		// false.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	public static void sortConversationByLastChatTime(
			List<BeldaRoConversation> conversations) {
		// 对聊天会话进行排序
		if (conversations != null) {
			if (conversations.size() >= 0) {
				// Newest last message first. The longs are compared rather than subtracted,
				// because a difference cast to int could overflow and flip the sign.
				Collections.sort(conversations,new Comparator<BeldaRoConversation>() {
					@Override
					public int compare(BeldaRoConversation conversation1,
							BeldaRoConversation conversation2) {
						return compareConversation(
								conversation1.getLastMessageTime(),
								conversation2.getLastMessageTime());
					}

					/**
					 * 根据两个会话最后一条消息的时间进行比较，时间越久，则离最新消息就越远，排在列表后面最后
					 * */
					private int compareConversation(long time1, long time2) {
						if (time1 == time2) {
							return 0;
						} else if (time1 > time2) {
							return -1;
						} else {
							return 1;
						}
					}
				});
			}
		}
		
	}
	
	private static boolean isLandScape(){
		Context context = Tcysdk.getInstance().getTopContext();
		// With no top context, the screen is treated as landscape, which allows the longer name
		// limit.
		if (context == null) {
			return true;
		}else {
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return true;
			}else {
				return false;
			}
		}
	}
	
	public static String subStringText(String nameText) {
		// Portrait keeps 10 characters and landscape keeps 30, with "..." added after the cut: a
		// 12-character name in portrait becomes its first 10 characters plus "...". The name must
		// not be null.
		int maxlength = 10;
		if (Tools.isLandScape()) {
			maxlength = 30;
		}
		if (nameText.length() > maxlength) {
			String newnametext = nameText.substring(0, maxlength);
			newnametext = newnametext + "...";
			return newnametext;
		}else {
			return nameText;
		}
	}
	
	/**
	 * 删除非好友的会话列表
	 * @param conversations
	 */
	public static List<BeldaRoConversation> deleteIsNotFriendConversation(
			List<BeldaRoConversation> conversations) {
		// Source 1 means admin conversations are removed too.
		return Tools.deleteIsNotFriendConversation(conversations, 1);
	}
	
	/**
	 * 删除非好友的会话列表
	 * @param conversations
	 * @param mysource
	 */
	public static List<BeldaRoConversation> deleteIsNotFriendConversation(
			List<BeldaRoConversation> conversations,int mysource) {
		if (conversations == null) {
			return null;
		} else {
			// Conversations to drop are collected first and removed after the loop, so indexes
			// don't shift while iterating. Admin conversations stay only when mysource is 0. Any
			// other conversation name must parse as a user id that Tcysdk reports as a friend. Any
			// exception, such as a non-numeric name, drops the conversation. The input list itself
			// is changed and returned.
			List<BeldaRoConversation> deletelist = new ArrayList<BeldaRoConversation>();
			for (int i = 0; i < conversations.size(); i++) {

				try {
					if (TypeAnalysisHelper.isAdmainConversation(conversations
							.get(i)) && mysource == 0) {
						continue;
					} else if (TypeAnalysisHelper
							.isAdmainConversation(conversations.get(i))) {
						deletelist.add(conversations.get(i));
						continue;
					} else {
						int userid = Integer.parseInt(conversations.get(i)
								.getConversationName());
						if (!Tcysdk.getInstance().isFriend(userid))
							deletelist.add(conversations.get(i));
					}
				} catch (Exception ex) {
					deletelist.add(conversations.get(i));
				}
			}
			conversations.removeAll(deletelist);
			return conversations;
		}
	}
	
	public static boolean hasNewMessage(){
		// The filter removes entries from the list that SnsBase.getAllConversation returns, and
		// then any unread count above zero in what remains gives true.
		List<BeldaRoConversation> list = SnsBase.getAllConversation();
		list = Tools.deleteIsNotFriendConversation(list,1);
		if(list != null){
			for(int i = 0; i < list.size(); i++){
				if(list.get(i).getUnreadMsgCount() > 0){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	
	/**
	 * 从jason中获取字符串
	 * @param jo
	 * @param keyString
	 */
	public static String getStringFromJason(JSONObject jo,String keyString){
		// Returns "" when the key is missing, holds JSON null, or getString throws, so the result
		// is never null.
		String str = "";
		if (!jo.has(keyString)) {
			str = "";
		} else if (jo.isNull(keyString)) {
			str = "";
		} else {
			try {
				str = jo.getString(keyString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
	
	/**
	 * 判断文件是否为图片类型
	 * @param path
	 */
	public static boolean isImage(String path){
		// The extension after the last dot is compared without regard to case, so "photo.JpG"
		// matches. A path with no dot, or with a dot only in a folder name such as "a.b/c",
		// returns false.
		int dot = path.lastIndexOf(".");
		if (dot < 0) {
			return false;
		}
		String filetype = path.substring(dot).toUpperCase();
		if ((filetype.equals(".PNG")) || (filetype.equals(".JPG")) || (filetype.equals(".JPEG")) || (filetype.equals(".BMP"))|| (filetype.equals(".GIF")) || (filetype.equals(".WMF"))) {
			return true;
		}else {
			return false;
		}
		
	}
	
	public static boolean isListEmpty(List list){
		return(list == null || list.isEmpty());
	}
	
	public static double GetDistance(double lat1,
			double lng1, double lat2, double lng2) {
		// Units and formula are those of LocationToDistance.getDistance.
		return LocationToDistance.getDistance(lat1, lng1, lat2, lng2);
	}
	
}
