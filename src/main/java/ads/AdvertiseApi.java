package ads;

import com.selveno.bdadvertise.entity.FloatListResult;
import com.selveno.bdadvertise.entity.PopWindow;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;

/** Retrofit endpoints of the home screen's adverts. Payloads are wrapped in Result. */
public interface AdvertiseApi {
    /** The floating adverts now running. */
    @GET("script-server/api/advertise/float")
    Single<Result<FloatListResult>> getFloatAdvertises();

    /** The start-up pop-up now running; data is null when there is none. */
    @GET("script-server/api/advertise/popup")
    Single<Result<PopWindow>> getPopWindow();
}
