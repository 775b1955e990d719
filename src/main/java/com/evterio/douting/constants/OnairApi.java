package com.evterio.douting.constants;

/**
 * The backend's addresses and the codes and values the app shares across screens.
 *
 * <p>Everything points at one server, set by the Java system property {@code douting.server}
 * (default {@code http://127.0.0.1:8086/}, the backend stand-in on this machine; a trailing "/" is
 * added when missing). From that base:
 * <ul>
 * <li>{@link #PUBLIC} = base; share links are PUBLIC + "shareWeb/..." and PUBLIC + "shareLive/...".</li>
 * <li>{@link #DOWNLOADURL} = base + "upload": multipart upload of a picture (text parts companyId,
 * appCode, userId, fileName and the file part "file"); the reply is
 * {"message":"upload success","url":...}.</li>
 * <li>{@link #GOODNAME} = base + "shop" (the shop's host; pay results open GOODNAME + "/h5/#/...").</li>
 * <li>{@link #GOODDEFAULTURL} = base + "shop/index.html", the shop's start page.</li>
 * <li>Each endpoint: PUBLIC + COMPANYID + "/" + APPCODE + "/" + USERID + "/" + SERVICECODE + "/" +
 * VERSIONID + "/appApi/" + its name, e.g. {@code http://127.0.0.1:8086/douting/appCode/userId/serviceCode/1/appApi/login}.
 * The URL is built at each call, so it carries the codes current at that moment. Each takes a JSON
 * POST (queryMessageList: a GET with no parameters).</li>
 * </ul>
 *
 * <p>APPCODE, USERID and SERVICECODE start as placeholders and are replaced by the systemInfo reply
 * at start (SplashActivity); USERID is then the logged-in user's id (JsonUtils.getLoginInfo).
 * SplashActivity's getUserInfo replaces the USERID text in {@link #getUserInfo()}'s URL with the
 * stored user id.
 */
public class OnairApi {
    private static final String SERVER = base(System.getProperty("douting.server", "http://127.0.0.1:8086/"));

    public static final String PUBLIC = SERVER;
    public static final String DOWNLOADURL = SERVER + "upload";
    public static final String GOODNAME = SERVER + "shop";
    public static final String GOODDEFAULTURL = GOODNAME + "/index.html";

    /** The app's token, sent as "accessToken" in every request body. */
    public static String accessToken = "douting";
    public static String COMPANYID = "douting";
    public static String APPCODE = "appCode";
    public static String USERID = "userId";
    public static String SERVICECODE = "serviceCode";
    public static String VERSIONID = "1";

    /** Suffixes appended to picture URLs for big and normal sizes (from systemInfo). */
    public static String cropImageBig = "";
    public static String cropImageNormal = "";

    /** Seconds listened since the last report (updateFansListenTime resets it to 0). */
    public static int listenTime = 0;

    private static String base(String server) {
        return server.endsWith("/") ? server : server + "/";
    }

    private static String api(String name) {
        return PUBLIC + COMPANYID + "/" + APPCODE + "/" + USERID + "/" + SERVICECODE + "/" + VERSIONID + "/appApi/" + name;
    }

    // 启动 / start
    public static String systemInfo() { return api("systemInfo"); }
    public static String getUserInfo() { return api("getUserInfo"); }
    public static String updateDailyLogin() { return api("updateDailyLogin"); }

    // 首页 / home and channels
    public static String queryFistData() { return api("queryFistData"); }
    public static String queryActivityTopic() { return api("queryActivityTopic"); }
    public static String indexPagehead() { return api("indexPagehead"); }
    public static String indexPageXiuChang() { return api("indexPageXiuChang"); }
    public static String indexPageKanKan() { return api("indexPageKanKan"); }
    public static String queryDouleList() { return api("queryDouleList"); }
    public static String douXiuHome() { return api("douXiuHome"); }
    public static String douKanHome() { return api("douKanHome"); }
    public static String douBoHome() { return api("douBoHome"); }
    public static String queryColumnByType() { return api("queryColumnByType"); }
    public static String search() { return api("search"); }

