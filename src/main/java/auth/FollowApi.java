package auth;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdprofile.entity.CommendUser;
import com.selveno.bdprofile.entity.UserSimple;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of following: the toggle, a user's follows and fans, users to follow, and
 * reports of users.
 */
public interface FollowApi {
    /**
     * Follows followId (type tells how the user was found: 1 directly, 2 a possible acquaintance, 3
     * from the contacts) or, when already followed, unfollows; the data is 1 followed, 0 not.
     */
    @FormUrlEncoded
    @POST("background/api/user/follow")
    Single<Result<Integer>> follow(@Field("followId") String followId, @Field("type") int type);

    /** One page (from 1) of the users userId follows, as the signed-in user sees them. */
    @GET("background/api/user/follows")
    Single<Result<List<UserSimple>>> getFollows(@Query("userId") String userId, @Query("pageNum") int page, @Query("pageSize") int size);

    /** One page (from 1) of userId's fans, as the signed-in user sees them. */
    @GET("background/api/user/fans")
    Single<Result<List<UserSimple>>> getFans(@Query("userId") String userId, @Query("pageNum") int page, @Query("pageSize") int size);

    /** Users the signed-in user may know and does not follow yet. */
    @GET("background/api/user/commend")
    Single<Result<List<CommendUser>>> getCommendUsers(@Query("pageNum") int page, @Query("pageSize") int size);
}
