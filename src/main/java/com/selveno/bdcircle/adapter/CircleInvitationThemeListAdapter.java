/*
 * Feeds a RecyclerView whose row 0 is a cover image and whose later rows each show one CircleTheme
 * post from dataList, shifted down by one position. Binding a post fills its header, its text with
 * an expand toggle, a media block built at bind time from its image list or video info, and its
 * like and comment counts. Taps become calls on the OnThemeActionListener, the AppRouter or the
 * ReadReporter, and image taps reach onClick through a PictureTag set on each thumbnail. Thumbnail
 * sizes are worked out from the screen width in the constructor and again in updateWidth, and
 * every bind clears and rebuilds the media block.
 */
package com.selveno.bdcircle.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdcircle.R;
import com.selveno.bdcircle.entity.CircleTheme;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.entity.User;
import com.selveno.bdviews.image.BaseImageView;
import com.selveno.bdviews.image.CircleImageView;
import com.selveno.bdreport.views.ReadReporter;
import com.bumptech.glide.Glide;

import app.router.AppRouter;
import image.ImageLoader;
import screen.ScreenUtil;
import format.TimeFormatter;
import toast.ToastUtil;
import device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题帖列表的适配器
 */
public class CircleInvitationThemeListAdapter extends CircleThemeAdapter implements View.OnClickListener {

    /**
     * The Activity given to the constructor; it is used for resources, sizes, image loading and
     * building the media views.
     */
    public final Context context;
    /**
     * Decided once at construction; on a tablet a liked post's count stays gray instead of turning
     * red.
     */
    public final boolean isTablet;

    /**
     * Width left for content after 90dp is taken from the screen or given width; the image grids
     * divide it into thumbnails.
     */
    public int contentWidth;
    /**
     * Height of the cover image: 0.36 of the screen width after the horizontal padding is removed.
     */
    public int coverHeight;
    /**
     * Empty or null hides the cover row in onBindItemHolder; setCoverPath changes it and redraws
     * the list.
     */
    public String coverPath;
    /**
     * Columns in the general image grid; the four-image layout uses two columns instead.
     */
    public final int spanCount = 3;
    /**
     * Spacing between thumbnails, used both as the left margin between columns and as the top
     * padding between rows.
     */
    public final int gap;
    /**
     * Side of each square thumbnail in the grid and four-image layouts, chosen so three thumbnails
     * plus two gaps fit in contentWidth.
     */
    public int itemWidth;

    /**
     * May be null; every method here that calls it checks first, so like, delete, comment, video
     * and preview taps then do nothing.
     */
    public final OnThemeActionListener listener;
    /**
     * Compared with each post's user id to choose between the delete and report buttons.
     */
    public String userId = "";
    /**
     * Receives report taps directly, so reporting works even when listener is null.
     */
    public final ReadReporter reporter;

    /**
     * Works out all sizes from the screen width. For example, at 1080px wide and density 3,
     * contentWidth is 1080 - 270 = 810, gap is 9 and itemWidth is (810 - 2 * 9) / 3 = 264; if the
     * dp12 dimension is 36px the padding is 72 and coverHeight is (int) ((1080 - 72) * 0.36) =
     * 362.
     */
    public CircleInvitationThemeListAdapter(Activity context, String coverPath , OnThemeActionListener listener) {
        this.context = context;
        this.coverPath = coverPath;
        this.listener = listener;
        this.isTablet = DeviceUtils.isPad(context);
        // Without a saved user, userId keeps its initial value.
        User user = UserSave.getUser(context);
        if (user != null) {
            this.userId = user.getId();
        }
        int screenWidth = ScreenUtil.getScreenWidth(context);
        contentWidth = screenWidth - ScreenUtil.dp2px(context, 90.0F);
        int paddingHorizontal = context.getResources().getDimensionPixelSize(com.selveno.bdviews.R.dimen.dp12) * 2;
        coverHeight = (int) ((screenWidth - paddingHorizontal) * 0.36);
        gap = ScreenUtil.dp2px(context, 3.0F);
        this.itemWidth = (contentWidth - gap * (spanCount - 1)) / spanCount;
        reporter = new ReadReporter(context, 5, "1663225440690");
    }

