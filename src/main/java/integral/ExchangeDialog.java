package integral;

import android.content.Context;

import com.selveno.bdintegral.entity.ExchangeRule;

import java.util.List;

import callback.LoadCallback;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;

/**
 * Exchanging points into another system: loads the exchange rules and sends an exchange, telling
 * the callback the rules, the success or the server's refusal.
 */
public class ExchangeDialog {
    public interface ExchangeDialogCallback {
        void onExchangeSuccess();

        void onExchangeRules(List<ExchangeRule> rules);

        void onExchangeError(String msg);
    }

    private final Context context;
    private final ExchangeDialogCallback callback;

    public ExchangeDialog(Context context, ExchangeDialogCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadRules() {
        api().getExchangeRules()
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new LoadObserver<>(context, new Answer<List<ExchangeRule>>() {
                    @Override
                    public void success(List<ExchangeRule> rules) {
                        callback.onExchangeRules(rules);
                    }
                }));
    }

    /** Exchanges integral points into the system of the rule with this rank. */
    public void exchange(int rank, int integral) {
        api().exchange(rank, integral)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new LoadObserver<>(context, new Answer<Object>() {
                    @Override
                    public void success(Object usable) {
                        callback.onExchangeSuccess();
                    }
                }));
    }

    private IntegralApi api() {
        return ApiClient.getInstance(context).getRetrofit(false, false).create(IntegralApi.class);
    }

    /** Passes a refusal on as onExchangeError. */
    private abstract class Answer<T> implements LoadCallback<T> {
        @Override
        public void error(int code, String msg) {
            callback.onExchangeError(msg);
        }

        @Override
        public void finish() {
        }
    }
}
