/*
 * Wraps the SignatureApi calls for a contract keyed by customerHouseId: fetching the PDF,
 * confirming it through two different service calls, applying for a signature and submitting one.
 * The three PDF methods send DolphinsUrl.baseUrl as their second argument, while applySign and
 * submitSign send the auth token.
 */
package com.quanora.dolphins.model;

import com.quanora.dolphins.api.SignatureApi;
import com.quanora.dolphins.base.BaseModel;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.component.net.RetrofitHelper;
import com.quanora.dolphins.model.bean.AbstractMessage;
import com.quanora.dolphins.model.bean.ApplySignBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

public class SignatureModel extends BaseModel<SignatureApi, SignatureModel> {

    public SignatureModel(RetrofitHelper retrofitHelper) {
        super(retrofitHelper);
    }

    @Override
    protected Class getServiceClass() {
        return SignatureApi.class;
    }

    /**
     * Returns the raw body, so the PDF bytes are read, and the body closed, by the caller.
     */
    public Observable<ResponseBody> showPdf(String customerHouseId) {
        return getService().getCompact(customerHouseId, DolphinsUrl.baseUrl);
    }

    /**
     * Calls confirmCompactAlt, not confirmCompact; both return an AbstractMessage.
     */
    public Observable<AbstractMessage> modifyPdf(String customerHouseId) {
        return getService().confirmCompactAlt(customerHouseId, DolphinsUrl.baseUrl);
    }

    public Observable<AbstractMessage> confirmPdf(String customerHouseId) {
        return getService().confirmCompact(customerHouseId, DolphinsUrl.baseUrl);
    }

    public Observable<ApplySignBean> applySign(String customerHouseId, String authToken) {
        return getService().applySign(customerHouseId, authToken);
    }

    public Observable<AbstractMessage> submitSign(String jsonStr, String authToken) {
        return getService().submitSign(jsonStr, authToken);
    }

}
