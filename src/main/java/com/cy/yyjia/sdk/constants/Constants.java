/*
 * Gathers string keys and a few shared flags for the SDK in one place, with no methods. Every key
 * constant is final, while the two registration booleans and five REGISTER_ strings are non-final
 * statics, so they act as process-wide state that any code can change. KeyParams nests a second
 * set of keys, mostly camelCase, some of which repeat or nearly repeat the outer ones.
 */
package com.cy.yyjia.sdk.constants;

public class Constants {
    /**
     * OP, TYPE, ID and CODE reappear in KeyParams with the same values, so either copy yields the
     * same key text.
     */
    public static final String OP = "op";
    public static final String TYPE = "type";
    public static final String DEVICETYPE = "devicetype";            // 设备类型
    public static final String TELL = "tell";
    public static final String DETAIL = "detail";
    public static final String LIST = "list";
    public static final String SEND = "send";
    public static final String OPERATOR = "operator";
    public static final String EMAIL = "email";

    /**
     * REG and CODE_REG both hold "reg", so a string comparison cannot tell which of the two a
     * value came from.
     */
    public static final String REG = "reg";                             //注册
    public static final String LOST_PWD = "lostPwd";                    //找回密码
    public static final String RESET = "reset";

    public static final String NETWORK = "network";
    public static final String ADD = "add";
    public static final String EDIT = "edit";

    public static final String CODE_REG = "reg";                        //注册
    public static final String CODE_LOGIN = "login";
    public static final String CODE_LOSTPASSWD = "lostPasswd";

    public static final String SDK_VERSION = "sdkVersion";

    /**
     * Lowercase "openid" here differs from KeyParams.OPENID, which is "openId"; the two are
     * distinct keys and are not interchangeable.
     */
    public static final String OPENID = "openid";

    public static final String SDK_CHANNEL_PREFIX = "CHANNEL";

    public static final String SDK_GAME_SUFFIX = "ZN_GAME_ID";

    public static final String GENERAL = "general";

    public static final String RESOLUTION = "resolution";

    public static final String TRY = "try";

    public static final String QQ = "QQ";
    public static final String WEIXIN = "weixin";


    public static final String NUM = "num";
    public static final String TIME = "time";
    public static final String NEW_PWD = "newPwd";

    /**
     * The six float_ keys share one prefix and use snake_case, unlike the camelCase keys in
     * KeyParams.
     */
    public static final String FLOAT_PERSONAL_CENTER = "float_personal_center";//个人中心按钮
    public static final String FLOAT_CUSTOMER_SERVICE = "float_customer_service";//客服中心
    public static final String FLOAT_PAY_LOG = "float_pay_log";//充值记录
    public static final String FLOAT_GAME_GIFT = "float_game_gift";//游戏礼包
    public static final String FLOAT_PERSONAL_NEWS = "float_personal_news";//个人新闻
    public static final String FLOAT_LOGOUT = "float_logout";          //注销


    public static final String ID = "id";
    public static final String DEBUG_LOGCAT = "debug_logcat";   //日志打印
    public static final String SIGN = "sign";

    public static final String ACCOUNT = "account";
    public static final String APP = "app";
    public static final String CODE = "code";
    public static final String ANDROID = "android";
    public static final String ICON = "icon";
    public static final String OS = "os";
    public static final String PHONE = "phone";
    public static final String SDK = "sdk";

    public static final String SDK_COOKIES_AUTH = "auth";

    /**
     * Both start false and are non-final, so phone and account registration stay off until some
     * code assigns true, and every reader sees the same shared value.
     */
    public static boolean isCanPhoneRegister = false;            //是否允许手机注册
    public static boolean isCanAccountRegister = false;        //是否允许账号注册

    /**
     * The REGISTER_ strings start empty and are reassignable; readers see the empty default until
     * something assigns them.
     */
    public static String REGISTER_TRY = "";    //是否允许游客注册

    public static String REGISTER_QQ = "";   // QQ 是否允许注册

    public static String REGISTER_WEIXIN = "";   //微信 是否允许注册

    public static String REGISTER_PHONE = "";         //允许手机注册

    public static String REGISTER_ACCOUNT = "";//是否允许账号注册

    /**
     * Static nested holder, so keys are read as Constants.KeyParams.NAME with no outer instance;
     * it defines only final String constants.
     */
    public static class KeyParams {
        public static final String ID = "id";
        public static final String OP = "op";
        public static final String UID = "uid";
        public static final String OPENID = "openId";
        public static final String TYPE = "type";
        public static final String REGISTER_TYPE = "regType";
        public static final String CHANNEL_ID = "channelId";

        public static final String CODE_TYPE = "codeType";
        public static final String CODE = "code";
        public static final String AVATAR = "avatar";

        public static final String UNIONID = "unionId";
        public static final String EXT = "ext";
        public static final String INFO = "info";
        public static final String NICKNAME = "nickName";

        public static final String ORDER_ID = "orderId";
        public static final String SERVER = "server";
        public static final String GOODS_ID = "goodsId";
        public static final String GOODS_NAME = "goodsName";
        public static final String CP_ORDER_ID = "cpOrderId";
        public static final String ROLE_ID = "roleId";

        public static final String ROLE_NAME = "roleName";
        public static final String MONEY = "money";


        public static final String IMEI = "imei";
        public static final String IMSI = "imsi";
        public static final String MAC = "mac";
        public static final String IP = "ip";
        public static final String COOKIES = "cookies";
        public static final String CHECK_OLD = "checkOld";
        public static final String OS_TYPE = "osType";
        public static final String OS_VERSION = "osversion";
        public static final String MODEL = "model";
        public static final String MANUFACTURER = "manufacturer";
        public static final String IDCARD = "idCard";
        public static final String REALNAME = "realName";

        public static final String MOBILE_INFO = "mobileInfo";
        public static final String ACCOUNT_ID = "accountId";
        public static final String GAME_ID = "gameId";// 给sdk 获取gameID 的字段 都统一 "gameId"
        public static final String GAME_VERSION_CODE = "gameVersion";

        /**
         * SDK_VERSION_CODE is "versionCode", not the outer SDK_VERSION value "sdkVersion"; the two
         * are different keys.
         */
        public static final String SDK_VERSION_CODE = "versionCode";

        public static final String PASSWORD = "password";
        public static final String API_TYPE = "apiType";

        public static final String DOUYIN_CHANNEL = "douyinChannerl";

        public static final String NAME = "name";
        public static final String USERNAME = "userName";
        public static final String USER_INFO = "userInfo";

        public static final String ANDROIDID="androidid";

        public static final String GAME_INFO = "gameInfo";

        /**
         * TELEPHONE_CODE and TEL_AREA both equal "telArea", so either name produces the same
         * request key.
         */
        public static final String TELEPHONE_CODE = "telArea";

        public static final String CONTACT = "contact";
        public static final String ROLE = "role";

        public static final String ROLE_LEVEL = "roleLevel";
        public static final String TEL_AREA = "telArea";


        /**
         * TO and PARAMS close the set; like every key here they are compile-time constants, so
         * Java copies their text into the code that uses them.
         */
        public static final String TO = "to";
        public static final String PARAMS = "params";
    }
}
