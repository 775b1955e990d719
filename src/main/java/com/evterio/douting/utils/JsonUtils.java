/*
 * Turns JSON response strings from the server into model objects and lists for the home, show,
 * broadcast, post, comment, task, like and login screens. Nearly every parser takes the same path:
 * parse the envelope, continue only when "code" is "0", build a JSONObject or JSONArray from
 * "data", then copy fields through jsonToString and jsonToInter, which turn a missing key into ""
 * or 0. Most public methods catch their own parse errors, so callers get an empty or partly filled
 * result instead of an exception; getComments returns null in that case. List parsers often insert
 * header or slide entries and tag each row with a type string such as HOME_TYPE_HEADER.
 * getLoginInfo also writes the user record into Preferences and OnairApi.USERID.
 */
package com.evterio.douting.utils;

import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.fragment.first.entity.HomeInfo;
import com.evterio.douting.fragment.first.entity.ImgWordInfo;
import com.evterio.douting.fragment.first.entity.TopImages;
import com.evterio.douting.model.ActivityMode;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.model.BonusInfo;
import com.evterio.douting.model.CommentDetail;
import com.evterio.douting.model.ContentDetail;
import com.evterio.douting.model.FunContent;
import com.evterio.douting.model.Music;
import com.evterio.douting.model.NoteDetail;
import com.evterio.douting.view.timeselector.Utils.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static helpers only. No method keeps state between calls, except getLoginInfo, which
 * writes through Preferences and the static OnairApi.USERID.
 */
public class JsonUtils {
    private String TAG = "JsonUtils";

