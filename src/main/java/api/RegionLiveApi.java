package api;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.LiveItem;
import com.selveno.bdregion.entity.PreLiveItem;
import com.selveno.bdregionlive.entity.CoversationItem;
import com.selveno.bdregionlive.entity.LiveMember;
import com.selveno.bdregionlive.entity.SubjectListItem;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of a region or user live room: the room, a replay, the room's chat (list,
 * send, delete), likes, the member card and muting.
 */
public interface RegionLiveApi {
    /** The live room of a region (by its id) or, when no region has that id, of a user. */
    @GET("regionlive/api/live/room")
    Single<Result<LiveItem>> getRoom(@Query("id") String id);

    /** A region's lives: its room while on air (type 0, anchor), then its replays (anchorLog), newest first. */
    @GET("regionlive/api/live/region")
    Single<Result<List<SubjectListItem>>> getRegionLives(@Query("regionId") String regionId);

    /** A replay with the room it was recorded in (anchor). */
    @GET("regionlive/api/replay/detail")
    Single<Result<PreLiveItem>> getReplay(@Query("id") String id);

    /** One page of the chat, newest first; lastTime (ms) asks for comments older than it. */
    @GET("regionlive/api/comment/list")
    Single<Result<List<CoversationItem>>> getComments(@Query("liveId") String liveId, @Query("pageNum") int page,
                                                      @Query("pageSize") int size, @Query("lastTime") String lastTime);

    /** Posts a comment: type 2 to a live room, 3 to a replay. */
    @FormUrlEncoded
    @POST("regionlive/api/comment/send")
    Single<Result<Object>> sendComment(@Field("liveId") String liveId, @Field("content") String content,
                                       @Field("type") int type);

    @FormUrlEncoded
    @POST("regionlive/api/comment/delete")
    Single<Result<Object>> deleteComment(@Field("id") String id, @Field("divcol") String divcol);

    /** Likes a live session (type 0) or a replay (type 1). */
    @FormUrlEncoded
    @POST("regionlive/api/live/like")
    Single<Result<Object>> like(@Field("id") String id, @Field("type") int type);

    /** Mutes (status 0) or lets speak again (status 1) a member of the room. */
    @FormUrlEncoded
    @POST("regionlive/api/live/mute")
    Single<Result<Object>> setMute(@Field("liveId") String liveId, @Field("userId") String userId,
                                   @Field("status") int status);

    /** A member's card in the room: name, photo, whether the viewer follows them, whether they may speak. */
    @GET("regionlive/api/live/member")
    Single<Result<LiveMember>> getMember(@Query("liveId") String liveId, @Query("userId") String userId);

    /** Tells the room that the caller joined its chat; the room then hears its online count. */
    @FormUrlEncoded
    @POST("regionlive/api/live/enter")
    Single<Result<Object>> enter(@Field("liveId") String liveId);
}
