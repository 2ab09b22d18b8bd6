package com.selveno.bdarticles.fragment;

import com.selveno.bdarticles.entity.ReporterList;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

import api.ArticleApi;
import app.router.AppRouter;
import config.AppConfig;

/** The reporters the signed-in user follows; a tap opens the reporter's page. */
public class MyJournalistFragment extends RecordListFragment<ReporterList> {
    @Override
    public Single<Result<List<ReporterList>>> request(ArticleApi api, int page, int size) {
        return api.getFollowedReporters(page, size);
    }

    @Override
    public String titleOf(ReporterList reporter) {
        return reporter.getReporterName();
    }

    @Override
    public String detailOf(ReporterList reporter) {
        return reporter.getDepartment();
    }

    @Override
    public String pictureOf(ReporterList reporter) {
        return reporter.getReporterPhoto();
    }

    /** The reporter's web page, as the reporter rows of the article lists open it. */
    @Override
    public void open(ReporterList reporter) {
        AppRouter.openLinkAuto("https://" + AppConfig.getInstance().getUrl()
                + "/NRpaisss/appindex/#/pages/index/reporter?id=" + reporter.getId(), requireContext());
    }
}
