/*
 * Shows up to five showcase slots, each with a picture, a title and a tappable row, filled from a
 * JSON array string. Each array object must have "pic", "text" and "link"; images go through
 * ImageLoader and links are kept in fields that the shared click handler passes to AppRouter. With
 * five or more entries all slots are shown and the first five are used. With fewer, the third slot
 * is skipped. Any parse error or missing key stops filling silently, so slots already filled keep
 * their new values.
 */
package com.selveno.bdarticles.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.router.AppRouter;

import image.ImageLoader;

import com.selveno.bdarticles.R;
import com.selveno.bdviews.text.FontTextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数字元素-橱窗展示
 */
public class DigitalTopListView extends FrameLayout implements View.OnClickListener {
    /**
     * Slot views numbered 1 to 5 in the layout.
     */
    public ImageView firstPic, secondPic, thirdPic, fourthPic, fifthPic;
    public FontTextView firstTitle, secondTitle, thirdTitle, fourthTitle, fifthTitle;
    public LinearLayout firstList, secondList, thirdList, fourthList, fifthList;
    /**
     * Target of each slot's tap. These hold whatever setData last assigned, and a slot that is now
     * hidden keeps its old link.
     */
    public String firstLink, secondLink, thirdLink, fourthLink, fifthLink;

    public DigitalTopListView(Context context) {
        super(context);
        initViews();
    }

    public DigitalTopListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DigitalTopListView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public final void initViews() {
        // Attached to this FrameLayout. The lookups below expect the pic1–5, title1–5 and list1–5
        // ids in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.digital_top_list, this, true);
        firstPic = findViewById(R.id.pic1);
        secondPic = findViewById(R.id.pic2);
        thirdPic = findViewById(R.id.pic3);
        fourthPic = findViewById(R.id.pic4);
        fifthPic = findViewById(R.id.pic5);

        firstTitle = findViewById(R.id.title1);
        secondTitle = findViewById(R.id.title2);
        thirdTitle = findViewById(R.id.title3);
        fourthTitle = findViewById(R.id.title4);
        fifthTitle = findViewById(R.id.title5);

        firstList = findViewById(R.id.list1);
        secondList = findViewById(R.id.list2);
        thirdList = findViewById(R.id.list3);
        fourthList = findViewById(R.id.list4);
        fifthList = findViewById(R.id.list5);

        // All five rows share this view's onClick, which tells them apart by identity.
        firstList.setOnClickListener(this);
        secondList.setOnClickListener(this);
        thirdList.setOnClickListener(this);
        fourthList.setOnClickListener(this);
        fifthList.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by reference against the five rows.
        if (view == firstList) {
            AppRouter.openLinkAuto(firstLink, getContext());
        } else if (view == secondList) {
            AppRouter.openLinkAuto(secondLink, getContext());
        } else if (view == thirdList) {
            AppRouter.openLinkAuto(thirdLink, getContext());
        } else if (view == fourthList) {
            AppRouter.openLinkAuto(fourthLink, getContext());
        } else if (view == fifthList) {
            AppRouter.openLinkAuto(fifthLink, getContext());
        }
    }

    /**
     * 设置数据
     */
    public void setData(String digital) {
        try {
            // A string that is not a JSON array throws here, and the catch below leaves every slot
            // unchanged.
            JSONArray jsonArray = new JSONArray(digital);
            // With fewer than five entries, they go to slots 1, 2, 4 and 5 in that order. For
            // example, 3 entries fill first, second and fourth. A slot left unfilled is hidden.
            if (jsonArray.length() < 5) {
                firstList.setVisibility(jsonArray.length() > 0 ? VISIBLE : GONE);
                secondList.setVisibility(jsonArray.length() > 1 ? VISIBLE : GONE);
                thirdList.setVisibility(GONE);
                fourthList.setVisibility(jsonArray.length() > 2 ? VISIBLE : GONE);
                fifthList.setVisibility(jsonArray.length() > 3 ? VISIBLE : GONE);
                // The counter i starts at 1 and runs to the number of entries, so entry i is read
                // from index i - 1.
                for (int i = 1; i < jsonArray.length() + 1; i++) {
                    JSONObject object = jsonArray.getJSONObject(i - 1);
                    // getString throws when a key is missing, which ends the loop with earlier
                    // entries already applied.
                    String pic = object.getString("pic");
                    String text = object.getString("text");
                    String link = object.getString("link");
                    if (i == 1) {//第一条
                        ImageLoader.load(getContext(), pic, firstPic);
                        firstTitle.setText(text);
                        firstLink = link;
                    } else if (i == 2) {//第二条
                        ImageLoader.load(getContext(), pic, secondPic);
                        secondTitle.setText(text);
                        secondLink = link;
                    } else if (i == 3) {//第四条
                        ImageLoader.load(getContext(), pic, fourthPic);
                        fourthTitle.setText(text);
                        fourthLink = link;
                    } else if (i == 4) {
                        ImageLoader.load(getContext(), pic, fifthPic);
                        fifthTitle.setText(text);
                        fifthLink = link;
                    }
                }
            } else {
                firstList.setVisibility(VISIBLE);
                secondList.setVisibility(VISIBLE);
                thirdList.setVisibility(VISIBLE);
                fourthList.setVisibility(VISIBLE);
                fifthList.setVisibility(VISIBLE);
                // Every entry is parsed, but only the first five are shown. For example, with
                // seven entries a missing "link" in the sixth still throws after slots 1 to 5 are
                // filled.
                for (int i = 1; i < jsonArray.length() + 1; i++) {
                    JSONObject object = jsonArray.getJSONObject(i - 1);
                    String pic = object.getString("pic");
                    String text = object.getString("text");
                    String link = object.getString("link");
                    if (i == 1) {//第一条
                        ImageLoader.load(getContext(), pic, firstPic);
                        firstTitle.setText(text);
                        firstLink = link;
                    } else if (i == 2) {//第二条
                        ImageLoader.load(getContext(), pic, secondPic);
                        secondTitle.setText(text);
                        secondLink = link;
                    } else if (i == 3) {//第三条
                        ImageLoader.load(getContext(), pic, thirdPic);
                        thirdTitle.setText(text);
                        thirdLink = link;
                    } else if (i == 4) {//第四条
                        ImageLoader.load(getContext(), pic, fourthPic);
                        fourthTitle.setText(text);
                        fourthLink = link;
                    } else if (i == 5) {//第五条
                        ImageLoader.load(getContext(), pic, fifthPic);
                        fifthTitle.setText(text);
                        fifthLink = link;
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
