package api;

import com.selveno.bdarticles.entity.Album;
import com.selveno.bdarticles.entity.ArtListParam;
import com.selveno.bdarticles.entity.ArtReadTime;
import com.selveno.bdarticles.entity.Comment;
import com.selveno.bdarticles.entity.CommentUserParam;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdarticles.entity.NewsDate;
import com.selveno.bdarticles.entity.ReporterList;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdconnector.entity.Result;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the article detail screens: one article, time-line pages, comments, the
 * user's actions on an article (read, collect, like), read-time records, channel subscriptions,
 * articles of a channel by day, study items, and the signed-in user's collections, subscriptions and
 * history. Every payload is wrapped in Result (code 200 = success).
 */
public interface ArticleApi {
    /** One article by its content id and column, with the signed-in user's collect and like state. */
    @GET("interfaces/api/app/content/article/detail")
    Single<Result<Article>> getArticle(@Query("id") String id, @Query("divcol") String divcol);

    /**
     * Up to size articles of a channel's time line next to ordertime: newer ones, oldest first, when
     * before is true; older ones, newest first, otherwise. tagIds (comma-separated) keeps only those tags.
     */
    @GET("interfaces/api/app/content/article/timeline")
    Single<Result<List<Article>>> getTimeline(@Query("ordertime") long ordertime, @Query("channelId") int channelId,
            @Query("before") boolean before, @Query("size") int size, @Query("tagIds") String tagIds);

    /** Up to size other articles like this one (same channel and kind), newest first. */
    @GET("interfaces/api/app/content/article/related")
    Single<Result<List<Article>>> getRelated(@Query("id") String id, @Query("divcol") String divcol, @Query("size") int size);

    /** A page of a channel's articles in random order. */
    @POST("interfaces/api/app/content/article/random")
    Single<Result<List<Article>>> getRandom(@Body ArtListParam param);

    /** A page (from 1) of a channel's articles, newest first, as {total, pageNum, pageSize, list}. */
    @GET("interfaces/api/app/content/channel/page")
    Single<Result<JsonObject>> getChannelPage(@Query("channelId") int channelId, @Query("page") int page,
            @Query("size") int size);

    /** A page (from 1) of an article's comments, newest first, each with its replies. */
    @GET("interfaces/api/app/content/comment/list")
    Single<Result<List<Comment>>> getComments(@Query("page") int page, @Query("size") int size,
            @Query("artid") String artid, @Query("divcol") String divcol);

    /** Posts a comment or a reply as the signed-in user. */
    @POST("interfaces/api/app/content/comment/add")
    Single<Result<Object>> addComment(@Body CommentUserParam param);

    /** Records that the article was read (in the signed-in user's history). */
    @POST("interfaces/api/app/content/article/read")
    Single<Result<Object>> read(@Query("id") String id, @Query("divcol") String divcol);

    /** Collects the article (state 0) or removes it from the collection (state 1); the data is the new state. */
    @POST("interfaces/api/app/content/article/collect")
    Single<Result<Integer>> collect(@Query("id") String id, @Query("divcol") String divcol, @Query("state") int state);

    /** Likes the article (state 0) or takes the like back (state 1); the data is the new state. */
    @POST("interfaces/api/app/content/article/approve")
    Single<Result<Integer>> approve(@Query("id") String id, @Query("divcol") String divcol, @Query("state") int state);

    /** Opens a read-time record (no id) or closes it (id and end time); the data is the record with its id. */
    @POST("interfaces/api/app/content/article/readtime")
    Single<Result<ArtReadTime>> reportReadTime(@Body ArtReadTime readTime);

    /** Subscribes the signed-in user to a channel or unsubscribes; the data is the new state (1 subscribed). */
    @POST("interfaces/api/app/content/channel/subscribe")
    Single<Result<Integer>> subscribeChannel(@Query("channelId") int channelId, @Query("subscribe") boolean subscribe);

    /** The days up to date ("yyyy-MM-dd") with how many articles the channel published on each. */
    @GET("interfaces/api/app/content/channel/dates")
    Single<Result<List<NewsDate>>> getDates(@Query("channelId") int channelId, @Query("date") String date);

    /** A page of the articles a channel published on one day, newest first; tagIds (comma-separated) keeps only those tags. */
    @GET("interfaces/api/app/content/channel/date/articles")
    Single<Result<List<Article>>> getDateArticles(@Query("channelId") int channelId, @Query("date") String date,
            @Query("page") int page, @Query("size") int size, @Query("tagIds") String tagIds);

    /** A page of a study channel's items, as {total, pageNum, pageSize, list}. */
    @GET("interfaces/api/app/content/study/list")
    Single<Result<JsonObject>> getStudyItems(@Query("page") int page, @Query("size") int size,
            @Query("channelId") int channelId);

    /** An album with its articles. */
    @GET("interfaces/api/app/content/album/detail")
    Single<Result<Album>> getAlbum(@Query("id") int id);

    /** A subject (special topic) with its articles. */
    @GET("interfaces/api/app/content/subject/detail")
    Single<Result<Album>> getSubject(@Query("id") int id);

    /** The signed-in user's collected articles, latest first. */
    @GET("interfaces/api/app/content/user/collect/list")
    Single<Result<List<Article>>> getCollects(@Query("page") int page, @Query("size") int size);

    /** The articles the signed-in user read, latest first. */
    @GET("interfaces/api/app/content/user/history/list")
    Single<Result<List<Article>>> getHistory(@Query("page") int page, @Query("size") int size);

    /** The media outlets the signed-in user subscribes to. */
    @GET("interfaces/api/app/content/user/media/list")
    Single<Result<List<Media>>> getSubscribedMedia(@Query("page") int page, @Query("size") int size);

    /** The channels the signed-in user subscribes to. */
    @GET("interfaces/api/app/content/user/channel/list")
    Single<Result<List<Channel>>> getSubscribedChannels(@Query("page") int page, @Query("size") int size);

    /** The reporters the signed-in user follows. */
    @GET("interfaces/api/app/content/user/reporter/list")
    Single<Result<List<ReporterList>>> getFollowedReporters(@Query("page") int page, @Query("size") int size);

    /** The articles of a media outlet, newest first; videos only when video is true. */
    @GET("interfaces/api/app/content/media/articles")
    Single<Result<List<Article>>> getMediaArticles(@Query("mediaId") String mediaId, @Query("video") boolean video,
            @Query("page") int page, @Query("size") int size);
}
