package lifecycle;

import android.view.View;

/** The page lifecycle as it reaches page elements that play media. */
public class VideoLifecycle {

    /** A page element told when its page pauses, resumes and is destroyed, to act on its player. */
    public interface LifecycleListener {
        void onPause(View who);

        void onResume(View who);

        void onDestroy(View who);
    }
}
