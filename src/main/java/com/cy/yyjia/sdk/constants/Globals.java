package com.cy.yyjia.sdk.constants;

public class Globals {
    /**
     * Mutable process-wide values that start at 0 and hold their defaults until assigned.
     */
    public static int SDK_VERSION = 0;
    public static int GAME_VERSION = 0;

    public  static boolean  changeStatus = false;  // 切换帐号 否 ： false, 是 ： true.
    public static int GAME_ID = 0;          //游戏ID
    /**
     * Kept as a String, "0" by default, unlike the int GAME_ID.
     */
    public static String CHANNEL_ID = "0";       //游戏渠道
}