    /**
     * Json解析
     */
    public static String jsonToString(JSONObject obj, String key) {
        // Returns the value under key, or "" when the key is absent or getString throws
        // JSONException, so a caller cannot tell a missing field from an empty one. A null obj,
        // which optJSONObject yields for a non-object array entry, raises NullPointerException
        // from obj.has. That exception is not caught here and reaches the caller's own catch,
        // which usually ends that caller's whole parse.
        try {
            if (obj.has(key)) {
                return obj.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Integer counterpart of jsonToString: it returns getInt(key) when the key is present, and 0
     * when it is absent or cannot be read as an int. So 0 doubles as the missing marker. addLike
     * depends on this, since a missing influenceNum reads as 0 and counts as success there.
     */
    public static int jsonToInter(JSONObject obj, String key) {
        try {
            if (obj.has(key)) {
                return obj.getInt(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 斗修刷新最新接口
     */
    public static ArrayList<AnchorCircle> getNewDouXiuHome(String jsonData) {
        // Builds a flat list in display order. First comes one HOME_TYPE_SLIDE entry holding every
        // recommend image. Then a "听秀场" header is followed by one row per audio item, and a "看秀场"
        // header by one row per video item. A section whose array is empty adds nothing, not even
        // its header. Because the catch swallows everything, a failure in a later section still
        // returns the entries added before it.
        ArrayList<AnchorCircle> newDouXiuAnchorCircles = new ArrayList<AnchorCircle>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                //获取广告图
                JSONArray adv_array = new JSONArray(content_json.getString("recommends"));
                // recommends is read with strict getString, so a missing key throws before
                // anything is added, and the whole result is an empty list.
                if (adv_array.length() > 0) {
                    ArrayList<TopImages> topImages = new ArrayList<TopImages>();
                    for (int i = 0; i < adv_array.length(); i++) {
                        JSONObject adv = adv_array.optJSONObject(i);
                        TopImages images = new TopImages();
                        // The crop suffix is appended even when thumbnailUrl is missing, so an
                        // absent image yields just OnairApi.cropImageBig rather than an empty
                        // string. Every other image field in this class that is suffixed this way
                        // behaves the same.
                        images.setThumbnail(jsonToString(adv, "thumbnailUrl") + OnairApi.cropImageBig);
                        images.setTitle(jsonToString(adv, "title"));
                        images.setId(jsonToString(adv, "_id"));
                        images.setBindType(jsonToString(adv, "bindType"));
                        images.setBindId(jsonToString(adv, "bind"));
                        images.setPid(jsonToString(adv, "pId"));
                        images.setClassify(jsonToString(adv, "classify"));
                        images.setPname(jsonToString(adv, "pName"));
                        images.setpThumbnail(jsonToString(adv, "broadcastThumbnailUrl") + OnairApi.cropImageBig);
                        images.setUrl(jsonToString(adv, "url"));
                        images.setDetail(jsonToString(adv, "remark"));
                        topImages.add(images);
                    }
                    //添加广告条目
                    AnchorCircle girdCircle = new AnchorCircle();
                    // One slide entry carries the full image list through setCommentPicure, so a
                    // response with N recommends gives a single list row, not N rows.
                    girdCircle.setType("HOME_TYPE_SLIDE");
                    girdCircle.setCommentPicure(topImages);
                    newDouXiuAnchorCircles.add(girdCircle);
                }

                // Unlike recommends, audios goes through jsonToString, so a missing key gives "",
                // and the JSONArray constructor throws on that empty text. The slide entry already
                // added is then the only thing returned, and the videos section is never reached.
                JSONArray douxiu = new JSONArray(jsonToString(content_json, "audios"));
                if (douxiu.length() > 0) {
                    //添加听秀场条目
                    AnchorCircle header1 = new AnchorCircle();
                    header1.setType("HOME_TYPE_HEADER");
                    header1.setName("听秀场");
                    header1.setComment("gone");
                    header1.setRightName("更多内容");
                    // Adding at index size() appends, which places the header directly before the
                    // items that follow it in this section.
                    newDouXiuAnchorCircles.add(newDouXiuAnchorCircles.size(), header1);

                    for (int i = 0; i < douxiu.length(); i++) {
                        AnchorCircle anchorCircle = new AnchorCircle();
                        // optJSONObject returns null for an entry that is not an object;
                        // jsonToString then throws NullPointerException, and the outer catch ends
                        // the parse with the rows built so far.
                        JSONObject douxiuObj = douxiu.optJSONObject(i);
                        anchorCircle.setId(jsonToString(douxiuObj, "_id"));
                        anchorCircle.setName(jsonToString(douxiuObj, "name"));
                        anchorCircle.setThumbnail(jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageNormal);
                        anchorCircle.setCount(jsonToString(douxiuObj, "lookNum"));
                        anchorCircle.setMarks(jsonToString(douxiuObj, "type"));
                        // Audio and video rows share the type HOME_PAGE_2_XIUCHANG and the same
                        // fields, so this flag, set to the section title, is the only value on a
                        // row that tells the two sections apart.
                        anchorCircle.setFlag("听秀场");
                        anchorCircle.setType("HOME_PAGE_2_XIUCHANG");
                        newDouXiuAnchorCircles.add(anchorCircle);
                    }
                }

                JSONArray dousee = new JSONArray(jsonToString(content_json, "videos"));
                if (dousee.length() > 0) {
                    //添加看秀场条目
                    AnchorCircle header1 = new AnchorCircle();
                    header1.setType("HOME_TYPE_HEADER");
                    header1.setName("看秀场");
                    header1.setComment("gone");
                    header1.setRightName("更多内容");
                    newDouXiuAnchorCircles.add(newDouXiuAnchorCircles.size(), header1);

                    for (int i = 0; i < dousee.length(); i++) {
                        AnchorCircle anchorCircle = new AnchorCircle();
                        JSONObject doutingObj = dousee.optJSONObject(i);
                        anchorCircle.setId(jsonToString(doutingObj, "_id"));
                        anchorCircle.setName(jsonToString(doutingObj, "name"));
                        anchorCircle.setThumbnail(jsonToString(doutingObj, "thumbnailUrl") + OnairApi.cropImageNormal);
                        anchorCircle.setCount(jsonToString(doutingObj, "lookNum"));
                        anchorCircle.setMarks(jsonToString(doutingObj, "type"));
                        // Video rows differ from the audio rows above only by this flag value;
                        // both take id, name, thumbnail, lookNum as count and type as marks.
                        anchorCircle.setFlag("看秀场");
                        anchorCircle.setType("HOME_PAGE_2_XIUCHANG");
                        newDouXiuAnchorCircles.add(anchorCircle);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newDouXiuAnchorCircles;
    }


    /**
     * 获取内容-斗修，听见
     */
    public static ArrayList<ContentDetail> getDouXiuContentList(String jsonData) {
        // Delegates with an empty channel thumbnail, so TextUtil.isEmpty in the two-argument
        // overload is true and every item keeps its own thumbnailUrl with the normal crop suffix.
        return getDouXiuContentList(jsonData, "");
    }

    /**
     * 获取内容-斗修，听见
     */
    public static ArrayList<ContentDetail> getDouXiuContentList(String jsonData, String channelThumbnail) {
        // Parses data.results into one ContentDetail per entry. A non-empty channelThumbnail
        // replaces each item's own image, and it is used exactly as passed, without a crop suffix.
        // For example, passing "cover.jpg" gives all items the thumbnail "cover.jpg". A failure
        // partway through returns the items already added.
        ArrayList<ContentDetail> douXiuContentList = new ArrayList<ContentDetail>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                JSONArray douxiu = new JSONArray(content_json.getString("results"));
                for (int i = 0; i < douxiu.length(); i++) {
                    ContentDetail contentDetail = new ContentDetail();
                    JSONObject douxiuObj = douxiu.optJSONObject(i);
                    contentDetail.setId(jsonToString(douxiuObj, "docId"));
                    contentDetail.setTitle(jsonToString(douxiuObj, "title"));
                    if (TextUtil.isEmpty(channelThumbnail)){
                        contentDetail.setThumbnail(jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageNormal);
                    }else {
                        contentDetail.setThumbnail(channelThumbnail);
                    }
                    contentDetail.setMarks(jsonToString(douxiuObj, "classify"));
                    contentDetail.setTime(jsonToString(douxiuObj, "pushTime"));
                    // totalRecord is read from the enclosing data object, not the item, so every
                    // item carries the same total. A caller can read it from any element, but an
                    // empty result carries none.
                    contentDetail.setTotalRecord(jsonToString(content_json, "totalRecord"));
                    contentDetail.setPlaying(false);
                    contentDetail.setIsCharge(jsonToString(douxiuObj, "isCharge"));
                    contentDetail.setMoney(jsonToInter(douxiuObj, "money"));
                    //音频列表
                    ArrayList<Music> list = new ArrayList<Music>();
                    // The music list is set only when audios is present. Otherwise the item's
                    // music list stays whatever ContentDetail starts with, unlike
                    // getDouXiuContentDetail, which always sets a list.
                    if (douxiuObj.has("audios")) {
                        JSONArray playList = new JSONArray(jsonToString(douxiuObj, "audios"));
                        for (int j = 0; j < playList.length(); j++) {
                            Music music = new Music();
                            JSONObject playObj = playList.optJSONObject(j);
                            // Each Music takes the parent item's docId as newsId, so all tracks of
                            // one item share it, and every track is tagged "dianbo".
                            music.setNewsId(jsonToString(douxiuObj, "docId"));
                            music.setTitle(jsonToString(playObj, "aname"));
                            music.setPath(jsonToString(playObj, "aurl"));
                            music.setNewsType("dianbo");
                            list.add(music);
                        }
                        contentDetail.setMusicsList(list);
                    }

                    douXiuContentList.add(contentDetail);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return douXiuContentList;
    }

    /**
     * 歌单
     */
    public static ArrayList<FunContent> getDouXiuPlayList(String jsonData) {
        // Reads data.fansSubscribes into FunContent records holding only _id and beSubscribeId. A
        // missing fansSubscribes key throws from getString and leaves the list empty; a missing
        // field inside an entry just becomes "".
        ArrayList<FunContent> douXiuPointList = new ArrayList<FunContent>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                JSONArray douxiu = new JSONArray(content_json.getString("fansSubscribes"));
                if (douxiu.length() > 0) {
                    for (int i = 0; i < douxiu.length(); i++) {
                        FunContent funContent = new FunContent();
                        JSONObject douxiuObj = douxiu.optJSONObject(i);
                        funContent.set_id(jsonToString(douxiuObj, "_id"));
                        funContent.setBeSubscribeId(jsonToString(douxiuObj, "beSubscribeId"));
                        ArrayList<Music> funPlayList = new ArrayList<Music>();
                        douXiuPointList.add(funContent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return douXiuPointList;
    }

    /**
     * 主播列表
     */
    public static ArrayList<Anchor> getDouXiuAnchorList(String jsonData) {
        // Entry 0 describes the data object itself: its name, remark, thumbnail, _id and type. The
        // entries after it come from data.anchors and carry only id, name and thumbnail. A caller
        // that wants just the anchors must skip the first element. Exceptions are dropped here
        // without any logging.
        ArrayList<Anchor> anchorArrayList = new ArrayList<Anchor>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));

                Anchor anchor1 = new Anchor();
                anchor1.setAnchorName(jsonToString(content_json, "name"));
                anchor1.setRemark(jsonToString(content_json, "remark"));
                anchor1.setAnchorThumbnail(jsonToString(content_json, "thumbnailUrl") + OnairApi.cropImageNormal);
                anchor1.setAnchorId(jsonToString(content_json, "_id"));
                anchor1.setType(jsonToString(content_json, "type"));
                anchorArrayList.add(anchor1);

                // anchors is read with strict getString, so when it is missing the returned list
                // holds only the entry built from data itself.
                JSONArray douxiu = new JSONArray(content_json.getString("anchors"));
                for (int i = 0; i < douxiu.length(); i++) {
                    Anchor anchor = new Anchor();
                    JSONObject douxiuObj = douxiu.optJSONObject(i);
                    anchor.setAnchorId(jsonToString(douxiuObj, "_id"));
                    anchor.setAnchorName(jsonToString(douxiuObj, "name"));
                    anchor.setAnchorThumbnail(jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageNormal);
                    anchorArrayList.add(anchor);
                }
            }
        } catch (Exception e) {
        }
        return anchorArrayList;
    }

    /**
     * 焦点状态
     */
    public static String getDouXiuFocusStatus(String jsonData) {
        // Defaults to "false", which is kept when code isn't "0" or parsing fails. When code is
        // "0" but checkFlag is absent, the result is "" instead, because jsonToString returns that
        // for a missing key.
        String flag = "false";
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                flag = jsonToString(content_json, "checkFlag");
            }
        } catch (Exception e) {
        }
        return flag;
    }


    public static ContentDetail getDouXiuContentDetail(String jsonData) {
        // Returns a ContentDetail in every case. When code isn't "0", or parsing fails before the
        // first setter, it is an untouched new instance, so callers must check its fields rather
        // than test for null.
        ContentDetail contentDetail = new ContentDetail();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject douxiuObj = new JSONObject(base_json.getString("data"));
                contentDetail.setTitle(jsonToString(douxiuObj, "title"));
                contentDetail.setId(jsonToString(douxiuObj, "docId"));
                contentDetail.setContent(jsonToString(douxiuObj, "htmlcontent"));
                contentDetail.setTime(jsonToString(douxiuObj, "pushTime"));
                contentDetail.setThumbnail(jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageBig);
                contentDetail.setChannel(jsonToString(douxiuObj, "pId"));
                // marks is taken from the "delete" field here, while getDouXiuContentList fills
                // marks from classify.
                contentDetail.setMarks(jsonToString(douxiuObj, "delete"));
                contentDetail.setStatus(jsonToInter(douxiuObj,"status"));
                String lookNum = jsonToString(douxiuObj, "lookNum");
                String likeNum;
                // Any likeNum containing a minus sign, such as "-2", is set to "0". An absent
                // likeNum gives "" here, and the empty check below then turns it into "0", just as
                // it does for an empty lookNum.
                if (jsonToString(douxiuObj, "likeNum").contains("-")) {
                    likeNum = "0";
                } else {
                    likeNum = jsonToString(douxiuObj, "likeNum");
                }
                if (TextUtil.isEmpty(lookNum)) {
                    contentDetail.setLookNum("0");
                } else {
                    contentDetail.setLookNum(lookNum);
                }
                if (TextUtil.isEmpty(likeNum)) {
                    contentDetail.setLikeNum("0");
                } else {
                    contentDetail.setLikeNum(likeNum);
                }

                if (douxiuObj.has("hasLike")) {
                    // getBoolean throws when hasLike is present but cannot be read as a boolean.
                    // That ends the parse and leaves both media lists unset on the returned
                    // object.
                    contentDetail.setCheckLike(douxiuObj.getBoolean("hasLike"));
                } else {
                    contentDetail.setCheckLike(false);
                }

                //音频列表
                ArrayList<Music> list = new ArrayList<Music>();
                if (douxiuObj.has("audios")) {
                    JSONArray playList = new JSONArray(jsonToString(douxiuObj, "audios"));
                    for (int j = 0; j < playList.length(); j++) {
                        Music music = new Music();
                        JSONObject playObj = playList.optJSONObject(j);
                        music.setNewsId(jsonToString(douxiuObj, "docId"));
                        music.setTitle(jsonToString(playObj, "aname"));
                        music.setPath(jsonToString(playObj, "aurl"));
                        music.setNewsType("dianbo");
                        list.add(music);
                    }
                }
                // The audio list is set even when it is empty, so after a successful parse
                // getMusicsList is a list and never left unset.
                contentDetail.setMusicsList(list);
                //视频列表
                ArrayList<Music> vlist = new ArrayList<Music>();
                if (douxiuObj.has("videos")) {
                    JSONArray playList = new JSONArray(jsonToString(douxiuObj, "videos"));
                    for (int j = 0; j < playList.length(); j++) {
                        Music music = new Music();
                        JSONObject playObj = playList.optJSONObject(j);
                        music.setTitle(jsonToString(playObj, "vname"));
                        music.setPath(jsonToString(playObj, "vurl"));
                        // Every video uses the content's thumbnail, with the big crop suffix, as
                        // its cover. Unlike the audio tracks, these get no newsId or newsType.
                        music.setCoverPath( jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageBig);
                        vlist.add(music);
                    }
                }
                contentDetail.setVideoList(vlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentDetail;
    }

    /**
     * 首页-斗秀
     */
    public static ArrayList<AnchorCircle> getDouKanHome(String jsonData) {
        // Builds the slide entry from recommends, when there are any, followed by one
        // HOME_PAGE_3_LIST row per videoRooms entry. Name and title both take the room name, marks
        // come from options, asLive from type, and isLive is an int that defaults to 0. Exceptions
        // are swallowed without logging, so a missing videoRooms key returns only the slide.
        ArrayList<AnchorCircle> douXiuAnchorCircleHeadList = new ArrayList<AnchorCircle>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                //获取广告图
                JSONArray adv_array = new JSONArray(content_json.getString("recommends"));
                if (adv_array.length() > 0) {
                    ArrayList<TopImages> topImages = new ArrayList<TopImages>();
                    for (int i = 0; i < adv_array.length(); i++) {
                        JSONObject adv = adv_array.optJSONObject(i);
                        TopImages images = new TopImages();
                        images.setThumbnail(jsonToString(adv, "thumbnailUrl") + OnairApi.cropImageBig);
                        images.setTitle(jsonToString(adv, "title"));
                        images.setId(jsonToString(adv, "_id"));
                        images.setBindType(jsonToString(adv, "bindType"));
                        images.setBindId(jsonToString(adv, "bind"));
                        images.setPid(jsonToString(adv, "pId"));
                        images.setPname(jsonToString(adv, "pName"));
                        images.setpThumbnail(jsonToString(adv, "broadcastThumbnailUrl") + OnairApi.cropImageBig);
                        images.setUrl(jsonToString(adv, "url"));
                        images.setDetail(jsonToString(adv, "remark"));
                        topImages.add(images);
                    }
                    //添加广告条目
                    AnchorCircle girdCircle = new AnchorCircle();
                    girdCircle.setType("HOME_TYPE_SLIDE");
                    girdCircle.setCommentPicure(topImages);
                    douXiuAnchorCircleHeadList.add(girdCircle);
                }

                JSONArray douxiu = new JSONArray(content_json.getString("videoRooms"));
                for (int i = 0; i < douxiu.length(); i++) {
                    AnchorCircle anchorCircle = new AnchorCircle();
                    JSONObject douxiuObj = douxiu.optJSONObject(i);
                    anchorCircle.setId(jsonToString(douxiuObj, "_id"));
                    anchorCircle.setName(jsonToString(douxiuObj, "name"));
                    anchorCircle.setTitle(jsonToString(douxiuObj, "name"));
                    anchorCircle.setThumbnail(jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageBig);
                    anchorCircle.setMarks(jsonToString(douxiuObj, "options"));
                    anchorCircle.setCount(jsonToString(douxiuObj, "lookNum"));
                    anchorCircle.setAsLive(jsonToString(douxiuObj, "type"));
                    anchorCircle.setIsLive(jsonToInter(douxiuObj,"isLive"));
                    anchorCircle.setVideoUrl(jsonToString(douxiuObj, "h5Url"));
                    anchorCircle.setVideoUrl(jsonToString(douxiuObj, "h5Url"));
                    String startTime = jsonToString(douxiuObj, "startTime");
                    String endTime = jsonToString(douxiuObj, "endTime");
                    String currentTime = DateUtil.getCurrentTime();
                    anchorCircle.setType("HOME_PAGE_3_LIST");
                    douXiuAnchorCircleHeadList.add(anchorCircle);
                }

            }
        } catch (Exception e) {
        }
        return douXiuAnchorCircleHeadList;
    }


    /**
     * 首页-斗播
     */
    public static ArrayList<AnchorCircle> getDouBoHome(String jsonData) {
        // Maps data.results to HOME_PAGE_4_LIST rows. lookNum is stored in commentHotNum, remark
        // in marks and uTime as time; a missing results key yields an empty list, which is logged.
        ArrayList<AnchorCircle> douboAnchorCirclList = new ArrayList<AnchorCircle>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                JSONArray douxiu = new JSONArray(content_json.getString("results"));
                for (int i = 0; i < douxiu.length(); i++) {
                    JSONObject douxiuObj = douxiu.optJSONObject(i);
                    AnchorCircle anchorCircle = new AnchorCircle();
                    anchorCircle.setName(jsonToString(douxiuObj, "name"));
                    anchorCircle.setThumbnail(jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageNormal);
                    anchorCircle.setVideoUrl(jsonToString(douxiuObj, "url"));
                    anchorCircle.setId(jsonToString(douxiuObj, "_id"));
                    anchorCircle.setTime(jsonToString(douxiuObj, "uTime"));
                    anchorCircle.setMarks(jsonToString(douxiuObj, "remark"));
                    anchorCircle.setCommentHotNum(jsonToString(douxiuObj, "lookNum"));
                    anchorCircle.setType("HOME_PAGE_4_LIST");
                    douboAnchorCirclList.add(anchorCircle);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return douboAnchorCirclList;
    }


    /**
     * 斗播--直播间（听见直播间）
     */
    public static ArrayList<NoteDetail> getDouBoRoom(String jsonData) {
        // Parses data.broadcastColumns into lookup records and data.posts into the returned rows.
        // mergeList then copies column fields onto each post whose pid names a column. Only posts
        // are returned; the columns serve as the lookup table.
        ArrayList<NoteDetail> broadcastColumnsLists = new ArrayList<NoteDetail>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                // Both broadcastColumns and posts are read with strict getString, so a missing key
                // in either case returns an empty list.
                JSONArray douxiu = new JSONArray(content_json.getString("broadcastColumns"));
                ArrayList<NoteDetail> broadcastColumns = new ArrayList<NoteDetail>();
                for (int i = 0; i < douxiu.length(); i++) {
                    JSONObject douxiuObj = douxiu.optJSONObject(i);
                    NoteDetail bColumns = new NoteDetail();
                    bColumns.setBroadcastId(jsonToString(douxiuObj, "_id"));
                    bColumns.setTitle(jsonToString(douxiuObj, "name"));
                    bColumns.setThumbnail(jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageNormal);
                    bColumns.setTime(jsonToString(douxiuObj, "ctime"));
                    bColumns.setStarttime(jsonToString(douxiuObj, "startTime"));
                    bColumns.setEndtime(jsonToString(douxiuObj, "endTime"));
                    broadcastColumns.add(bColumns);
                }
                JSONArray douxiu1 = new JSONArray(content_json.getString("posts"));
                for (int i = 0; i < douxiu1.length(); i++) {
                    JSONObject douxiuObj1 = douxiu1.optJSONObject(i);
                    NoteDetail anchorCircle = new NoteDetail();
                    anchorCircle.setNote(jsonToString(douxiuObj1, "content"));
                    // A post stores its own postId as noteId and its pid as parentId; mergeList
                    // matches that parentId against the columns' _id values.
                    anchorCircle.setNoteId(jsonToString(douxiuObj1, "postId"));
                    anchorCircle.setFocusNum(jsonToString(douxiuObj1, "lookNum"));
                    anchorCircle.setNoteType(jsonToString(douxiuObj1, "type"));
                    anchorCircle.setAnchor(jsonToString(douxiuObj1, "releaseName"));
                    // status takes the status_zh string as is, not a code.
                    anchorCircle.setStatus(jsonToString(douxiuObj1, "status_zh"));
                    anchorCircle.setParentId(jsonToString(douxiuObj1, "pid"));
                    anchorCircle.setType("HOME_TYPE_HEADER");
                    // activityModes is set only when activeList is present. An empty activeList
                    // gives an empty list, not an unset field.
                    if (douxiuObj1.has("activeList")) {
                        ArrayList<ActivityMode> activityModes = new ArrayList<ActivityMode>();
                        JSONArray douxiu2 = new JSONArray(douxiuObj1.getString("activeList"));
                        if (douxiu2.length() > 0) {
                            for (int j = 0; j < douxiu2.length(); j++) {
                                JSONObject multiObj = douxiu2.optJSONObject(j);
                                ActivityMode mode = new ActivityMode();
                                mode.setName(jsonToString(multiObj, "name"));
                                mode.setDescribe(jsonToString(multiObj, "describe"));
                                mode.setImage(jsonToString(multiObj, "image"));
                                mode.setType(jsonToString(multiObj, "type"));
                                activityModes.add(mode);
                            }
                        }
                        anchorCircle.setActivityModes(activityModes);
                    }

                    // imgs is set on every returned post, and it is empty when the post has no
                    // images key.
                    List<String> imgs = new ArrayList<>();
                    if (douxiuObj1.has("images")) {
                        JSONArray douxiu2 = new JSONArray(douxiuObj1.getString("images"));
                        for (int j = 0; j < douxiu2.length(); j++) {
                            imgs.add(douxiu2.getString(j));
                        }
                    }
                    anchorCircle.setImgs(imgs);

                    broadcastColumnsLists.add(anchorCircle);
                }
                // Merging runs only after every post has been parsed. If any step above throws,
                // the posts returned so far never get the column fields.
                mergeList(broadcastColumns,broadcastColumnsLists);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return broadcastColumnsLists;
    }
    /**
     * Indexes the columns by their own _id, which is stored as broadcastId, then looks up each
     * post's parentId. A hit copies id, thumbnail, title, time and the start and end times onto
     * the post. A miss blanks id, thumbnail and title and sets a fixed time string, leaving start
     * and end unset. For example, a post with pid "c7" and a column with _id "c7" gets that
     * column's name as its title. With duplicate column ids the later column wins, since put
     * replaces.
     */
    private static void mergeList(ArrayList<NoteDetail> broadcastColumns,ArrayList<NoteDetail> broadcastColumnsLists){
        HashMap<String,NoteDetail> map = new HashMap<>();
        for(NoteDetail en : broadcastColumns){
            map.put(en.getBroadcastId(),en);
        }
        for(NoteDetail detail : broadcastColumnsLists){
            if(map.containsKey(detail.getParentId())){
                NoteDetail nodeDetail = map.get(detail.getParentId());
                detail.setBroadcastId(nodeDetail.getBroadcastId());
                detail.setThumbnail(nodeDetail.getThumbnail());
                detail.setTitle(nodeDetail.getTitle());
                detail.setTime(nodeDetail.getTime());
                detail.setStarttime(nodeDetail.getStarttime());
                detail.setEndtime(nodeDetail.getEndtime());
            }else{
                detail.setBroadcastId("");
                detail.setThumbnail("");
                detail.setTitle("");
                detail.setTime("2017-11-18 18:02:26");
            }

        }
    }


    /**
     * 首页轮播
     */
    public static ArrayList<AnchorCircle> getTuijianLunbo(String jsonData) {
        // data here is an array, not an object. The method returns at most one entry: a
        // HOME_TYPE_SLIDE holding every image. It returns an empty list when the array is empty,
        // when code isn't "0", or when parsing fails, and nothing is logged.
        ArrayList<AnchorCircle> recommendsList = new ArrayList<AnchorCircle>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONArray content_json = new JSONArray(base_json.getString("data"));
                if (content_json.length() > 0) {
                    //广告图
                    ArrayList<TopImages> topImages = new ArrayList<TopImages>();
                    for (int i = 0; i < content_json.length(); i++) {
                        JSONObject adv = content_json.optJSONObject(i);
                        TopImages images = new TopImages();
                        images.setThumbnail(jsonToString(adv, "thumbnailUrl") + OnairApi.cropImageBig);
                        images.setTitle(jsonToString(adv, "title"));
                        images.setId(jsonToString(adv, "_id"));
                        images.setBindType(jsonToString(adv, "bindType"));
                        images.setBindId(jsonToString(adv, "bind"));
                        images.setPid(jsonToString(adv, "pId"));
                        images.setPname(jsonToString(adv, "pName"));
                        images.setpThumbnail(jsonToString(adv, "broadcastThumbnailUrl") + OnairApi.cropImageBig);
                        images.setUrl(jsonToString(adv, "url"));
                        images.setDetail(jsonToString(adv, "remark"));
                        topImages.add(images);
                    }
                    //添加广告条目
                    AnchorCircle girdCircle = new AnchorCircle();
                    girdCircle.setType("HOME_TYPE_SLIDE");
                    girdCircle.setCommentPicure(topImages);
                    recommendsList.add(girdCircle);

                }

            }
        } catch (Exception e) {
        }
        return recommendsList;
    }

    /**
     * 首页内容
     */
    public static ArrayList<AnchorCircle> getTuijianContent(String jsonData) {
        // Each entry of data.contents becomes a HOME_PAGE_XIUCHANG row. Its id is the bound target
        // (bind) rather than the entry's own _id, with pName as name, classify as marks and pId as
        // channel. Unlike getHomeData's version of these rows, money is not read.
        ArrayList<AnchorCircle> tuijianBengRecommendsList = new ArrayList<AnchorCircle>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                JSONArray jsonArray = new JSONArray(content_json.getString("contents"));
                //特别推荐
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject recommends = jsonArray.optJSONObject(i);
                    AnchorCircle tuijianBengRecommends = new AnchorCircle();
                    tuijianBengRecommends.setTitle(jsonToString(recommends, "title"));
                    tuijianBengRecommends.setId(jsonToString(recommends, "bind"));
                    tuijianBengRecommends.setName(jsonToString(recommends, "pName"));
                    tuijianBengRecommends.setMarks(jsonToString(recommends, "classify"));
                    tuijianBengRecommends.setChannel(jsonToString(recommends, "pId"));
                    tuijianBengRecommends.setThumbnail(jsonToString(recommends, "thumbnailUrl") + OnairApi.cropImageNormal);
                    tuijianBengRecommends.setIsCharge(jsonToString(recommends, "isCharge"));
                    tuijianBengRecommends.setType("HOME_PAGE_XIUCHANG");
                    tuijianBengRecommendsList.add(
                            tuijianBengRecommends);
                }
            }
        } catch (Exception e) {
        }
        return tuijianBengRecommendsList;
    }

    /**
     * Returns data.totalPage, or 1 when code isn't "0" or the value can't be read. So a failed
     * call still lets a pager treat the result as a single page.
     */
    public static int getTuijianContentSize(String jsonData) {
        int totalPage=1;
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                totalPage = content_json.getInt("totalPage");
            }
        } catch (Exception e) {
        }
        return totalPage;
    }

