#!/usr/bin/env python3
"""Writes the stand-in's plain data files (stubs/server/data) that are not there yet. Files that
exist are kept, so hand edits and other parts' files stay. Run from the project root."""
import hashlib, json, os

D = 'stubs/server/data'
F = 'http://files.prod.example'
ICON = F + '/games/icon.png'


def put(path, body):
    p = os.path.join(D, path + '.json')
    if os.path.exists(p):
        return
    os.makedirs(os.path.dirname(p), exist_ok=True)
    with open(p, 'w', encoding='utf-8') as f:
        json.dump(body, f, ensure_ascii=False, indent=1)
        f.write('\n')


def md5(path):
    return hashlib.md5(open(path, 'rb').read()).hexdigest()


def code(data=None):            # {Code, Message, Data}
    return {'Code': 0, 'Message': '', 'Data': data}


def status(data=None):          # {Status, StatusCode, Message, Data}
    return {'Status': True, 'StatusCode': 0, 'Message': '', 'Data': data}


def succ(data=None):            # {Successed, Message, Data}
    return {'Successed': True, 'StatusCode': 0, 'Message': '', 'Data': data}


NOT_PAID = '未支付：这是服务器的替身，不收款'

# --- state the Friends handlers start from (the one account is in account-server/test-account.json) ---
person = lambda i, n, s: {'UserId': i, 'UserName': n, 'PortraitUrl': ICON, 'PortraitStatus': 1, 'Sex': s, 'State': 1,
                          'GameCode': 'ddz', 'Source': '1', 'SourceName': '搜索', 'FromAppId': '101', 'FromAppName': '斗地主'}
put('state/people', {'People': [person(10002, '小明', 1), person(10003, '小红', 0), person(10004, '老王', 1)],
                     'Friends': [10002],
                     'Invites': [{'SendId': 10003, 'SendName': '小红', 'TimeSpan': '1700000000000', 'CreateTime': '2023-11-15 06:13:20',
                                  'PortraitUrl': ICON, 'PortraitStatus': 1, 'InviteInfo': '一起玩吧', 'Source': '1', 'SourceName': '搜索',
                                  'FromAppId': '101', 'FromAppName': '斗地主', 'State': 0, 'Sex': 0, 'ThroughData': ''}]})

# --- SDK server (sdk.platform.example), envelope {StatusCode, Message, Data} read by UserJsonResponse ---
put('Configure/Get', {'StatusCode': 0, 'Message': '', 'Data': {
    'Timestamp': 1700000000, 'IDCardTrueName': {'ShowPageAfterLogon': False, 'AllowPageClose': True, 'AllowDefault': False},
    'NickName': {'OnlyModifyOnce': False}, 'YiQiWan': {'ThirdUserInfoExpiresIn': 720},
    'LicenseTimeOutDays': {'TimeOutDays': 360}, 'OpenThirdAuth': {'Open': False}}})
ok_sdk = {'StatusCode': 0, 'Message': '', 'Data': None}
for p in ['NickName/IsCanUpdate', 'User/UpdateSex', 'User/UpdateBirthday', 'User/UpdateArea', 'User/SendSmsCode',
          'User/SendSmsCodeNoLogin', 'User/SendLoginOrRegisterSmsCode', 'Register/SendSmsCode', 'User/SendEmailCode']:
    put(p, ok_sdk)
for p, msg in [('Register/Register', '替身不开新账号'), ('User/UpdateUserName', '替身不改用户名'),
               ('User/UpdatePassword', '替身不改密码'), ('User/UpdatePasswordByBindMobile', '替身不改密码'),
               ('User/UpdatePasswordByMobileClient', '替身不改密码'), ('User/UpdateUserNameAndPassword', '替身不改密码'),
               ('Account/AddIDCardTrueName', '替身不做实名认证'), ('login/GetThirdAccessToken', '替身不接第三方登录'), ('login/GetLoginTokenByQRCode', '替身不接扫码登录'),
               ('ThirdAccount/AddNoLogin', '替身不接第三方账号'), ('user/AddThirdAccount', '替身不接第三方账号'),
               ('User/OpenMobileLogon', '替身不改手机登录'), ('User/UpdateMobileLogon', '替身不改手机登录'),
               ('User/UnBindMobile', '替身不解绑手机'), ('Login/Plugin', '替身不接插件登录')]:
    put(p, {'StatusCode': 1, 'Message': msg, 'Data': None})
