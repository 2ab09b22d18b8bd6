/*
 * Declares the Retrofit calls of the message centre, each answering with a Single of a Result
 * wrapper: message types, a page of messages, new-message counts and marking one message read.
 */
package message;

import com.selveno.bdconnector.entity.Result;
import com.selveno.xsd.entity.Message;
import com.selveno.xsd.entity.MessageTypeItem;
import com.selveno.xsd.entity.NewMessageCount;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the signed-in user's message centre.
 */
public interface MessageApi {
    @GET("xsd/api/message/type")
    Single<Result<MessageTypeItem>> getTypes();

    /** One page (from 1) of the user's messages of a type, newest first. */
    @GET("xsd/api/message/list")
    Single<Result<List<Message>>> getMessages(@Query("userId") String userId, @Query("pageNum") int page,
                                              @Query("pageSize") int size, @Query("type") int type);

    /**
     * Takes no user id; a Retrofit from ApiClient sends the signed-in user's token in the
     * Authorization header.
     */
    @GET("xsd/api/message/newCount")
    Single<Result<List<NewMessageCount>>> getNewCounts();

    @FormUrlEncoded
    @POST("xsd/api/message/read")
    Single<Result<Object>> markRead(@Field("id") String id);
}
