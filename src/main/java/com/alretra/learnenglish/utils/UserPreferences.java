/*
 * Stores the user's profile, version info, unread message count, step count and first-install flag
 * in one private SharedPreferences file held by a lazily created singleton. saveUserInfo writes a
 * UserInfo to that file and also pushes user id, channel id, uuid, forced-update and login state
 * into MyApplication. getUserInfo reads a subset back into a new UserInfo, using defaults for
 * missing keys. Writes use apply, so later reads in the same process see new values at once while
 * the disk write happens in the background.
 */
package com.alretra.learnenglish.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alretra.learnenglish.MyApplication;
import com.alretra.learnenglish.bean.BaseBean;
import com.alretra.learnenglish.bean.UserInfo;

/**
 * 个人信息存取类
 */
public class UserPreferences {

    /**
     * Public key names, so callers can read these entries through getPreferences or getValue.
     */
    public static final String KEY_IS_FIRST = "IS_FIRST";
    public static final String KEY_NEED_INIT = "NEED_INIT";
    public static final String KEY_FIRST_INSTALL = "FIRST_INSTALL";
    public static final String KEY_IS_LOGIN = "IS_LOGIN";
    public static final String KEY_USER_NAME = "USER_NAME";
    public static final String KEY_USER_AVATOR = "USER_AVATOR";
    /**
     * uid
     */
    public static final String KEY_USER_ID = "USER_ID";
    public static final String KEY_UNREAD_MSG_COUNT = "UnReadMsgCount";//未读消息数

    public static final String KEY_CURRENT_STEP = "CURRENT_STEP";//当前步数

    private static final String KEY_FLAG_DAY = "FLAG_DAY";

    /**
     * Name of the preferences file itself, not a key inside it.
     */
    private static final String KEY_USER_INFO_SP = "USER_INFO_SP";

    private static final String KEY_PHONE_NUM = "PHONE_NUM";

    private static final String KEY_AGE_STR = "AGE_STR";

    private static final String KEY_EXPIRE_FLAG_DAY = "EXPIRE_FLAG_DAY";

    private static final String KEY_TIME = "TIME";

    private static final String KEY_GENDER = "GENDER";

    private static final String KEY_BIRTHDAY = "BIRTHDAY";

    private static final String KEY_USER_TYPE = "USER_TYPE";

    private static final String KEY_POINT_CHARGE = "POINT_CHARGE";

    private static final String KEY_SHARE_URL = "SHARE_URL";

    private static final String KEY_QQ = "QQ";

    private static final String KEY_WX = "WX";

    private static final String KEY_VERSION_NAME = "VERSION_NAME";

    private static final String KEY_LITTLE_UPDATE = "LITTLE_UPDATE";

    private static String KEY_VERSION_TYPE = "VERSION_TYPE";

    private static String KEY_VERSION_FLAG = "VERSION_FLAG";

    private static final String KEY_EXPIRE_FLAG = "EXPIRE_FLAG";

    private static final String KEY_FLAG = "FLAG";

    private static final String KEY_UNREAD_FLAG = "UNREAD_FLAG";

    private static UserPreferences INSTANCE = null;

    private SharedPreferences sharedPreferences;

