/*
 * Wraps a message whose data payload holds a single registerUrl string. The data field is public,
 * also settable, and null until assigned.
 */
package com.quanora.dolphins.model.bean;

public class RegisterUrlInfo extends AbstractMessage {
    public static class RegisterUrlData {
        public String registerUrl;

        public String getRegisterUrl() {
            return registerUrl;
        }

        public void setRegisterUrl(String registerUrl) {
            this.registerUrl = registerUrl;
        }
    }

    public RegisterUrlData data;

    public RegisterUrlData getData() {
        return data;
    }

    public void setData(RegisterUrlData data) {
        this.data = data;
    }
}
