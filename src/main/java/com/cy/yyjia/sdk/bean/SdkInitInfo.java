/*
 * Result of the init request as parsed by HttpResultModel.parseSdkInitResult. SdkCenter.init keeps
 * the ConfigInfo and copies BaseInfo's gameId into Globals.GAME_ID.
 */
package com.cy.yyjia.sdk.bean;

import com.cy.yyjia.sdk.constants.ConfigInfo;

public class SdkInitInfo {
    private BaseInfo baseInfo;
    private ConfigInfo config;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public ConfigInfo getConfig() {
        return config;
    }

    public static class BaseInfo {
        private String quickName;
        private int gameId;

        public String getQuickName() {
            return quickName;
        }

        public int getGameId() {
            return gameId;
        }
    }
}
