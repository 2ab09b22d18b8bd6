package request;

import com.selveno.bdbase.entity.Banner;
import com.selveno.bdcircle.entity.CircleDetail;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdcircle.entity.CommentAndReplyParam;
import com.selveno.bdcircle.entity.CommentItem;
import com.selveno.bdcircle.entity.SendCircleParam;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the circle module: the circles, the posts (list, detail, publish, like,
 * collect, delete), following an author, and the comments with their replies. Payloads are wrapped
 * in Result.
 */
public interface CircleApi {
    /** The circles one can post into. */
    @GET("circle/api/circle/list")
    Single<Result<List<CircleDetail>>> getCircles();

    /** The circle page's banners. */
    @GET("circle/api/circle/banners")
    Single<Result<List<Banner>>> getBanners();

    /**
     * One page (from 1) of posts, newest first: all (type 0), a circle's (3, circleId), a subject's
     * (4, circleId) or a user's (5, userId).
     */
    @GET("circle/api/theme/list")
    Single<Result<List<CircleTheme>>> getThemes(@Query("type") int type, @Query("userId") String userId,
                                                @Query("circleId") String circleId, @Query("page") int page,
                                                @Query("size") int size);

    /** One post with the signed-in user's state. */
    @GET("circle/api/theme/detail")
    Single<Result<CircleTheme>> getTheme(@Query("id") String id, @Query("divcol") String divcol);

    /** Publishes a post. */
    @POST("circle/api/theme/save")
    Single<Result<Object>> savePost(@Body SendCircleParam param);

    /** Likes (like true) or unlikes a post. */
    @FormUrlEncoded
    @POST("circle/api/theme/like")
    Single<Result<Object>> like(@Field("id") String id, @Field("divcol") String divcol, @Field("like") boolean like);

    /** Collects (collect true) or uncollects a post. */
    @FormUrlEncoded
    @POST("circle/api/theme/collect")
    Single<Result<Object>> collect(@Field("id") String id, @Field("divcol") String divcol, @Field("collect") boolean collect);

    /** Deletes one's own post. */
    @FormUrlEncoded
    @POST("circle/api/theme/delete")
    Single<Result<Object>> delete(@Field("id") String id, @Field("divcol") String divcol);

    /** Follows (follow true) or unfollows a user. */
    @FormUrlEncoded
    @POST("circle/api/user/follow")
    Single<Result<Object>> follow(@Field("followId") String userId, @Field("follow") boolean follow);

    /** One page of a post's top-level comments, newest first. */
    @GET("circle/api/comment/list")
    Single<Result<List<CommentItem>>> getComments(@Query("id") String id, @Query("divcol") String divcol,
                                                  @Query("page") int page, @Query("size") int size);

    /** One page of the replies under a top-level comment, oldest first. */
    @GET("circle/api/comment/replies")
    Single<Result<List<CommentItem>>> getReplies(@Query("id") String commentId, @Query("divcol") String divcol,
                                                 @Query("page") int page, @Query("size") int size);

    /** Posts a comment or a reply. */
    @POST("circle/api/comment/save")
    Single<Result<Object>> saveComment(@Body CommentAndReplyParam param);
}
