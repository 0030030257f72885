/*
 * Holds two public strings, k and v, assigned by the only constructor.
 */
package com.quanora.dolphins.model.bean;

public class PartMentLayoutInfo {
    public String k;
    public String v;

    public PartMentLayoutInfo(String k, String v) {
        this.k = k;
        this.v = v;
    }
}
