/*
 * Builds the SDK's server requests. Each call packs its fields, plus the game id and stored uid,
 * into one JSON object, encodes it with AuthcodeUtils, and posts it through HttpClient as the
 * single form field KeyParams.PARAMS. getPayParams uses the same encoding but returns a ready POST
 * body instead of sending it. Calls taking a CodeMsgResult get the server's msg on success; the
 * others get its data text.
 */
package com.cy.yyjia.sdk.model;

import android.content.Context;

import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.constants.Constants.KeyParams;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.HttpRequest;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpModel {

    public static void initSDK(Context context, CodeDataResult result) {
        // Apart from the shared gameId and uid, only the SDK version from Config is sent.
        HttpClient.getInstance().post(HttpConstants.URL_VERSION, params(context,
                KeyParams.SDK_VERSION_CODE, Config.SDKVERSION), result);
    }

    public static void login(Context context, String userName, String password, String type, String openId,
                             String unionId, String nickName, String avatar, String ext, CodeDataResult result) {
        // Null arguments, such as openId on a password login, leave their key out of info, because
        // JSONObject.put drops a key whose value is null.
        HttpClient.getInstance().post(HttpConstants.URL_LOGIN, params(context,
                KeyParams.USERNAME, userName,
                KeyParams.PASSWORD, password,
                KeyParams.TYPE, type,
                KeyParams.OPENID, openId,
                KeyParams.UNIONID, unionId,
                KeyParams.NICKNAME, nickName,
                KeyParams.AVATAR, avatar,
                KeyParams.EXT, ext), result);
    }

    public static void register(Context context, String userName, String password, String code, String regType,
                                String openId, String unionId, CodeDataResult result) {
        HttpClient.getInstance().post(HttpConstants.URL_REGISTER, params(context,
                KeyParams.USERNAME, userName,
                KeyParams.PASSWORD, password,
                KeyParams.CODE, code,
                KeyParams.REGISTER_TYPE, regType,
                KeyParams.OPENID, openId,
                KeyParams.UNIONID, unionId), result);
    }

    /** codeType: "reg", "lostPasswd" or "bind". */
    public static void sendPhoneCode(Context context, String telArea, String phone, String codeType, CodeMsgResult result) {
        HttpClient.getInstance().post(HttpConstants.URL_GET_CODE, params(context,
                KeyParams.TEL_AREA, telArea,
                Constants.PHONE, phone,
                KeyParams.CODE_TYPE, codeType), result);
    }

    public static void resetPassword(Context context, String telArea, String phone, String password, String code,
                                     CodeDataResult result) {
        HttpClient.getInstance().post(HttpConstants.URL_RESET_PASSWORD, params(context,
                KeyParams.TEL_AREA, telArea,
                Constants.PHONE, phone,
                Constants.NEW_PWD, password,
                KeyParams.CODE, code), result);
    }

    /** op: "list" or "add". */
    public static void subsidiaryAccount(Context context, String op, String nickName, String uid, String accountId,
                                         CodeDataResult result) {
        // The uid passed here is put after the default one, so it replaces the stored uid in info;
        // ModifySubsidiaryDialog passes the stored uid anyway.
        HttpClient.getInstance().post(HttpConstants.URL_GET_ACCOUNT_INFO, params(context,
                KeyParams.OP, op,
                KeyParams.NICKNAME, nickName,
                KeyParams.UID, uid,
                KeyParams.ACCOUNT_ID, accountId), result);
    }

    public static void bindPhone(Context context, String telArea, String phone, String code, CodeDataResult result) {
        // op takes its value from Constants.PHONE, the same constant that also names the phone
        // field.
        HttpClient.getInstance().post(HttpConstants.URL_BINDING_PHONE, params(context,
                KeyParams.OP, Constants.PHONE,
                KeyParams.TEL_AREA, telArea,
                Constants.PHONE, phone,
                KeyParams.CODE, code), result);
    }

    public static void realName(Context context, String realName, String idCard, CodeDataResult result) {
        HttpClient.getInstance().post(HttpConstants.URL_ID_CARD, params(context,
                KeyParams.REALNAME, realName,
                KeyParams.IDCARD, idCard), result);
    }

    public static void uploadRole(Context context, String roleId, String roleName, String roleLevel, String server,
                                  CodeMsgResult result) {
        // accountId is read from SPModel at call time, so "" is sent if setAccountId has not run
        // yet.
        HttpClient.getInstance().post(HttpConstants.URL_GET_ROLE, params(context,
                KeyParams.ACCOUNT_ID, SPModel.getAccountId(context),
                KeyParams.ROLE_ID, roleId,
                KeyParams.ROLE_NAME, roleName,
                KeyParams.ROLE_LEVEL, roleLevel,
                KeyParams.SERVER, server), result);
    }

    /** The POST body for URL_PAY ("params=..."), which the pay WebView posts. */
    public static String getPayParams(Context context, String gameId, String accountId, String time, String server,
                                      String role, String goodsId, String goodsName, String money, String cpOrderId,
                                      String ext) {
        // Passing GAME_ID here overwrites the Globals.GAME_ID that encode puts first, so the
        // caller's gameId is the one sent.
        String encoded = encode(context,
                KeyParams.GAME_ID, gameId,
                KeyParams.ACCOUNT_ID, accountId,
                Constants.TIME, time,
                KeyParams.SERVER, server,
                KeyParams.ROLE_NAME, role,
                KeyParams.GOODS_ID, goodsId,
                KeyParams.GOODS_NAME, goodsName,
                KeyParams.MONEY, money,
                KeyParams.CP_ORDER_ID, cpOrderId,
                KeyParams.EXT, ext);
        try {
            // The authcode text is URL-encoded here because this string is used as a raw body,
            // whereas params() leaves encoding to HttpClient.send. UTF-8 is a charset every Java
            // platform must support, so the catch is not reached.
            return KeyParams.PARAMS + "=" + URLEncoder.encode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private static Map<String, String> params(Context context, String... keyValues) {
        HttpRequest request = new HttpRequest();
        // The body is a one-entry map of KeyParams.PARAMS to the encoded info; HttpClient.send
        // URL-encodes that value.
        request.put(KeyParams.PARAMS, encode(context, keyValues));
        return request.getParams();
    }

    /** {"info": {gameId, uid, key: value...}} encoded with authcode and Config.SIGN_KEY. */
    private static String encode(Context context, String... keyValues) {
        JSONObject json = new JSONObject();
        try {
            JSONObject info = new JSONObject();
            // gameId and uid go in first, so caller pairs with the same key overwrite them;
            // JSONObject keeps one value per key.
            info.put(KeyParams.GAME_ID, Globals.GAME_ID);
            info.put(KeyParams.UID, SPModel.getUid(context));
            // keyValues must alternate key and value; an odd count makes keyValues[i + 1] throw
            // ArrayIndexOutOfBoundsException, which is not caught here.
            for (int i = 0; i < keyValues.length; i += 2) {
                info.put(keyValues[i], keyValues[i + 1]);
            }
            json.put(KeyParams.INFO, info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return AuthcodeUtils.authcodeEncode(json.toString(), Config.SIGN_KEY);
    }
}
