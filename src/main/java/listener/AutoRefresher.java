package listener;

import com.selveno.bdbase.fragment.BaseFragment;

/**
 * Told by a tab page whether the user is scrolling it (true) or it has been idle for a while
 * (false); the main screen shows or tucks away its floating ad accordingly.
 */
public interface AutoRefresher {
    void onScrollStateChanged(boolean scrolling, BaseFragment fragment);
}
