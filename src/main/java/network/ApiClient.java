package network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.selveno.bdconnector.data.UserStore;

import config.AppConfig;
import json.GsonHolder;
import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import storage.CacheDirs;

/**
 * Builds the Retrofit instances that the API interfaces are created from (Gson converter, RxJava3
 * call adapter). The backend address is config.AppConfig's url setting, read when each request
 * is sent: a url that carries a scheme ("http://localhost:8080") is used as it is, a bare host
 * gets "https://" as the app's pages do. Without a url setting a request fails with an
 * IOException before any connection is made. A signed-in user's access token goes along as
 * "Authorization: Bearer TOKEN".
 */
public class ApiClient {
    private static final String TAG = "ApiClient";
    /** Relative API paths are resolved against this and then moved onto the configured base. */
    private static final HttpUrl PLACEHOLDER = HttpUrl.get("https://backend.invalid/");
    private static final long CACHE_SIZE = 10L * 1024 * 1024;
    private static ApiClient instance;

    private final Context context;
    private final Map<String, Retrofit> retrofits = new HashMap<>();

    private ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The client of the application context (one per application). */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /** The client without request logging and without a response cache. */
    public Retrofit getRetrofit() {
        return getRetrofit(false, false);
    }

    /**
     * @param log   logs each request's method, URL, status and time
     * @param cache keeps responses in the "http" cache directory as far as their cache headers allow
     */
    public synchronized Retrofit getRetrofit(boolean log, boolean cache) {
        String key = log + "/" + cache;
        Retrofit retrofit = retrofits.get(key);
        if (retrofit == null) {
            OkHttpClient.Builder http = new OkHttpClient.Builder().addInterceptor(this::toBackend);
            if (log) {
                http.addInterceptor(ApiClient::log);
            }
            if (cache) {
                http.cache(new Cache(CacheDirs.getDir(context, "http"), CACHE_SIZE));
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(PLACEHOLDER)
                    .client(http.build())
                    .addConverterFactory(GsonConverterFactory.create(GsonHolder.getInstance().getGson()))
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build();
            retrofits.put(key, retrofit);
        }
        return retrofit;
    }

    /** The configured backend base URL, ending in "/", or null when the url setting is empty. */
    private static HttpUrl baseUrl() {
        String url = AppConfig.getInstance().getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (!url.contains("://")) {
            url = "https://" + url;
        }
        return HttpUrl.parse(url.endsWith("/") ? url : url + "/");
    }

    private Response toBackend(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl base = baseUrl();
        if (base == null) {
            throw new IOException("no backend address: the url setting is empty or invalid");
        }
        String relative = request.url().encodedPath().substring(1);
        String query = request.url().encodedQuery();
        HttpUrl target = base.resolve(query == null ? relative : relative + "?" + query);
        Request.Builder builder = request.newBuilder().url(target);
        String token = UserStore.getToken(context);
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
        return chain.proceed(builder.build());
    }

    private static Response log(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Response response = chain.proceed(request);
        Log.d(TAG, request.method() + " " + request.url() + " -> " + response.code()
                + " (" + (System.currentTimeMillis() - start) + " ms)");
        return response;
    }
}
