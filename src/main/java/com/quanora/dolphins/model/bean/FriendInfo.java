/*
 * Holds a user id, nickname and image URL for one friend entry. The fields are public and also
 * have getters and setters, and the only constructor takes all three values.
 */
package com.quanora.dolphins.model.bean;

public class FriendInfo {
    public String userId;
    public String nickName;
    public String imageUrl;

    public FriendInfo(String userId, String nickName, String imageUrl) {
        this.userId = userId;
        this.nickName = nickName;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
