package integral;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.AdData;
import com.selveno.bdintegral.entity.ExchangeRule;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdintegral.entity.IntegralCount;
import com.selveno.bdintegral.entity.IntegralRecord;
import com.selveno.bdintegral.entity.SignMission;
import com.selveno.bdintegral.entity.UserLevel;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the points centre (signed-in user): carousels, sign-in, missions, counts,
 * level, exchange, records and mission reports. Every payload is wrapped in Result.
 */
public interface IntegralApi {
    /** type 1: the banner ads, 0: the notices. */
    @GET("operatingtools/api/integral/carousel/list")
    Single<Result<AdData>> getCarousel(@Query("type") int type);

    @GET("operatingtools/api/integral/sign/mission")
    Single<Result<SignMission>> getSignMission();

    /** Signs in for today; the data is the points given. Refused when today is already signed. */
    @POST("operatingtools/api/integral/sign")
    Single<Result<Integer>> sign();

    @GET("operatingtools/api/integral/config/list")
    Single<Result<List<IntegralConfig>>> getConfigs();

    @GET("operatingtools/api/integral/count")
    Single<Result<IntegralCount>> getCount();

    /** userId null: the signed-in user. */
    @GET("operatingtools/api/integral/level")
    Single<Result<UserLevel>> getLevel(@Query("userId") String userId);

    @GET("operatingtools/api/integral/exchange/rules")
    Single<Result<List<ExchangeRule>>> getExchangeRules();

    /** Exchanges integral points into the system of the rule with this rank. */
    @FormUrlEncoded
    @POST("operatingtools/api/integral/exchange")
    Single<Result<Object>> exchange(@Field("rank") int rank, @Field("integral") int integral);

    @GET("operatingtools/api/integral/record/list")
    Single<Result<List<IntegralRecord>>> getRecords();

    /**
     * Reports one completion of a mission; contentId names what was read, liked ... (a content is
     * rewarded once per mission and period), duration the watched seconds of a watch-time mission.
     * The data is the points given.
     */
    @FormUrlEncoded
    @POST("operatingtools/api/integral/report")
    Single<Result<Integer>> report(@Field("configId") String configId, @Field("contentId") String contentId,
                                   @Field("divcol") String divcol, @Field("duration") int duration);

    /** Records the device the user signed in on. */
    @FormUrlEncoded
    @POST("operatingtools/api/integral/device")
    Single<Result<Object>> uploadDevice(@Field("deviceId") String deviceId);
}
