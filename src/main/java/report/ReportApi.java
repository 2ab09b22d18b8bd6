/*
 * Declares the POST that files a report, with SendReportParam as the request body and a Result
 * with untyped data as the answer.
 */
package report;

import com.selveno.bdconnector.entity.Result;
import com.selveno.bdreport.entity.SendReportParam;

import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Retrofit endpoint that files a report. */
public interface ReportApi {
    @POST("operatingtools/api/report/add")
    Single<Result<Object>> send(@Body SendReportParam param);
}
