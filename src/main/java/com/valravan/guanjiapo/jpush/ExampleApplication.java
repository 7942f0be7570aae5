/*
 * Application class that, when constructed, registers the share platforms' credentials in an
 * instance initializer. In onCreate it then starts JPush and obtains the Umeng share API.
 */
package com.valravan.guanjiapo.jpush;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

public class ExampleApplication extends Application {
    {
        //微信  appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //新浪微博 appkey appsecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID","YOUR_QQ_APP_KEY");

    }
    @Override
    public void onCreate() {
        JPushLog.logDebug("JPush","[ExampleApplication] onCreate");
        super.onCreate();
        JPushInterface.init(this);     		// 初始化 JPush

        // Set before UMShareAPI.get runs, so the flag is already in place when the share API is
        // first obtained.
        QueuedWork.isUseThreadPool = false;
        UMShareAPI.get(this);
    }



}
