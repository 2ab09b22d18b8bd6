package api;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdintegral.entity.InviteRecord;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the invitations (signed-in user). Every payload is wrapped in Result.
 */
public interface ApiService {
    /** The signed-in user's invite code. */
    @GET("operatingtools/api/invite/code")
    Single<Result<String>> code();

    /** Whether the signed-in user, on this device, may still enter someone's invite code. */
    @GET("operatingtools/api/invite/check")
    Single<Result<Boolean>> checkInvite(@Query("deviceId") String deviceId);

    /** Binds the inviter's code: 200 on success, 205 with the reason when refused. */
    @FormUrlEncoded
    @POST("operatingtools/api/invite/bind")
    Single<Result<String>> bindInvite(@Field("code") String code, @Field("deviceId") String deviceId);

    /** The users who entered the signed-in user's code, latest first. */
    @GET("operatingtools/api/invite/record/list")
    Single<Result<List<InviteRecord>>> getInviteRecords();
}
