package com.selveno.bdbottomtab.tabs;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.selveno.bdbottomtab.BottomTab;
import com.selveno.bdbottomtab.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * A tab showing an APNG image from the assets. No APNG decoder is at hand, so it shows the
 * default image that every APNG file carries as a plain PNG.
 */
public class ApngTab extends BottomTab {
    public ImageView imageView;

    public ApngTab(Context context) {
        super(context);
    }

    public ApngTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ApngTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_tab_image;
    }

    @Override
    public void initViews(Context context) {
        imageView = findViewById(R.id.tab_image);
    }

    /** anim is the asset path of the APNG file; a missing file leaves the tab empty. */
    public void setViewData(String anim) {
        try (InputStream in = getContext().getAssets().open(anim)) {
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException | NullPointerException e) {
            imageView.setImageDrawable(null);
        }
    }
}
