package api;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdregion.entity.RegionFollowUser;
import com.selveno.bdregion.entity.RegionItem;
import com.selveno.bdregion.entity.search.CircleSearchItem;
import com.selveno.bdregion.entity.search.UserSearchItem;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of a region's main page: its detail, its live room, its trailers, its fans
 * and the follow toggle; and of the region search.
 */
public interface RegionApi {
    /** The region as the signed-in user sees it (follow 1 when followed). */
    @GET("region/api/region/detail")
    Single<Result<RegionItem>> getDetail(@Query("regionId") String regionId);

    /** The region's live room, or no data when it has none. */
    @GET("region/api/region/live")
    Single<Result<LiveItem>> getLive(@Query("regionId") String regionId);

    /** Trailers starting at or after startTime ("yyyy-MM-dd HH:mm:ss"), soonest first. */
    @GET("region/api/preview/list")
    Single<Result<List<PreLiveItem>>> getPreviews(@Query("regionId") String regionId, @Query("startTime") String startTime,
                                                 @Query("endTime") String endTime, @Query("pageNum") int page,
                                                 @Query("pageSize") int size);

    /** One page (from 1) of the region's fans. */
    @GET("region/api/region/fans")
    Single<Result<List<RegionFollowUser>>> getFans(@Query("regionId") String regionId, @Query("pageNum") int page,
                                                   @Query("pageSize") int size);

    /** Follows the region or, when already followed, unfollows it; the data is 1 followed, 0 not. */
    @FormUrlEncoded
    @POST("region/api/region/follow")
    Single<Result<Integer>> follow(@Field("regionId") String regionId);

    /** A live room by its id, with its region, trailer and live count. */
    @GET("region/api/live/detail")
    Single<Result<LiveItem>> getLiveItem(@Query("liveId") String liveId);

    /** One page (from 1) of the region lives, those on air first, then the most played. */
    @GET("regionlive/api/live/list")
    Single<Result<List<LiveItem>>> getLives(@Query("pageNum") int page, @Query("pageSize") int size);

    /** One page (from 1) of the lives and circle videos whose title holds the keyword. */
    @GET("region/api/search/list")
    Single<Result<List<CircleSearchItem>>> search(@Query("keyword") String keyword, @Query("pageNum") int page,
                                                  @Query("pageSize") int size);

    /** One page (from 1) of the users whose name holds the keyword (follow 1 when followed). */
    @GET("region/api/search/user")
    Single<Result<List<UserSearchItem>>> searchUsers(@Query("keyword") String keyword, @Query("pageNum") int page,
                                                     @Query("pageSize") int size);
}
