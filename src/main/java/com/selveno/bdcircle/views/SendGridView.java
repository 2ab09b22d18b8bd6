package com.selveno.bdcircle.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.selveno.bdcircle.R;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * The media of a new post in a three-column grid: up to MAX pictures, or one video with its cover.
 * While there is room, the last cell is the add cell (type 2), whose tap asks the listener for
 * more; getFileList includes it.
 */
public class SendGridView extends GridLayout {
    /** Pictures a post may hold. */
    public static final int MAX = 9;

    private final List<SendGridItem> items = new ArrayList<>();
    private OnSendGridListener listener;
    private int gridWidth;

    public SendGridView(Context context) {
        this(context, null);
    }

    public SendGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        rebuild();
    }

    public void setListener(OnSendGridListener listener) {
        this.listener = listener;
    }

    /** The grid's width in px; each cell takes a third. */
    public void setGridWidth(int width) {
        gridWidth = width;
        rebuild();
    }

    /** The media cells in order, then the add cell while there is room. */
    public List<SendGridItem> getFileList() {
        List<SendGridItem> list = new ArrayList<>(items);
        if (getLastCount() > 0) {
            list.add(new SendGridItem(2, null, null));
        }
        return list;
    }

    /** How many more pictures fit: none once a video is in. */
    public int getLastCount() {
        if (!items.isEmpty() && items.get(0).type == 1) {
            return 0;
        }
        return MAX - items.size();
    }

    public boolean hasFiles() {
        return !items.isEmpty();
    }

    public void addImage(Uri uri) {
        if (getLastCount() > 0) {
            items.add(new SendGridItem(0, uri, null));
            rebuild();
        }
    }

    public void addImages(List<Uri> uris) {
        if (uris == null) {
            return;
        }
        for (Uri uri : uris) {
            if (getLastCount() > 0) {
                items.add(new SendGridItem(0, uri, null));
            }
        }
        rebuild();
    }

    /** A video takes the grid alone. */
    public void addVideo(Uri uri, Uri cover) {
        if (items.isEmpty()) {
            items.add(new SendGridItem(1, uri, cover));
            rebuild();
        }
    }

    private void rebuild() {
        removeAllViews();
        int size = gridWidth > 0 ? gridWidth / 3 : getResources().getDimensionPixelSize(R.dimen.sendGridCell);
        for (SendGridItem item : getFileList()) {
            ImageView cell = new ImageView(getContext());
            LayoutParams params = new LayoutParams();
            params.width = size;
            params.height = size;
            cell.setLayoutParams(params);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (item.type == 2) {
                cell.setImageResource(R.drawable.send_grid_add);
                cell.setContentDescription(getContext().getString(R.string.circle_add_media));
                cell.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.addImage();
                    }
                });
            } else {
                ImageLoader.load(getContext(), item.type == 1 ? item.cover : item.uri, cell,
                        com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
            }
            addView(cell);
        }
    }

    /** A cell: type 0 a picture, 1 a video (with its cover), 2 the add cell. */
    public static class SendGridItem {
        public final int type;
        public final Uri uri;
        public final Uri cover;

        public SendGridItem(int type, Uri uri, Uri cover) {
            this.type = type;
            this.uri = uri;
            this.cover = cover;
        }
    }

    public interface OnSendGridListener {
        void addImage();
    }
}
