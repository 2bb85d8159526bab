/*
 * Configuration that SdkCenter.init stores from the init response and hands out through
 * getConfigInfo. Every field is read through a getter, and none is set here. Besides plain
 * switches and texts it carries the list of login types and a FloatBall group of settings.
 */
package com.cy.yyjia.sdk.constants;

import java.util.List;

/** The SDK configuration from URL_VERSION; switches are "yes"/"no". */
public class ConfigInfo {
    private List<LoginType> loginTypeList;
    private String agreement;
    private String privacyPolicy;
    private String quickRes;
    private String autoPass;
    private String bindPhone;
    private String bindAuthentication;
    private String notice;
    private String noticeUrl;
    private FloatBall floatBall;

    public List<LoginType> getLoginTypeList() {
        return loginTypeList;
    }

    public String getAgreement() {
        return agreement;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getQuickRes() {
        return quickRes;
    }

    public String getAutoPass() {
        return autoPass;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public String getBindAuthentication() {
        return bindAuthentication;
    }

    public String getNotice() {
        return notice;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public FloatBall getFloatBall() {
        return floatBall;
    }

    /**
     * One entry of loginTypeList, naming a login type as a string; the example prints only how
     * many there are.
     */
    public static class LoginType {
        private String type;

        public String getType() {
            return type;
        }
    }

    /**
     * Settings grouped under floatBall: five pairs, each a switch field and a matching ...Url
     * field (gift, paylog, news, kefu, my), read only through their getters.
     */
    public static class FloatBall {
        private String gift;
        private String giftUrl;
        private String paylog;
        private String paylogUrl;
        private String news;
        private String newsUrl;
        private String kefu;
        private String kefuUrl;
        private String my;
        private String myUrl;

        public String getGift() {
            return gift;
        }

        public String getGiftUrl() {
            return giftUrl;
        }

        public String getPaylog() {
            return paylog;
        }

        public String getPaylogUrl() {
            return paylogUrl;
        }

        public String getNews() {
            return news;
        }

        public String getNewsUrl() {
            return newsUrl;
        }

        public String getKefu() {
            return kefu;
        }

        public String getKefuUrl() {
            return kefuUrl;
        }

        public String getMy() {
            return my;
        }

        public String getMyUrl() {
            return myUrl;
        }
    }
}
