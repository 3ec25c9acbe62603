/*
 * Bridges a game engine's plugin layer to a friends, chat, invitation, voice and file-transfer
 * SDK. Each call from the game is either forwarded to the SDK singleton, usually posted to the
 * main thread through PluginWrapper, or served from the SDK's cached global data. Results come
 * back asynchronously through listeners and are passed on to TcyFriendWrapper or FriendWrapper as
 * result codes or small anonymous data objects. The constructor stores the instance in a static
 * field, registers a lifecycle listener, and defers SDK initialisation and creation of the voice
 * recorder to the main thread. The plugin's onDestroy clears that static field, so the static sdk*
 * entry points do nothing after teardown.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.ct108.tcysdk.Tcysdk;
import com.ct108.tcysdk.TcysdkListener;
import com.ct108.tcysdk.TcysdkListenerWrapper;
import com.ct108.tcysdk.action.ActionAddFriend;
import com.ct108.tcysdk.action.ActionDeleteFriend;
import com.ct108.tcysdk.action.ActionExcuteAddFriend;
import com.ct108.tcysdk.action.ActionSearchFriend;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.GlobalDataOperator;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.InviteFriendData;
import com.ct108.tcysdk.data.struct.PlayerInfo;
import com.ct108.tcysdk.data.struct.PortraitData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.gamehepler.GameFileDownloader;
import com.ct108.tcysdk.gamehepler.GameVoiceHelper;
import com.ct108.tcysdk.gamehepler.GameVoiceRecorder;
import com.ct108.tcysdk.http.MCallBack;
import com.ct108.tcysdk.listener.OnActionGetListener;
import com.ct108.tcysdk.listener.OnActionListener;
import com.ct108.tcysdk.listener.OnMusicPlayListener;
import com.ct108.tcysdk.tools.Tools;
import com.beldaro.file.FileListener;
import com.beldaro.file.FileUploader;
import com.uc108.mobile.ctdatacenter.data.AppDataCenter;
import com.uc108.mobile.lbs.PositionData;
import com.uc108.mobile.library.mcagent.BusinessUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.cocos2dx.plugin.struct.PositionInfo;

public class TcyFriendSDK implements InterfaceTcyFriend{
	/**
	 * Set by the constructor and cleared by the plugin's onDestroy; static SDK callbacks use it to
	 * reach the live plugin and skip their work while it is null.
	 */
	private static TcyFriendSDK sInstance = null;
	private Context mContext = null;
	private static boolean isDebug = false;
	protected static String TAG = "TcyFriendSDK";
	/**
	 * Base added to the game ID to form the app ID sent to the data center in loginFriend.
	 */
	private static int sAppIDPre = 1880000;
	/**
	 * Created only inside the constructor's main-thread runnable, so it stays null until that
	 * runnable has run.
	 */
	private GameVoiceRecorder mVoiceRecorder = null;

	public TcyFriendSDK(Context context) {
		mContext = context;
		sInstance = this;
		
		// mPluginListener and mTcyFriendListener are field initialisers, which run before this
		// constructor body, so both are already non-null when registered here and in the runnable.
		PluginWrapper.addListener(mPluginListener);
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Tcysdk.getInstance().init();
				TcysdkListenerWrapper.addListener(mTcyFriendListener);
				FriendWrapper.getInstance().initSDK();
				
				// Resumes the SDK right after init, because the plugin's own onResume only fires
				// on later lifecycle events.
				TcyFriendSDK.onResume(mContext);
				mVoiceRecorder = new GameVoiceRecorder(new Handler());
			}
		});
	}
	
	//配置开发者信息
	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

	}

	//禁用log接口
	@Override
	public void setDebugMode(boolean debug) {
		isDebug = debug;
	}

	//版本号
	@Override
	public String getSDKVersion() {
		String version = "0.1.0";
		
		return version;
	}

	//插件版本号
	@Override
	public String getPluginVersion() {
		String version = "1.3.20190501.0";
		
		return version;
	}
	
	//游戏命令卖点快捷登录
	@Override
	public void initTcysdkinGame(Hashtable<String, String> paramMap) {
	}
	
	//登录
	@Override
	public void loginFriend(int nUserID, String strUserName, int nGameID,
			String strAccessToken, int nSex) {
		// Defaults to showing the floating window.
		loginFriend(nUserID, strUserName, nGameID, strAccessToken, nSex, true);
	}
	
	@Override
	public void loginFriend(int nUserID, String strUserName, int nGameID,
			String strAccessToken, int nSex, boolean isNeedFloatingWindows) {
		Log.d(TAG,"loginFriend");
		// For example, nGameID 5 gives appId 1880005.
		final int appId = sAppIDPre + nGameID;
		final boolean needfloating = isNeedFloatingWindows;
		PluginWrapper.runOnMainThread(new Runnable() {
			  @Override
			  public void run() {
			    // The app ID is set before login inside the same runnable, so the login call sees
			    // the new ID.
			    AppDataCenter.getInstance().setAppID(String.valueOf(appId));
			    Tcysdk.getInstance().login(mContext , null, needfloating);			  
			  }
			});
		
	}

	/**
	 * Unlike the other overloads, this one logs in without setting an app ID or a floating-window
	 * choice.
	 */
	public void loginFriend () {
		PluginWrapper.runOnMainThread(new Runnable() {
			  @Override
			  public void run() {
			    Tcysdk.getInstance().login(mContext , null);			  
			  }
			});
		
	}
	
	//进入对话列表
	@Override
	public void showChatDialogMain() {
		PluginWrapper.runOnMainThread(new Runnable() {
			  @Override
			  public void run() {
			    Tcysdk.getInstance().showChatDialogMain();			  
			  }
			});		
	}

	//根据ID添加好友
	@Override
	public void addFriend(int nUserID, String strFriendSource) {
		final int userid = nUserID;
		final String friendsourceString = strFriendSource;
		PluginWrapper.runOnMainThread(new Runnable() {
			  @Override
			  public void run() {
				Tcysdk.getInstance().addFriend(userid, friendsourceString);			  
			  }
			});	

	}

	/**
	 * Runs on the calling thread rather than the main thread, and reports the outcome to the
	 * engine handle func through onFriendActionResult.
	 */
	public void addFriend(int nUserID, Hashtable<String, String> paramMap, final int func) {
		Log.d(TAG, "add_Friend");
		final int userid = nUserID;
		new ActionAddFriend(new OnActionListener() {
			@Override
			public void onActionCompleted(boolean isSucc, String msg) {
                if (! isSucc) {
                    Log.d(TAG, "addFriend(" + userid + ")# " + msg);
                }
                TcyFriendWrapper.onFriendActionResult(func, isSucc, msg);
            }
		}).addFriend(nUserID, new HashMap<String, Object>() {{init();}
			void init(){put("inviteinfo", paramMap.get("inviteinfo")); put("Source",paramMap.get("source"));}});
	}
	
	//判断某个用户是不是朋友
	@Override
	public boolean isFriend(int nUserID) {
		return Tcysdk.getInstance().isFriend(nUserID);
	}
	
	//获取用户自己的头像信息, 一个block回来
	@Override
	public void getSelfPortraitInfo(final String strSession) {
		final String session = strSession;
		PluginWrapper.runOnMainThread(new Runnable() {
			  @Override
			  public void run() {
				  Tcysdk.getInstance().getPortraitInfo(new MCallBack() {
						@SuppressWarnings("unchecked")
						@Override
						public void onCompleted(int code, final String response,
								HashMap<String, Object> map) {

							// Maps SDK codes to plugin codes: 0 to 0, -1002 to 1, -1003 to 3, and
							// any other code stays 1. For example, code -1003 reports 3.
							int errorcode = 1;
							switch (code) {
							case 0:
								errorcode = 0;
								break;
							case -1002:
								errorcode = 1;
								break;
							case -1003:
								errorcode = 3;
								break;
							}

							// A fresh object is always passed on, so the receiver gets an empty
							// PortraitData rather than null when the map or its entry is missing.
							PortraitData userPortrait = new PortraitData();
							// Stays 0 unless the SDK map carries a PendingAuditShow value.
							int pendingAuditShow = 0; //待审核是否显示，0不显示，1显示 
							if (map != null) {
								PortraitData curPortraitData = (PortraitData) map.get("UserPortraitInfo");
								if (curPortraitData != null) {
									userPortrait.userid = curPortraitData.userid;
									userPortrait.portraitkey = curPortraitData.portraitkey;
									userPortrait.status = curPortraitData.status;
									userPortrait.updatetimestamp = curPortraitData.updatetimestamp;
									userPortrait.fromappid = curPortraitData.fromappid;
									userPortrait.portraiturl = curPortraitData.portraiturl;
								}
								
								Integer showInteger = (Integer)map.get("PendingAuditShow");
								if (showInteger !=null) { 
									pendingAuditShow = showInteger.intValue();
								}
							}
							// Skips delivery when the plugin was destroyed before the SDK
							// answered.
							if (sInstance != null) {
								TcyFriendWrapper.onGetSelfPortraitResult(sInstance, session, errorcode, response, pendingAuditShow, userPortrait);
							}
						}
					});
			  }
			});
	}
	
	//根据用户ID获取头像信息
	@Override
	public void getPortraitInfoByUserIDs(final int[] nUserIDs, String strSession) {
		final String session = strSession;
		final int[] userids = nUserIDs;
		PluginWrapper.runOnMainThread(new Runnable() {
			  @Override
			  public void run() {
				  Tcysdk.getInstance().getPortraitInfoByUserID(userids, new MCallBack() {
						@SuppressWarnings("unchecked")
						@Override
						public void onCompleted(int code, final String response,
								HashMap<String, Object> map) {
						
							// Uses a different code range from the self-portrait call: 0 to 4,
							// -1002 to 5, -1003 to 7, and any other code stays 5.
							int errorcode = 5;
							switch (code) {
							case 0:
								errorcode = 4;
								break;
							case -1002:
								errorcode = 5;
								break;
							case -1003:
								errorcode = 7;
								break;
							}
							// Remains an empty array only when the map is null; otherwise it is
							// replaced by the map's UserPortraitInfos value.
							SparseArray<PortraitData> portraitdataArray = new SparseArray<PortraitData>();
							int pendingAuditShow = 0; //待审核是否显示，0不显示，1显示 
							if (map != null) {
								portraitdataArray = (SparseArray<PortraitData>) map.get("UserPortraitInfos");
								Integer showInteger = (Integer)map.get("PendingAuditShow");
								if (showInteger !=null) { 
									pendingAuditShow = showInteger.intValue();
								}
							}
							if (sInstance != null) {
								// The requested IDs are passed along with the results so the
								// receiver can match portraits to users.
								TcyFriendWrapper.onGetfPortraitByIDsResult(sInstance, session, errorcode, response, pendingAuditShow, userids, portraitdataArray);
							}
						}
					});
			  }
			});

	}
	
	//获取手机定位信息
	@Override
	public Object getPositionInfo() {
		
		PositionInfo positionInfo = null;
		PositionData positionData = Tcysdk.getInstance().getPositionInfo();
		if (positionData != null) {
			Log.d(TAG, "positionData: Latitude=" 
						+ positionData.Latitude + ", Longitude=" + positionData.Longitude
						+ ", ProvinceName=" + positionData.ProvinceName + ", CityName="
						+ positionData.CityName + ", townShip=" + positionData.Township
						+ ", DistrictName=" + positionData.DistrictName + ", Street="
						+ positionData.Street + ", Building=" + positionData.Building);
		    positionInfo = new PositionInfo();
		    positionInfo.latitude = positionData.Latitude;
		    positionInfo.longitude = positionData.Longitude;
		    positionInfo.provinceName = positionData.ProvinceName;
		    positionInfo.cityName = positionData.CityName;
		    positionInfo.townShip = positionData.Township;
		    positionInfo.districtName = positionData.DistrictName;
		    positionInfo.streetName = positionData.Street;
		    positionInfo.buidingName = positionData.Building;
		}
		return positionInfo;
	}
		
	//邀请好友，callback返回相对应的错误
	@Override
	public void onInviteFriendBack(String session, int nErrorCode, String strMsg, 
			int nRoomID, int nTableNO, int nUserID, String strHostName, 
			String strExtraInfo, int nRoomType) {
		
		// Copies the invite result into a PlayerInfo and hands it to FriendWrapper on the main
		// thread.
		Log.d(TAG, "onInviteFriendBack:session=" + session + ",errorcode=" + nErrorCode + 
				",msg=" + strMsg + ",roomid=" + nRoomID + ",tableno=" + nTableNO + ",userid=" + nUserID + 
				",hostname=" + strHostName + ",extrainfo=" + strExtraInfo + ",roomtype=" + nRoomType);
		final String curSessionString = session;
		final PlayerInfo playerInfo = new PlayerInfo();
		playerInfo.errorcode = nErrorCode;
		playerInfo.msg = strMsg;
		playerInfo.roomid = nRoomID;
		playerInfo.tableno = nTableNO;
		playerInfo.userid = nUserID;
		playerInfo.hostname = strHostName;
		playerInfo.extrainfo = strExtraInfo;
		playerInfo.roomtype = nRoomType;
		
		PluginWrapper.runOnMainThread(new Runnable() {
			  @Override
			  public void run() {
			    FriendWrapper.getInstance().onInviteFriendBack(curSessionString, playerInfo);		  
			  }
			});
	}
	
	//同意被邀请，callback返回相对应的错误
	@Override
	public void onAgreeToBeInvitedBack(String session, int errorcode, String msg) {
		
		Log.d(TAG, "onAgreeToBeInvitedBack:session=" + session + ",errorcode=" + 
				errorcode + ",msg=" + msg);
		final String curSessionString = session;
		final int curErrorCode = errorcode;
		final String curMsg = msg;
		PluginWrapper.runOnMainThread(new Runnable() {
			  @Override
			  public void run() {
			    FriendWrapper.getInstance().onAgreeToBeInvitedBack(curSessionString, curErrorCode, curMsg);		  
			  }
			});
	}
		
	//收到邀请，callback返回相对应的错误
	@Override
	public void onReceiveInvitationBack(String session, int errorcode, String msg) {
		
		// Like the other invitation callbacks, the values are captured in finals so the
		// main-thread runnable can use them.
		Log.d(TAG, "onReceiveInvitationBack=" + session + ",errorcode=" + errorcode + ",msg=" + msg);
		final String curSessionString = session;
		final int curErrorCode = errorcode; 
		final String curMsg = msg;
		PluginWrapper.runOnMainThread(new Runnable() {
			  @Override
			  public void run() {
			    FriendWrapper.getInstance().onReceiveInvitationBack(curSessionString, curErrorCode, curMsg);		  
			  }
			});
	}
	
	//获取距离
	@Override
	public double getDistance(double Latitude1, double Longitude1,
			double Latitude2, double Longitude2){
		
		// Delegates directly to the SDK's Tools helper on the calling thread.
		return Tools.GetDistance(Latitude1, Longitude1, Latitude2, Longitude2);
	}
	
	@Override
	public void showFriendListDialog() {
		PluginWrapper.runOnMainThread(new Runnable() {
			  @Override
			  public void run() {
			    Tcysdk.getInstance().showFriendListDialog();			  
			  }
			});		
	}

	//set_UserName用户名变化字段
	public void setUserName(String username){
		Log.d(TAG, "set_UserName");
		
	}
	
	//set_UserSex用户性别（0男，1女）
	public void setUserSex(int usersex){
		Log.d(TAG, "set_UserSex");
		
	}
	
	//get_FriendList得到好友列表，回调：GetFriendListFunctionptr回调获得好友信息结构
	public void getFriendList(long function_ptr){
		// Reads the SDK's cached friend list and sends one converted object per friend to the
		// native callback, so an empty list produces no calls.
		Log.d(TAG, "get_FriendList");
		List<FriendData> friendList = GlobalData.friendlist;
		for (FriendData friendData : friendList) {
            PluginWrapper.valueCallback(produce(friendData), function_ptr);
        }
	}
	
	//get_friendinfo得到好友的信息通过ID，回调：GetFriendList 回调获得单个好友信息结构
	public Object getFriendInfoById(int friendid, long function_ptr){
		Log.d(TAG, "get_FriendInfoById");
		// Friend IDs are stored as strings, so the int is converted before comparing; only the
		// first match is reported and returned.
		String id = String.valueOf(friendid);
		for (FriendData friendData : GlobalData.friendlist) {
			if (id.equals(friendData.FriendId)) {
				 PluginWrapper.valueCallback(produce(friendData), function_ptr);
				 return friendData;
			}
        }
		return null;
	}

	//get_FriendApplied得到被申请的列表，回调：InviteFriend
	public void getFriendAppliedList(long function_ptr){
		Log.d(TAG, "get_FriendAppliedList");
		// Unlike the friend list, this SDK call may return null, which is checked before
		// iterating.
		List<InviteFriendData> list = GlobalDataOperator.getAllInviteFriendDataList();
		if(list != null){
			for (InviteFriendData info : list) {
				PluginWrapper.valueCallback(produce(info), function_ptr);
			}
		}
	}
	
	//agreen_Applicant通意这个被申请者的反馈结果：agreen_Applicantback回调反馈，成功，失败
	public void agreenApplicant(final int receviceid, 
			String remark,
			final int hanlder){
		Log.d(TAG, "agreen_Applicant");
		// Sends "1" as the handling choice; refuseApplicant sends "2" through the same action. An
		// empty remark is sent as null.
		new ActionExcuteAddFriend(new OnActionGetListener() {
			@Override
			public void onActionGetCompleted(boolean isSucc, String msg,
					HashMap<String, Object> map) {
				if (! isSucc) {
					Log.d(TAG, "agreenApplicant(" + receviceid + ")# " + msg);
				}
				TcyFriendWrapper.onFriendActionResult(hanlder, isSucc, msg);
			}
		}).excuteAddFriend(receviceid, "1", remark.isEmpty() ? null : remark);
	}
	
	//refuse_Applicant拒绝这个被申请者的反馈结果：refuse_Applicantback回调反馈，成功，失败
	public void refuseApplicant(final int receviceid,
			final int hanlder){
		Log.d(TAG, "refuse_Applicant");
		new ActionExcuteAddFriend(new OnActionGetListener() {
			@Override
			public void onActionGetCompleted(boolean isSucc, String msg,
					HashMap<String, Object> map) {
				if (! isSucc) {
					Log.d(TAG, "refuseApplicant(" + receviceid + ")# " + msg);
				}
				TcyFriendWrapper.onFriendActionResult(hanlder, isSucc, msg);
			}
		}).excuteAddFriend(receviceid, "2", null);
	}
	
	//search_SearchFriendByID 通过ID搜索好友，成功回调刷新UI：SearchFriendBack
	public void searchFriend(String key, final int hanlder){
		Log.d(TAG, "search_Friend");
		new ActionSearchFriend(new OnActionGetListener() {
			@Override
			public void onActionGetCompleted(boolean isSucc, String msg,
					HashMap<String, Object> map) {
				if (isSucc) {
					final ArrayList<SearchUserData> list = (ArrayList<SearchUserData>) map.get("UserDataBySearch");
					// On success the receiver gets an object whose fillData(function_ptr) streams
					// each search result to the native callback; on failure it gets null instead.
					TcyFriendWrapper.onSearchFriend(hanlder, isSucc, msg, new Object(){void fillData(long function_ptr) {
							for (SearchUserData data: list) {
								PluginWrapper.valueCallback(produce(data), function_ptr);
							}
						}}
					);
				} else {
					TcyFriendWrapper.onSearchFriend(hanlder, isSucc, msg, null);
				}
			}
		}).searchFriend(key);
	}
	
	//delete_Friend删除好友，反馈函数deletebackfriend
	public void deleteFriend(final int friendid, final int hanlder){
		Log.d(TAG, "delete_Friend");
		new ActionDeleteFriend(new OnActionListener() {
			@Override 
			public void onActionCompleted(boolean isSucc, String msg) {
                if (! isSucc) {
                    Log.d(TAG, "deleteFriend(" + friendid + ")# " + msg);
                }
                TcyFriendWrapper.onFriendActionResult(hanlder, isSucc, msg);
            }
		}).deleteFriend(friendid);
	}
	
	//获取好友备注信息
	@Override
	public String getRemarkName(int userid) {
	    // A missing remark is returned as an empty string so callers never see null.
	    String remark = Tcysdk.getInstance().getRemark(userid);
	    if (remark == null) {
	        remark = "";
	    }
		return remark;
	}

	//退出当前账号调用这个接口，用于回收资源
	@Override
	public void destoryFriendSDK(){
		// Does nothing if the instance has no context.
		if (mContext != null) {
			PluginWrapper.runOnMainThread(new Runnable() {
				  @Override
				  public void run() {
					  Tcysdk.getInstance().onDestroy(mContext);			  
				  }
				});
		}
	}
	//获取所有未读消息
	@Override
	public String getAllUnreadMsgInfo() {
		String allUnreadMsg = "";
		allUnreadMsg = Tcysdk.getInstance().getAllUnreadMsgInfo();
		return allUnreadMsg;
	}
	
	//语音部分
	//开始录音
	@Override
	public int speak() {
		Log.d(TAG, "speak()");
		// Any exception, including one thrown because the recorder has not been created yet, is
		// caught and reported as 1; success returns 0.
		try {
			mVoiceRecorder.startRecording((Activity)mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}
	
	//结束录音
	@Override
	public Object speakDone(boolean done) {
		
		// A recording is kept only when done is true and stopping succeeds; the result then
		// carries the file path and duration read from the recorder.
		if (done) {
			try {
				mVoiceRecorder.stopRecoding();
				return new Object() {
					String path = mVoiceRecorder.getVoicePath();
					long duration = mVoiceRecorder.getVoiceLength();
				};
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Reached when done is false or stopping threw, so the recording is discarded and null is
		// returned.
		mVoiceRecorder.discardRecording();
		return null;
	}
	
	//播放语音
	@Override
	public boolean playVoice(final String filePath) {
		// Refuses a new clip while one is playing and returns false without queuing it.
		final GameVoiceHelper helper = GameVoiceHelper.getInstance();
		if (helper.isPlaying()) {
			return false;
		}
		final String classname = this.getClass().getName();
		// Returns true as soon as playback is scheduled; start and end are reported later through
		// onVoicePlay as "onStart" and "onStop" tagged with this class name and the file path.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				helper.playVoice(filePath, new OnMusicPlayListener() {
					@Override
					public void onMusicPlayStart() {
						TcyFriendWrapper.onVoicePlay(classname, filePath, "onStart");
					}

					@Override
					public void onMusicPlayDone() {
						TcyFriendWrapper.onVoicePlay(classname, filePath, "onStop");
					}
				});
			}
		});
		
		return true;
	}
	
	//停止播放语音
	@Override
	public void stopPlayVoice() {
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				// Like setVoiceVolume, this acts on the shared GameVoiceHelper singleton on the
				// main thread.
				GameVoiceHelper.getInstance().stopPlayVoice();
			}
		});
	}
	
	//设置播放语音声音大小
	public void setVoiceVolume(final float vol) {
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				GameVoiceHelper.getInstance().setVolume(vol);				
			}
		});
	}
	
	///////////////////////////////////////////////////////////
    ////////////////////////图片语音文件上传或下载/////////////////
	///////////////////////////////////////////////////////////
    enum FileCatalog {
    	image, voice;
    	
    	/**
    	 * Builds "GameData/<app code>/<type>", so type "voice" becomes GameData/<app code>/voice.
    	 * valueOf only checks the name: an unknown type is logged, and the same path is still
    	 * returned.
    	 */
    	static String catalog(String type) {
            String foldername = "GameData/" + BusinessUtils.getAppCode() + "/" + type;
    		try {
				FileCatalog.valueOf(type);
			} catch (IllegalArgumentException e) {
				Log.d(TAG, foldername);
			}
            return foldername;
        }
    }
	
    /**
     * Uploads run with a new uploader per call. Every event reaches the engine handle with the
     * source path as target; success also carries the returned url, failure the message.
     */
    public void uploadFile(final String filepath, String type, final int handler) {
        FileUploader uploader = new FileUploader();
        uploader.uploadFile(filepath, FileCatalog.catalog(type), new FileListener() {
            @Override
            public void onProgress(final int completed, final int totalCount) {
                // Progress events carry completed and total counts as reported by the uploader.
                TcyFriendWrapper.onFileListener(handler, "onProgress", 
                                          new Object() {String target = filepath; int complete = completed; int total = totalCount;});
            }

            @Override
            public void onSucceed(final String result) {
                TcyFriendWrapper.onFileListener(handler, "onSuccess", 
                                          new Object() {String target = filepath; String url = result;});
            }

            @Override
            public void onFailed(final String error) {
                TcyFriendWrapper.onFileListener(handler, "onError", 
                                          new Object() {String target = filepath; String msg = error;});
            }
        });
    }

    /**
     * Mirrors uploadFile with a new downloader per call, except that the target is the URL and
     * success carries the local path.
     */
    public void downloadFile(final String url, final int handler) {
        GameFileDownloader downloader = new GameFileDownloader();
        downloader.downloadFile(url, new FileListener() {
            @SuppressWarnings("unused")
            @Override
            public void onProgress(final int completed, final int totalCount) {
                TcyFriendWrapper.onFileListener(handler, "onProgress", 
                                          new Object() {String target = url; int complete = completed; int total = totalCount;});
            }
            
            @SuppressWarnings("unused")
            @Override
            public void onSucceed(final String result) {
                TcyFriendWrapper.onFileListener(handler, "onSuccess", 
                                          new Object() {String target = url; String path = result;});
            }
            
            @SuppressWarnings("unused")
            @Override
            public void onFailed(final String error) {
                TcyFriendWrapper.onFileListener(handler, "onError", 
                                          new Object() {String target = url; String msg = error;});
            }
        });
    }
	/**
	 * Ties plugin lifecycle events to the SDK; onPause only reports result code 255 to the engine
	 * and does not pause the SDK.
	 */
	private PluginListener mPluginListener = new PluginListener(){

		@Override
		public void onResume(){
			TcyFriendSDK.onResume(mContext);
		}
		
		@Override
		public void onPause(){
			TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 255, "");
		}
		
		@Override
		public void onDestroy(){
			// Teardown order: detach SDK listeners first, then destroy the SDK, then clear
			// sInstance so late static callbacks become no-ops, and finally unregister this
			// listener.
			FriendWrapper.getInstance().onDestroy();
			TcysdkListenerWrapper.removeListener(mTcyFriendListener);
			TcyFriendSDK.onDestroy(mContext);
			mTcyFriendListener = null;
			sInstance = null;
			PluginWrapper.removeListener(this);
		}
		
		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data){
			TcyFriendSDK.onActivityResult(requestCode, resultCode, data);
			// Always reports the result as handled after forwarding it to the SDK.
			return true;
		}
	};
	
	private TcysdkListener mTcyFriendListener = new TcysdkListener(){

		// SDK 回调状态转换为插件结果码
		@Override
		public void onCallback(int callbackID, String msg, HashMap<String, Object> data) {
			// Each handled callback ID is reported as that ID plus 7, so 1 becomes 8 and 16
			// becomes 23. IDs not listed, such as 3 or 10, are dropped without any report.
			switch (callbackID) {
	        case 1:
	        	TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 8, "");
	            break;
	        case 2:
	        	TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 9, "");
	            break;
	        case 7:
	        	TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 14, "");
	            break;
	        case 8:
	        	TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 15, "");
	            break;
	        case 9:
	        	TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 16, "");
	            break;
	        case 11:
	        	TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 18, "");
	            break;
	        case 12:
	        	TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 19, "");
	            break;
	        case 14:
	        	TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 21, "");
	            break;
	        case 16:
	        	TcyFriendWrapper.onTcyFriendResult(TcyFriendSDK.this, 23, "");
	            break;
	        default:
	            break;
		}
		}
	};
	
	/**
	 * Static so it can run both from the constructor's runnable and from the lifecycle listener
	 * with only a context.
	 */
	public static void onResume(Context activity){
		Tcysdk.getInstance().onResume(activity);
	}
	
	public static void onDestroy(Context activity){
		Tcysdk.getInstance().onDestroy(activity);
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent data){
		Tcysdk.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Called from the SDK side; forwards only while a plugin instance is live.
	 */
	public static void sdkInviteFriend(final String session, int userid){
		if (sInstance != null) {
			TcyFriendWrapper.sdkInviteFriend(sInstance, session, userid);
		}
	}
	
	public static void sdkAgreeToBeInvited(final String session, final PlayerInfo playerInfo){
		if (sInstance != null) {
			TcyFriendWrapper.sdkAgreeToBeInvited(sInstance, session, playerInfo);
		}
	}
	
	public static void sdkReceiveInvitation(final String session,final PlayerInfo playerInfo){
		if (sInstance != null) {
			TcyFriendWrapper.sdkReceiveInvitation(sInstance, session, playerInfo);
		}
	}
	/**
	 * Turns an SDK friend record into the anonymous object handed to valueCallback; numeric
	 * status, sex and state codes become words through Convention.
	 */
	static private Object produce(final FriendData friendData) {
    return new Object(){
        String FriendId = friendData.FriendId;
        String FriendName = friendData.FriendName;
        String Remark = friendData.Remark;
        String portraiturl = friendData.PortraitUrl;
        String portraitStatus = Convention.portrait(friendData.PortraitStatus);
        String sex = Convention.getSex(friendData.Sex);
        String state = Convention.getState(friendData.State);
        String fromAppId = friendData.FromAppId;
        String fromAppName = friendData.FromAppName;
        String onAppName = friendData.OnAppName;
        String source = friendData.Source;
        String sourceName = friendData.SourceName;
        String gameCode = friendData.GameCode;
        boolean isDeleted = friendData.isDeleted;
        boolean addState = friendData.AddState;
};
}

/**
 * Same shape for pending friend requests, but the int isRead flag becomes a boolean that is true
 * for any nonzero value.
 */
static private Object produce(final InviteFriendData info) {
return new Object(){
 String FriendId = info.FriendId;
 String FriendName = info.FriendName;
 String portraiturl = info.PortraitUrl;
 String portraitStatus =Convention.portrait(info.PortraitStatus);
 String sex = Convention.getSex(info.Sex);
 String state = Convention.getState(info.State);
 String fromAppId = info.FromAppId;
 String fromAppName = info.FromAppName;
 String source = info.Source;
 String sourceName = info.SourceName;
 String inviteInfo = info.InviteInfo;
 boolean isRead = info.isRead != 0;
};
}

/**
 * Search results add whether the user is already a friend and the way they were found.
 */
static private Object produce(final SearchUserData info) {
return new Object(){
String FriendId  = info.FriendId;
String FriendName = info.FriendName;
String Remark = info.Remark;
String portraiturl = info.PortraitUrl;
String portraitStatus =Convention.portrait(info.PortraitStatus);
String sex = Convention.getSex(info.Sex);
String state= Convention.getState(info.State);
String onAppName = info.OnAppName;
String way = info.way;
boolean isFriend = info.IsFriend;
};
}

/**
 * Turns numeric codes into fixed words by using each input directly as an array index.
 */
private static class Convention{

/**
 * Valid inputs are 0 to 2, for example 1 gives "valid".
 */
public static String portrait(int input) {
// 0 审核中, 1 有效, 2 无效（审核未通过）
String[] voctabulary = {"verifying", "valid", "invalid"};
return voctabulary[input];
}

/**
 * Valid inputs are 0 and 1, so 1 gives "female".
 */
public static String getSex(int input) {
String[] voctabulary = {"male", "female"}; return voctabulary[input];}

/**
 * Valid inputs are 0 and 1, giving "offline" or "online".
 */
public static String getState(int input) {
String[] voctabulary = {"offline", "online"}; return voctabulary[input];}

/**
 * Parses the string as an index into four request states, so "2" gives "refused".
 */
public static String getState(String input) {
String[] voctabulary = {"untreated", "agreed", "refused", "overdue"};
return voctabulary[Integer.valueOf(input)];
}
}
}
