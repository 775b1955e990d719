/*
 * Checks JsonUtils' parsers for the login, home page and comment replies, feeding them JSON
 * written with single quotes. Login must store the user in Preferences and OnairApi.USERID on code
 * "0" and clear it for a deleted record. The home page parse is run under a moved clock, so the
 * column on air picks the room names. setUp saves OnairApi.USERID and the default time zone is
 * captured at construction; tearDown puts both back, because the login and home tests change them.
 */
package com.evterio.douting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.fragment.first.entity.HomeInfo;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.model.CommentDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply parsers the screens rest on: login, the home page, comments. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    /**
     * Read when the test instance is built, before any clockAt call, so tearDown can restore the
     * zone each test started with.
     */
    private final TimeZone mZone = TimeZone.getDefault();
    private String mUserId;

    @Before
    public void setUp() {
        // OnairApi reads the server address once, when it loads: start the stand-in first.
        BackendServer.start();
        // Kept so tearDown can undo the login test's write to this static field, and so the
        // error-code test can check it was left alone.
        mUserId = OnairApi.USERID;
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
        OnairApi.USERID = mUserId;
    }

    /** JSON written with ' for ". */
    private static String json(String s) {
        // Every ' becomes ", so the test data can't contain a literal apostrophe.
        return s.replace('\'', '"');
    }

    /** Sets the default time zone so that the local clock (DateUtil) now reads hh:mm. */
    private static void clockAt(int hh, int mm) {
        // Minutes since the epoch modulo 1440 gives the current minute of the UTC day, from 0 to
        // 1439.
        long utc = System.currentTimeMillis() / 60000 % 1440;
        // The offset that moves UTC to hh:mm, brought into 0..1439 because Java's % keeps the sign
        // of a negative left side. Example: at 15:30 UTC (930) with a target of 01:00 (60), 60 -
        // 930 = -870, % 1440 is -870, adding 1440 gives 570, so GMT+09:30.
        long off = ((hh * 60 + mm - utc) % 1440 + 1440) % 1440;
        // The offset is always positive, from GMT+00:00 to GMT+23:59; the tests pick hours well
        // inside their on-air windows, so a minute tick after this call changes nothing.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", off / 60, off % 60)));
    }

    @Test
    public void loginOnCodeZeroSavesTheUser_aBannedOneIsCleared() {
        // A code "0" reply whose data wraps the user in "fans", with a single WeChat third-party
        // entry.
        String msg = JsonUtils.getLoginInfo(json("{'code':'0','message':'登录成功','data':{'fans':{'_id':'u1',"
                + "'name':'小明','phone':'13800000000','thisLoginTime':'2018-06-01 20:30:00',"
                + "'thirdPartyPlatform':[{'source':'wechat','openid':'w1'}]}}}"));

        assertEquals("登录成功", msg);
        assertEquals("u1", Preferences.getUserId());
        assertEquals("u1", OnairApi.USERID);
        assertEquals("小明", Preferences.getNickName());
        assertEquals("13800000000", Preferences.getPhone());
        assertTrue(Preferences.getWXLoginInfo().contains("w1"));
        // No QQ entry was in thirdPartyPlatform, so the QQ login info stays empty.
        assertEquals("", Preferences.getQQLoginInfo());

        // the record unwrapped (no "fans") and marked deleted: logged out
        msg = JsonUtils.getLoginInfo(json("{'code':'0','message':'登录成功','data':{'_id':'u1','isdel':'1'}}"));
        assertEquals("该用户已被禁止登录", msg);
        assertEquals("", Preferences.getUserId());
        assertEquals("", Preferences.getNickName());
    }

    @Test
    public void loginOnAnErrorCodeSavesNothing() {
        // On a non-zero code the text returned is data.msg, not the top-level message.
        assertEquals("密码错误", JsonUtils.getLoginInfo(
                json("{'code':'1','message':'登录失败','data':{'msg':'密码错误'}}")));
        // without a "data" object the parse fails and the catch's text is given
        assertEquals("手机号已关联该平台其他账号,请重新尝试",
                JsonUtils.getLoginInfo(json("{'code':'1','message':'登录失败'}")));
        // Neither failed reply may store a user: Preferences stays empty and USERID keeps the
        // value saved in setUp.
        assertEquals("", Preferences.getUserId());
        assertEquals(mUserId, OnairApi.USERID);
    }

    /**
     * One entry per home section, plus two broadcasts each with one column: col1 runs overnight
     * from 22:00 to 02:00, col2 from 08:00 to 12:00.
     */
    private static final String HOME = "{'code':'0','data':{"
            + "'carousels':[{'_id':'c1','title':'横幅','bindType':'content','bind':'n1'}],"
            + "'contents':[{'bind':'n2','title':'节目','classify':'audio','isCharge':'yes','money':5}],"
            + "'videoRooms':[{'_id':'v1','name':'房间','isLive':1}],"
            + "'anchorPosts':[{'_id':'a1','bind':'b1','pName':'栏目','title':'话题','thumbnailUrl':'t.png','pId':'p1',"
            + "'ctime':'2018','extend':{'releaseName':'主播','releasePortrait':'z.png','releaseId':'r1'}}],"
            + "'broadcastPosts':[{'_id':'bp1','ctime':'2018','releaseName':'听众','content':'内容','type':'activity',"
            + "'postId':'bp1','parents':['fm9','col9'],'releasePortrait':'me.png',"
            + "'activeList':[{'name':'赞成','type':'positive'},{'name':'反对','type':'negative'}]}],"
            + "'goods':[{'_id':'g1','thumbnailUrl':'g.png','title':'商品','bind':'http://shop/g1','uUserName':'','userName':'店主'}],"
            + "'notices':[{'title':'公告一'}],"
            + "'broadcasts':[{'_id':'fm1','name':'频率一'},{'_id':'fm2','name':'频率二'}],"
            + "'broadcastColumns':[{'_id':'col1','broadcastId':'fm1','name':'夜间节目','startTime':'22:00','endTime':'02:00'},"
            + "{'_id':'col2','broadcastId':'fm2','name':'早间节目','startTime':'08:00','endTime':'12:00'}]}}";

    @Test
    public void homeReplyBuildsEverySection_andNamesTheRoomsByTheColumnOnAirNow() {
        // At 23:00 local time only the overnight column is on air.
        clockAt(23, 0);
        HomeInfo home = JsonUtils.getHomeData(json(HOME));

        AnchorCircle slide = home.getLunBoInfos().get(0);
        assertEquals("HOME_TYPE_SLIDE", slide.getType());
        assertEquals("n1", slide.getCommentPicure().get(0).getBindId());
        AnchorCircle content = home.getDouXiuList().get(0);
        assertEquals("HOME_PAGE_XIUCHANG n2 yes 5",
                content.getType() + " " + content.getId() + " " + content.getIsCharge() + " " + content.getMoney());
        assertEquals(1, home.getDouKanList().get(0).getIsLive());
        assertEquals("主播", home.getHuatiList().get(0).getName());
        AnchorCircle post = home.getHudongList().get(0);
        // The post has no images, so its thumbnail falls back to releasePortrait.
        assertEquals("me.png", post.getThumbnail()); // no images: the poster's portrait
        // The room id is taken from the first entry of parents, fm9.
        assertEquals("fm9", post.getInfo().getZhibojianid());
        assertEquals(2, post.getInfo().getActivityModes().size());
        assertEquals("店主", home.getShopList().get(0).getName()); // uUserName empty: userName
        assertEquals(Arrays.asList("公告一"), home.getTitleList());

        // 22:00-02:00 is on air at 23:00 and names its room; 08:00-12:00 is not
        ArrayList<AnchorCircle> rooms = home.getMergeList();
        assertEquals("HOME_PAGE_INTERACT 夜间节目", rooms.get(0).getType() + " " + rooms.get(0).getName());
        assertEquals("", rooms.get(1).getName());

        // after midnight the overnight column is still on air
        clockAt(1, 0);
        assertEquals("夜间节目", JsonUtils.getHomeData(json(HOME)).getMergeList().get(0).getName());
    }

    @Test
    public void homeErrorReplyLeavesTheSectionsUnset_aBrokenSectionAllButTheCarousel() {
        // An error code leaves every section list null, not empty.
        HomeInfo error = JsonUtils.getHomeData(json("{'code':'1','message':'系统繁忙'}"));
        assertNull(error.getLunBoInfos());
        assertNull(error.getDouXiuList());

        // Renaming goods breaks the parse after the carousel is built: the carousel keeps its one
        // entry while the contents and merge lists stay null.
        HomeInfo broken = JsonUtils.getHomeData(json(HOME.replace("'goods'", "'noGoods'")));
        assertEquals(1, broken.getLunBoInfos().size());
        assertNull(broken.getDouXiuList());
        assertNull(broken.getMergeList());
    }

    @Test
    public void commentsParseWithTheirPictures_anErrorReplyGivesNull() {
        ArrayList<CommentDetail> comments = JsonUtils.getComments(json("{'code':'0','data':["
                + "{'commentId':'m1','doCommentName':'小明','content':'好','likeNum':'3','images':['a.png','b.png']},"
                + "{'commentId':'m2','content':'无图'}]}"));

        // The second comment has no images, and its picture list must be empty rather than null.
        assertEquals(2, comments.size());
        CommentDetail first = comments.get(0);
        assertEquals("m1 小明 好 3 HOME_TYPE_TYPE1", first.getCommentId() + " " + first.getDoCommentName() + " "
                + first.getComment() + " " + first.getLikeNum() + " " + first.getType());
        assertEquals(Arrays.asList("a.png", "b.png"), first.getmPiclist());
        assertTrue(comments.get(1).getmPiclist().isEmpty());

        // An error reply gives null rather than an empty list.
        assertNull(JsonUtils.getComments(json("{'code':'1','message':'请先登录'}")));
    }
}