    /**
     * Fills one HomeInfo from a single response holding carousels, contents, videoRooms,
     * anchorPosts, broadcastPosts, goods, notices, broadcasts and broadcastColumns. The sections
     * are parsed in that order into local lists. All setters except setLunBoInfos run only at the
     * end, so an exception in any section leaves HomeInfo with at most the carousel list. Many
     * fields below use strict getString, so one missing key in one record is enough to cause that.
     */
    public static HomeInfo getHomeData(String jsonData) {
        ArrayList<AnchorCircle> tuijianLunboList = new ArrayList<AnchorCircle>();
        ArrayList<AnchorCircle> tuijianBengRecommendsList = new ArrayList<AnchorCircle>();
        ArrayList<AnchorCircle> tuijianListenLive = new ArrayList<AnchorCircle>();
        ArrayList<AnchorCircle> huatiList = new ArrayList<AnchorCircle>();
        ArrayList<AnchorCircle> hudongList = new ArrayList<AnchorCircle>();
        ArrayList<AnchorCircle> shopList = new ArrayList<AnchorCircle>();
        ArrayList<String> titleList = new ArrayList<String>();
        HomeInfo homeInfo = new HomeInfo();

        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                JSONArray jsonArray = new JSONArray(content_json.getString("carousels"));
                if (jsonArray.length() > 0) {
                    //广告图
                    ArrayList<TopImages> topImages = new ArrayList<TopImages>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject adv = jsonArray.optJSONObject(i);
                        TopImages images = new TopImages();
                        images.setThumbnail(jsonToString(adv, "thumbnailUrl") + OnairApi.cropImageBig);
                        images.setTitle(jsonToString(adv, "title"));
                        images.setId(jsonToString(adv, "_id"));
                        images.setBindType(jsonToString(adv, "bindType"));
                        images.setBindId(jsonToString(adv, "bind"));
                        images.setPid(jsonToString(adv, "pId"));
                        images.setPname(jsonToString(adv, "pName"));
                        images.setpThumbnail(jsonToString(adv, "broadcastThumbnailUrl") + OnairApi.cropImageBig);
                        images.setUrl(jsonToString(adv, "url"));
                        images.setDetail(jsonToString(adv, "remark"));
                        images.setClassify(jsonToString(adv, "classify"));
                        topImages.add(images);


                    }

                    //添加广告条目
                    AnchorCircle girdCircle = new AnchorCircle();
                    girdCircle.setType("HOME_TYPE_SLIDE");
                    girdCircle.setCommentPicure(topImages);
                    tuijianLunboList.add(girdCircle);
                    // The carousel list is set as soon as it is built, and only when carousels is
                    // non-empty. Otherwise HomeInfo keeps its own initial value for it.
                    homeInfo.setLunBoInfos(tuijianLunboList);
                }

