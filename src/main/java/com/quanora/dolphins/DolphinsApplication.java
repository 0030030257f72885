/*
 * Sets up process-wide services at start: TalkingData, PAHappy, two Dagger components, Fresco, AES
 * helper values, the PDF viewer and a fixed font scale. This setup runs only in the main process,
 * so in other processes the static instance and both components stay null. The three static lists
 * are app-wide caches that are emptied at each main-process start.
 */
package com.quanora.dolphins;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quanora.dolphins.di.componet.ApiComponent;
import com.quanora.dolphins.di.componet.AppComponent;
import com.quanora.dolphins.di.componet.DaggerApiComponent;
import com.quanora.dolphins.di.componet.DaggerAppComponent;
import com.quanora.dolphins.di.module.AppModule;
import com.quanora.dolphins.model.bean.AdInfo;
import com.quanora.dolphins.model.bean.HomeInfo;
import com.quanora.dolphins.utils.AppUtils;
import com.quanora.dolphins.utils.photo.ImagePipelineConfigFactory;
import com.quanora.dolphins.utils.secret.AESUtils;
import com.quanora.framework.pahybrid.PAHappy;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

import org.ebookdroid.EBookDroidApp;

public class DolphinsApplication extends Application {

    /**
     * Set only in initSdks, so getInstance returns null before onCreate and in any process other
     * than the main one.
     */
    private static DolphinsApplication mApplication;
    public static List<AdInfo> adInfoList = new ArrayList<>();//广告
    public static List<HomeInfo.House> houseList = new ArrayList<>();//房源
    public static List<HomeInfo.Demand> demandList = new ArrayList<>();//求租

    public static DolphinsApplication getInstance(){
        return mApplication;
    }
    private AppComponent appComponent;
    private ApiComponent apiComponent;


    @Override
    public void onCreate() {
        super.onCreate();

        // 解决Android多进程初始化问题
        if (AppUtils.isMainProcess(this)) {
            // onCreate runs once in every process of the app, and this check keeps the setup out
            // of all but the main one.
            initSdks();
        }
    }

    private void initSdks() {
        // All steps share one try block. An exception skips every later step and is only printed,
        // so a throw during TalkingData setup leaves both components null.
        try {
            mApplication = this;
            //清空集合
            adInfoList.clear();
            houseList.clear();
            demandList.clear();
            TCAgent.init(getApplicationContext());//初始化talkingData
            // Uses TalkingData's device id, so this call must stay after TCAgent.init.
            PAHappy.getInstance().init(getApplicationContext(), TCAgent.getDeviceId(getApplicationContext()));//初始化PAHappy框架
            this.initAppComponent();
            this.initApiComponent();
            Fresco.initialize(this, ImagePipelineConfigFactory.createConfig(this));

            AESUtils.EMPTY_VALUE = AESUtils.randomString(16);
            com.quanora.framework.pahybrid.utils.security.AESUtils.Public_AesKey = AESUtils.randomString(16);

            //初始化pdf预览
            EBookDroidApp.init(this);

            //防止手机字体过大影响页面结构
            final Resources res = getResources();
            final Configuration conf = res.getConfiguration();
            // A scale of 1 ignores the user's system font size setting.
            conf.fontScale = 1;
            res.updateConfiguration(conf, res.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initAppComponent() {
        this.appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }

    private void initApiComponent() {
        this.apiComponent = DaggerApiComponent.builder()
                .appModule(new AppModule(this))
                .build();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so classes in secondary dex files can be loaded
        // by the time setup runs.
        MultiDex.install(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public ApiComponent getApiComponent() {
        return apiComponent;
    }
}
