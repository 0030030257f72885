/*
 * Serializable value that pairs a place name with its coordinates; toString prints all three
 * fields.
 */
package com.quanora.dolphins.model.bean;

import java.io.Serializable;

public class AddressInfo implements Serializable {
    public String AddressName;

    public double latitude;//纬度

    public double longitude;//经度
    /**
     * This is the only constructor, so every instance gets a name and both coordinates at
     * creation, though the name may be null.
     */
    public AddressInfo(String addressName, double latitude, double longitude) {
        AddressName = addressName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "AddressInfo{" +
                "AddressName='" + AddressName + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                '}';
    }
}
