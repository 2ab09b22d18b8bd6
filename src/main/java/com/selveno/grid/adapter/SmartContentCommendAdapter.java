/*
 * Binds a list of SmartArt articles into RecyclerView rows, each showing a title, an optional
 * source, an optional publish date, a cover image and, when tag mode is 1, a coloured label.
 * onCreateViewHolder inflates the row layout, and ItemViewHolder looks up its child views once.
 * onBindViewHolder then fills those views for the item at a position and hides any whose data is
 * missing. The label's colour is picked by matching its text against a fixed set and mapping the
 * result to a TagStyle. Tapping a row opens the article link through AppRouter, and updateItems
 * swaps the whole list.
 */
package com.selveno.grid.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selveno.bdviews.image.CornerImageView;
import com.selveno.grid.R;
import com.selveno.grid.entity.SmartArt;

import java.util.List;

import app.router.AppRouter;

import format.CountFormatter;
import format.DateFormatter;

import image.ImageLoader;

public class SmartContentCommendAdapter extends RecyclerView.Adapter<SmartContentCommendAdapter.ItemViewHolder> {

    public final Context context;
    /**
     * Each element is cast to SmartArt when bound, so the list must hold only SmartArt;
     * updateItems replaces the reference rather than copying.
     */
    public List items;
    /**
     * Only the value 1 shows the label tag; any other value hides it on every row.
     */
    public final int tagMode;
    public final int textColor;
    public final int textSize = 17;

    public SmartContentCommendAdapter(Context context, List items, int tagMode) {
        this.context = context;
        this.items = items;
        // Resolved once here and reused for every title view built by createTagView.
        this.textColor = context.getResources().getColor(com.selveno.bdviews.R.color.gray_3);
        this.tagMode = tagMode;
    }

    /**
     * Builds a fresh title view on each bind, capped at two lines; the caller clears the previous
     * one first.
     */
    public final TextView createTagView(String text) {
        TextView textView = new TextView(this.context);
        textView.setMaxLines(2);
        textView.setTextSize(17);
        textView.setTextColor(this.textColor);
        textView.setText(text);
        return textView;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView, not the inflater, attaches the row to
        // its parent.
        return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.smart_content_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int i) {
        final SmartArt article = (SmartArt) this.items.get(i);
        // Rows are recycled, so the old title view must be removed first or titles would stack up.
        holder.titleLayout.removeAllViews();
        holder.titleLayout.addView(createTagView(article.getTitle()));
        // Hiding the view on an absent source keeps a recycled row from showing the previous
        // item's source.
        if (article.getStreetName() == null || TextUtils.isEmpty(article.getStreetName())) {
            holder.sourceText.setVisibility(View.GONE);
        } else {
            holder.sourceText.setVisibility(View.VISIBLE);
            holder.sourceText.setText(CountFormatter.formatSource(article.getStreetName()));
        }
        if (article.getPubtimeL() != null) {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(new DateFormatter(article.getPubtimeL().longValue()).format());
        } else {
            holder.dateText.setVisibility(View.GONE);
        }
        // The same placeholder is used for loading and error; with no photo the drawable is
        // cleared so a recycled image doesn't linger.
        if (article.getPhoto() != null) {
            ImageLoader.load(this.context, article.getPhoto(), holder.coverImage, com.selveno.bdbase.R.mipmap.pic_loading, com.selveno.bdbase.R.mipmap.pic_loading);
        } else {
            holder.coverImage.setImageDrawable(null);
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing label also hides the tag.
        if (this.tagMode != 1 || TextUtils.isEmpty(article.getLable())) {
            holder.tagText.setVisibility(View.GONE);
        } else {
            holder.tagText.setVisibility(View.VISIBLE);
            String lable = article.getLable();
            holder.tagText.setText(lable);
            // 65535 is the no-match marker; like indices 0 and 5 it reaches the default branch
            // below.
            char c = 65535;
            // Switches on String.hashCode first and then confirms with equals, so a hash collision
            // can't pick the wrong index.
            switch (lable.hashCode()) {
                case 93796678:
                    if (lable.equals("文化活动联办")) {
                        c = 3;
                        break;
                    }
                    break;
                case 832026082:
                    if (lable.equals("城市文明联创")) {
                        c = 4;
                        break;
                    }
                    break;
                case 946561902:
                    if (lable.equals("党建工作联谋")) {
                        c = 1;
                        break;
                    }
                    break;
                case 1551124916:
                    if (lable.equals("平安创建联抓")) {
                        c = 5;
                        break;
                    }
                    break;
                case 1682068412:
                    if (lable.equals("疫情防控联管")) {
                        c = 0;
                        break;
                    }
                    break;
                case -1505179674:
                    if (lable.equals("社区建设联建")) {
                        c = 2;
                        break;
                    }
                    break;
            }
            // Labels without their own colour fall back to blue
            switch (c) {
                // A label landing in case 946561902 and equal to its text sets c = 1, so it gets
                // the red style here.
                case 1:
                case 2:
                    holder.tagText.setTextColor(TagStyle.RED.textColor);
                    holder.tagText.setBackgroundResource(TagStyle.RED.backgroundRes);
                    break;
                // Indices 3 and 4 share the green style.
                case 3:
                case 4:
                    holder.tagText.setTextColor(TagStyle.GREEN.textColor);
                    holder.tagText.setBackgroundResource(TagStyle.GREEN.backgroundRes);
                    break;
                default:
                    holder.tagText.setTextColor(TagStyle.BLUE.textColor);
                    holder.tagText.setBackgroundResource(TagStyle.BLUE.backgroundRes);
                    break;
            }
        }
        // A new listener per bind captures this row's article, so a recycled row opens the link of
        // the item it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouter.openLinkAuto(article.getLink(), SmartContentCommendAdapter.this.context);
            }
        });
    }

    /**
     * notifyDataSetChanged makes every visible row rebind against the new list.
     */
    public void updateItems(List list) {
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // items must not be null, since size() is called on it directly.
        return this.items.size();
    }

    /**
     * Pairs a text colour parsed from a hex string with a background drawable for the label tag.
     */
    public enum TagStyle {
        BLUE(Color.parseColor("#2373EC"), R.drawable.smart_tag_blue),
        RED(Color.parseColor("#FF7D7D"), R.drawable.smart_tag_red),
        GREEN(Color.parseColor("#64D267"), R.drawable.smart_tag_green);

        public int backgroundRes;
        public int textColor;

        private TagStyle(int color, int background) {
            this.textColor = color;
            this.backgroundRes = background;
        }
    }

    /**
     * Looks up the row's child views once, at creation, so binding only sets their contents.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public CornerImageView coverImage;
        public TextView dateText;
        public TextView sourceText;
        public TextView tagText;
        public LinearLayout titleLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.coverImage = (CornerImageView) itemView.findViewById(R.id.image);
            this.titleLayout = (LinearLayout) itemView.findViewById(R.id.title);
            this.sourceText = (TextView) itemView.findViewById(R.id.source);
            this.dateText = (TextView) itemView.findViewById(R.id.date);
            this.tagText = (TextView) itemView.findViewById(R.id.tag);
        }
    }
}
