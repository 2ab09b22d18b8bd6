package update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdviews.dialog.MyAlertDialog;

import app.home.HomeApi;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;
import toast.ToastUtil;

/**
 * Checks whether a newer version of the app is out. A newer one is offered in a dialog whose
 * update button opens its download address; when the app is up to date the callback's onLatest
 * runs. A notice in the answer is stored first. showToast also tells the user when the check fails.
 */
public final class UpdateChecker {
    private static LatestCallback callback;

    private UpdateChecker() {
    }

    /** What runs when the installed version is the latest. */
    public static void setCalllBack(LatestCallback latestCallback) {
        callback = latestCallback;
    }

    public static void check(Activity activity, boolean showToast) {
        ApiClient.getInstance(activity).getRetrofit(false, false).create(HomeApi.class).getLatestVersion()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultObserver<Result<VersionInfo>>(activity) {
                    @Override
                    public void onResult(Result<VersionInfo> result) {
                        VersionInfo latest = result.getData();
                        if (result.getCode() == null || result.getCode() != 200 || latest == null) {
                            onFailure(result.getMsg());
                        } else {
                            keepNotice(activity, latest.getNotice());
                            if (latest.getVersionCode() > installedVersion(activity)) {
                                offer(activity, latest);
                            } else if (callback != null) {
                                callback.onLatest();
                            }
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        onFailure("网络错误，检查更新失败");
                    }

                    @Override
                    public void onFailure(String msg) {
                        if (showToast && !TextUtils.isEmpty(msg)) {
                            ToastUtil.show(msg);
                        }
                    }
                });
    }

    /**
     * Stores the answer's notice under "notice" (time it arrived, text, url), where MainActivity.showNotice
     * reads it. The notice already stored (same text and url) is not stored again, so it shows only once.
     */
    private static void keepNotice(Activity activity, VersionInfo.Notice notice) {
        SharedPreferences stored = activity.getSharedPreferences("notice", Context.MODE_PRIVATE);
        if (notice != null && !(TextUtils.equals(notice.getText(), stored.getString("text", null))
                && TextUtils.equals(notice.getUrl(), stored.getString("url", null)))) {
            stored.edit()
                    .putString("time", String.valueOf(System.currentTimeMillis()))
                    .putString("text", notice.getText()).putString("url", notice.getUrl()).apply();
        }
    }

    private static long installedVersion(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static void offer(Activity activity, VersionInfo latest) {
        if (activity.isFinishing()) {
            return;
        }
        new MyAlertDialog.Builder(activity)
                .setTitle("发现新版本 " + (latest.getVersionName() == null ? "" : latest.getVersionName()))
                .setMessage(latest.getDescription() == null ? "" : latest.getDescription())
                .setPositiveButton("立即更新", v -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse(latest.getDownloadUrl()))))
                .setNegativeButton("以后再说", v -> {
                })
                .create()
                .show();
    }

    /** Told that the installed version is the latest. */
    public interface LatestCallback {
        void onLatest();
    }
}
