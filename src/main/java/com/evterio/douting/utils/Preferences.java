package com.evterio.douting.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evterio.douting.application.FMApplication;

/**
 * The logged-in user's profile, kept in SharedPreferences. Getters never return null: a value
 * that was never saved reads as "", and an empty user id means nobody is logged in.
 */
public class Preferences {
    private static final String NAME = "user";
    private static final String USER_ID = "userId";
    private static final String NICK_NAME = "nickName";
    private static final String HEADPIC = "headpic";
    private static final String EMAIL = "email";
    private static final String SEX = "sex";
    private static final String BIRTHDAY = "birthday";
    private static final String MONEY = "money";
    private static final String PHONE = "phone";
    private static final String THIS_LOGIN_TIME = "thisLoginTime";
    private static final String QQ_LOGIN_INFO = "qqLoginInfo";
    private static final String SINA_LOGIN_INFO = "sinaLoginInfo";
    private static final String WX_LOGIN_INFO = "wxLoginInfo";

    private static SharedPreferences prefs() {
        return FMApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        String value = prefs().getString(key, "");
        return value == null ? "" : value;
    }

    private static void save(String key, String value) {
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    /** Logs the user out: every saved field goes. */
    public static void clearUserInfo() {
        prefs().edit().clear().apply();
    }

    public static String getUserId() {
        return get(USER_ID);
    }

    public static void saveUserId(String userId) {
        save(USER_ID, userId);
    }

    public static String getNickName() {
        return get(NICK_NAME);
    }

    public static void saveNickName(String nickName) {
        save(NICK_NAME, nickName);
    }

    /** URL of the avatar. */
    public static String getHeadpic() {
        return get(HEADPIC);
    }

    public static void saveHeadpic(String headpic) {
        save(HEADPIC, headpic);
    }

    public static String getEmail() {
        return get(EMAIL);
    }

    public static void saveEmail(String email) {
        save(EMAIL, email);
    }

    public static String getSex() {
        return get(SEX);
    }

    public static void saveSex(String sex) {
        save(SEX, sex);
    }

    public static String getBirthday() {
        return get(BIRTHDAY);
    }

    public static void saveBirthday(String birthday) {
        save(BIRTHDAY, birthday);
    }

    /** The 逗豆 balance as the server last sent it. */
    public static void saveMoney(String money) {
        save(MONEY, money);
    }

    public static String getPhone() {
        return get(PHONE);
    }

    public static void savePhone(String phone) {
        save(PHONE, phone);
    }

    public static String getThisLoginTime() {
        return get(THIS_LOGIN_TIME);
    }

    public static void saveThisLoginTime(String time) {
        save(THIS_LOGIN_TIME, time);
    }

    /** The bound QQ account as JSON, "" when none is bound. */
    public static String getQQLoginInfo() {
        return get(QQ_LOGIN_INFO);
    }

    public static void saveQQLoginInfo(String info) {
        save(QQ_LOGIN_INFO, info);
    }

    /** The bound Weibo account as JSON, "" when none is bound. */
    public static String getSinaLoginInfo() {
        return get(SINA_LOGIN_INFO);
    }

    public static void saveSinaLoginInfo(String info) {
        save(SINA_LOGIN_INFO, info);
    }

    /** The bound WeChat account as JSON, "" when none is bound. */
    public static String getWXLoginInfo() {
        return get(WX_LOGIN_INFO);
    }

    public static void saveWXLoginInfo(String info) {
        save(WX_LOGIN_INFO, info);
    }
}
