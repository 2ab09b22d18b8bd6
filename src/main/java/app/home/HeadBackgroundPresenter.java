/*
 * Fetches the home header image settings from the server, reports them to the caller's
 * LoadCallback, then makes sure a local copy of the image exists and records its URL, size, open
 * flag and file path in the "headbg" preferences. requestHeadData starts the request;
 * BasePresenter's execute delivers the response to onResult and completion to onFinish. loadSaved
 * reads the cached values back without a network call, so a screen can show the last header at
 * start-up before any request returns.
 */
package app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.selveno.bdconnector.entity.Result;
import com.obrovel.app.entity.HeadData;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

import network.ApiClient;
import presenter.BasePresenter;
import callback.LoadCallback;
import download.DownloadCallback;
import download.DownloadHelper;
import storage.CacheDirs;

public class HeadBackgroundPresenter extends BasePresenter {

    /**
     * May be null; every use below checks it first, so the presenter still downloads and caches
     * without a listener.
     */
    private final LoadCallback callback;

    public HeadBackgroundPresenter(Context context, LifecycleOwner lifecycleOwner, LoadCallback callback) {
        super(context, lifecycleOwner);
        this.callback = callback;
    }


    @Override
    public void onFinish() {
        if (callback != null) {
            callback.finish();
        }
    }

    @Override
    public void onResult(Result result) throws UnsupportedEncodingException, JSONException {
        // Only code 200 counts as success; a missing code is reported as -1, and any failure
        // returns before the cache is touched, so a bad response never overwrites saved values.
        if (result.getCode() != null && result.getCode() == 200) {
            if (callback != null) {
                // The callback gets the same HeadData object that is later given its file path, so
                // at this moment its path is not yet filled in.
                callback.success((HeadData) result.getData());
            }
        } else {
            if (callback != null) {
                callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
            }
            return;
        }

        HeadData data = (HeadData) result.getData();


        HeadData saveimage = loadSaved(context);
        // Downloads again when no path is saved, the saved file is gone, or the server sent a
        // non-empty URL different from the saved one. Example: saved "a.png" with an existing file
        // and server "b.png" downloads; server "" skips the download.
        if (TextUtils.isEmpty(saveimage.getFilePath()) || !new File(saveimage.getFilePath()).exists()
                || (!TextUtils.isEmpty(data.getAppHomeHeader()) &&
                !saveimage.getAppHomeHeader().equals(data.getAppHomeHeader()))) {
            downloadHeadImage(data);
        } else {
            // Reuses the existing file but still rewrites the preferences with the server's
            // values, so an empty server URL replaces the saved one.
            data.setFilePath(saveimage.getFilePath());
            setSaved(data);
        }
    }

    /**
     * 首页图片下载
     */
    public final void downloadHeadImage(HeadData data) {
        DownloadHelper.getInstance(context).download(data.getAppHomeHeader(), CacheDirs.getDir(context, "headbg"), false, new DownloadCallback() {
            @Override
            public void onProgress(int progress, long currentLength, long totalLength) {
            }

            @Override
            public void onSuccess(Object filePath) {
                // Only a File result is stored; any other success value and every error leave the
                // preferences as they were, so the next request tries again.
                if (filePath instanceof File) {
                    File file = (File) filePath;
                    data.setFilePath(file.getAbsolutePath());
                    setSaved(data);
                }
            }

            @Override
            public void onStart(long totalLength) {
            }

            @Override
            public void onError(String e) {
            }
        });
    }

    /** A start-up request: without a connection the saved header simply stays. */
    @Override
    public void onNetworkError() {
    }

    public void requestHeadData() {
        execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(HomeApi.class)
                .getHeadData());
    }

    /**
     * Missing keys give an empty URL and path, open 1 and size 0; the empty path is what makes
     * onResult download on first use.
     */
    public static HeadData loadSaved(Context context) {
        Context appcontext = context.getApplicationContext();
        SharedPreferences spf = appcontext.getSharedPreferences("headbg", Context.MODE_PRIVATE);

        final HeadData data = new HeadData();

        data.setAppHomeHeader(spf.getString("url", ""));
        data.setAppHomeHeaderOpen(spf.getInt("open", 1));
        data.setAppHomeHeaderWidth(spf.getInt("width", 0));
        data.setAppHomeHeaderHeight(spf.getInt("height", 0));
        data.setFilePath(spf.getString("path", ""));

        return data;
    }

    private void setSaved(HeadData data) {
        if (data == null) {
            return;
        }

        Context appcontext = context.getApplicationContext();
        SharedPreferences.Editor spfeditor = appcontext.getSharedPreferences("headbg", Context.MODE_PRIVATE).edit();

        spfeditor.putString("url", data.getAppHomeHeader());
        spfeditor.putInt("width", data.getAppHomeHeaderWidth());
        spfeditor.putInt("height", data.getAppHomeHeaderHeight());
        spfeditor.putInt("open", data.getAppHomeHeaderOpen());
        spfeditor.putString("path", data.getFilePath());

        // apply writes asynchronously, so a loadSaved called right after may still read the old
        // values.
        spfeditor.apply();
    }
}
