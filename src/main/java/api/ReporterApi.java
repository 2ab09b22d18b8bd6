package api;

import com.selveno.bdarticles.entity.SavaParam;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Retrofit endpoints of following reporters (signed-in user). Payloads are wrapped in Result. */
public interface ReporterApi {
    @POST("interfaces/api/app/reporter/follow")
    Single<Result<Object>> follow(@Body SavaParam param);

    @POST("interfaces/api/app/reporter/unfollow")
    Single<Result<Object>> unfollow(@Query("reporterId") String reporterId);
}
