package registry;

import android.app.Activity;
import android.view.View;

import com.selveno.bdbase.entity.Element;

/**
 * Registry of the view creators the modules install at start: the element creator (page
 * elements, installed by ElementConfig) and the live creator (live program elements, installed by
 * LiveConfig). A creator method returns null when the element's data yields no view.
 */
public class VideoLifecycle {
    private static final VideoLifecycle INSTANCE = new VideoLifecycle();

    private ElementCreator elementCreator;
    private LiveCreator liveCreator;
    private CircleLiveCreator circleLiveCreator;

    public static VideoLifecycle getInstance() {
        return INSTANCE;
    }

    public ElementCreator getElementCreator() {
        return elementCreator;
    }

    public void setElementCreator(ElementCreator elementCreator) {
        this.elementCreator = elementCreator;
    }

    public LiveCreator getLiveCreator() {
        return liveCreator;
    }

    public void setLiveCreator(LiveCreator liveCreator) {
        this.liveCreator = liveCreator;
    }

    public CircleLiveCreator getCircleLiveCreator() {
        return circleLiveCreator;
    }

    public void setCircleLiveCreator(CircleLiveCreator circleLiveCreator) {
        this.circleLiveCreator = circleLiveCreator;
    }

    /** Builds the view of each element kind from the element's configuration. */
    public interface ElementCreator {
        View fictionAnchor(Element element, Activity activity);

        View textList(Element element, Activity activity);

        View digitalVideo(Element element, Activity activity);

        View galleryText(Element element, Activity activity);

        View digitalVideoList(Element element, Activity activity);

        View picScroll(Element element, Activity activity);

        /** parent is the view group the banner will be added to. */
        View banner(Element element, Activity activity, View parent);

        View doublePicButton(Element element, Activity activity);

        View search(Element element, Activity activity);

        View iconMenu(Element element, Activity activity);

        View linePic(Element element, Activity activity);

        View doubleLineButton(Element element, Activity activity);

        View programDisplay(Element element, Activity activity);

        View weather(Element element, Activity activity);

        View picGroup(Element element, Activity activity);

        View cardScroll(Element element, Activity activity);

        View multiLineText(Element element, Activity activity);

        View halfLineMenu(Element element, Activity activity);

        View lineMenu(Element element, Activity activity);

        View subjectMenu(Element element, Activity activity);

        View linkSquare(Element element, Activity activity);

        View reveal(Element element, Activity activity);
    }

    /** Builds the live program element views. */
    public interface LiveCreator {
        View createSingleLineView(Element element, Activity activity);

        View createDoubleLineView(Element element, Activity activity);

        View createActivityLiveView(Element element, Activity activity);
    }

    /** Builds the region live element view (installed by CircleLiveConfig). */
    public interface CircleLiveCreator {
        View createCircleLiveView(Element element, Activity activity);
    }
}
