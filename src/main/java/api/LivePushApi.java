package api;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlivepush.caster.entity.CasterItem;
import com.selveno.bdlivepush.caster.entity.VideoResource;
import com.selveno.bdregionlive.entity.LiveDomain;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints an anchor's push screen uses: opening a live, the chat switch, goods on sale,
 * and the director console (caster): its layouts, components, video sources and programme output.
 */
public interface LivePushApi {
    /** Opens the signed-in anchor's live; the answer holds the push and pull addresses. */
    @FormUrlEncoded
    @POST("regionlive/api/live/apply")
    Single<Result<LiveDomain>> apply(@Field("cover") String cover, @Field("title") String title,
                                     @Field("synopsis") String synopsis, @Field("shopJson") String shopJson,
                                     @Field("type") Integer type);

    /** Turns viewers' chat off or on again; the data is the new state (1 chat forbidden). */
    @FormUrlEncoded
    @POST("regionlive/api/live/forbid")
    Single<Result<Integer>> toggleForbid(@Field("anchorId") String anchorId);

    /** Shows one product as the live's current one (none when goodsId is empty). */
    @FormUrlEncoded
    @POST("regionlive/api/goods/current")
    Single<Result<Object>> setCurrentGoods(@Field("anchorId") String anchorId, @Field("goodsJson") String goodsJson);

    /** Replaces the live's goods on sale (a JSON list). */
    @FormUrlEncoded
    @POST("regionlive/api/goods/save")
    Single<Result<Object>> saveGoods(@Field("shopJson") String shopJson);

    @GET("caster/api/layout/list")
    Single<Result<List<CasterItem>>> getLayouts(@Query("casterId") String casterId);

    @GET("caster/api/component/list")
    Single<Result<List<CasterItem>>> getComponents(@Query("casterId") String casterId);

    @GET("caster/api/video/list")
    Single<Result<List<VideoResource>>> getVideos(@Query("casterId") String casterId);

    /** Adds a video source to the console. */
    @FormUrlEncoded
    @POST("caster/api/video/save")
    Single<Result<VideoResource>> saveVideo(@Field("casterId") String casterId, @Field("type") int type,
                                            @Field("liveType") int liveType, @Field("name") String name,
                                            @Field("liveUrl") String liveUrl);

    /**
     * Starts (playing true) or stops the console's programme output with a layout and components
     * (comma separated); a start answers the output's pull address.
     */
    @FormUrlEncoded
    @POST("caster/api/caster/play")
    Single<Result<String>> setPlaying(@Field("casterId") String casterId, @Field("componentIds") String componentIds,
                                      @Field("layoutId") String layoutId, @Field("playing") boolean playing);

    /** Changes the running output's layout and components. */
    @FormUrlEncoded
    @POST("caster/api/caster/layout")
    Single<Result<Object>> updateLayout(@Field("casterId") String casterId, @Field("componentIds") String componentIds,
                                        @Field("layoutId") String layoutId);
}
