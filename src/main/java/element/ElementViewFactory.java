package element;

import android.app.Activity;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selveno.bdbase.entity.Element;
import com.selveno.bdbase.view.ElementCommonTitle;

import java.util.ArrayList;
import java.util.List;

import lifecycle.VideoLifecycle;
import registry.VideoLifecycle.ElementCreator;
import registry.VideoLifecycle.LiveCreator;
import screen.ScreenUtil;

/**
 * Builds the views of a page's elements through the creators the modules registered in
 * registry.VideoLifecycle: the element's type names the creator method ("banner", "iconMenu",
 * "lineMenu" ... for the element creator, "singleLine", "doubleLine", "activityLive" for the
 * live creator, "circleLive" for the region live creator). An unknown type, a missing creator or data the creator rejects gives no view.
 * The views one factory made hear of scrolling: those scrolled out of sight are paused, those
 * back in sight resumed (when they follow the page lifecycle).
 */
public class ElementViewFactory {

    /** Told when the page that holds the element views scrolls. */
    public interface ScrollListener {
        void onScroll();
    }

    private final List<View> views = new ArrayList<>();
    private final List<View> paused = new ArrayList<>();
    private final ScrollListener listener = this::onScroll;

    public ScrollListener getListener() {
        return listener;
    }

    /** The element's own view, or null; parent is the group it will be added to. */
    public View createView(Element element, Activity activity, ViewGroup parent) {
        View view = buildElementView(element, activity, parent);
        if (view != null) {
            views.add(view);
        }
        return view;
    }

    /** Picks the creator method named by the element's type. */
    public static View buildElementView(Element element, Activity activity, ViewGroup parent) {
        if (element == null || element.getType() == null) {
            return null;
        }
        ElementCreator creator = registry.VideoLifecycle.getInstance().getElementCreator();
        LiveCreator live = registry.VideoLifecycle.getInstance().getLiveCreator();
        switch (element.getType()) {
            case "singleLine":
                return live == null ? null : live.createSingleLineView(element, activity);
            case "doubleLine":
                return live == null ? null : live.createDoubleLineView(element, activity);
            case "activityLive":
                return live == null ? null : live.createActivityLiveView(element, activity);
            case "circleLive":
                registry.VideoLifecycle.CircleLiveCreator circleLive = registry.VideoLifecycle.getInstance().getCircleLiveCreator();
                return circleLive == null ? null : circleLive.createCircleLiveView(element, activity);
            default:
                break;
        }
        if (creator == null) {
            return null;
        }
        switch (element.getType()) {
            case "fictionAnchor":
                return creator.fictionAnchor(element, activity);
            case "textList":
                return creator.textList(element, activity);
            case "digitalVideo":
                return creator.digitalVideo(element, activity);
            case "galleryText":
                return creator.galleryText(element, activity);
            case "digitalVideoList":
                return creator.digitalVideoList(element, activity);
            case "picScroll":
                return creator.picScroll(element, activity);
            case "banner":
                return creator.banner(element, activity, parent);
            case "doublePicButton":
                return creator.doublePicButton(element, activity);
            case "search":
                return creator.search(element, activity);
            case "iconMenu":
                return creator.iconMenu(element, activity);
            case "linePic":
                return creator.linePic(element, activity);
            case "doubleLineButton":
                return creator.doubleLineButton(element, activity);
            case "programDisplay":
                return creator.programDisplay(element, activity);
            case "weather":
                return creator.weather(element, activity);
            case "picGroup":
                return creator.picGroup(element, activity);
            case "cardScroll":
                return creator.cardScroll(element, activity);
            case "multiLineText":
                return creator.multiLineText(element, activity);
            case "halfLineMenu":
                return creator.halfLineMenu(element, activity);
            case "lineMenu":
                return creator.lineMenu(element, activity);
            case "subjectMenu":
                return creator.subjectMenu(element, activity);
            case "linkSquare":
                return creator.linkSquare(element, activity);
            case "reveal":
                return creator.reveal(element, activity);
            default:
                return null;
        }
    }

    /** A title bar with the element's title when the element asks for one (showTitle 1). */
    public static View createHeaderView(Element element, Activity activity) {
        if (element == null || element.getShowTitle() != 1 || TextUtils.isEmpty(element.getTitle())) {
            return null;
        }
        ElementCommonTitle title = new ElementCommonTitle(activity);
        title.setTitle(element.getTitle());
        return title;
    }

    /** Blank space of the element's marginBottom (dp) below it, or null for none. */
    public static View createFooterView(Element element, Activity activity) {
        if (element == null || element.getMarginBottom() <= 0) {
            return null;
        }
        View space = new View(activity);
        space.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.dp2px(activity, element.getMarginBottom())));
        return space;
    }

    private void onScroll() {
        Rect rect = new Rect();
        for (View view : views) {
            if (!(view instanceof VideoLifecycle.LifecycleListener)) {
                continue;
            }
            VideoLifecycle.LifecycleListener element = (VideoLifecycle.LifecycleListener) view;
            boolean shown = view.isAttachedToWindow() && view.getGlobalVisibleRect(rect);
            if (!shown && !paused.contains(view)) {
                paused.add(view);
                element.onPause(view);
            } else if (shown && paused.remove(view)) {
                element.onResume(view);
            }
        }
    }
}
