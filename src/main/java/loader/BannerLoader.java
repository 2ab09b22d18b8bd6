package loader;

import android.content.Context;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;

/** Loads the banners of a banner element by their ids and region. */
public class BannerLoader {

    /** Hears how a load ends: the banners, or the server's code and message; finish follows either way. */
    public interface LoadCallback {
        void success(List<Banner> banners);

        void error(int code, String msg);

        void finish();
    }

    private final Context context;
    private final LoadCallback callback;

    public BannerLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Requests on the IO scheduler and answers on the main thread, so the callback may touch views. */
    public void load(String ids, String region) {
        ApiClient.getInstance(context).getRetrofit(false, false)
                .create(BannerApi.class)
                .getBanners(ids, region)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultObserver<Result<List<Banner>>>(context) {
                    @Override
                    public void onResult(Result<List<Banner>> result) {
                        if (result.getCode() != null && result.getCode() == 200) {
                            callback.success(result.getData());
                        } else {
                            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        callback.finish();
                    }
                });
    }
}