    private UserPreferences() {
        // Needs MyApplication's instance to exist already; MODE_PRIVATE keeps the file to this
        // app.
        sharedPreferences = MyApplication.Companion.getInstance().getSharedPreferences(KEY_USER_INFO_SP, Context.MODE_PRIVATE);
    }


    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static UserPreferences getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UserPreferences();
        }
        return INSTANCE;
    }

    public SharedPreferences getPreferences() {
        return sharedPreferences;
    }

    /**
     * The three values go through one editor, so they are applied together.
     */
    public void saveVersionInfo(BaseBean.VersionModelBean versionModelBean) {
        sharedPreferences.edit().putString(KEY_VERSION_NAME, versionModelBean.version)
                .putInt(KEY_VERSION_TYPE, versionModelBean.type)
                .putInt(KEY_VERSION_FLAG, versionModelBean.membershipFlag)
                .apply();
    }

    /**
     * A field never saved reads as an empty version and zeros.
     */
    public BaseBean.VersionModelBean getVersionInfo() {
        BaseBean.VersionModelBean versionModelBean = new BaseBean.VersionModelBean();
        versionModelBean.version = sharedPreferences.getString(KEY_VERSION_NAME, "");
        versionModelBean.type = sharedPreferences.getInt(KEY_VERSION_TYPE, 0);
        versionModelBean.membershipFlag = sharedPreferences.getInt(KEY_VERSION_FLAG, 0);
        return versionModelBean;
    }

    public void saveUserInfo(UserInfo data) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // An empty head image keeps the avatar stored earlier instead of blanking it.
        if (!TextUtils.isEmpty(data.getHeadImg())) {
            edit.putString(KEY_USER_AVATOR, data.getHeadImg());
        }

        // The login flag is derived as type != 1, so type 1 saves false and any other type saves
        // true. A null from a string getter removes its key, as putString with null does in
        // SharedPreferences. closeMemDate and membershipFlag use literal key names that
        // getUserInfo repeats.
        edit.putString(KEY_USER_NAME, data.getUsername())
                .putLong(KEY_USER_ID, data.getId())
                .putString(KEY_PHONE_NUM, data.getMobile())
                .putString(KEY_QQ, data.getQqOpenid())
                .putString(KEY_WX, data.getWxOpenid())
                .putBoolean(KEY_FLAG, data.isFlag())
                .putBoolean(KEY_EXPIRE_FLAG, data.isExpireFlag())
                .putBoolean(KEY_UNREAD_FLAG, data.isUnreadFlag())
                .putLong(KEY_FLAG_DAY, data.getFlagDay())
                .putLong(KEY_EXPIRE_FLAG_DAY, data.getExpireFlagDay())
                .putString(KEY_AGE_STR, data.getAgeStr())
                .putInt(KEY_TIME, data.getTime())
                .putInt(KEY_GENDER, data.getGender())
                .putString(KEY_BIRTHDAY, data.getBirthday())
                .putInt(KEY_USER_TYPE, data.getType())
                .putString("closeMemDate", data.getCloseMemDate())
                .putInt("membershipFlag", data.getMembershipFlag())
                .putBoolean(KEY_LITTLE_UPDATE, data.isLittleUpdate())
                .putBoolean(KEY_IS_LOGIN, data.getType() != 1)
                .apply();
        // A zero id, null channel id and empty uuid are treated as absent and leave
        // MyApplication's values as they were; the update flag and login state are always pushed.
        if (data.getId() != 0)
            MyApplication.Companion.setUserId(data.getId());
        if (data.getChannelId() != null)
            MyApplication.Companion.setChannelId(data.getChannelId());
        if (!TextUtils.isEmpty(data.getUuid()))
            MyApplication.Companion.setUuid(data.getUuid());
        MyApplication.Companion.setBMustUpdate(data.isbMustUpdate());
        MyApplication.Companion.getLoginState().setLoginState(data.getType() != 1);
    }

    /**
     * Avatar, user id, channel id and uuid are not read back, so those fields keep UserInfo's own
     * defaults; birthday defaults to "0" while the other strings default to empty.
     */
    public UserInfo getUserInfo() {
        UserInfo data = new UserInfo();
        data.setUsername(sharedPreferences.getString(KEY_USER_NAME, ""));
        data.setMobile(sharedPreferences.getString(KEY_PHONE_NUM, ""));
        data.setQqOpenid(sharedPreferences.getString(KEY_QQ, ""));
        data.setWxOpenid(sharedPreferences.getString(KEY_WX, ""));
        data.setExpireFlag(sharedPreferences.getBoolean(KEY_EXPIRE_FLAG, false));
        data.setFlag(sharedPreferences.getBoolean(KEY_FLAG, false));
        data.setUnreadFlag(sharedPreferences.getBoolean(KEY_UNREAD_FLAG, false));
        data.setFlagDay(sharedPreferences.getLong(KEY_FLAG_DAY, 0));
        data.setCloseMemDate(sharedPreferences.getString("closeMemDate", ""));
        data.setMembershipFlag(sharedPreferences.getInt("membershipFlag", 0));
        data.setExpireFlagDay(sharedPreferences.getLong(KEY_EXPIRE_FLAG_DAY, 0));
        data.setAgeStr(sharedPreferences.getString(KEY_AGE_STR, ""));
        data.setTime(sharedPreferences.getInt(KEY_TIME, 0));
        data.setBirthday(sharedPreferences.getString(KEY_BIRTHDAY, "0"));
        data.setGender(sharedPreferences.getInt(KEY_GENDER, 0));
        data.setType(sharedPreferences.getInt(KEY_USER_TYPE, 0));
        data.setLittleUpdate(sharedPreferences.getBoolean(KEY_LITTLE_UPDATE, false));
        return data;
    }

    /**
     * Only the login flag, avatar and name are cleared; the other profile entries stay in the
     * file.
     */
    public void clearLoginState() {
        sharedPreferences.edit().putBoolean(KEY_IS_LOGIN, false)
                .remove(KEY_USER_AVATOR)
                .remove(KEY_USER_NAME)
                .apply();
        MyApplication.Companion.getLoginState().setLoginState(false);
    }

    /**
     * False when no login has been saved.
     */
    public boolean isLoggedIn() {
        return sharedPreferences.getBoolean(KEY_IS_LOGIN, false);
    }

    /**
     * Returns the empty default for a missing key; a key stored as an int, long or boolean makes
     * SharedPreferences throw ClassCastException.
     */
    public String getValue(String key) {
        return sharedPreferences.getString(key, "");
    }

    /**
     * 判断是否第一次安装
     */
    public boolean isFirstInstall() {
        // Defaults to true, so it reports a first install until markInstalled runs.
        return sharedPreferences.getBoolean(KEY_FIRST_INSTALL, true);
    }

    /**
     * 标记已安装，不再是第一次
     */
    public void markInstalled() {
        sharedPreferences.edit().putBoolean(KEY_FIRST_INSTALL, false).apply();
    }

    /**
     * 存储未读消息数
     *
     * @param count
     */
    public void setUnreadMsgCount(int count) {
        sharedPreferences.edit().putInt(KEY_UNREAD_MSG_COUNT, count).apply();
    }

    /**
     * 累计未读消息数
     */
    public void incrementUnreadMsgCount() {
        // Starts from 0 when no count exists, so the first call stores 1.
        int count = sharedPreferences.getInt(KEY_UNREAD_MSG_COUNT, 0);
        sharedPreferences.edit().putInt(KEY_UNREAD_MSG_COUNT, count + 1).apply();
    }

    /**
     * 清空未读消息数
     */
    public void clearUnreadMsgCount() {
        sharedPreferences.edit().putInt(KEY_UNREAD_MSG_COUNT, 0).apply();
    }

    /**
     * 存储当前步数
     *
     * @param count
     */
    public void setCurrentStep(int count) {
        sharedPreferences.edit().putInt(KEY_CURRENT_STEP, count).apply();
    }

    /**
     * 获取当前步数
     */
    public int getCurrentStep() {
        // -1 marks that no step has been stored, distinct from a stored 0.
        return sharedPreferences.getInt(KEY_CURRENT_STEP, -1);
    }
}
