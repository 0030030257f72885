/*
 * Holds a name key, a version value and a type, all strings, with an empty constructor and one
 * that sets all three. Any code that matches fields or accessors by name must use vserionValue
 * exactly as written.
 */
package com.quanora.dolphins.model.bean;

public class ResourceVesion {
    private String nameKey;
    private String vserionValue;
    private String type;

    /**
     * Leaves nameKey, vserionValue and type all null until their setters run.
     */
    public ResourceVesion() {
    }

    public ResourceVesion(String nameKey, String vserionValue, String type) {
        this.nameKey = nameKey;
        this.vserionValue = vserionValue;
        this.type = type;
    }

    public String getNameKey() {
        return nameKey;
    }

    public String getType() {
        return type;
    }

    public String getVserionValue() {
        return vserionValue;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVserionValue(String vserionValue) {
        this.vserionValue = vserionValue;
    }
}
