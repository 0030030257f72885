package com.quanora.dolphins.model.bean;

/**
 * Result of one uploaded image: its id and URL, or the failure message.
 */
public class ImageInfo {
    private String imageId;
    private String imageUrl;
    private String msg;

    public ImageInfo() {
    }

    public ImageInfo(String imageId, String imageUrl) {
        this.imageId = imageId;
        this.imageUrl = imageUrl;
    }

    public String getImageId() {
        return imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
