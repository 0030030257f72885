/*
 * Wraps a message whose ImageInfo payload holds a new image id and URL. The accessors are named
 * getNewImageId and getNewImageUrl while the fields are newImgId and newImgUrl. Code that binds by
 * field name therefore sees different names from code that uses the getters.
 */
package com.quanora.dolphins.model.bean;

public class UpHeadImageInfo extends AbstractMessage {
    public static class ImageInfo {
        public String newImgId;
        public String newImgUrl;

        public String getNewImageId() {
            return newImgId;
        }

        public String getNewImageUrl() {
            return newImgUrl;
        }

        public void setNewImageId(String newImgId) {
            this.newImgId = newImgId;
        }

        public void setNewImageUrl(String newImgUrl) {
            this.newImgUrl = newImgUrl;
        }
    }

    /**
     * Private and null until setData is called.
     */
    private ImageInfo data;

    public ImageInfo getData() {
        return data;
    }

    public void setData(ImageInfo data) {
        this.data = data;
    }
}
