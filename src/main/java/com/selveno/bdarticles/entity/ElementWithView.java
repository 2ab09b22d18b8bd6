package com.selveno.bdarticles.entity;

import android.view.View;

import com.selveno.bdbase.entity.Element;

/**
 * A page element inside an article list, with the views built for it (the element's own view and
 * its title and bottom space), kept so that a recycled row shows the same views again.
 */
public class ElementWithView extends Element {
    private transient View view;
    private transient View top;
    private transient View bottom;

    public ElementWithView(Element element) {
        super(element);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getTop() {
        return top;
    }

    public void setTop(View top) {
        this.top = top;
    }

    public View getBottom() {
        return bottom;
    }

    public void setBottom(View bottom) {
        this.bottom = bottom;
    }
}
