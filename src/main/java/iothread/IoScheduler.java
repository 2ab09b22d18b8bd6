package iothread;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The scheduler that network and disk work subscribes on.
 */
public class IoScheduler {

    public static Scheduler get() {
        return Schedulers.io();
    }
}
