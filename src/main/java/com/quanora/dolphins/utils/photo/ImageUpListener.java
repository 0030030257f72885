/*
 * Callback for an upload's outcome: success data, failure text or expired login.
 */
package com.quanora.dolphins.utils.photo;

import org.json.JSONObject;

public interface ImageUpListener {

    //成功上传
    void upSuccessed(JSONObject jsonObject);
    //上传失败
    void upFailed(String tip);
    //登录失效
    void tokenTimeOut(String msg);
}
