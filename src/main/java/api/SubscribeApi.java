package api;

import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Retrofit endpoint of media outlet subscriptions (signed-in user). The payload is wrapped in Result. */
public interface SubscribeApi {
    /** Subscribes the signed-in user to the outlet, or unsubscribes when already subscribed. */
    @POST("interfaces/api/app/media/subscribe")
    Single<Result<Object>> toggleSubscribe(@Query("mediaId") String mediaId);
}
