package circle;

import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdconnector.entity.Result;
import com.selveno.bdregion.entity.circle.CircleItem;
import com.selveno.bdregion.entity.circle.CirclePage;
import com.selveno.bdregioncircle.entity.CircleComment;
import com.selveno.bdregioncircle.entity.CircleSave;
import com.selveno.bdshop.entity.Goods;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the region circle's videos: the lists, one video, publishing, the comments
 * with their replies and likes, and the goods of a shop a video may show. Payloads are wrapped in
 * Result.
 */
public interface CircleVideoApi {
    /**
     * One page (from 1) of published videos: type 0 newest first, 1 most played first; of one region
     * when regionId is given, and with status 0 its videos waiting for review instead.
     */
    @GET("circle/api/video/list")
    Single<Result<CirclePage>> getVideos(@Query("type") int type, @Query("page") int page, @Query("size") int size,
                                         @Query("regionId") String regionId, @Query("status") Integer status);

    /** One video. */
    @GET("circle/api/video/one")
    Single<Result<CircleItem>> getVideo(@Query("id") String id, @Query("divcol") String divcol);

    /** Publishes a video; the data is the message to show. */
    @POST("circle/api/video/save")
    Single<Result<String>> save(@Body CircleSave save);

    /** One page of a video's top-level comments, newest first. */
    @GET("circle/api/video/comment/list")
    Single<Result<List<CircleComment>>> getComments(@Query("id") String id, @Query("divcol") String divcol,
                                                    @Query("page") int page, @Query("size") int size);

    /** One page of the replies under a top-level comment, newest first. */
    @GET("circle/api/video/comment/replies")
    Single<Result<List<CircleComment>>> getReplies(@Query("id") String commentId, @Query("divcol") String divcol,
                                                   @Query("page") int page, @Query("size") int size);

    /** Posts a comment (id, divcol: the video) or a reply; the data is the stored comment. */
    @POST("circle/api/video/comment/save")
    Single<Result<CircleComment>> saveComment(@Body CommentItem comment);

    /** Likes (like true) or unlikes a comment. */
    @FormUrlEncoded
    @POST("circle/api/video/comment/like")
    Single<Result<Object>> likeComment(@Field("id") String id, @Field("divcol") String divcol, @Field("like") boolean like);

    /** The goods of a shop. */
    @GET("shop/api/goods/list")
    Single<Result<List<Goods>>> getGoods(@Query("shopId") String shopId);
}
