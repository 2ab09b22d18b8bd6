package wechat;

import json.GsonHolder;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit for WeChat's web API (WeChatApiService). Its address is a setting, WeChat's own by
 * default; runs here point it at the backend stand-in.
 */
public class WeChatHttpClient {
    public static final String WECHAT_API = "https://api.weixin.qq.com/";
    private static final WeChatHttpClient INSTANCE = new WeChatHttpClient();

    private String baseUrl = WECHAT_API;
    private Retrofit retrofit;

    public static WeChatHttpClient getInstance() {
        return INSTANCE;
    }

    /** The API address, ending in "/". */
    public synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        retrofit = null;
    }

    public synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(GsonHolder.getInstance().getGson()))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
