/*
 * Pairs a token with a user id in two public, writable fields.
 */
package com.quanora.dolphins.model.envent;

public class ConectionEvent {
    public String token;
    public String userId;

    public ConectionEvent(String token,String userId) {
        this.token = token;
        this.userId=userId;
    }
}
