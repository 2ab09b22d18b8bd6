package action;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.obrovel.app.R;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Single;

import api.ArticleApi;
import network.ApiClient;
import presenter.BasePresenter;

/**
 * The user's actions on an article: marking it read, collecting it and liking it. Each request's
 * outcome goes to the listener with the id and the position the caller passed (e.g. a list row).
 */
public class ActionController {

    public enum ActionType {
        READ, COLLECT, UNCOLLECT, APPROVE, UNAPPROVE
    }

    public interface ActionListener {
        void onAction(ActionType type, String id, int position);

        void error(int code, String msg);
    }

    private final Context context;
    private final LifecycleOwner lifecycleOwner;
    private final ActionListener listener;

    public ActionController(Context context, LifecycleOwner lifecycleOwner, ActionListener listener) {
        this.context = context;
        this.lifecycleOwner = lifecycleOwner;
        this.listener = listener;
    }

    /** Records that the article was read (READ on success). */
    public void read(String id, String divcol, int position) {
        send(api().read(id, divcol), id, position, ActionType.READ, ActionType.READ);
    }

    /** currentState 1: the article is collected and is taken out (UNCOLLECT); otherwise it is collected (COLLECT). */
    public void collect(String id, String divcol, int currentState, int position) {
        send(api().collect(id, divcol, currentState), id, position, ActionType.COLLECT, ActionType.UNCOLLECT);
    }

    /** currentState 1: the like is taken back (UNAPPROVE); otherwise the article is liked (APPROVE). */
    public void approve(String id, String divcol, int currentState, int position) {
        send(api().approve(id, divcol, currentState), id, position, ActionType.APPROVE, ActionType.UNAPPROVE);
    }

    private ArticleApi api() {
        return ApiClient.getInstance(context).getRetrofit(false, false).create(ArticleApi.class);
    }

    /** On success the new state (1 on, 0 off; none for READ) picks onType or offType. */
    private <T extends Result<?>> void send(Single<T> request, String id, int position, ActionType onType, ActionType offType) {
        new BasePresenter(context, lifecycleOwner) {
            @Override
            public void onResult(Result result) {
                if (result.getCode() != null && result.getCode() == 200) {
                    boolean on = !(result.getData() instanceof Number) || ((Number) result.getData()).intValue() == 1;
                    listener.onAction(on ? onType : offType, id, position);
                } else {
                    listener.error(result.getCode() == null ? -1 : result.getCode(), result.getMsg());
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onNetworkError() {
                listener.error(-1, context.getString(R.string.net_error_network));
            }

            @Override
            public void onFailure(String msg) {
                listener.error(-1, msg);
            }
        }.execute(request);
    }
}