                //特别推荐
                JSONArray jsonArray1 = new JSONArray(content_json.getString("contents"));
                if (jsonArray1.length() > 0) {
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject recommends = jsonArray1.optJSONObject(i);
                        AnchorCircle tuijianBengRecommends = new AnchorCircle();
                        tuijianBengRecommends.setTitle(jsonToString(recommends, "title"));
                        tuijianBengRecommends.setId(jsonToString(recommends, "bind"));
                        tuijianBengRecommends.setName(jsonToString(recommends, "pName"));
                        tuijianBengRecommends.setMarks(jsonToString(recommends, "classify"));
                        tuijianBengRecommends.setChannel(jsonToString(recommends, "pId"));
                        tuijianBengRecommends.setThumbnail(jsonToString(recommends, "thumbnailUrl") + OnairApi.cropImageNormal);
                        tuijianBengRecommends.setIsCharge(jsonToString(recommends, "isCharge"));
                        // money is read with jsonToInter and defaults to 0. getTuijianContent
                        // builds the same rows without this field.
                        tuijianBengRecommends.setMoney(jsonToInter(recommends,"money"));
                        tuijianBengRecommends.setType("HOME_PAGE_XIUCHANG");
                        tuijianBengRecommendsList.add(
                                tuijianBengRecommends);
                    }
                }

                //看一看
                JSONArray videoRooms = new JSONArray(content_json.getString("videoRooms"));
                if (videoRooms.length() > 0) {
                    for (int i = 0; i < videoRooms.length(); i++) {
                        AnchorCircle anchorCircle = new AnchorCircle();
                        JSONObject douxiuObj = videoRooms.optJSONObject(i);
                        anchorCircle.setId(jsonToString(douxiuObj, "_id"));
                        anchorCircle.setName(jsonToString(douxiuObj, "name"));
                        anchorCircle.setTitle(jsonToString(douxiuObj, "name"));
                        anchorCircle.setThumbnail(jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageBig);
                        anchorCircle.setMarks(jsonToString(douxiuObj, "options"));
                        anchorCircle.setCount(jsonToString(douxiuObj, "lookNum"));
                        anchorCircle.setAsLive(jsonToString(douxiuObj, "type"));
                        anchorCircle.setIsLive(jsonToInter(douxiuObj,"isLive"));
                        anchorCircle.setVideoUrl(jsonToString(douxiuObj, "h5Url"));
                        anchorCircle.setVideoUrl(jsonToString(douxiuObj, "h5Url"));
                        String startTime = jsonToString(douxiuObj, "startTime");
                        String endTime = jsonToString(douxiuObj, "endTime");
                        String currentTime = DateUtil.getCurrentTime();
                        // These rows have the same fields as getDouKanHome's rows, with the big
                        // crop suffix, but they are typed HOME_PAGE_SEE and stored as the douKan
                        // list.
                        anchorCircle.setType("HOME_PAGE_SEE");
                        tuijianListenLive.add(anchorCircle);
                    }
                }

                //主播话题
                JSONArray anchorPosts = new JSONArray(content_json.getString("anchorPosts"));
                if (anchorPosts.length() > 0) {
                    for (int j = 0; j < anchorPosts.length(); j++) {
                        // getJSONObject and getString are strict here. A post lacking _id, bind,
                        // pName, title, thumbnailUrl, pId or ctime throws, and through the outer
                        // catch that drops every list from HomeInfo. The thumbnail gets no crop
                        // suffix.
                        JSONObject jsonObject = anchorPosts.getJSONObject(j);
                        AnchorCircle girdCircle = new AnchorCircle();
                        girdCircle.setId(jsonObject.getString("_id"));
                        girdCircle.setBind(jsonObject.getString("bind"));
                        girdCircle.setParentName(jsonObject.getString("pName"));
                        girdCircle.setTitle(jsonObject.getString("title"));
                        girdCircle.setThumbnail(jsonObject.getString("thumbnailUrl"));
                        // extend is optional, but once present its releaseName, releasePortrait
                        // and releaseId are required; only releaseIdentity may be missing.
                        if (jsonObject.has("extend")) {
                            JSONObject extend = new JSONObject(jsonObject.getString("extend"));
                            girdCircle.setName(extend.getString("releaseName"));
                            girdCircle.setUserPic(extend.getString("releasePortrait"));
                            girdCircle.setFansId(extend.getString("releaseId"));
                            girdCircle.setFansIdentity(jsonToString(extend, "releaseIdentity"));
                        }
                        girdCircle.setParentId(jsonObject.getString("pId"));
                        girdCircle.setType("HOME_PAGE_ZHUBOTIE");
                        girdCircle.setBind(jsonObject.getString("bind"));
                        girdCircle.setCommentTime(jsonObject.getString("ctime"));
                        huatiList.add(girdCircle);
                    }
                }

                //互动帖子
                JSONArray broadcastPosts = new JSONArray(content_json.getString("broadcastPosts"));
                if (broadcastPosts.length() > 0) {
                    for (int j = 0; j < broadcastPosts.length(); j++) {
                        // Each interaction post is read strictly for _id, ctime, releaseName,
                        // content, type and postId, with the same all-or-nothing effect on the
                        // home parse as the topic posts above.
                        JSONObject jsonObject = broadcastPosts.getJSONObject(j);
                        AnchorCircle girdCircle = new AnchorCircle();
                        girdCircle.setId(jsonObject.getString("_id"));
                        girdCircle.setTime(jsonObject.getString("ctime"));
                        girdCircle.setTitle(jsonObject.getString("releaseName"));
                        girdCircle.setContent(jsonObject.getString("content"));
                        girdCircle.setType("HOME_PAGE_HUDONGTIE");
                        if (jsonObject.has("parents")) {
                            JSONArray parents = new JSONArray(jsonObject.getString("parents"));
                            // When parents is present it must hold at least two entries, since
                            // getString(1) on a shorter array throws and aborts the whole home
                            // parse.
                            girdCircle.setLanmuid(parents.getString(0));
                            girdCircle.setZhibojianid(parents.getString(1));
                        }
                        girdCircle.setBindType(jsonObject.getString("type"));
                        girdCircle.setParentId(jsonObject.getString("postId"));
                        girdCircle.setContent(jsonObject.getString("content"));
                        if (jsonObject.has("parentsName")) {
                            // parentsName likewise needs two entries when present: the first
                            // becomes pinDaoName and the second pinDaoTitle.
                            JSONArray parentsName = new JSONArray(jsonObject.getString("parentsName"));
                            girdCircle.setPinDaoName(parentsName.getString(0));
                            girdCircle.setPinDaoTitle(parentsName.getString(1));
                        }
                        // The NoteDetail built alongside the row carries the post's note data and
                        // is attached with setInfo. Most of its fields use the lenient
                        // jsonToString, so the strict reads on the row, together with the parents
                        // lookups, are what can abort the parse.
                        NoteDetail detail=new NoteDetail();
                        List<String> imgs = new ArrayList<>();
                        if (jsonObject.has("images")) {
                            JSONArray douxiu2 = new JSONArray(jsonObject.getString("images"));
                            for (int i = 0; i < douxiu2.length(); i++) {
                                imgs.add(douxiu2.getString(i));
                            }

                            // The row's thumbnail is the first image when images is non-empty;
                            // otherwise releasePortrait is used, and it is then required. For
                            // example, images ["a.jpg","b.jpg"] gives "a.jpg", with no crop
                            // suffix.
                            if(douxiu2.length()>0){
                                girdCircle.setThumbnail(douxiu2.getString(0));
                            }else{
                                girdCircle.setThumbnail(jsonObject.getString("releasePortrait"));
                            }

                        } else {
                            girdCircle.setThumbnail(jsonObject.getString("releasePortrait"));
                        }
                        detail.setImgs(imgs);
                        detail.setNote(jsonToString(jsonObject, "content"));
                        detail.setNoteId(jsonToString(jsonObject, "postId"));
                        detail.setNoteType(jsonToString(jsonObject, "type"));
                        detail.setTitle(jsonToString(jsonObject, "releaseName"));
                        detail.setStatus(jsonToString(jsonObject, "status_zh"));
                        detail.setParentId(jsonToString(jsonObject, "pid"));
                        detail.setPostId(jsonToString(jsonObject, "postId"));
                        if (jsonObject.has("parents")) {
                            JSONArray parents = new JSONArray(jsonObject.getString("parents"));
                            detail.setZhibojianid(parents.getString(0));
                            detail.setLanmuid(parents.getString(1));
                        }

                        // The attached detail is typed HOME_TYPE_HEADER, like the posts from
                        // getDouBoRoom, while the row itself is typed HOME_PAGE_HUDONGTIE.
                        detail.setType("HOME_TYPE_HEADER");
                        if (jsonObject.has("activeList")) {
                            ArrayList<ActivityMode> activityModes = new ArrayList<ActivityMode>();
                            JSONArray douxiu2 = new JSONArray(jsonObject.getString("activeList"));
                            if (douxiu2.length() > 0) {
                                for (int j2 = 0; j2 < douxiu2.length(); j2++) {
                                    JSONObject multiObj = douxiu2.optJSONObject(j2);
                                    ActivityMode mode = new ActivityMode();
                                    mode.setName(jsonToString(multiObj, "name"));
                                    mode.setDescribe(jsonToString(multiObj, "describe"));
                                    mode.setImage(jsonToString(multiObj, "image"));
                                    mode.setType(jsonToString(multiObj, "type"));
                                    activityModes.add(mode);
                                }
                            }
                            detail.setActivityModes(activityModes);
                        }
                        girdCircle.setInfo(detail);
                        hudongList.add(girdCircle);

                    }
                }

                //商品
                JSONArray goods = new JSONArray(content_json.getString("goods"));
                if (goods.length() > 0) {
                    for (int j = 0; j < goods.length(); j++) {
                        JSONObject jsonObject = goods.getJSONObject(j);
                        AnchorCircle girdCircle = new AnchorCircle();
                        girdCircle.setId(jsonObject.getString("_id"));
                        girdCircle.setThumbnail(jsonObject.getString("thumbnailUrl"));
                        girdCircle.setTitle(jsonObject.getString("title"));
                        girdCircle.setBind(jsonObject.getString("bind"));
                        // uUserName is required through getString and is used when non-empty. When
                        // it is empty, userName is read instead and is then also required. For
                        // example, uUserName "" with userName "shop1" gives the name "shop1".
                        String userName = jsonObject.getString("uUserName");
                        if (TextUtil.isEmpty(userName)) {
                            userName = jsonObject.getString("userName");
                        }
                        girdCircle.setName(
                                userName);
                        girdCircle.setType("HOME_PAGE_GOODS");
                        shopList.add(girdCircle);
                    }
                }


                // Only each notice's title is kept, in response order; each notice entry must have
                // a title.
                JSONArray notices = new JSONArray(content_json.getString("notices"));
                if (notices.length() > 0) {
                    for (int j = 0; j < notices.length(); j++) {
                        JSONObject noticesObj = notices.getJSONObject(j);
                        titleList.add(noticesObj.getString("title"));
                    }
                }
                // broadcasts and broadcastColumns are joined below with mergeHomeList1, in the
                // same way getTuijianLive joins them with mergeHomeList.
                ArrayList<AnchorCircle> broadcastsList = new ArrayList<AnchorCircle>();
                JSONArray broadcasts = new JSONArray(content_json.getString("broadcasts"));
                for (int i = 0; i < broadcasts.length(); i++) {
                    JSONObject jsonObject = broadcasts.optJSONObject(i);
                    AnchorCircle anchorCircle = new AnchorCircle();
                    anchorCircle.setTitle(jsonToString(jsonObject, "name"));
                    anchorCircle.setThumbnail(jsonToString(jsonObject, "thumbnailUrl") + OnairApi.cropImageNormal);
                    anchorCircle.setVideoUrl(jsonToString(jsonObject, "url"));
                    anchorCircle.setId(jsonToString(jsonObject, "_id"));
                    // Broadcasts read cTime with a capital T, while the posts above read ctime.
                    anchorCircle.setTime(jsonToString(jsonObject, "cTime"));
                    broadcastsList.add(anchorCircle);
                }

                ArrayList<NoteDetail> broadcastColumnsList = new ArrayList<NoteDetail>();
                JSONArray broadcastColumns = new JSONArray(content_json.getString("broadcastColumns"));
                for (int i = 0; i < broadcastColumns.length(); i++) {
                    JSONObject douxiuObj = broadcastColumns.optJSONObject(i);
                    String endTime = jsonToString(douxiuObj, "endTime");
                    endTime = endTime.replace(":", "");
                    String startTime = jsonToString(douxiuObj, "startTime");
                    startTime = startTime.replace(":", "");
                    // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                    // time, such as the "" that jsonToString returns. The outer catch then returns
                    // a HomeInfo without its lists. DateUtil.getCurrentTimeHM must yield digits in
                    // the same form as the colon-stripped times for the comparison to hold.
                    int startTimeInt = Integer.parseInt(startTime);
                    int endTimeInt = Integer.parseInt(endTime);
                    int nowTime = Integer.parseInt(DateUtil.getCurrentTimeHM());
                    // When the end is below the start, 2400 is added to the end, and to a time
                    // after midnight. For example, "22:00" to "02:00" becomes 2200 to 2600, and
                    // 01:00 becomes 2500.
                    if (endTimeInt < startTimeInt) {
                        endTimeInt += 2400;
                        if (nowTime < startTimeInt) nowTime += 2400;
                    }
                    // Both ends are inclusive: a column running from 08:00 to 10:00 is kept when
                    // now is 800 and when it is 1000. Only columns airing now are kept, and they
                    // are the only ones the merge can name a broadcast after.
                    if (nowTime >= startTimeInt && nowTime <= endTimeInt) {
                        NoteDetail bColumns = new NoteDetail();
                        bColumns.setBroadcastId(jsonToString(douxiuObj, "_id"));
                        // parentId holds the broadcast this column belongs to, and it is the key
                        // the merge uses to find the column for each broadcast.
                        bColumns.setParentId(jsonToString(douxiuObj, "broadcastId"));
                        bColumns.setTitle(jsonToString(douxiuObj, "name"));
                        bColumns.setThumbnail(jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageNormal);
                        broadcastColumnsList.add(bColumns);
                    }

                }
                //合并直播间和栏目
                ArrayList<AnchorCircle> broadcastAnchorCircleList = mergeHomeList1(broadcastsList, broadcastColumnsList);
                // mergeHomeList1 changes broadcastsList in place and returns it, so the merged
                // list is the same object that was built above.
                homeInfo.setMergeList(broadcastAnchorCircleList);
                homeInfo.setDouKanList(tuijianListenLive);
                homeInfo.setDouXiuList(tuijianBengRecommendsList);
                homeInfo.setHuatiList(huatiList);
                homeInfo.setHudongList(hudongList);
                homeInfo.setShopList(shopList);
                homeInfo.setTitleList(titleList);
            }
        } catch (Exception e) {
        // This only logs; homeInfo is returned with whatever was set before the failure.
        e.printStackTrace();
        }
        return homeInfo;
    }

    /**
     * 首页-看直播
     */
    public static ArrayList<AnchorCircle> getTuijianLive(String jsonData) {
        // Builds a single mixed list. It starts with a "看看" header, added only when videoRooms is
        // non-empty, then one HOME_PAGE_SEE row per video room. Next comes a "互动" header, which is
        // always added. Last come the broadcasts merged with the columns airing now.
        ArrayList<AnchorCircle> tuijianAnchorCircle = new ArrayList<AnchorCircle>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                JSONArray videoRooms = new JSONArray(content_json.getString("videoRooms"));
                //看直播标头
                if (videoRooms.length() > 0) {
                    AnchorCircle header = new AnchorCircle();
                    header.setType("HOME_TYPE_HEADER");
                    header.setName("看看");
                    header.setComment("visible");
                    header.setRightName("更多直播");
                    tuijianAnchorCircle.add(tuijianAnchorCircle.size(), header);
                }
                for (int i = 0; i < videoRooms.length(); i++) {
                    AnchorCircle anchorCircle = new AnchorCircle();
                    JSONObject douxiuObj = videoRooms.optJSONObject(i);
                    anchorCircle.setId(jsonToString(douxiuObj, "_id"));
                    anchorCircle.setName(jsonToString(douxiuObj, "name"));
                    anchorCircle.setTitle(jsonToString(douxiuObj, "name"));
                    anchorCircle.setThumbnail(jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageNormal);
                    anchorCircle.setMarks(jsonToString(douxiuObj, "options"));
                    anchorCircle.setCount(jsonToString(douxiuObj, "lookNum"));
                    anchorCircle.setAsLive(jsonToString(douxiuObj, "type"));
                    anchorCircle.setIsLive(jsonToInter(douxiuObj, "isLive"));
                    anchorCircle.setVideoUrl(jsonToString(douxiuObj, "h5Url"));
                    String startTime = jsonToString(douxiuObj, "startTime");
                    String endTime = jsonToString(douxiuObj, "endTime");
                    String currentTime = DateUtil.getCurrentTime();
                    // liveType is chosen by two DateUtil.compareTwoTime calls in order. If the
                    // first (current time, start) is true, the room is STATUS_PREVIEW; else if the
                    // second (end, current time) is true, it is STATUS_END; otherwise it is
                    // STATUS_LIVING. Because of this order, a room for which both checks are true
                    // is reported as preview.
                    if (DateUtil.compareTwoTime(currentTime, startTime)) {
                        anchorCircle.setLiveType("STATUS_PREVIEW");
                    } else if (DateUtil.compareTwoTime(endTime, currentTime)) {
                        anchorCircle.setLiveType("STATUS_END");
                    } else {
                        anchorCircle.setLiveType("STATUS_LIVING");
                    }
                    anchorCircle.setType("HOME_PAGE_SEE");
                    tuijianAnchorCircle.add(anchorCircle);
                }

                //互动标头
                AnchorCircle header1 = new AnchorCircle();
                header1.setType("HOME_TYPE_HEADER");
                header1.setComment("visible");
                header1.setName("互动");
                tuijianAnchorCircle.add(tuijianAnchorCircle.size(), header1);
                ArrayList<AnchorCircle> broadcastsList = new ArrayList<AnchorCircle>();
                JSONArray broadcasts = new JSONArray(content_json.getString("broadcasts"));
                for (int i = 0; i < broadcasts.length(); i++) {
                    JSONObject jsonObject = broadcasts.optJSONObject(i);
                    AnchorCircle anchorCircle = new AnchorCircle();
                    anchorCircle.setTitle(jsonToString(jsonObject, "name"));
                    anchorCircle.setThumbnail(jsonToString(jsonObject, "thumbnailUrl") + OnairApi.cropImageNormal);
                    anchorCircle.setVideoUrl(jsonToString(jsonObject, "url"));
                    anchorCircle.setId(jsonToString(jsonObject, "_id"));
                    anchorCircle.setTime(jsonToString(jsonObject, "cTime"));
                    broadcastsList.add(anchorCircle);
                }

                ArrayList<NoteDetail> broadcastColumnsList = new ArrayList<NoteDetail>();
                JSONArray broadcastColumns = new JSONArray(content_json.getString("broadcastColumns"));
                for (int i = 0; i < broadcastColumns.length(); i++) {
                    JSONObject douxiuObj = broadcastColumns.optJSONObject(i);
                    String endTime = jsonToString(douxiuObj, "endTime");
                    endTime = endTime.replace(":", "");
                    String startTime = jsonToString(douxiuObj, "startTime");
                    startTime = startTime.replace(":", "");
                    int startTimeInt = Integer.parseInt(startTime);
                    int endTimeInt = Integer.parseInt(endTime);
                    int nowTime = Integer.parseInt(DateUtil.getCurrentTimeHM());
                    // An end earlier than the start means the window crosses midnight. For "23:30"
                    // to "01:00" the end becomes 2500. At 00:30, now is 30, which is below 2330,
                    // so it becomes 2430 and falls inside the window. At 12:00, now becomes 3600
                    // and the column is skipped.
                    if (endTimeInt <startTimeInt) {
                        endTimeInt= endTimeInt+2400;
                        if (nowTime < startTimeInt) nowTime += 2400;
                    }
                    if (nowTime >= startTimeInt && nowTime <= endTimeInt) {
                        NoteDetail bColumns = new NoteDetail();
                        bColumns.setBroadcastId(jsonToString(douxiuObj, "_id"));
                        bColumns.setParentId(jsonToString(douxiuObj, "broadcastId"));
                        bColumns.setTitle(jsonToString(douxiuObj, "name"));
                        bColumns.setThumbnail(jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageNormal);
                        broadcastColumnsList.add(bColumns);
                    }

                }
                //合并直播间和栏目
                ArrayList<AnchorCircle> broadcastAnchorCircleList = mergeHomeList(broadcastsList, broadcastColumnsList);
                tuijianAnchorCircle.addAll(broadcastAnchorCircleList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tuijianAnchorCircle;
    }

    /**
     * 合并列表
     */
    private static ArrayList<AnchorCircle> mergeHomeList1(ArrayList<AnchorCircle> broadcastList, ArrayList<NoteDetail> broadcastColumnList) {
        // Keys each airing column by its broadcast id (parentId) and looks up each broadcast by
        // its own _id. A match sets the broadcast's name to the column's title; no match sets "",
        // so no earlier name remains. With two airing columns for one broadcast, the later one in
        // the list wins. Every broadcast is retyped HOME_PAGE_INTERACT, and the same list object
        // is returned after being changed in place.
        HashMap<String, NoteDetail> hostColums = new HashMap<>();
        for (NoteDetail entity : broadcastColumnList) {
            hostColums.put(entity.getParentId(), entity);
        }
        for (AnchorCircle anchorCircle : broadcastList) {
            if (hostColums.containsKey(anchorCircle.getId())) {
                NoteDetail entity = hostColums.get(anchorCircle.getId());
                anchorCircle.setName(entity.getTitle());
            } else {
                anchorCircle.setName("");
            }
            anchorCircle.setType("HOME_PAGE_INTERACT");
        }
        return broadcastList;
    }

    /**
     * 合并列表
     */
    private static ArrayList<AnchorCircle> mergeHomeList(ArrayList<AnchorCircle> broadcastList, ArrayList<NoteDetail> broadcastColumnList) {
        // Behaves exactly like mergeHomeList1; getTuijianLive calls this one, while getHomeData
        // calls the other. For example, a broadcast with _id "b1" and an airing column whose
        // broadcastId is "b1" and whose name is "Morning" gets the name "Morning".
        HashMap<String, NoteDetail> hostColums = new HashMap<>();
        for (NoteDetail entity : broadcastColumnList) {
            hostColums.put(entity.getParentId(), entity);
        }
        for (AnchorCircle anchorCircle : broadcastList) {
            if (hostColums.containsKey(anchorCircle.getId())) {
                NoteDetail entity = hostColums.get(anchorCircle.getId());
                anchorCircle.setName(entity.getTitle());
            } else {
                anchorCircle.setName("");
            }
            anchorCircle.setType("HOME_PAGE_INTERACT");
        }
        return broadcastList;
    }

    /**
     * 搜索内容
     */
    public static ArrayList<AnchorCircle> getSearchContent(String jsonData) {
        // Search results mix record shapes, so each field tries a first key and falls back to a
        // second when the first is empty: thumbnailUrl then thumbnail, ctime then pushTime, docId
        // then _id, name then title, classify then remark. Every row is HOME_TYPE_TYPE2, and the
        // record's type goes into bindType. Errors are dropped without logging.
        ArrayList<AnchorCircle> douXiuAnchorCircleList = new ArrayList<AnchorCircle>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONArray douxiu = new JSONArray(base_json.getString("data"));
                for (int i = 0; i < douxiu.length(); i++) {
                    JSONObject douxiuObj = douxiu.optJSONObject(i);
                    AnchorCircle anchorCircle = new AnchorCircle();
                    anchorCircle.setThumbnail(jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageNormal);
                    // The fallback test looks at the raw value, not the suffixed one, because the
                    // suffixed string would never be empty.
                    if (TextUtil.isEmpty(jsonToString(douxiuObj, "thumbnailUrl"))) {
                        anchorCircle.setThumbnail(jsonToString(douxiuObj,
                                "thumbnail") + OnairApi.cropImageNormal);
                    }
                    anchorCircle.setTime(jsonToString(douxiuObj, "ctime"));
                    if (TextUtil.isEmpty(jsonToString(douxiuObj, "ctime"))) {
                        anchorCircle.setTime(jsonToString(douxiuObj, "pushTime"));
                    }
                    anchorCircle.setParentId(jsonToString(douxiuObj, "cbId"));
                    anchorCircle.setId(jsonToString(douxiuObj, "docId"));
                    if (TextUtil.isEmpty(jsonToString(douxiuObj, "docId"))) {
                        anchorCircle.setId(jsonToString(douxiuObj, "_id"));
                    }
                    anchorCircle.setName(jsonToString(douxiuObj, "name"));
                    if (TextUtil.isEmpty(jsonToString(douxiuObj, "name"))) {
                        anchorCircle.setName(jsonToString(douxiuObj, "title"));
                    }
                    anchorCircle.setVideoUrl(jsonToString(douxiuObj, "url"));
                    anchorCircle.setMarks(jsonToString(douxiuObj, "classify"));
                    if (TextUtil.isEmpty(jsonToString(douxiuObj, "classify"))) {
                        anchorCircle.setMarks(jsonToString(douxiuObj, "remark"));
                    }
                    anchorCircle.setBindType(jsonToString(douxiuObj, "type"));
                    anchorCircle.setType("HOME_TYPE_TYPE2");
                    douXiuAnchorCircleList.add(anchorCircle);
                }
            }
        } catch (Exception e) {
        }
        return douXiuAnchorCircleList;
    }

    public static ArrayList<BonusInfo> getFansTaskList(String jsonData) {
        // Produces a grouped list: a "新手任务" header, the newbie tasks, a "日常任务" header, then the
        // daily tasks. Headers have isGroup "0" and tasks have "1", which is how the two kinds are
        // told apart in the one list.
        ArrayList<BonusInfo> total = new ArrayList<>();
        try {
            JSONObject bases = new JSONObject(jsonData);
            String code = bases.getString("code");
            if (code.equals("0")) {
                JSONObject listss = new JSONObject(bases.getString("data"));
                BonusInfo header1 = new BonusInfo();
                header1.setName("新手任务");
                header1.setIsGroup("0");
                total.add(header1);
                // dailyTask is parsed before the newbie loop runs. So if it is missing, the result
                // holds only the first header, even when newbieTask is fine.
                JSONArray dailyTasks = new JSONArray(listss.getString("dailyTask"));
                JSONArray newBiteTasks = new JSONArray(listss.getString("newbieTask"));
                for (int i = 0; i < newBiteTasks.length(); i++) {
                    JSONObject jsonObject = newBiteTasks.getJSONObject(i);
                    BonusInfo group0 = new BonusInfo();
                    group0.setBonusName(jsonToString(jsonObject, "name"));
                    group0.setBonusadd(jsonToString(jsonObject, "integral"));
                    group0.setFlag(jsonToString(jsonObject, "status"));
                    group0.setIsGet(jsonToString(jsonObject, "receive"));
                    group0.setIdentification(jsonToString(jsonObject, "identification"));
                    group0.setIsGroup("1");
                    total.add(group0);
                }
                BonusInfo header2 = new BonusInfo();
                header2.setName("日常任务");
                header2.setIsGroup("0");
                total.add(header2);
                for (int i = 0; i < dailyTasks.length(); i++) {
                    JSONObject jsonObject = dailyTasks.getJSONObject(i);
                    BonusInfo group0 = new BonusInfo();
                    group0.setBonusName(jsonToString(jsonObject, "name"));
                    group0.setBonusadd(jsonToString(jsonObject, "integral"));
                    group0.setFlag(jsonToString(jsonObject, "status"));
                    group0.setIsGet(jsonToString(jsonObject, "receive"));
                    group0.setIdentification(jsonToString(jsonObject, "identification"));
                    // listenTime tasks get others appended to the name, followed by "分钟". For
                    // example, the name "收听" with others "30" becomes "收听30分钟".
                    if (group0.getIdentification().equals("listenTime")) {
                        group0.setOhthers(jsonToString(jsonObject, "others"));
                        group0.setBonusName(jsonToString(jsonObject, "name") + group0.getOhthers() + "分钟");
                    }
                    group0.setIsGroup("1");
                    total.add(group0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return total;
    }

    public static ArrayList<Anchor> getAnchorsList(String jsonData) {
        // Reads data.results when it is non-empty, and otherwise reads data.columns. Results rows
        // get anchorChannel from anchorColumn, and columns rows get fansCommentNum from lookNum.
        // The two ifs test opposite conditions on the same value, so exactly one branch runs. When
        // results is empty and columns is missing, new JSONArray("") throws and the list stays
        // empty.
        ArrayList<Anchor> file =
                new ArrayList<Anchor>();
        try {
            JSONObject base = new JSONObject(jsonData);
            String code =
                    base.getString("code");
            if (code.equals("0")) {
                JSONObject dataArray =
                        new JSONObject(base.getString("data"));
                if (!TextUtil.isEmpty(jsonToString(dataArray, "results"))) {
                    JSONArray podSts =
                            new JSONArray(jsonToString(dataArray, "results"));
                    if (podSts.length() > 0) {
                        for (int i = 0; i < podSts.length(); i++) {
                            JSONObject jsonObject = podSts.optJSONObject(i);
                            Anchor icon =
                                    new Anchor();
                            icon.setAnchorId(jsonToString(jsonObject, "_id"));
                            icon.setAnchorName(jsonToString(jsonObject, "name"));
                            icon.setAnchorThumbnail(jsonToString(jsonObject, "thumbnailUrl") + OnairApi.cropImageNormal);
                            icon.setAnchorChannel(jsonToString(jsonObject, "anchorColumn"));
                            file.add(icon);
                        }
                    }
                }
                if (TextUtil.isEmpty(jsonToString(dataArray, "results"))) {
                    JSONArray podSts =
                            new JSONArray(jsonToString(dataArray, "columns"));
                    if (podSts.length() > 0) {
                        for (int i = 0; i < podSts.length(); i++) {
                            JSONObject jsonObject = podSts.optJSONObject(i);
                            Anchor icon =
                                    new Anchor();
                            icon.setAnchorId(jsonToString(jsonObject, "_id"));
                            icon.setAnchorName(jsonToString(jsonObject, "name"));
                            icon.setAnchorThumbnail(jsonToString(jsonObject, "thumbnailUrl") + OnairApi.cropImageNormal);
                            icon.setFansCommentNum(jsonToString(jsonObject, "lookNum"));
                            file.add(icon);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Returns an Anchor with the name and the raw thumbnail, without a crop suffix, only when
     * anchorList has exactly one entry. Zero or several entries leave the Anchor blank, as does a
     * failing code.
     */
    public static Anchor getAnchorNameandImg(String jsonData) {
        Anchor file = new Anchor();
        try {
            JSONObject base = new JSONObject(jsonData);
            String code =
                    base.getString("code");
            if (code.equals("0")) {
                JSONObject dataArray =
                        new JSONObject(base.getString("data"));
                JSONArray podSts =
                        new JSONArray(dataArray.getString("anchorList"));

                if (podSts.length() == 1) {
                    JSONObject jsonObject = podSts.optJSONObject(0);
                    file.setAnchorName(jsonObject.getString("name"));
                    file.setAnchorThumbnail(jsonObject.getString("thumbnailUrl"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * Maps each data.postList entry to an Anchor that describes a post. It carries location, like
     * count, comment count, images, text, author, post id and status. It also takes the first
     * parent as anchorId and any nested comments through parseCommentArray.
     */
    public static ArrayList<Anchor> getAnchorNotes(String jsonData) {
        ArrayList<Anchor> anchorArrayList = new ArrayList<Anchor>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                JSONArray results = new JSONArray(content_json.getString("postList"));
                for (int i = 0; i < results.length(); i++) {
                    JSONObject resultsObj = results.optJSONObject(i);
                    Anchor anchor = new Anchor();
                    // Location joins city and county with one space, so when both are missing it
                    // is a single space, not an empty string.
                    anchor.setFansLocation(jsonToString(resultsObj, "city") + " " + jsonToString(resultsObj, "county"));
                    String likeNum;
                    // A like count containing a minus sign, such as "-1", is stored as "0"; any
                    // other value, including "", is stored unchanged.
                    if (jsonToString(resultsObj, "likeNum").contains("-")) {
                        likeNum = "0";
                    } else {
                        likeNum = jsonToString(resultsObj, "likeNum");
                    }
                    anchor.setFansCommentLikeNum(likeNum);
                    anchor.setFansCommentNum(jsonToString(resultsObj, "commentNum"));
                    anchor.setReleaseIdentity(jsonToString(resultsObj, "releaseIdentity"));

                    // images and parents go through jsonToString, so a post lacking either makes
                    // new JSONArray("") throw. The catch then returns only the posts parsed before
                    // it.
                    JSONArray imgLists = new JSONArray(jsonToString(resultsObj, "images"));
                    ArrayList<String> mCommentPics = new ArrayList<String>();
                    for (int j = 0; j < imgLists.length(); j++) {
                        mCommentPics.add(imgLists.optString(j));
                    }
                    anchor.setmCommentPics(mCommentPics);
                    anchor.setFansComment(jsonToString(resultsObj, "content"));
                    anchor.setFansCommentTime(jsonToString(resultsObj, "ctime"));
                    anchor.setFansName(jsonToString(resultsObj, "releaseName"));
                    anchor.setFansThumbnail(jsonToString(resultsObj, "releasePortrait"));
                    anchor.setFansId(jsonToString(resultsObj, "releaseId"));
                    anchor.setId(jsonToString(resultsObj, "postId"));
                    anchor.setStatus(jsonToString(resultsObj, "status"));
                    JSONArray parents = new JSONArray(jsonToString(resultsObj, "parents"));
                    if (parents.length() > 0) {
                        anchor.setAnchorId(parents.optString(0));
                    }


                    // Nested comments follow the same rules as getComments; an exception while
                    // parsing them also stops the whole list at this post.
                    if (resultsObj.has("commentResults")) {
                        JSONArray douxiu1 = new JSONArray(jsonToString(resultsObj, "commentResults"));
                        anchor.setCommentResults(parseCommentArray(douxiu1));
                    }
                    anchorArrayList.add(anchor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anchorArrayList;
    }


    /**
     * Uses the same post mapping as getAnchorNotes, but data is the array itself. isSign sets the
     * flag only for the exact string "true", and nested comments are not read.
     */
    public static ArrayList<Anchor> getMyNotes(String jsonData) {
        ArrayList<Anchor> anchorArrayList = new ArrayList<Anchor>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONArray results = new JSONArray(base_json.getString("data"));
                for (int i = 0; i < results.length(); i++) {
                    JSONObject resultsObj = results.optJSONObject(i);
                    Anchor anchor = new Anchor();
                    anchor.setFansLocation(jsonToString(resultsObj, "city") + " " + jsonToString(resultsObj, "county"));
                    String likeNum;
                    if (jsonToString(resultsObj, "likeNum").contains("-")) {
                        likeNum = "0";
                    } else {
                        likeNum = jsonToString(resultsObj, "likeNum");
                    }
                    anchor.setFansCommentLikeNum(likeNum);
                    anchor.setFansCommentNum(jsonToString(resultsObj, "commentNum"));
                    anchor.setSign("true".equals(jsonToString(resultsObj, "isSign")));
                    anchor.setReleaseIdentity(jsonToString(resultsObj, "releaseIdentity"));

                    JSONArray imgLists = new JSONArray(jsonToString(resultsObj, "images"));
                    ArrayList<String> mCommentPics = new ArrayList<String>();
                    for (int j = 0; j < imgLists.length(); j++) {
                        mCommentPics.add(imgLists.optString(j));
                    }
                    anchor.setmCommentPics(mCommentPics);
                    anchor.setFansComment(jsonToString(resultsObj, "content"));
                    anchor.setFansCommentTime(jsonToString(resultsObj, "ctime"));
                    anchor.setFansName(jsonToString(resultsObj, "releaseName"));
                    anchor.setFansThumbnail(jsonToString(resultsObj, "releasePortrait"));
                    anchor.setFansId(jsonToString(resultsObj, "releaseId"));
                    anchor.setId(jsonToString(resultsObj, "postId"));
                    anchor.setStatus(jsonToString(resultsObj, "status"));
                    JSONArray parents = new JSONArray(jsonToString(resultsObj, "parents"));
                    if(parents.length()>0){
                        anchor.setAnchorId(parents.optString(0));
                    }

                    anchorArrayList.add(anchor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anchorArrayList;
    }

    /**
     * Reads data.anchorList into Anchors with id, name and a cropped thumbnail;
     * getAnchorNameandImg reads the same key but keeps a single entry.
     */
    public static ArrayList<Anchor> getAnchors(String jsonData) {
        ArrayList<Anchor> anchorArrayList = new ArrayList<Anchor>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                JSONArray douxiu = new JSONArray(content_json.getString("anchorList"));
                for (int i = 0; i < douxiu.length(); i++) {
                    JSONObject douxiuObj = douxiu.optJSONObject(i);
                    Anchor anchor = new Anchor();
                    anchor.setAnchorId(jsonToString(douxiuObj, "_id"));
                    anchor.setAnchorName(jsonToString(douxiuObj, "name"));
                    anchor.setAnchorThumbnail(jsonToString(douxiuObj, "thumbnailUrl") + OnairApi.cropImageNormal);
                    anchorArrayList.add(anchor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anchorArrayList;
    }

    public static ArrayList<CommentDetail> getComments(String jsonData) {
        // Starts as null, so callers get null rather than an empty list when code isn't "0" or
        // parsing throws. On success the list comes from parseCommentArray and may be empty.
        ArrayList<CommentDetail> commentList = null;
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONArray dataArray = new JSONArray(base_json.getString("data"));
                commentList = parseCommentArray(dataArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commentList;
    }

    /**
     * Declared to throw, so a non-empty images value that isn't a JSON array throws out of here to
     * the caller. A null array gives an empty list. Each comment is typed HOME_TYPE_TYPE1; the
     * commenter's portrait gets the normal crop suffix, and likeNum is read as an int that
     * defaults to 0.
     */
    public static ArrayList<CommentDetail> parseCommentArray(JSONArray dataArray) throws JSONException {
        ArrayList<CommentDetail> commentList = new ArrayList<>();
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObj = dataArray.optJSONObject(i);
                CommentDetail content = new CommentDetail();
                content.setDoCommentHead(jsonToString(dataObj, "doCommentPortrait") + OnairApi.cropImageNormal);
                content.setDoCommentId(jsonToString(dataObj, "doCommentId"));
                content.setDoCommentName(jsonToString(dataObj, "doCommentName"));
                content.setCommentTime(jsonToString(dataObj, "ctime"));

                content.setDoCommentIdentity(jsonToString(dataObj, "doCommentIdentity"));
                content.setComment(jsonToString(dataObj, "content"));

                content.setCommentId(jsonToString(dataObj, "commentId"));
                content.setBeCommentId(jsonToString(dataObj, "beCommentedId"));
                content.setBeCommentName(jsonToString(dataObj, "beCommentedName"));
                content.setPid(jsonToString(dataObj, "pid"));
                content.setSid(jsonToString(dataObj, "sid"));
                content.setCommentNum(jsonToString(dataObj, "commentNum"));
                content.setLikeNum(jsonToInter(dataObj,"likeNum"));
                String pics = jsonToString(dataObj, "images");
                // An absent images field gives an empty list rather than leaving mPiclist unset,
                // so every comment carries a picture list.
                if (TextUtil.isEmpty(pics)) {
                    content.setmPiclist(new ArrayList<String>());
                } else {
                    ArrayList<String> piclist = new ArrayList<String>();
                    JSONArray picsData = new JSONArray(pics);
                    for (int j = 0; j < picsData.length(); j++) {
                        piclist.add(picsData.optString(j));
                    }
                    content.setmPiclist(piclist);
                }
                content.setType("HOME_TYPE_TYPE1");
                commentList.add(content);
            }
        }
        return commentList;
    }
    /**
     * Unlike the other parsers, this one reads code as an int and reads data and results through
     * strict getJSONObject and getJSONArray. Only JSONException is caught, so a
     * NullPointerException from a non-object entry reaches the caller.
     */
    public static ArrayList<ImgWordInfo> getImgWordList(String info) {
        ArrayList<ImgWordInfo> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(info);
            if (jsonObject.getInt("code") == 0) {
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    ImgWordInfo imgWordInfo = new ImgWordInfo();
                    imgWordInfo.setId(jsonToString(json, "_id"));
                    imgWordInfo.setHeadimg(jsonToString(json, "pusherPicture"));
                    imgWordInfo.setImgcontent(jsonToString(json, "pictureUrl"));
                    imgWordInfo.setTime(jsonToString(json, "cTime"));
                    imgWordInfo.setPeople(jsonToString(json, "pusherName"));
                    imgWordInfo.setPeopleType(jsonToString(json, "pusherIdentity"));
                    imgWordInfo.setWordcontent(jsonToString(json, "content"));
                    list.add(imgWordInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 用户登录、注册
     */
    public static String getLoginInfo(String jsonData) {
        // Returns a message string and, on success, stores the user in Preferences as a side
        // effect. The server's message is the default, and a non-zero code replaces it with
        // data.msg when present. A zero code with isdel "1" clears the stored user data and
        // returns a fixed refusal text; otherwise each field present is saved. Any exception
        // outside the third-party block replaces the result with a fixed notice text.
        String msg = "";
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            msg = base_json.getString("message");
            if (!code.equals("0")) {
                // On a failing code, data must still be a JSON object string; if it isn't, the
                // outer catch replaces msg with the fixed text at the end.
                JSONObject obj1 = new JSONObject(base_json.getString("data"));
                if (obj1.has("msg")) {
                    msg = obj1.getString("msg");
                }
            } else {
                //用户登录成功，数据 保存到sp
                if (!TextUtil.isEmpty(base_json.getString("data"))) {
                    JSONObject user = new JSONObject(base_json.getString("data"));
                    // The user record may be nested under fans; when it is, only the nested object
                    // is read from here on.
                    if (user.has("fans")) {
                        user = new JSONObject(user.getString("fans"));
                    }
                    // isdel must be the string "1" to block the login; any other value, or no
                    // isdel at all, goes on to save the fields.
                    if (user.has("isdel") && user.getString("isdel").equals("1")) {
                        //帐号被禁用 清除保存的数据
                        Preferences.clearUserInfo();
                        msg = "该用户已被禁止登录";
                    } else {
                        if (user.has("_id")) {
                            Preferences.saveUserId(user.getString("_id"));
                            // The id is also stored in the static OnairApi.USERID, so it is held
                            // in memory as well as through Preferences.
                            OnairApi.USERID = user.getString("_id");
                        }
                        if (user.has("name")) {
                            Preferences.saveNickName(user.getString("name"));
                        }
                        if (user.has("thumbnail")) {
                            Preferences.saveHeadpic(user.getString("thumbnail"));
                        }
                        if (user.has("email")) {
                            Preferences.saveEmail(user.getString("email"));
                        }
                        if (user.has("sex")) {
                            Preferences.saveSex(user.getString("sex"));
                        }
                        if (user.has("birthday")) {
                            Preferences.saveBirthday(user.getString("birthday"));
                        }
                        //用户金币
                        if (user.has("money")) {
                            Preferences.saveMoney(user.getString("money"));
                        }
                        if (user.has("phone")) {
                            Preferences.savePhone(user.getString("phone"));
                        }
                        if (user.has("thisLoginTime")) {
                            Preferences.saveThisLoginTime(user.getString("thisLoginTime"));
                        }
                        if (user.has("thirdPartyPlatform")) {
                            // The array is built outside the inner try, so a malformed
                            // thirdPartyPlatform still fails the whole call and returns the fixed
                            // text. That happens after the fields above have already been saved.
                            // Only errors inside the loop are ignored.
                            JSONArray loginWays = new JSONArray(user.getString("thirdPartyPlatform"));
                            //第三方账号解析出错不影响登录结果
                            try {
                                for (int i = 0; i < loginWays.length(); i++) {
                                    JSONObject loginWay = loginWays.optJSONObject(i);
                                    String source = loginWay.getString("source");
                                    // Each recognised source stores the whole entry as a JSON
                                    // string, and entries with any other source value are skipped.
                                    if (source.equals("qq")) {
                                        Preferences.saveQQLoginInfo(loginWay.toString());
                                    } else if (source.equals("sina")) {
                                        Preferences.saveSinaLoginInfo(loginWay.toString());
                                    } else if (source.equals("wechat")) {
                                        Preferences.saveWXLoginInfo(loginWay.toString());
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            msg = "手机号已关联该平台其他账号,请重新尝试";
        }
        return msg;
    }


    /**
     * 检查是否点过赞
     */
    public static boolean getCheckLike(String jsonData) {
        // Returns true only when data.checkFlag is exactly the string "true". A missing flag, a
        // failing code or a JSONException all give false.
        boolean isLike = false;
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                if (jsonToString(content_json, "checkFlag").equals("true")) {
                    isLike = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isLike;
    }

    /**
     * 添加点赞
     */
    public static boolean addLike(String jsonData) {
        // Success means influenceNum is 0 or 1. Because jsonToInter returns 0 for a missing field,
        // a response without influenceNum also counts as true.
        boolean isLike = false;
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                int influenceNum = jsonToInter(content_json, "influenceNum");
                if (influenceNum == 1 || influenceNum == 0) {
                    isLike = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isLike;
    }

    /**
     * 取消点赞
     */
    public static boolean cancelLike(String jsonData) {
        // Applies the inverse of addLike's test on influenceNum: true only when it is neither 0
        // nor 1, for example 2. A missing influenceNum reads as 0 and gives false.
        boolean isLike = false;
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONObject content_json = new JSONObject(base_json.getString("data"));
                int influenceNum = jsonToInter(content_json, "influenceNum");
                if (influenceNum != 1 && influenceNum != 0) {
                    isLike = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isLike;
    }

    /**
     * 关注列表
     */
    public static ArrayList<AnchorCircle> getFouceList(String jsonData) {
        // Rows come from data as an array. id and name belong to the followed party, columnType is
        // passed through, and every row is HOME_TYPE_TYPE2.
        ArrayList<AnchorCircle> anchorCircleContentList = new ArrayList<>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONArray dataArray = new JSONArray(base_json.getString("data"));
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.optJSONObject(i);
                    AnchorCircle content = new AnchorCircle();
                    content.setId(jsonToString(dataObj, "beFollowedId"));
                    content.setName(jsonToString(dataObj, "beFollowedName"));
                    content.setThumbnail(jsonToString(dataObj, "thumbnailUrl") + OnairApi.cropImageNormal);
                    content.setType("HOME_TYPE_TYPE2");
                    content.setColumnType(jsonToString(dataObj, "columnType"));
                    // add(i, content) appends, because i always equals the list's current size at
                    // this point.
                    anchorCircleContentList.add(i, content);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return anchorCircleContentList;
    }

    /**
     * 积分列表
     */
    public static ArrayList<AnchorCircle> getIntegrationList(String jsonData) {
        // Rows of data.results become HOME_TYPE_TYPE2 entries, with the title as name and ctime as
        // commentTime. Only JSONException is caught.
        ArrayList<AnchorCircle> anchorCircleIntegrationList;
        anchorCircleIntegrationList = new ArrayList<AnchorCircle>();
        try {
            JSONObject base_json = new JSONObject(jsonData);
            String code = base_json.getString("code");
            if (code.equals("0")) {
                JSONArray dataArray = base_json.getJSONObject("data").getJSONArray("results");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.optJSONObject(i);
                    AnchorCircle content = new AnchorCircle();
                    content.setId(jsonToString(dataObj, "_id"));
                    content.setName(jsonToString(dataObj, "title"));
                    content.setCommentTime(jsonToString(dataObj, "ctime"));
                    // The income int is turned into a string stored in channel, so a missing
                    // income shows as "0".
                    content.setChannel(jsonToInter(dataObj, "income")+"");
                    content.setType("HOME_TYPE_TYPE2");
                    anchorCircleIntegrationList.add(i, content);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return anchorCircleIntegrationList;
    }

}
