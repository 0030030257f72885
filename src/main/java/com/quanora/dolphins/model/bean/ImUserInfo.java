/*
 * Extends the message type with a UserInfo payload of head image, nickname and user id, plus a
 * boolean send flag. The flag starts false and changes only through setSend. UserInfo fields are
 * private and reached only through their accessors.
 */
package com.quanora.dolphins.model.bean;

public class ImUserInfo extends AbstractMessage {
    private boolean send = false;

    public static class UserInfo {
        private String imgHead;
        private String nickName;
        private String userId;

        public String getImgHead() {
            return imgHead;
        }

        public String getNickName() {
            return nickName;
        }

        public String getUserId() {
            return userId;
        }

        public void setImgHead(String imgHead) {
            this.imgHead = imgHead;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    private UserInfo data;

    /**
     * Returns null until setData is called.
     */
    public UserInfo getData() {
        return data;
    }

    public boolean isSend() {
        return send;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public void setSend(boolean send) {
        this.send = send;
    }
}
