/*
 * Creates one shared push manager on first request and tells the BasePushManager layer to use
 * UmengNotificationService for incoming messages.
 */
package app.push;

import android.content.Context;

import com.obrovel.app.umeng.UmengNotificationService;

import pushbase.BasePushManager;

public class UmengPushManager extends BasePushManager {
    public static UmengPushManager instance;
    public Context appContext;

    public UmengPushManager(Context context) {
        super(context);
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the stored instance and ignore
     * their argument.
     */
    public static UmengPushManager getInstance(Context context) {
        if (null == instance) {
            instance = new UmengPushManager(context);
        }
        return instance;
    }

    /**
     * This override does nothing when asked to release.
     */
    @Override
    public void release() {

    }

    @Override
    public Class<UmengNotificationService> getMessageDealService() {
        return UmengNotificationService.class;
    }
}
