/*
 * Subscribes directly to ContentApi.getElementArticles through a ResultObserver rather than a
 * BasePresenter. It requests on the IO scheduler and answers on the main thread. Each load has its
 * own observer that captures the channel id of that request, so answers for different channels can
 * be told apart even when loads overlap. No LifecycleOwner is passed in, so nothing here ties the
 * request to a screen's lifecycle.
 */
package loader;

import android.content.Context;

import com.obrovel.app.R;
import com.selveno.bdarticles.entity.ElemArtParam;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import network.ResultObserver;

/**
 * Loads the articles of several channels one request each; every answer names the channel it
 * belongs to, so answers may come in any order.
 */
public class ChannelArticleLoader {

    public interface Callback {
        void onLoaded(List<Article> articles, int channelId);

        void error(int code, String msg);

        void finish();
    }

    private final Context context;
    private final Callback callback;

    public ChannelArticleLoader(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void load(ElemArtParam param) {
        // The id is read once into a local, so the observer reports the id that was requested, not
        // whatever the param holds when the answer arrives.
        int channelId = param.getChannelId();
        ApiClient.getInstance(context).getRetrofit(false, false).create(ContentApi.class)
                .getElementArticles(channelId, param.getSize(), param.isNeedpic(), param.getOrderType(),
                        param.getCommend(), param.getSource())
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ResultObserver<Result<List<Article>>>(context) {
                    @Override
                    public void onResult(Result<List<Article>> result) {
                        if (result.getCode() != null && result.getCode() == 200) {
                            // The channel id lets the screen route this list. For example, with
                            // channels 5 and 8 loading, each answer carries 5 or 8, whichever
                            // order they arrive in.
                            callback.onLoaded(result.getData(), channelId);
                        } else {
                            callback.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                        }
                    }

                    @Override
                    public void onNetworkError() {
                        // Network errors and failures share code -1; only the message differs.
                        callback.error(-1, context.getString(R.string.net_error_network));
                    }

                    @Override
                    public void onFailure(String msg) {
                        callback.error(-1, msg);
                    }

                    @Override
                    public void onFinish() {
                        // Each load's observer reports its own finish, so a caller that loads
                        // several channels hears finish from each request.
                        callback.finish();
                    }
                });
    }
}