put('Register/CheckUserNameExist', {'StatusCode': 0, 'Message': '', 'Data': {'IsExist': True}})
put('Register/CheckMobileExist', {'StatusCode': 0, 'Message': '', 'Data': {'IsExist': True}})
put('User/IsBindMobile', {'StatusCode': 0, 'Message': '', 'Data': {'IsBindMobile': True}})
put('User/IsCanOpenMobileLogon', {'StatusCode': 0, 'Message': '', 'Data': {'IsCan': False}})
put('User/VerifyHadBindMobile', ok_sdk)
put('User/CheckUser2', ok_sdk)
put('User/GetUserRandomKey', {'StatusCode': 0, 'Message': '', 'Data': {'RandomKey': 'stand-in'}})
put('ThirdAccount/GetThirdBoundInfo', {'StatusCode': 0, 'Message': '', 'Data': []})
put('user/QueryThirdAccountBindInfo', {'StatusCode': 0, 'Message': '', 'Data': []})
put('ThirdUser/GetNotLoggedIn', {'StatusCode': 1, 'Message': '替身不接第三方账号', 'Data': None})
put('ThirdAccount/GetThirdUserAccount', {'StatusCode': 1, 'Message': '替身不接第三方账号', 'Data': None})
put('ThirdAccount/UpdateThirdUserInfo', {'StatusCode': 1, 'Message': '替身不接第三方账号', 'Data': None})
put('User/GetThirdUserInfo', {'StatusCode': 1, 'Message': '替身不接第三方账号', 'Data': None})
# real-name config (rnrconfigapi.platform.example)
put('api/Config/GetConfig', {'Code': 0, 'StatusCode': 0, 'Message': '', 'Data': {'IsOpen': False}})

# --- pay proxy (payproxy.platform.example): never paid, nothing granted ---
put('thirdpay/createtrade.aspx', {'data': {'result_code': 0, 'result_msg': NOT_PAID}})
put('thirdpay/returntrade.aspx', {'data': {'result_code': 0, 'result_msg': NOT_PAID}})
put('api/Order/CancelOrder', {'Code': 0, 'StatusCode': 0, 'Message': '', 'Data': None})
put('api/Coupon/GetCouponList', {'Code': 0, 'StatusCode': 0, 'Message': '', 'Data': []})
put('api/config/getpopconfig', {'Code': 0, 'StatusCode': 0, 'Message': '', 'Data': None})
put('api/Config/UseProcess', {'Code': 0, 'StatusCode': 0, 'Message': '', 'Data': {'UseGameShopProcess': False}})

# --- HTTPDNS pre-resolve list (config.confighost.example); Sign as DomainRequest checks it ---
content = json.dumps({'DomainList': ['base.prod.example', 'sdk.platform.example', 'payproxy.platform.example'],
                      'MaxReturnTime': 500, 'Version': 1, 'Expiration': 86400}, separators=(',', ':'))
put('api/domainConfig/GetDomainListByVersion',
    code({'Sign': hashlib.md5((content + 'YOUR_SIGN_CODE').encode()).hexdigest(), 'Content': content}))

# --- game library (base.prod.example) ---
def app(id, code_, name, pkg, type_, link, md5_, sort):
    return {'ID': id, 'APPCode': code_, 'APPName': name, 'PackageName': pkg, 'APPType': type_, 'VersionNo': '1.0',
            'VersionCode': '1', 'APPSize': '1KB', 'Download': link, 'Md5': md5_, 'Sort': sort, 'StartNum': 100,
            'Overlook': 0, 'GameType': 0, 'IsOnlyApp': 0, 'AppCategory': '棋牌', 'Keyword': name, 'GamePlay': name + '的玩法',
            'upDateTime': '2023-11-15', 'upDateTimeV2': 1700000000, 'IsSupportH5Game': False,
            'ClassicInfo': {'TcyTagList': '1', 'AppNameArea': '', 'IconList': ICON, 'IconListV2': ICON}}
