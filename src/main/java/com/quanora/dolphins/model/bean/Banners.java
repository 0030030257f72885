/*
 * Pairs a click target URL with an image URL and keeps one shared static list through getInstance.
 * That method creates an empty ArrayList lazily with double-checked locking and returns it as a
 * raw List, so the compiler checks neither the type of elements added nor the type of elements
 * read.
 */
package com.quanora.dolphins.model.bean;

import java.util.ArrayList;
import java.util.List;

public class Banners {
    private String clickJumpUrl;
    private String imageUrl;

    private volatile static List<Banners> banners;

    /**
     * Every call after the first returns the same list object, and its contents persist until a
     * caller removes them.
     */
    public static List getInstance() {
        if (banners == null) {
            synchronized (Banners.class) {
                if (banners == null) {
                    banners = new ArrayList<>();
                }
            }
        }
        return banners;
    }

    public String getClickJumpUrl() {
        return clickJumpUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setClickJumpUrl(String clickJumpUrl) {
        this.clickJumpUrl = clickJumpUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
