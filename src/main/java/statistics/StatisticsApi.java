/*
 * Declares the one form POST that records a usage event, returned as an RxJava Single.
 */
package statistics;

import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Retrofit endpoint that records one usage event. */
public interface StatisticsApi {
    @FormUrlEncoded
    @POST("script-server/api/statistics/add")
    Single<Result<Object>> add(@Field("type") String type, @Field("fromUrl") String fromUrl, @Field("toUrl") String toUrl);
}
