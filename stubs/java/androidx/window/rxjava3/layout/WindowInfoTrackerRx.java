package androidx.window.rxjava3.layout;

import android.app.Activity;

import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

/**
 * Stand-in for androidx.window:window-rxjava3 (not served): WindowInfoTrackerRx.windowLayoutInfoFlowable,
 * handing on to the served androidx.window WindowInfoTracker by collecting its Kotlin flow on the main
 * dispatcher.
 */
public final class WindowInfoTrackerRx {

    private WindowInfoTrackerRx() {
    }

    /** Emits every WindowLayoutInfo the tracker reports for the activity; cancelling stops the collection. */
    public static Flowable<WindowLayoutInfo> windowLayoutInfoFlowable(WindowInfoTracker tracker, Activity activity) {
        return Flowable.create(emitter -> {
            Job job = BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                    (scope, continuation) -> tracker.windowLayoutInfo(activity).collect((value, c) -> {
                        emitter.onNext(value);
                        return Unit.INSTANCE;
                    }, (Continuation<? super Unit>) continuation));
            emitter.setCancellable(() -> job.cancel(null));
        }, BackpressureStrategy.LATEST);
    }
}
