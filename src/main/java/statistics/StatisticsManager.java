package statistics;

import android.content.Context;

import com.selveno.bdconnector.entity.Result;

import network.ApiClient;
import presenter.BasePresenter;
import report.ReportManager;
import util.AppEnvironment;

/**
 * Sends usage events (a move of the given type from one page address to another) to the backend
 * while usage reporting is on (ReportManager), through the screen the app is showing.
 */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /** Sends the event in the background; failures are dropped, as usage data is best effort. */
    public void send(String type, String fromUrl, String toUrl) {
        Context context = AppEnvironment.get();
        if (context == null || !ReportManager.getInstance().isReportOn()) {
            return;
        }
        new BasePresenter(context, null) {
            @Override
            public void onResult(Result result) {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onNetworkError() {
            }

            @Override
            public void onFailure(String msg) {
            }
        }.execute(ApiClient.getInstance(context).getRetrofit(false, false)
                .create(StatisticsApi.class).add(type, fromUrl, toUrl));
    }
}