plugin_md5 = md5('stubs/server/files/games/plugingame.zip')
games = [app('101', 'ddz', '斗地主', 'com.example.ddz', 1, F + '/games/ddz.apk', md5('stubs/server/files/games/ddz.apk'), 1),
         app('102', 'mj', '麻将', 'com.example.mj', 1, F + '/games/mj.apk', md5('stubs/server/files/games/mj.apk'), 2),
         app('301', 'plugingame', '插件游戏', 'com.example.plugin', 2, F + '/games/plugingame.zip', plugin_md5, 3)]
put('api/AppV2/GetGameLibraryV2', {'Status': True, 'Message': '', 'UpDate': '1700000000', 'Data': games, 'DelList': [],
                                   'AppBlack': None, 'MyAppBlack': [], 'AppStartNumList': '[]', 'AppSwitchList': '',
                                   'ClassicTcyTagList': json.dumps([{'Id': 1, 'TagName': '棋牌'}], ensure_ascii=False),
                                   'OpenRoomTcyTagList': '[]'})
put('api/version/Checkupdate', {'State': 3, 'Version': '1.0', 'downloadUrl': '', 'Description': '', 'UpdateWay': 0, 'PackageSource': '2'})
put('api/AppointAPP/LocalApp', {'Successed': True, 'Message': '', 'Data': [], 'PackageName': ''})
put('api/MyAPP/SetMyApp', {'Successed': 1, 'Message': ''})
put('api/MyAPP/SetMyDownloadApp', {'Successed': 1, 'Message': ''})
put('api/Statistics/ClientSearchLog', {'Successed': 1, 'Message': ''})
put('api/PopularSearch/GetPopularSearchList', succ([]))
put('api/News/GetAppAreaNewsList', succ([]))
put('api/DownloadTop/GetList', status([]))

# --- home and hall (base, config, ad, user, lottery, coin, pay hosts) ---
put('api/news/GetTcyAppNotice', {'Successed': True, 'Message': '', 'Data': [
    {'id': '1', 'title': '欢迎', 'content': '这里的公告来自服务器的替身。', 'showTime': '2023-11-15', 'createTime': '2023-11-15 06:13:20',
     'isRead': '0', 'isCommend': True}]})
put('api/NewsLetter/GetNewsLetters', {'Successed': True, 'Message': '', 'Data': [
    {'Id': '1', 'NewsTitle': '新版上线', 'NewsContent': '替身服务器的快讯', 'NewsUrl': 'http://event.prod.example/news/1.html',
     'NewsIconUrl': ICON, 'StartTimeStamp': 1700000000000}]})
put('api/NewsLetter/GetNews', code([]))
put('api/Advert/CommonAdvert', status([]))  # one entry a position (AdvertPositionType); the stand-in answers those asked for
put('api/Area/IsAreasForIntervention', status([]))
put('api/ConfigBase/GetDateTime', {'Status': True, 'StatusCode': 0, 'Message': '', 'Data': 1700000000})
put('api/ConfigBase/IsQQOrWeChatLogin', status({'IsQQLogin': 0, 'IsWeChatLogin': 0}))
put('api/ConfigList/Get', status({'LoginDialogList': [], 'GameDialogList': [], 'LoginSilverDialogList': [], 'GameSilverDialogList': []}))
put('api/UserState/GetState', {'Successed': 'true', 'Message': '', 'Data': []})
put('api/Share/GetInfo', succ(''))
put('api/user/getinfo2', succ({'UserGoods': [{'code': 'GOLD', 'goodsType': 1, 'number': 100, 'donateNumber': 0}]}))
put('api/Signin/Sign', {'Successed': False, 'Message': '签到未开放', 'Data': None})
put('api/Task/ReceiveNewTask', succ(None))
put('api/charge/getTongbao', status({'Tongbao': 0}))
put('api/happycoin/getHappyCoin', status({'TotalBalance': 0, 'DonateBalance': 0}))
put('api/happyCoin/getInterveneSetting', {'Status': True, 'Code': 0, 'Message': '',
                                          'Data': {'IsShowChargeBtn': False, 'IsShowPresentBtn': False, 'HasAgent': False}})
room = lambda no, type_, game: {'RoomInfo': {'RoomType': type_, 'RoomNo': no, 'GameId': int(game['ID']), 'GameCode': game['APPCode'],
                                              'GameName': game['APPName'], 'MaxNum': 4, 'CurrNum': 1, 'Status': 0},
                                 'UpApp': {'MinVersion': '1.0', 'Info': json.dumps(game, ensure_ascii=False)}}
