package api;

import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoint of grid patrols: the location reports a patrolling user sends. Every payload
 * is wrapped in Result.
 */
public interface GridApi {
    /** Stores one location report of the signed-in user (-1, -1 when the fix failed). */
    @FormUrlEncoded
    @POST("grid/api/location/report")
    Single<Result<Object>> report(@Field("time") long time, @Field("lat") double lat, @Field("lng") double lng,
                                  @Field("tag") String tag, @Field("type") int type, @Field("address") String address);
}
