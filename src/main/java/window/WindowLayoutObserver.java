package window;

import io.reactivex.rxjava3.subscribers.DisposableSubscriber;

/**
 * Subscriber of the window-layout stream (androidx.window WindowLayoutInfo items). Subclasses handle
 * onNext and onError; the stream of a window has no natural end, so completion is ignored.
 */
public abstract class WindowLayoutObserver extends DisposableSubscriber<Object> {

    @Override
    public void onComplete() {
    }
}