# a room game runs on the engine: mj's room needs mj's plugin package, of a package of its own (not its APK's)
mj_room = dict(games[1], PackageName='com.example.mj.room', APPType=2, Download=F + '/games/mj.zip', Md5=md5('stubs/server/files/games/mj.zip'))
put('api/Room/rooms', {'Data': [room(135790, 0, mj_room), room(654321, 1, games[2])]})
put('api/OpenRoomV3/GetOpenRoomRecommend', {'RecommendAppList': [], 'RuleNumberShow': []})
put('api/FindModular/GetClientMenu', status([]))
put('api/usermission/get', code(None))
put('api/usermission/doaward', {'Code': 1, 'Message': '任务未完成', 'Data': None})
put('api/patch/get', {'Status': False, 'Message': '没有补丁', 'Data': None})  # the newest patch (none); GameUpdates offers it
put('api/patch/reportDownload', {'Status': True})
put('api/patch/reportPatchResult', {'Status': True})
put('api/pl/GetDefaultComment', {'Comment': ''})
put('api/Billing/GetUserBillList', {'Status': True, 'Message': '', 'Data': {'Rows': [], 'Total': 0}})
put('api/Billing/GetBillDetails', {'Status': True, 'Message': '', 'Data': {'Rows': []}})
put('api/replay/getReplayUrl', {'Status': True, 'Code': 0, 'Message': '',
                                'Data': {'Code': 0, 'Message': '', 'Url': F + '/record/replay1.rec', 'AppCode': 'ddz'}})
put('api/Friend/SendFriendMessage', {'Successed': 'true', 'Message': ''})
put('api/friend/AddUserFinish', {'Successed': True, 'Message': ''})
put('api/PeopleNearby/FriendRecommend', {'Successed': 'true', 'StatusCode': 0, 'Message': '',
                                         'Data': {'RecordCount': 0, 'UserPoiStateInfoList': []}})

# --- profile module (user host) ---
put('api/User/GetBasicInfo', succ({'UserID': 10001, 'UserName': 'tcytester'}))
put('api/User/GetInfoByUserId', succ({'UserID': '10001', 'UserName': 'tcytester', 'Portrait': ICON}))
put('api/friend/GetInfo', {'Successed': True, 'Message': '', 'Data': {'UserID': '10002', 'UserName': '小明', 'PortraitUrl': ICON,
                           'PortraitStatus': 1, 'VisitCount': 0, 'Age': 20, 'LBSAddress': '', 'IsFriend': 'true', 'Sex': 1,
                           'Charm': 0, 'UserPortraitClients': []}})
put('api/friend/GetVisitList', succ([]))
put('api/friend/AddUser', {'Successed': True, 'Message': '', 'Data': None})
put('api/user/setuserinfo', {'Successed': 'true', 'Message': ''})
put('api/Area/GpsArea', {'Status': True, 'Message': '', 'Data': {'Province': '', 'City': '', 'District': ''}})
put('api/PeopleNearby/GetPeopleNearby', {'Successed': 'true', 'Message': '', 'Data': {'RecordCount': 0, 'UserPoiStateInfoList': []}})
for p in ['api/Star/GetHall', 'api/Star/GetTop', 'api/Star/GetRecommend']:
    put(p, {'Successed': 'true', 'Message': '', 'Data': []})
