package message;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import org.greenrobot.eventbus.EventBus;

import event.ReadSuccessEvent;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * Marks a message read at the backend; once it is, a ReadSuccessEvent with its id tells the
 * message screens.
 */
public final class MessageReadApi {
    private MessageReadApi() {
    }

    public static void markRead(Context context, String id) {
        new BasePresenter(context, null) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() != null && result.getCode() == 200) {
                    EventBus.getDefault().post(new ReadSuccessEvent(id));
                }
            }

            @Override
            public void onFinish() {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false).create(MessageApi.class).markRead(id));
    }
}
