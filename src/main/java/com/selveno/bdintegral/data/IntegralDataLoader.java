package com.selveno.bdintegral.data;

import android.content.Context;

import com.selveno.bdintegral.entity.IntegralConfig;

import java.util.ArrayList;
import java.util.List;

import integral.IntegralApi;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;

/**
 * Loads the signed-in user's points missions of one type (see IntegralConfig), so a screen can
 * report the ones its action completes through IntegralReporter.
 */
public class IntegralDataLoader {
    /** Hears the missions of the type (possibly none), or error when they could not be loaded. */
    public interface IntegralCallback {
        void onLoaded(List<IntegralConfig> configs);

        void error();
    }

    private final Context context;

    public IntegralDataLoader(Context context) {
        this.context = context;
    }

    public void load(int type, IntegralCallback callback) {
        ApiClient.getInstance(context).getRetrofit(false, false).create(IntegralApi.class).getConfigs()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(result -> {
                    if (result.getCode() == null || result.getCode() != 200 || result.getData() == null) {
                        callback.error();
                        return;
                    }
                    List<IntegralConfig> configs = new ArrayList<>();
                    for (IntegralConfig config : result.getData()) {
                        if (config.getType() == type) {
                            configs.add(config);
                        }
                    }
                    callback.onLoaded(configs);
                }, error -> callback.error());
    }
}
