/*
 * Lists the channels the user subscribes to through RecordListFragment. Each row shows the column
 * name, description and icon. A tap passes the column's id, name and icon on to NewsDateActivity.
 */
package com.selveno.bdarticles.fragment;

import com.selveno.bdarticles.activity.NewsDateActivity;
import com.selveno.bdarticles.entity.Channel;
import com.selveno.bdconnector.entity.Result;

import java.util.List;

import io.reactivex.rxjava3.core.Single;

import api.ArticleApi;

/** The channels the signed-in user subscribes to; a tap opens the channel's news by date. */
public class MyChannelFragment extends RecordListFragment<Channel> {
    @Override
    public Single<Result<List<Channel>>> request(ArticleApi api, int page, int size) {
        // page and size come from RecordListFragment.loadPage, where size is its page size of 20.
        return api.getSubscribedChannels(page, size);
    }

    @Override
    public String titleOf(Channel channel) {
        return channel.getColumnName();
    }

    @Override
    public String detailOf(Channel channel) {
        return channel.getDescription();
    }

    @Override
    public String pictureOf(Channel channel) {
        return channel.getIcon();
    }

    @Override
    public void open(Channel channel) {
        NewsDateActivity.startWithDetails(requireContext(), channel.getColumnId(), channel.getColumnName(), channel.getIcon(), 0);
    }
}
