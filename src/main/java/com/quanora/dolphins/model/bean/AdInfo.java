/*
 * Holds an image URL and a type string and returns them through the BannerLayout.BannerEntity
 * getters, so an instance can go anywhere that interface is taken.
 */
package com.quanora.dolphins.model.bean;

import com.quanora.dolphins.widget.BannerLayout;

public class AdInfo implements BannerLayout.BannerEntity {

    private String url;

    private String type;

    /**
     * Leaves url and type null; url has no setter, so an instance built this way keeps a null url.
     */
    public AdInfo() {
    }

    public AdInfo(String url, String type) {
        this.url = url;
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setType(String type) {
        this.type = type;
    }
}
