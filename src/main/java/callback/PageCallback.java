package callback;

/** Told by a tab page how many items it holds, for the count beside the tab title. */
public interface PageCallback {
    void onCountLoaded(int count);
}