    // 栏目与内容 / columns and contents
    public static String douXiuDetail() { return api("douXiuDetail"); }
    public static String douXiuList() { return api("douXiuList"); }
    public static String douXiuContentDetail() { return api("douXiuContentDetail"); }
    public static String douKanDetail() { return api("douKanDetail"); }
    public static String douBoRoom() { return api("douBoRoom"); }
    public static String queryBroadcastById() { return api("queryBroadcastById"); }

    // 计数与投票 / counts and votes
    public static String qureyNumCount() { return api("qureyNumCount"); }
    public static String queryNumCount() { return api("queryNumCount"); }
    public static String createNumCount() { return api("createNumCount"); }
    public static String seachIsChecked() { return api("seachIsChecked"); }

    // 评论、点赞、关注 / comments, likes, follows
    public static String commentList() { return api("commentList"); }
    public static String commentAdd() { return api("commentAdd"); }
    public static String commentDelete() { return api("commentDelete"); }
    public static String likeCheck() { return api("likeCheck"); }
    public static String likeAdd() { return api("likeAdd"); }
    public static String likeDelete() { return api("likeDelete"); }
    public static String focusCheck() { return api("focusCheck"); }
    public static String focusAdd() { return api("focusAdd"); }
    public static String focusDelete() { return api("focusDelete"); }
    public static String followList() { return api("followList"); }

    // 社区 / community
    public static String anchorList() { return api("anchorList"); }
    public static String noteList() { return api("noteList"); }
    public static String noteAdd() { return api("noteAdd"); }
    public static String noteDelete() { return api("noteDelete"); }
    public static String noteMyList() { return api("noteMyList"); }
    public static String cancelRedPoint() { return api("cancelRedPoint"); }
    public static String queryMessageList() { return api("queryMessageList"); }
    public static String queryPostByPostId() { return api("queryPostByPostId"); }

    // 账号 / account
    public static String login() { return api("login"); }
    public static String regist() { return api("regist"); }
    public static String getYzm() { return api("getYzm"); }
    public static String checkYzm() { return api("checkYzm"); }
    public static String modifyPassword() { return api("modifyPassword"); }
    public static String createFans() { return api("createFans"); }
    public static String perfectInformation() { return api("perfectInformation"); }
    public static String modify() { return api("modify"); }
    public static String bindThirdPlatform() { return api("bindThirdPlatform"); }
    public static String unbindThirdPlatform() { return api("unbindThirdPlatform"); }

    // 积分、逗豆、订阅 / points, balance, subscriptions
    public static String queryFansTaskProgress() { return api("queryFansTaskProgress"); }
    public static String updateFansMoneyById() { return api("updateFansMoneyById"); }
    public static String updateFansListenTime() { return api("updateFansListenTime"); }
    public static String getQueryIntegralDetail4Page() { return api("getQueryIntegralDetail4Page"); }
    public static String getQueryIntegralByFansId() { return api("getQueryIntegralByFansId"); }
    public static String queryFansMoneyById() { return api("queryFansMoneyById"); }
    public static String queryMoneyDetail4Page() { return api("queryMoneyDetail4Page"); }
    public static String updateMoneyByReward() { return api("updateMoneyByReward"); }
    public static String getCheckSubscribe() { return api("getCheckSubscribe"); }
    public static String createSubscribe() { return api("createSubscribe"); }
    public static String getUpdateJifen() { return api("getUpdateJifen"); }
    public static String fansShareTask() { return api("fansShareTask"); }
    public static String downloadHistory() { return api("downloadHistory"); }

    // 直播 / live rooms
    public static String getVideoDetail() { return api("getVideoDetail"); }
    public static String getPollingLiveData() { return api("getPollingLiveData"); }
    public static String addCommentUrl() { return api("addCommentUrl"); }
    public static String grabRedEnvelope() { return api("grabRedEnvelope"); }
    public static String creatRedEnvelope() { return api("creatRedEnvelope"); }
    public static String rewardRankings() { return api("rewardRankings"); }
    public static String getLiveUrl() { return api("getLiveUrl"); }
    public static String getShouLuUrl() { return api("getShouLuUrl"); }
    public static String colorLiveUrl() { return api("colorLiveUrl"); }

    // 商城 / shop
    public static String queryWebUrl() { return api("queryWebUrl"); }
}
