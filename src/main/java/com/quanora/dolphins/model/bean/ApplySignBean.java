/*
 * Carries a flag, a message and an ApplySignData payload of channel, ID card, keyword, keyword
 * position, name and sign key strings. One shared instance lives in the static bean field.
 * getInstance creates it on first use, getBean returns it as it is, possibly null, and setBean
 * replaces it with any instance, including null.
 */
package com.quanora.dolphins.model.bean;

import java.io.Serializable;

public class ApplySignBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms readable after recompiling, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -7060210544600464481L;
    private static ApplySignBean bean;

    private ApplySignData data;
    private String flag;
    private String msg;

    public static ApplySignBean getBean() {
        return bean;
    }

    /**
     * Creates the shared instance lazily with a check, a lock on the Banners class object and a
     * second check; after setBean(null), the next call creates a fresh instance.
     */
    public static ApplySignBean getInstance() {
        if (bean == null) {
            synchronized (Banners.class) {
                if (bean == null) {
                    bean = new ApplySignBean();
                }
            }
        }
        return bean;
    }

    /**
     * Replaces the shared instance directly without locking, and getInstance then returns whatever
     * was set here.
     */
    public static void setBean(ApplySignBean bean) {
        ApplySignBean.bean = bean;
    }

    public ApplySignData getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(ApplySignData data) {
        this.data = data;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Plain holder of six strings; kwPos is text, so a keyword position arrives as a String and
     * must be parsed before use as a number.
     */
    public static class ApplySignData {
        private String channel;
        private String idCard;
        private String keyword;
        private String kwPos;
        private String name;
        private String signKey;

        public String getChannel() {
            return channel;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getKeyword() {
            return keyword;
        }

        public String getKwPos() {
            return kwPos;
        }

        public String getName() {
            return name;
        }

        public String getSignKey() {
            return signKey;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public void setKwPos(String kwPos) {
            this.kwPos = kwPos;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSignKey(String signKey) {
            this.signKey = signKey;
        }
    }
}
