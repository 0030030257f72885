/*
 * Submits a signature request through SignatureModel and tells the user when it fails. onCreate
 * registers restartable id 1, whose factory calls submitSign with signId and the base URL and
 * moves the work onto schedulers through SchedulerTransformer. The success handler does nothing,
 * while errors show a short toast. AnySignPresenter_MembersInjector fills signatureModel, and this
 * must happen before start(1) runs the factory.
 */
package com.quanora.dolphins.presenter;

import android.os.Bundle;
import android.widget.Toast;

import com.quanora.dolphins.DolphinsApplication;
import com.quanora.dolphins.base.BaseRxPresenter;
import com.quanora.dolphins.common.DolphinsUrl;
import com.quanora.dolphins.component.nucleus5.presenter.Factory;
import com.quanora.dolphins.model.SignatureModel;
import com.quanora.dolphins.model.bean.AbstractMessage;
import com.quanora.dolphins.ui.AnySignActivity;
import com.quanora.dolphins.utils.SchedulerTransformer;
import com.quanora.dolphins.utils.network.NetUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiConsumer;

public class AnySignPresenter extends BaseRxPresenter<AnySignActivity> {
    /**
     * Package-private so the injector in the same package can assign it.
     */
    SignatureModel signatureModel;

    public AnySignPresenter() {
    }

    private String signId;

    @Override

    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        restartableFirst(1, new Factory() {
            @Override
            public Observable<AbstractMessage> create() {
                // Runs each time restartable 1 is started, so it reads signId and signatureModel
                // as they are at that moment.
                return requestSign();
            }

            public Observable<AbstractMessage> requestSign() {
                return signatureModel.submitSign(signId, DolphinsUrl.baseUrl).compose(new SchedulerTransformer<AbstractMessage>());
            }
        }, new BiConsumer<AnySignActivity, AbstractMessage>() {
            @Override
            public void accept(AnySignActivity anySignActivity, AbstractMessage abstractMessage) throws Exception {


            }
        }, new BiConsumer<AnySignActivity, Throwable>() {

            @Override
            public void accept(AnySignActivity anySignActivity, Throwable throwable) throws Exception {

                // Uses the application instance rather than the activity argument as the toast's
                // context. The text comes from NetUtil.getErrorMessage.
                Toast.makeText(DolphinsApplication.getInstance(), NetUtil.getErrorMessage(throwable), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