    /**
     * The view type is compared with the cover layout id, the value getItemLayout gives for row 0;
     * any other type gets a ThemeViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(View v, int type) {
        if (type == R.layout.circle_cover_item) {
            return new CoverViewHolder(v);
        } else {
            return new ThemeViewHolder(v);
        }
    }

    /**
     * Each bind sets every part of a row in both branches, because the holder may be recycled from
     * another post and would otherwise keep that post's buttons, counts, text and media.
     */
    @Override
    public void onBindItemHolder(final RecyclerView.ViewHolder holder, int position) {
        // Counts are set with + "" so setText receives a String; an int would be taken as a string
        // resource id. A count of 0 hides its label, and the like icon's selected state mirrors
        // myLike == 1.
        if (holder instanceof ThemeViewHolder) {
            // Adapter position 1 maps to dataList index 0, since the cover occupies position 0.
            final CircleTheme theme = (CircleTheme) dataList.get(position - 1);
            ImageLoader.load(context, theme.getUserPhoto(), ((ThemeViewHolder) holder).avatar, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
            ((ThemeViewHolder) holder).avatar.setOnClickListener(v -> onUserAvatarClick(theme, v));
            //设置姓名
            ((ThemeViewHolder) holder).nameText.setText(theme.getUserName());
            ((ThemeViewHolder) holder).nameText.setOnClickListener(v -> onUserNameClick(theme, v));
            //判断是否可以删除
            if (theme.getUserId().equals(userId)) {
                ((ThemeViewHolder) holder).reportButton.setVisibility(View.GONE);
                ((ThemeViewHolder) holder).deleteButton.setVisibility(View.VISIBLE);
                ((ThemeViewHolder) holder).deleteButton.setOnClickListener(v -> onDeleteClick(theme, v));
            } else {
                ((ThemeViewHolder) holder).deleteButton.setVisibility(View.GONE);
                ((ThemeViewHolder) holder).reportButton.setVisibility(View.VISIBLE);
                ((ThemeViewHolder) holder).reportButton.setOnClickListener(v -> onReportClick(theme, v));
            }

            ((ThemeViewHolder) holder).contentText.setText(theme.getContent());
            // A recycled row starts collapsed, and the listener of its last bind is replaced.
            ((ThemeViewHolder) holder).contentText.setMaxLines(2);
            ((ThemeViewHolder) holder).expandButton.setTag(R.id.expend_btn, "0");
            ((ThemeViewHolder) holder).expandButton.setText("展开");
            ((ThemeViewHolder) holder).contentText.getViewTreeObserver().removeOnGlobalLayoutListener(((ThemeViewHolder) holder).lineCountListener);
            ((ThemeViewHolder) holder).lineCountListener = () -> {
                // Runs after each layout pass of the text, so the button appears only once
                // getLineCount reports more than two lines, and is hidden otherwise.
                if (((ThemeViewHolder) holder).contentText.getLineCount() > 2) {
                    ((ThemeViewHolder) holder).expandButton.setVisibility(View.VISIBLE);
                    ((ThemeViewHolder) holder).expandButton.setOnClickListener(v -> {
                        // The button's tag holds "1" while expanded and "0" while collapsed; each
                        // click flips both the line limit and the label.
                        if ("1".equals(((ThemeViewHolder) holder).expandButton.getTag(R.id.expend_btn))) {
                            //收起
                            ((ThemeViewHolder) holder).contentText.setMaxLines(2);
                            ((ThemeViewHolder) holder).expandButton.setTag(R.id.expend_btn, "0");
                            ((ThemeViewHolder) holder).expandButton.setText("展开");
                        } else {
                            //展开
                            ((ThemeViewHolder) holder).contentText.setMaxLines(Integer.MAX_VALUE);
                            ((ThemeViewHolder) holder).expandButton.setTag(R.id.expend_btn, "1");
                            ((ThemeViewHolder) holder).expandButton.setText("收起");
                        }
                    });
                } else {
                    ((ThemeViewHolder) holder).expandButton.setVisibility(View.GONE);
                }
            };
            ((ThemeViewHolder) holder).contentText.getViewTreeObserver().addOnGlobalLayoutListener(((ThemeViewHolder) holder).lineCountListener);

            ((ThemeViewHolder) holder).pictureLayout.removeAllViews();
            //添加帖子图片
            if (theme.getImgBean() == null || theme.getImgBean().isEmpty()) {
                // A post without images is treated as a video when its type is 2; any other type
                // hides the media block.
                if (theme.getType() == 2) {
                    ((ThemeViewHolder) holder).pictureLayout.setVisibility(View.VISIBLE);
                    addVideo(theme, ((ThemeViewHolder) holder).pictureLayout);
                } else {
                    ((ThemeViewHolder) holder).pictureLayout.setVisibility(View.GONE);
                }
            } else {
                ((ThemeViewHolder) holder).pictureLayout.setVisibility(View.VISIBLE);
                // Images take precedence over video: a post with a non-empty image list never
                // reaches addVideo.
                addImages(theme, ((ThemeViewHolder) holder).pictureLayout);
            }
            //设置发送时间
            String sendTime = TimeFormatter.format(theme.getCreateTime());
            ((ThemeViewHolder) holder).sendTime.setText(sendTime);
            //设置发送位置信息
            if (TextUtils.isEmpty(theme.getAddress())) {
                ((ThemeViewHolder) holder).addressText.setText("");
            } else {
                ((ThemeViewHolder) holder).addressText.setText(theme.getAddress());
            }

            //设置评论数量
            if (theme.getComment() > 0) {
                ((ThemeViewHolder) holder).commentCount.setVisibility(View.VISIBLE);
                ((ThemeViewHolder) holder).commentCount.setText(theme.getComment() + "");
            } else {
                ((ThemeViewHolder) holder).commentCount.setVisibility(View.GONE);
            }
            //设置评论按钮点击事件
            ((ThemeViewHolder) holder).commentButton.setOnClickListener(v -> onCommentClick(theme, v));
            //设置点赞图标状态
            if (theme.getMyLike() == 1) {
                ((ThemeViewHolder) holder).likeIcon.setSelected(true);
                ((ThemeViewHolder) holder).likeCount.setTextColor(isTablet ? Color.parseColor("#999999") : Color.parseColor("#ffff4444"));
            } else {
                ((ThemeViewHolder) holder).likeIcon.setSelected(false);
                ((ThemeViewHolder) holder).likeCount.setTextColor(Color.parseColor("#999999"));
            }
            //设置点赞数量
            if (theme.getLikes() > 0) {
                ((ThemeViewHolder) holder).likeCount.setText(theme.getLikes() + "");
                ((ThemeViewHolder) holder).likeCount.setVisibility(View.VISIBLE);
            } else {
                ((ThemeViewHolder) holder).likeCount.setVisibility(View.GONE);
            }
            ((ThemeViewHolder) holder).likeLayout.setOnClickListener(v -> onLikeClick(theme, holder, v));
        } else if (holder instanceof CoverViewHolder) {
            // An empty cover path hides the cover row with GONE, but position 0 still exists, so
            // posts stay one past their list index.
            if (TextUtils.isEmpty(coverPath)) {
                holder.itemView.setVisibility(View.GONE);
                return;
            }
            // A rebound cover row may have been hidden before, so it is made visible again; its
            // height is then written into the image's current layout params before loading, and
            // takes effect when the row is laid out.
            holder.itemView.setVisibility(View.VISIBLE);
            ((CoverViewHolder) holder).coverImage.getLayoutParams().height = coverHeight;
            ImageLoader.load(context, coverPath, ((CoverViewHolder) holder).coverImage, com.selveno.bdbase.R.mipmap.pic_loading);
        }
    }

    /**
     * One flag shared by all rows, so after a like tap on any post, every like tap within the next
     * second shows a toast instead of reaching the listener.
     */
    public boolean canClick = true;
    /**
     * The requested state is the inverse of the icon's current selection; the icon itself is not
     * changed here and follows the post's myLike value on its next bind.
     */
    public final void onLikeClick(CircleTheme theme, final RecyclerView.ViewHolder holder, View v) {
        if (canClick) {
            canClick = false;
            if (listener != null) {
                listener.onLike(theme.getId(), theme.getDivcol(), !((ThemeViewHolder) holder).likeIcon.isSelected());
            }
            // The Handler is created on the calling thread, the UI thread for a click, and
            // re-enables likes after 1000 ms.
            new Handler().postDelayed(this::resetClickLock, 1000L);
        } else {
            ToastUtil.show("请不要频繁操作");
        }
    }

    @Override
    public int getDataCount() {
        // One extra row for the cover; an empty dataList still gives a count of 1.
        return dataList.size() + 1;
    }

    @Override
    public int getItemLayout(int position) {
        // The returned layout id is the value onCreateItemHolder compares its type against.
        if (position == 0) {
            return R.layout.circle_cover_item;
        } else {
            return R.layout.circle_theme_item;
        }
    }

    /**
     * 方法：appendData
     * 描述：添加更多的数据
     * 参数：[moreData]
     * 返回值：void
     */
    @Override
    public void appendData(List moreData) {
        // A null batch is ignored, leaving the list and its rows as they were.
        if (moreData == null) return;
        dataList.addAll(moreData);
        // Row 0 is the cover, so the new posts start one past their index in dataList.
        notifyItemRangeInserted(dataList.size() + 1 - moreData.size(), moreData.size());
    }

    @Override
    public void setData(List newData) {
        // A null list is ignored, so the old posts stay; an empty list clears all posts but keeps
        // the cover row.
        if (newData == null) return;
        this.dataList.clear();
        this.dataList.addAll(newData);
        notifyDataSetChanged();
    }

    /**
     * Recomputes only the widths; coverHeight keeps its constructor value. For example, width 900
     * at density 3 gives contentWidth 630 and itemWidth (630 - 18) / 3 = 204.
     */
    @Override
    public void updateWidth(int width) {
        contentWidth = width - ScreenUtil.dp2px(context, 90.0F);
        itemWidth = (contentWidth - gap * (spanCount - 1)) / spanCount;
        // Every row is rebound, and since binding rebuilds each media block, all thumbnails take
        // the new itemWidth.
        notifyDataSetChanged();
    }

    /**
     * Posted from onLikeClick one second after a like tap.
     */
    public final void resetClickLock() {
        canClick = true;
    }

    /**
     * Receives taps on image thumbnails; a view without a PictureTag is ignored. Video blocks use
     * their own lambdas and never reach here.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof ImageView) {
            if (v.getTag() != null) {
                Object tag = v.getTag();
                if (tag instanceof PictureTag) {
                    PictureTag pictureTag = (PictureTag) tag;
                    if (listener != null) {
                        // Passes the post's image list and the tapped position, so the preview can
                        // start at that image.
                        listener.onPreviewImages(pictureTag.getPictureList(), pictureTag.getIndex());
                    }
                }
            }
        }
    }

    /**
     * Looks up the row's views once per holder; each bind reuses these references.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatar;//用户头像
        public TextView nameText;//用户名字
        public Button followButton;//关注按钮
        public LinearLayout likeLayout;//点赞按钮
        public TextView likeCount;//点赞次数
        public BaseImageView likeIcon;//点赞图标
        public TextView contentText;//帖子内容
        public TextView expandButton;//展开按钮
        /**
         * The layout listener of the last bind, kept so the next bind can remove it before adding
         * its own; null until the first bind.
         */
        public ViewTreeObserver.OnGlobalLayoutListener lineCountListener;
        public LinearLayout pictureLayout;//帖子图片展示布局
        public TextView sendTime;//发送时间
        public TextView addressText;//地点、未知为空
        public LinearLayout commentButton;//评论按钮
        public TextView commentCount;//评论次数
        public ImageView deleteButton;//删除按钮
        public ImageView reportButton;//举报按钮
        public LinearLayout likedPeoplesLayout;//点赞用户布局
        public LinearLayout commentContainer;

        public ThemeViewHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.imgHead);
            nameText = view.findViewById(R.id.tvName);
            followButton = view.findViewById(R.id.btFocus);
            likeLayout = view.findViewById(R.id.btLikeLayout);
            likeCount = view.findViewById(R.id.tvPraiseNum);
            likeIcon = view.findViewById(R.id.imgLike);
            contentText = view.findViewById(R.id.tvContent);
            expandButton = view.findViewById(R.id.expend_btn);
            pictureLayout = view.findViewById(R.id.themePictureLayout);
            sendTime = view.findViewById(R.id.tv_send_time);
            commentButton = view.findViewById(R.id.btComment);
            commentCount = view.findViewById(R.id.tvCommentNum);
            deleteButton = view.findViewById(R.id.btn_delete);
            reportButton = view.findViewById(R.id.btn_report);
            likedPeoplesLayout = view.findViewById(R.id.doLikePeoplesLayout);
            commentContainer = view.findViewById(R.id.commentLayout);
            addressText = view.findViewById(R.id.tvAddress);
        }
    }


    /**
     * Holds the single image view of the cover row.
     */
    public static class CoverViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;

        public CoverViewHolder(View v) {
            super(v);
            coverImage = v.findViewById(R.id.circle_cover);
        }
    }

    /**
     * Callbacks for the actions a post row hands out. Each post is identified by its id together
     * with its divcol value, and onLike's flag is the state being asked for, not the current one.
     */
    public interface OnThemeActionListener {
        /**
         * 方法：onLike
         * 描述：点赞
         * 参数：[themeId, divcol, isLike]
         * 返回值：void
         */
        void onLike(String themeId, String divcol, boolean isLike);

        /**
         * 方法：onDelete
         * 描述：删除主题帖
         * 参数：[themeId, divcol]
         * 返回值：void
         */
        void onDelete(String themeId, String divcol);

        /**
         * 方法：onVideoClick
         * 描述：播放视频
         * 参数：[theme]
         * 返回值：void
         */
        void onVideoClick(CircleTheme theme);

        /**
         * 方法：onComment
         * 描述：查看评论
         * 参数：[themeId, divcol]
         * 返回值：void
         */
        void onComment(String themeId, String divcol);

        /**
         * 方法：onPreviewImages
         * 描述：预览图片
         * 参数：[imgList, index]
         * 返回值：void
         */
        void onPreviewImages(List imgList, int index);
    }

    /**
     * Passes the poster's user id to AppRouter; a tap on the name label does the same.
     */
    public final void onUserAvatarClick(final CircleTheme theme, View v) {
        AppRouter.openMainUrl(context, theme.getUserId());
    }


    public final void onUserNameClick(final CircleTheme theme, View v) {
        AppRouter.openMainUrl(context, theme.getUserId());
    }

    /**
     * Both video orientations end in the same listener call; only the size of the block built
     * earlier differs.
     */
    public final void onLandscapeVideoClick(CircleTheme theme, View v) {
        if (listener != null) {
            listener.onVideoClick(theme);
        }
    }

    public final void onPortraitVideoClick(CircleTheme theme, View v) {
        if (listener != null) {
            listener.onVideoClick(theme);
        }
    }


    /**
     * The delete button is shown only on posts whose user id equals userId, so this is reached for
     * those posts only.
     */
    public final void onDeleteClick(final CircleTheme theme, View v) {
        if (listener != null) {
            listener.onDelete(theme.getId(), theme.getDivcol());
        }
    }

    /**
     * Hands the post's id and divcol to the ReadReporter.
     */
    public final void onReportClick(final CircleTheme theme, View v) {
        reporter.report(theme.getId(), theme.getDivcol());
    }


    /**
     * Reached from the comment button; the count shown in the row changes only through
     * increaseComment.
     */
    public final void onCommentClick(final CircleTheme theme, View v) {
        if (listener != null) {
            listener.onComment(theme.getId(), theme.getDivcol());
        }
    }

    /**
     * Shows one image at 188 by 141 dp, cropped to fill. Its PictureTag wraps the path in a new
     * one-item list with index 0, so a tap previews just this image.
     */
    public final void addLandscapeImage(String filePath, LinearLayout container) {
        int width = ScreenUtil.dp2px(context, 188.0F);
        int height = ScreenUtil.dp2px(context, 141.0F);
        ImageView imageView = new ImageView(context);
        PictureTag pictureTag = new PictureTag();
        pictureTag.setIndex(0);
        List<String> pictureList = new ArrayList<>();
        pictureList.add(filePath);
        pictureTag.setPictureList(pictureList);
        imageView.setTag(pictureTag);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        Glide.with(context)
                .load(filePath)
                .into(imageView);
        container.addView(imageView);
    }

    /**
     * 方法：addGridImages
     * 描述：添加网格图片
     * 参数：[imgList, container]
     * 返回值：void
     */
    public final void addGridImages(List imgList, LinearLayout container) {
        // Row count is the ceiling of size / spanCount with at least one row. For example, 5
        // images give 5 / 3 = 1 plus 1 for the remainder, so 2 rows; 9 images give 3; 2 images
        // give 1.
        int rows;
        if (imgList.size() <= spanCount) {
            rows = 1;
        } else {
            rows = imgList.size() / spanCount;
            if (imgList.size() % spanCount != 0) {
                rows += 1;
            }
        }
        // Rows are tagged 0, 1, 2 by createRow so the loop below can find them again;
        // removeAllViews during binding keeps these tags unique inside the container.
        for (int i = 0; i < rows; i++) {
            LinearLayout layout = createRow(i, -1);
            container.addView(layout);
            // Rows after the first get the gap as top padding. Their height (-1) takes in the
            // padding, so the image area keeps its full size.
            if (i > 0) {
                layout.setPadding(0, gap, 0, 0);
            }
        }
        for (int i = 0; i < imgList.size(); i++) {
            // Image i goes in row i / 3; for example, image 4 lands in row 1, second column.
            int row = i / spanCount;
            // findViewWithTag compares the boxed Integer tags with equals, so it finds the row
            // created for this index.
            LinearLayout rowLayout = (LinearLayout) container.findViewWithTag(row);
            ImageView imageView = new ImageView(context);
            PictureTag pictureTag = new PictureTag();
            pictureTag.setIndex(i);
            // Every thumbnail shares the post's image list and keeps its own index, so a tap
            // previews the whole set starting from the tapped image.
            pictureTag.setPictureList(imgList);
            imageView.setTag(pictureTag);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Only columns after the first get the left gap, so a full row takes 3 * itemWidth + 2
            // * gap.
            if (i % spanCount != 0) {
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
                lp.leftMargin = gap;
                imageView.setLayoutParams(lp);
            }
            rowLayout.addView(imageView);
            imageView.setOnClickListener(this);
            Glide.with(context)
                    .load((String) imgList.get(i))
                    .into(imageView);
        }
    }

    /**
     * 方法：addImages
     * 描述：添加图片，根据具体情况展示图片
     * 参数：[theme, container]
     * 返回值：void
     */
    public final void addImages(CircleTheme theme, LinearLayout container) {
        // Picks a layout by count: one image is sized from its own dimensions, four go in a 2 by 2
        // block, and any other count uses the three-column grid. Reached only with a non-empty
        // list.
        List<String> imgList = theme.getImgBean();
        int size = imgList.size();
        switch (size) {
            case 1:
                addSingleImage(theme, container);
                break;
            case 4:
                addFourImages(imgList, container);
                break;
            default:
                addGridImages(imgList, container);
                break;
        }
    }

    /**
     * Used when no usable size is known or the sides are equal: a 188 dp square, cropped to fill.
     */
    public final void addSquareImage(String filePath, LinearLayout container) {
        int size = ScreenUtil.dp2px(context, 188.0F);
        ImageView imageView = new ImageView(context);
        PictureTag pictureTag = new PictureTag();
        pictureTag.setIndex(0);
        List<String> pictureList = new ArrayList<>();
        pictureList.add(filePath);
        pictureTag.setPictureList(pictureList);
        imageView.setTag(pictureTag);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        Glide.with(context)
                .load(filePath)
                .into(imageView);
        container.addView(imageView);
    }

    /**
     * Same approach as addGridImages with two columns and two rows, so a four-image post sits in a
     * 2 by 2 block instead of three plus one.
     */
    public final void addFourImages(List imgList, LinearLayout container) {
        //宫格处理
        for (int i = 0; i < 2; i++) {
            // As in the grid, each row takes the height of its two thumbnails; the block is two
            // thumbnails plus one gap wide. For example, 264 * 2 + 9 = 537px.
            LinearLayout layout = createRow(i, -1);
            container.addView(layout);
            if (i > 0) {
                layout.setPadding(0, gap, 0, 0);
            }
        }
        for (int i = 0; i < imgList.size(); i++) {
            // Images 0 and 1 fill row 0, images 2 and 3 fill row 1; odd indexes get the left gap.
            int row = i / 2;
            LinearLayout rowLayout = (LinearLayout) container.findViewWithTag(row);
            ImageView imageView = new ImageView(context);
            PictureTag pictureTag = new PictureTag();
            pictureTag.setIndex(i);
            pictureTag.setPictureList(imgList);
            imageView.setTag(pictureTag);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (i % 2 != 0) {
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(imageView.getLayoutParams());
                lp.leftMargin = gap;
                imageView.setLayoutParams(lp);
            }
            rowLayout.addView(imageView);
            imageView.setOnClickListener(this);
            Glide.with(context)
                    .load((String) imgList.get(i))
                    .into(imageView);
        }
    }

    /**
     * 方法：addPortraitImage
     * 描述：添加纵向的图片
     * 参数：[filePath, container]
     * 返回值：void
     */
    public final void addPortraitImage(String filePath, LinearLayout container) {
        // 141 by 188 dp, the landscape size turned on its side, cropped to fill.
        int width = ScreenUtil.dp2px(context, 141.0F);
        int height = ScreenUtil.dp2px(context, 188.0F);
        ImageView imageView = new ImageView(context);
        PictureTag pictureTag = new PictureTag();
        pictureTag.setIndex(0);
        List<String> pictureList = new ArrayList<>();
        pictureList.add(filePath);
        pictureTag.setPictureList(pictureList);
        imageView.setTag(pictureTag);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(this);
        Glide.with(context)
                .load(filePath)
                .into(imageView);
        container.addView(imageView);
    }

    /**
     * 方法：addTallImage
     * 描述：添加过长的图片
     * 参数：[filePath, container]
     * 返回值：void
     */
    public final void addTallImage(String filePath, LinearLayout container) {
        // Height is fixed at 188 dp and width wraps, with FIT_CENTER so the whole narrow image
        // shows without cropping.
        int height = ScreenUtil.dp2px(context, 188.0F);
        ImageView imageView = new ImageView(context);
        PictureTag pictureTag = new PictureTag();
        pictureTag.setIndex(0);
        List<String> pictureList = new ArrayList<>();
        pictureList.add(filePath);
        pictureTag.setPictureList(pictureList);
        imageView.setTag(pictureTag);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(this);
        Glide.with(context)
                .load(filePath)
                .into(imageView);
        container.addView(imageView);
    }

    /**
     * 方法：addVideo
     * 描述：添加视频播放布局
     * 参数：[theme, container]
     * 返回值：void
     */
    public final void addVideo(CircleTheme theme, LinearLayout container) {
        // Chooses the block by the video's own size: wider than tall gives landscape, while equal
        // sides or an empty or null videoMsg give portrait.
        String videoMsg = theme.getVideoMsg();
        if (TextUtils.isEmpty(videoMsg)) {
            addVideoPortrait(theme, container);
        } else {
            try {
                JSONObject json = new JSONObject(videoMsg);
                // A missing key or a malformed string throws JSONException, which is caught below
                // and ends the method without adding a block.
                int width = json.getInt("width");
                int height = json.getInt("height");
                if (width > height) {
                    addVideoLandscape(theme, container);
                } else {
                    addVideoPortrait(theme, container);
                }
            } catch (JSONException ex) {
            }
        }
    }

    /**
     * 方法：addVideoPortrait
     * 描述：添加纵向视频播放布局
     * 参数：[theme, container]
     * 返回值：void
     */
    public final void addVideoPortrait(final CircleTheme theme, LinearLayout container) {
        // Builds a 159 by 212 dp frame holding the cover image, cropped to fill it, and a 32 dp
        // play icon centered on top.
        int width = ScreenUtil.dp2px(context, 159.0F);
        int height = ScreenUtil.dp2px(context, 212.0F);
        RelativeLayout videoLayout = new RelativeLayout(context);
        videoLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        ImageView coverImage = new ImageView(context);
        coverImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(theme.getVideoCover())
                .into(coverImage);
        videoLayout.addView(coverImage);
        ImageView iconImage = new ImageView(context);
        iconImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                R.mipmap.viedio_icon, context.getTheme()));
        int iconSize = ScreenUtil.dp2px(context, 32.0F);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconImage.setLayoutParams(lp);
        videoLayout.addView(iconImage);
        // The whole frame takes the tap, so a tap on the icon or on the cover reaches the
        // listener.
        videoLayout.setOnClickListener(v -> onPortraitVideoClick(theme, v));
        container.addView(videoLayout);
    }

    /**
     * 方法：addVideoLandscape
     * 描述：添加横向视频播放布局
     * 参数：[theme, container]
     * 返回值：void
     */
    public final void addVideoLandscape(final CircleTheme theme, LinearLayout container) {
        // Same structure as the portrait block with the sides swapped to 212 by 159 dp.
        int width = ScreenUtil.dp2px(context, 212.0F);
        int height = ScreenUtil.dp2px(context, 159.0F);
        RelativeLayout videoLayout = new RelativeLayout(context);
        videoLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        ImageView coverImage = new ImageView(context);
        coverImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(theme.getVideoCover())
                .into(coverImage);
        videoLayout.addView(coverImage);

        ImageView iconImage = new ImageView(context);
        iconImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(),
                R.mipmap.viedio_icon, context.getTheme()));
        int iconSize = ScreenUtil.dp2px(context, 32.0F);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconImage.setLayoutParams(lp);
        videoLayout.addView(iconImage);
        videoLayout.setOnClickListener(v -> onLandscapeVideoClick(theme, v));
        container.addView(videoLayout);
    }

    /**
     * 方法：addSingleImage
     * 描述：添加单张图片
     * 参数：[theme, container]
     * 返回值：void
     */
    public final void addSingleImage(CircleTheme theme, LinearLayout container) {
        // imgMsg is expected to be a JSON array whose first object carries the image's width and
        // height. Without it, or with a side of 0, the image is shown as a square.
        String imgMsg = theme.getImgMsg();
        // The path of the only image; addImages reaches here only when the list has exactly one
        // item.
        String filePath = theme.getImgBean().get(0);
        if (TextUtils.isEmpty(imgMsg)) {
            addSquareImage(filePath, container);
        } else {
            try {
                JSONArray array = new JSONArray(imgMsg);
                if (array.length() == 0) {
                    addSquareImage(filePath, container);
                    return;
                }
                JSONObject jsonObject = array.getJSONObject(0);
                int width = jsonObject.getInt("width");
                int height = jsonObject.getInt("height");
                // Requiring the smaller side to be positive keeps the divisions below from
                // dividing by zero.
                if (width > height && height > 0) {
                    // Integer division: 600 by 200 gives 3 and a wide layout, while 599 by 200
                    // gives 2 and a landscape one, so a wide layout needs a width at least three
                    // times the height.
                    if (width / height > 2) {
                        addWideImage(filePath, container);
                    } else {
                        addLandscapeImage(filePath, container);
                    }
                } else if (width < height && width > 0) {
                    // Mirrors the wide check: 200 by 600 gives a tall layout, 200 by 500 gives 2
                    // and a portrait one.
                    if (height / width > 2) {
                        addTallImage(filePath, container);
                    } else {
                        addPortraitImage(filePath, container);
                    }
                } else {
                    // Equal sides, or a smaller side of zero or below, end here.
                    addSquareImage(filePath, container);
                }
            } catch (JSONException ex) {
            }
        }
    }

    /**
     * Width is fixed at 188 dp and height wraps, with FIT_CENTER so the whole wide image shows
     * without cropping.
     */
    public final void addWideImage(String filePath, LinearLayout container) {
        int width = ScreenUtil.dp2px(context, 188.0F);
        ImageView imageView = new ImageView(context);
        PictureTag pictureTag = new PictureTag();
        pictureTag.setIndex(0);
        List<String> pictureList = new ArrayList<>();
        pictureList.add(filePath);
        pictureTag.setPictureList(pictureList);
        imageView.setTag(pictureTag);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, -2);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(this);
        Glide.with(context)
                .load(filePath)
                .into(imageView);
        container.addView(imageView);
    }

    /**
     * 方法：createRow
     * 描述：创建行
     * 参数：[index, rowHeight]
     * 返回值：android.widget.LinearLayout
     */
    public final LinearLayout createRow(int index, int rowHeight) {
        // rowHeight is used for both width and height. -1 makes the row match its parent in both
        // directions, and a positive value gives a square row (one gap taller after the first).
        LinearLayout layout = new LinearLayout(context);
        // The first row gets the plain size; later rows add one gap to a positive height, leaving
        // room for the top padding the callers set.
        if (index == 0) {
            layout.setLayoutParams(new LinearLayout.LayoutParams(rowHeight, rowHeight));
        } else {
            layout.setLayoutParams(new LinearLayout.LayoutParams(rowHeight, rowHeight < 0 ? rowHeight : rowHeight + gap));
        }
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // This Integer tag is what the image loops use to find the row again with findViewWithTag.
        layout.setTag(index);
        return layout;
    }

    /**
     * 方法：setCoverPath
     * 描述：设置封面图并刷新列表
     * 参数：[coverPath]
     * 返回值：void
     */
    public void setCoverPath(String coverPath) {
        // Every row is rebound, not just the cover, since notifyDataSetChanged gives no position.
        this.coverPath = coverPath;
        notifyDataSetChanged();
    }

    /**
     * Attached as the tag of each thumbnail; onClick reads it to know which list and index to
     * preview.
     */
    public static class PictureTag {
        /**
         * Raw List; the grid layouts store the post's own image list here, the single-image
         * layouts a new one-item list.
         */
        public List pictureList;
        public int index;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public List<String> getPictureList() {
            return pictureList;
        }

        public void setPictureList(List<String> pictureList) {
            this.pictureList = pictureList;
        }
    }

    /**
     * 方法：increaseComment
     * 描述：更新评论数据
     * 参数：[themeId]
     * 返回值：void
     */
    public void increaseComment(String themeId) {
        // Every theme with a matching id is incremented, so duplicate ids in dataList are each
        // counted up once. Row 0 is the cover, so a theme's row is one past its index.
        for (Object bean : dataList) {
            // Each element is cast to CircleTheme, so dataList must hold only posts.
            CircleTheme from = (CircleTheme) bean;
            if (from.getId().equals(themeId)) {
                from.setComment(from.getComment() + 1);
                // Rebinding the row shows the count even when it rises from 0 to 1, since the
                // count label is hidden only at 0.
                notifyItemChanged(dataList.indexOf(from) + 1);
            }
        }
    }
}
