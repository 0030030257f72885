package com.quanora.dolphins.model.bean;

/**
 * One search history row: the keyword and its search type.
 */
public class SearchInfo {
    private String text;
    private String type;

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }
}
