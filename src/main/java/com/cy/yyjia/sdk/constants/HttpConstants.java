/*
 * Builds the SDK's endpoint URLs by appending fixed api.php or index.php query strings to
 * Config.API_URL. Because API_URL is not final, each URL is computed once, when HttpConstants is
 * first initialized, and later changes to Config.API_URL do not reach these fields.
 */
package com.cy.yyjia.sdk.constants;

public class HttpConstants {

    public static final String URL_VERSION = Config.API_URL + "api.php?ac=version&apiVersion=1&version=v3";
    public static final String URL_GET_CODE = Config.API_URL + "api.php?ac=captcha&version=v3";
    public static final String URL_REGISTER = Config.API_URL + "api.php?ac=register&version=v3";
    public static final String URL_LOGIN = Config.API_URL + "api.php?ac=login&version=v3";
    public static final String URL_RESET_PASSWORD = Config.API_URL + "api.php?ac=forget&version=v3";
    public static final String URL_GET_ACCOUNT_INFO = Config.API_URL + "api.php?ac=account&version=v3";
    public static final String URL_GET_ROLE = Config.API_URL + "api.php?ac=role&version=v3";
    public static final String URL_PAY = Config.API_URL + "api.php?ac=pay&version=v3";
    public static final String URL_PAYMENT = Config.API_URL + "api.php?ac=payment&version=v3";
    public static final String URL_ID_CARD = Config.API_URL + "api.php?ac=idcard&version=v3";
    public static final String URL_BINDING_PHONE = Config.API_URL + "api.php?ac=user&version=v3";
    /**
     * Unlike the rest, this uses index.php and carries no version parameter.
     */
    public static final String URL_GET_GAME_URL = Config.API_URL + "index.php?ac=play";



}
