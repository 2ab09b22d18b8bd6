/*
 * Loads the regional total count once per load call and hands it to a LoadCallback. The request
 * runs on the IO scheduler, and its result is delivered on the main scheduler through a
 * ResultObserver, whose onResult and onFinish forward to the callback.
 */
package app.home;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;
import com.obrovel.app.entity.TotalCount;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import network.ApiClient;
import network.ResultObserver;
import callback.LoadCallback;
import iothread.IoScheduler;
import mainthread.MainScheduler;

public class TotalCountLoader {

    public final Context context;
    public final LoadCallback callback;

    public TotalCountLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Each call starts a new, independent request; nothing is cached or cancelled between calls.
     */
    public void load() {
        ApiClient.getInstance(context).getRetrofit(false, false)
                .create(HomeApi.class)
                .getRegionTotal()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultObserver(context) {

                    @Override
                    public void onFinish() {
                        if (callback != null) {
                            callback.finish();
                        }
                    }

                    @Override
                    public void onResult(Object o) throws UnsupportedEncodingException, JSONException {
                        Result value = (Result) o;
                        // Code 200 passes the TotalCount to success; any other code, or a missing
                        // one reported as -1, goes to error with the server message.
                        if (value.getCode() != null && value.getCode() == 200) {
                            if (callback != null) {
                                callback.success((TotalCount) value.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.error(value.getCode() == null ? -1 : value.getCode(), value.getMsg());
                            }
                        }
                    }
                });
    }

}
