package pushbase;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageService;

/**
 * Base of the app's push manager over the Umeng push SDK: pre-initialises the SDK before the user
 * has agreed to the privacy terms, and after that starts it, sends received messages to the
 * subclass's message service and registers the device. The app key and channel are read by the
 * SDK from the manifest (UMENG_APPKEY, UMENG_CHANNEL).
 */
public abstract class BasePushManager {
    private static final String TAG = "BasePushManager";
    private static BasePushManager current;

    protected final Context context;

    public BasePushManager(Context context) {
        this.context = context.getApplicationContext();
        current = this;
    }

    /** The push manager the app made last, or null when none was made. */
    public static BasePushManager getCurrent() {
        return current;
    }

    /** Before consent: the SDK loads its settings and collects nothing. */
    public void preInit() {
        UMConfigure.preInit(context, null, null);
    }

    /** After consent: starts the SDK and registers this device for push. */
    public void init() {
        UMConfigure.init(context, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        PushAgent agent = PushAgent.getInstance(context);
        agent.setPushIntentServiceClass(getMessageDealService());
        agent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "push registered");
            }

            @Override
            public void onFailure(String code, String message) {
                Log.w(TAG, "push registration failed: " + code + " " + message);
            }
        });
    }

    public abstract void release();

    /** The service that receives the push messages. */
    public abstract Class<? extends UmengMessageService> getMessageDealService();
}
