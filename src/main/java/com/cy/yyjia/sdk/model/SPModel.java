/*
 * Static typed getters and setters over one private preferences file. Plain keys hold session
 * state such as uid, user name, password and flags. Keys ending in _ get a user name appended to
 * keep per-user records. The remembered-account list is stored as one Gson-encoded JSON object.
 * Missing keys read as "" or false, and every write goes through apply().
 */
package com.cy.yyjia.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/** Everything the SDK keeps, in the SharedPreferences "yyj_sdk". */
public class SPModel {
    private static final String SP_NAME = "yyj_sdk";

    private static final String ACCOUNT_ID = "account_id";
    private static final String AGREE_STATUS = "agree_status";
    private static final String AUTO_LOGIN_STATUS = "auto_login_status";
    private static final String COOKIES = "cookies";
    private static final String LOGIN_STATUS = "login_status";
    private static final String ONE_REGISTER_STATUS = "one_register_status";
    private static final String PASSWORD = "password";
    private static final String UID = "uid";
    private static final String USER_NAME = "user_name";
    private static final String SESSION_ID = "session_id";
    private static final String MY_URL = "my_url";
    private static final String THIRD_LOGIN = "third_login";
    /**
     * These four are prefixes: the user name is appended, e.g. BINDING_PHONE with user abc becomes
     * binding_phone_abc.
     */
    private static final String BINDING_PHONE = "binding_phone_";
    private static final String AUTHENTICATION = "authentication_";
    private static final String REAL_NAME = "real_name_";
    private static final String ID_CARD = "id_card_";
    private static final String AGE = "age_";
    private static final String LOGIN_USER_LIST = "login_user_list";

    /**
     * Fetched on each call; Android returns the same SharedPreferences instance for a given name
     * within a process, so all helpers share one in-memory copy.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as "", so a value never set looks the same as one set to "".
     */
    private static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * A missing flag reads as false; e.g. isThirdLogin stays false until setThirdLogin(true) runs.
     */
    private static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    private static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * This key has no user suffix, so a single account id is kept whichever user is logged in.
     */
    public static String getAccountId(Context context) {
        return getString(context, ACCOUNT_ID);
    }

    public static void setAccountId(Context context, String accountId) {
        putString(context, ACCOUNT_ID, accountId);
    }

    public static boolean getAgreeStatus(Context context) {
        return getBoolean(context, AGREE_STATUS);
    }

    public static void setAgreeStatus(Context context, boolean status) {
        putBoolean(context, AGREE_STATUS, status);
    }

    public static boolean getAutoLoginStatus(Context context) {
        return getBoolean(context, AUTO_LOGIN_STATUS);
    }

    public static void setAutoLoginStatus(Context context, boolean status) {
        putBoolean(context, AUTO_LOGIN_STATUS, status);
    }

    public static String getCookies(Context context) {
        return getString(context, COOKIES);
    }

    public static void setCookies(Context context, String cookies) {
        putString(context, COOKIES, cookies);
    }

    public static boolean getLoginStatus(Context context) {
        return getBoolean(context, LOGIN_STATUS);
    }

    public static void setLoginStatus(Context context, boolean status) {
        putBoolean(context, LOGIN_STATUS, status);
    }

    public static boolean getOneRegisterStatus(Context context) {
        return getBoolean(context, ONE_REGISTER_STATUS);
    }

    public static void setOneRegisterStatus(Context context, boolean status) {
        putBoolean(context, ONE_REGISTER_STATUS, status);
    }

    public static String getPassword(Context context) {
        return getString(context, PASSWORD);
    }

    public static void setPassword(Context context, String password) {
        putString(context, PASSWORD, password);
    }

    public static String getUid(Context context) {
        return getString(context, UID);
    }

    public static void setUid(Context context, String uid) {
        putString(context, UID, uid);
    }

    public static String getUserName(Context context) {
        return getString(context, USER_NAME);
    }

    public static void setUserName(Context context, String userName) {
        putString(context, USER_NAME, userName);
    }

    public static String getSessionId(Context context) {
        return getString(context, SESSION_ID);
    }

    public static void setSessionId(Context context, String sessionId) {
        putString(context, SESSION_ID, sessionId);
    }

    public static String getMyUrl(Context context) {
        return getString(context, MY_URL);
    }

    public static void setMyUrl(Context context, String myUrl) {
        putString(context, MY_URL, myUrl);
    }

    public static boolean isThirdLogin(Context context) {
        return getBoolean(context, THIRD_LOGIN);
    }

    public static void setThirdLogin(Context context, boolean thirdLogin) {
        putBoolean(context, THIRD_LOGIN, thirdLogin);
    }

    /**
     * After this, getUserName returns "" until a new name is set.
     */
    public static void removeUserName(Context context) {
        remove(context, USER_NAME);
    }

    public static void removeUserPassword(Context context) {
        remove(context, PASSWORD);
    }

    /**
     * The user string is part of the key, so reads must pass the same string that was used when
     * writing.
     */
    public static boolean isBindingPhone(Context context, String user) {
        return getBoolean(context, BINDING_PHONE + user);
    }

    public static void setBindingPhone(Context context, boolean binding, String user) {
        putBoolean(context, BINDING_PHONE + user, binding);
    }

    public static boolean isAuthentication(Context context, String user) {
        return getBoolean(context, AUTHENTICATION + user);
    }

    public static void setAuthentication(Context context, boolean authentication, String user) {
        putBoolean(context, AUTHENTICATION + user, authentication);
    }

    public static String getRealName(Context context, String user) {
        return getString(context, REAL_NAME + user);
    }

    public static void setRealName(Context context, String realName, String user) {
        putString(context, REAL_NAME + user, realName);
    }

    public static String getIDCard(Context context, String user) {
        return getString(context, ID_CARD + user);
    }

    public static void setIDCard(Context context, String idCard, String user) {
        putString(context, ID_CARD + user, idCard);
    }

    /**
     * Age is kept as the string the server sent, not as a number.
     */
    public static String getAge(Context context, String user) {
        return getString(context, AGE + user);
    }

    public static void setAge(Context context, String age, String user) {
        putString(context, AGE + user, age);
    }

    /** Remembered accounts, name -> password, in the order they were first saved. */
    public static Map<String, String> getLoginUserList(Context context) {
        String json = getString(context, LOGIN_USER_LIST);
        // When nothing is stored, or after removeAllUserName, this returns a new empty map rather
        // than null.
        if (TextUtils.isEmpty(json)) {
            return new LinkedHashMap<>();
        }
        // The TypeToken makes Gson build a LinkedHashMap, so the saved key order comes back
        // unchanged.
        return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, String>>() {
        }.getType());
    }

    public static void setLoginUser(Context context, String name, String password) {
        // The whole list is read, changed and written back. An existing name keeps its position
        // and gets the new password; a new name goes to the end.
        Map<String, String> users = getLoginUserList(context);
        users.put(name, password);
        putString(context, LOGIN_USER_LIST, new Gson().toJson(users));
    }

    public static void removeUserByUserName(Context context, String name) {
        // Removing a name that is not in the list re-saves it unchanged. Removing the last name
        // saves {} instead of deleting the key, and {} reads back as an empty map.
        Map<String, String> users = getLoginUserList(context);
        users.remove(name);
        putString(context, LOGIN_USER_LIST, new Gson().toJson(users));
    }

    public static void removeAllUserName(Context context) {
        // Deletes the key itself; getLoginUserList then returns an empty map.
        remove(context, LOGIN_USER_LIST);
    }
}
