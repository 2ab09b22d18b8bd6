package loader;

import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdbase.entity.Article;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Retrofit endpoints of the channels' content lists. Payloads are wrapped in Result. */
public interface ContentApi {
    /**
     * Articles of a channel for a page element: at most size, only those with a picture when
     * needpic, newest first (orderType 1), at random (2) or in the channel's order (0), only the
     * recommended ones when commend is 1, and of one source when source is above 0.
     */
    @GET("interfaces/api/app/content/element/articles")
    Single<Result<List<Article>>> getElementArticles(@Query("channelId") int channelId, @Query("size") int size,
            @Query("needpic") boolean needpic, @Query("orderType") int orderType, @Query("commend") int commend,
            @Query("source") int source);

    /** Like getElementArticles, but only the videos (types 2 and 9) of the channel. */
    @GET("interfaces/api/app/content/element/videos")
    Single<Result<List<Article>>> getElementVideos(@Query("channelId") int channelId, @Query("size") int size,
            @Query("needpic") boolean needpic, @Query("orderType") int orderType, @Query("commend") int commend,
            @Query("source") int source);

    /** One page (from 1) of a channel's articles, newest first; a shorter page is the last. */
    @GET("interfaces/api/app/content/channel/articles")
    Single<Result<List<Article>>> getChannelArticles(@Query("channelId") int channelId, @Query("page") int page,
            @Query("size") int size);

    /** The notices of the comma-separated channels, newest first; each carries its channel id. */
    @GET("interfaces/api/app/content/notice/list")
    Single<Result<List<Article>>> getNotices(@Query("channels") String channels);

    /** The channels of the comma-separated ids, in that order. */
    @GET("interfaces/api/app/content/channel/list")
    Single<Result<List<Channel>>> getChannels(@Query("ids") String ids);
}
