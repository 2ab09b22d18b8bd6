package api;

import com.selveno.bdconference.entity.ConferenceItem;
import com.selveno.bdconference.entity.CoversationItem;
import com.selveno.bdconference.entity.Time;
import com.selveno.bdconnector.entity.Result;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of conferences: the detail, the chat history and sending, the sign-in and the
 * watching records (opened, kept alive by heartbeats, saved). Every payload is wrapped in Result.
 */
public interface ConferenceApi {
    @GET("conference/api/meetings/detail")
    Single<Result<ConferenceItem>> getDetail(@Query("id") String id);

    /** Up to pageSize messages sent before date ("yyyy-MM-dd HH:mm:ss", none = now), newest first. */
    @GET("conference/api/message/list")
    Single<Result<List<CoversationItem>>> getMessages(@Query("activityId") String activityId, @Query("pageNum") int pageNum,
                                                      @Query("pageSize") int pageSize, @Query("date") String date);

    /** The conference hears the message through the chat socket (code 2000). */
    @FormUrlEncoded
    @POST("conference/api/message/send")
    Single<Result<Object>> sendMessage(@Field("activityId") String activityId, @Field("content") String content);

    @FormUrlEncoded
    @POST("conference/api/sign/in")
    Single<Result<Object>> signIn(@Field("activityId") String activityId);

    /** Opens a watching record of the conference; the answer's id names it. */
    @FormUrlEncoded
    @POST("conference/api/record/start")
    Single<Result<Time>> startRecord(@Field("meetId") String meetId);

    @POST("conference/api/record/heartbeat")
    Single<Result<Object>> heartbeat(@Body Time time);

    /** Closes the watching record (recordId, else the user's open record of meetId). */
    @POST("conference/api/record/save")
    Single<Result<Object>> saveRecord(@Body Time time);
}