put('api/Star/Filter', {'Successed': 'true', 'Message': '', 'Data': []})
put('api/Star/AuthUser', {'Successed': 'false', 'Message': '替身不做明星认证', 'Data': None})
put('api/Star/Home', {'Successed': 'true', 'Message': '', 'Data': {'StarRecommend': [], 'StarTop': [], 'AuthUserModule': None}})
put('api/Star/GetAuthUserModule', {'Successed': 'true', 'Message': '', 'Data': None})
put('api/Task/GetNewTask', {'Successed': True, 'Message': '', 'Data': None})
put('api/Task/GetReceive', {'Successed': False, 'Message': '没有可领的奖励', 'Data': None})
put('api/Task/GetReceiveConfig', {'Successed': True, 'Message': '', 'Data': []})
put('api/Task/GetReceiveSubTaskType', {'Successed': True, 'Message': '', 'Data': {'Status': 0, 'StrReceiveNumber': '0', 'IsCanReceiveStatus': 0}})
put('api/Task/CompleteSubTask', {'Successed': True, 'Message': '', 'Data': {'Status': 0}})
put('api/UserHeadFrame/GetList', succ([]))
put('api/UserHeadFrame/Wearing', succ(None))
put('api/UserHeadFrame/useHeadFrame', {'Successed': False, 'Message': '替身不发放头像框', 'Data': None})
put('api/usergift/gettopmy', {'Successed': True, 'Message': '', 'Data': {'ReceiveNumber': 0, 'GiftTop': []}})
put('api/usergift/gettopother', {'Successed': True, 'Message': '', 'Data': {'MyGiveNumber': 0, 'MyGiveRank': 0, 'GiftTop': {}}})
put('api/happycoin/Donate', {'Status': False, 'Message': '替身不转赠'})
put('api/charge/getSettings', {'Status': True, 'Message': '', 'Data': {'Rows': [], 'ChargeSettingsPublishLogId': 0, 'ChargeSettingsTag': ''}})
put('api/androidCharge/getSettings', {'Successed': True, 'Message': '', 'Data': {'Rows': [], 'ChargeSettingsPublishLogId': 0, 'ChargeSettingsTag': ''}})
for p in ['api/charge/createOrder', 'api/chargeV2/createOrder', 'api/androidCharge/createOrder', 'api/activityCharge/createOrder',
          'api/androidCharge/complete', 'api/chargeV2/complete']:
    put(p, {'Status': False, 'Successed': False, 'Code': 1, 'StatusCode': 1, 'Message': NOT_PAID, 'Data': None})

# --- friend module's customer service (feedback2 host) ---
put('api/questionandanswer/customerHome', code([]))
put('api/customerservicesys/urigetguestkeyid', code(None))
put('api/customerservicesys/urileavemessage', code(None))

# --- tcysdk portrait / game-record servers (friend paths are handled by Friends.java) ---
put('portrait/getportrait', {'StatusCode': 0, 'Message': '', 'Data': {'PendingAuditShow': False, 'UserPortraitInfo': {
    'UserId': 10001, 'PortraitUrl': ICON, 'PortraitKey': 'k10001', 'Status': 1, 'UpdateTimeStamp': 1700000000,
    'FromAppId': 101, 'HeadFrameUrl': ''}}})
put('portrait/getuserportraits', {'StatusCode': 0, 'Message': '', 'Data': {'UserPortraitInfos': []}})
put('user/getimtoken', {'StatusCode': 0, 'Message': '', 'Data': 'imtoken-10001'})
put('lbs/getuserpoiinfo', {'StatusCode': 0, 'Message': '', 'Data': None})
put('userrecentlyongame/getusergame', {'Status': 1, 'Message': '', 'Data': [
    {'Gcode': 'ddz', 'GName': '斗地主', 'Lname': '新手', 'TreasureLevel': '1', 'Deposit': 0, 'GID': 101, 'GType': 1,
     'Loss': 1, 'Score': 10, 'Standoff': 0, 'Win': 2}]})

# --- precise log upload (preciselog.prod.example) ---
put('api/interactivelog/upload', code(None))

# --- game detail (base host; one file a game, api/AppV2/GetGameInfo/<code>; the stand-in adds the comments) ---
for g in games:
    put('api/AppV2/GetGameInfo/' + g['APPCode'], succ({'AppDetail': dict(g, ClassicInfo=dict(g['ClassicInfo'], Description=g['APPName'], ImgList=ICON)), 'AppOther': {
        'AppNewsArea': {'Id': 0, 'Name': ''},
        'Share': json.dumps({'Id': '1', 'Url': 'http://event.prod.example/share.html', 'ImgUrl': ICON, 'Title': g['APPName'],
                             'Content': '一起来玩', 'ShareType': 0}, ensure_ascii=False),
        'FellowPlay': [], 'AppNewsList': [], 'GiftPackageListData': {'GiftPackageList': [], 'GiftPackageListUrl': ''},
        'AppNotice': []}}))
# image verify code: the stand-in shows none
put('user/VaildCode', {'StatusCode': 1, 'Message': '替身不出图片验证码', 'Data': None})
