package com.selveno.bdarticles.fragment;

import android.content.Intent;

import com.selveno.bdarticles.activity.MediaPageActivity;
import com.selveno.bdarticles.entity.Media;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

import api.ArticleApi;

/** The media outlets the signed-in user subscribes to; a tap opens the outlet's page. */
public class MySubscribeFragment extends RecordListFragment<Media> {
    @Override
    public Single<Result<List<Media>>> request(ArticleApi api, int page, int size) {
        return api.getSubscribedMedia(page, size);
    }

    @Override
    public String titleOf(Media media) {
        return media.getName();
    }

    @Override
    public String detailOf(Media media) {
        return media.getDescribes();
    }

    @Override
    public String pictureOf(Media media) {
        return media.getLogo();
    }

    /** An unsubscribe on the outlet's page (result code OK) reloads the list. */
    @Override
    public void open(Media media) {
        Intent intent = new Intent(requireContext(), MediaPageActivity.class);
        intent.putExtra("data", media);
        launchActivity(intent, result -> {
            if (result.getResultCode() == android.app.Activity.RESULT_OK) {
                page = 1;
                loadPage();
            }
        });
    }
}
