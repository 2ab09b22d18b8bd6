package com.selveno.bdelements.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.bdelements.ElementConfig;
import com.selveno.bdelements.R;
import com.selveno.bdelements.activity.FictionPlayActivity;

/**
 * The listen-to-articles element: the reading anchor's picture and name as the app set them in
 * ElementConfig; tapping it opens the listening page with its voice search.
 */
public class FictionAnchorView extends LinearLayout {

    public FictionAnchorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.element_fiction_anchor, this);
        ImageView person = findViewById(R.id.anchor_person);
        TextView name = findViewById(R.id.anchor_name);
        if (ElementConfig.getInstance().getFictionPerson() != null) {
            person.setImageBitmap(ElementConfig.getInstance().getFictionPerson());
        }
        name.setText(ElementConfig.getInstance().getFictionAnchorName());
        setOnClickListener(v -> FictionPlayActivity.start(getContext(), null, null));
    }
}
