package app.home;

import com.selveno.bdconnector.entity.Result;
import com.obrovel.app.entity.BottomTab;
import com.obrovel.app.entity.HeadData;
import com.obrovel.app.entity.SignStateResult;
import com.obrovel.app.entity.TotalCount;
import com.selveno.bdelements.entity.Page;
import com.selveno.bdelements.entity.PageWithInit;
import update.VersionInfo;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoints for the home screen. The paths have no leading slash, so they resolve against
 * the base URL that ApiClient sets up. Every payload is wrapped in Result.
 */
public interface HomeApi {
    @GET("script-server/api/bottom/tabs")
    Single<Result<List<BottomTab>>> getBottomTabs();

    /**
     * 首页图像
     *
     * @return HeadData
     */
    @GET("script-server/api/script/getAppHomeHeader")
    Single<Result<HeadData>> getHeadData();

    /**
     * 签到弹窗状态
     *
     * @return SignStateResult
     */
    @GET("operatingtools/api/integralPopupConfig/getConfig")
    Single<Result<SignStateResult>> getSignState();

    /**
     * @return TotalCount
     */
    @GET("interfaces/api/app/region/data/one")
    Single<Result<TotalCount>> getRegionTotal();

    /** The channel tabs of a main-screen tab and the tab to show first. */
    @GET("script-server/api/page/init")
    Single<Result<PageWithInit>> getPageInit(@Query("tabId") int tabId);

    /** The tabs (pages) of a main-screen tab. */
    @GET("script-server/api/page/tabs")
    Single<Result<List<Page>>> getTabPages(@Query("tabId") int tabId);

    /** The latest released version of the Android app. */
    @GET("script-server/api/app/version")
    Single<Result<VersionInfo>> getLatestVersion();
}
