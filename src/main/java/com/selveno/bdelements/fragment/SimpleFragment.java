package com.selveno.bdelements.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.router.AppRouter;

import com.selveno.bdelements.R;
import com.selveno.bdelements.entity.Gallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleFragment  extends Fragment {
    /**
     * Raw list read back from the arguments. Its elements are cast to Gallery.
     */
    public List galleryList;
    public static SimpleFragment newInstance(List list, int i) {
        SimpleFragment f = new SimpleFragment();
        Bundle b = new Bundle();
        // The cast requires a Serializable list, and onCreateView casts it back to ArrayList, so
        // callers must pass an ArrayList of Gallery.
        b.putSerializable("argList", (Serializable) list);
        b.putInt("argPosition",i);
        f.setArguments(b);
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_gallery_text, container,false);
        TextView gallery_content = view.findViewById(R.id.gallery_content);
        TextView gallery_content1 = view.findViewById(R.id.gallery_content1);
        if (getArguments()!=null) {
            galleryList = (ArrayList) getArguments().getSerializable("argList");
            int position=getArguments().getInt("argPosition");
            // When there is no list or the position is out of range, both text views keep their
            // layout defaults and the page gets no click handler.
            if (galleryList!=null&&position>=0&&position<galleryList.size()) {
                // Titles longer than 10 characters go to gallery_content and shorter ones to
                // gallery_content1, so a 12-character title uses the first view and a 10-character
                // title uses the second.
                if (((Gallery)galleryList.get(position)).getTitle().length() > 10) {
                    gallery_content.setVisibility(View.VISIBLE);
                    gallery_content1.setVisibility(View.GONE);
                    gallery_content.setText(((Gallery)galleryList.get(position)).getTitle());
                } else {
                    gallery_content1.setVisibility(View.VISIBLE);
                    gallery_content.setVisibility(View.GONE);
                    gallery_content1.setText(((Gallery)galleryList.get(position)).getTitle());
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is looked up in galleryList at tap time, using the position
                        // captured when the view was created.
                        AppRouter.openLinkAuto(((Gallery)galleryList.get(position)).getLink(),getContext());
                    }
                });
            }
        }
        return view;
    }
}
