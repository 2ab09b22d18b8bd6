package api;

import com.google.gson.JsonObject;
import com.selveno.bdbase.entity.Domain;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdlive.entity.HDLive;
import com.selveno.bdlive.entity.LiveMessage;
import com.selveno.bdlive.entity.LiveMessageParam;
import com.selveno.bdlive.entity.OperationMessage;
import com.selveno.bdlive.entity.PlayableUrl;
import com.selveno.bdlive.entity.ProductListItem;
import com.selveno.bdlive.entity.Program;
import com.selveno.bdlive.entity.RedPackInfo;
import com.selveno.bdlive.entity.ScheduleItem;
import com.selveno.bdlive.entity.Tv3Page;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the live module: TV and radio channels (domains) with their program guides,
 * stream authorisation and what plays now; the chat room of a domain; event lives with their
 * messages, likes, red packets and goods; and the address of the live room socket. Every payload is
 * wrapped in Result (code 200 = success).
 */
public interface LiveApiService {
    /** The channels of a group; type 1 asks for them with the program on air. */
    @GET("live/api/domain/list")
    Single<Result<List<Domain>>> getDomains(@Query("groupId") String groupId, @Query("type") int type);

    @GET("live/api/domain/detail")
    Single<Result<Domain>> getDomain(@Query("id") String id);

    /** The guide of the day ("yyyy-MM-dd") of the channel: a list holding one Program. */
    @GET("live/api/program/list")
    Single<Result<List<Program>>> getPrograms(@Query("date") String date, @Query("domainId") String domainId);

    /**
     * The stream authorisation of a channel, as the JSON text of a Check whose fields are
     * encrypted; sign is SignUtils.sign(domainId).
     */
    @GET("live/api/domain/check")
    Single<Result<String>> checkPullKey(@Query("domainId") String domainId, @Query("authVersion") int authVersion,
                                        @Query("sign") String sign);

    /** What the channel plays now; force asks again even when nothing changed. */
    @GET("live/api/domain/playable")
    Single<Result<PlayableUrl>> getPlayableUrl(@Query("domainId") String domainId, @Query("force") boolean force);

    /** The channels and articles of a TV or radio page of the group. */
    @GET("live/api/tv/page")
    Single<Result<Tv3Page>> getTvPage(@Query("groupId") String groupId);

    /** The chat of a channel's room, ordered by time ("asc" or "desc"). */
    @GET("live/api/room/message/list")
    Single<Result<List<LiveMessage>>> getRoomMessages(@Query("domainId") String domainId, @Query("allowMsg") Integer allowMsg,
                                                      @Query("order") String order);

    /** Sends a chat message to a live room (a channel's or an event live's); needs a signed-in user. */
    @POST("live/api/room/message/send")
    Single<Result<Object>> sendMessage(@Body LiveMessageParam param);

    @GET("live/api/activity/detail")
    Single<Result<HDLive>> getLive(@Query("id") String id);

    /** The event lives on show, for the "more lives" panel and the live lists. */
    @GET("live/api/activity/list")
    Single<Result<List<HDLive>>> getLives(@Query("categoryType") int categoryType);

    @GET("live/api/activity/message/list")
    Single<Result<OperationMessage>> getLiveMessages(@Query("id") String id);

    /** Adds one like; the room hears the new count through the socket. */
    @FormUrlEncoded
    @POST("live/api/activity/like")
    Single<Result<Object>> like(@Field("id") String id);

    /** The red packet of the live open to the signed-in user, or null data when there is none. */
    @GET("live/api/activity/redpack")
    Single<Result<RedPackInfo>> getRedPack(@Query("id") String id);

    /** Claims the red packet once; a second claim answers an error. */
    @FormUrlEncoded
    @POST("live/api/activity/redpack/claim")
    Single<Result<Object>> claimRedPack(@Field("id") String id, @Field("taskType") int taskType,
                                        @Field("taskConfig") String taskConfig);

    @GET("live/api/activity/goods")
    Single<Result<List<ProductListItem>>> getGoods(@Query("id") String id);

    /** The matches of the schedule ids (comma-separated). */
    @GET("live/api/schedule/list")
    Single<Result<List<ScheduleItem>>> getSchedules(@Query("ids") String ids);

    /** The address of the live room socket ("ws://host:port/path"). */
    @GET("live/api/socket/address")
    Single<Result<String>> getSocketAddress();
}
