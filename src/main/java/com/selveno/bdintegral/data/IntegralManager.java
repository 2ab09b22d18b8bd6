package com.selveno.bdintegral.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdintegral.entity.IntegralConfig;
import com.selveno.bdintegral.entity.IntegralCustomAward;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import executor.BackgroundExecutor;
import integral.IntegralApi;
import iothread.IoScheduler;
import mainthread.MainScheduler;
import network.ApiClient;
import toast.ToastUtil;

/**
 * Counts the seconds the user watches (while a player screen has started timing) per day, week and
 * month, and earns the watch-time mission (type 12): when the watched time of the mission's
 * period reaches its next custom award's time, the completion is reported and the missions are
 * reloaded for the award after it.
 */
public class IntegralManager {
    private static final int WATCH_TYPE = 12;
    private static final String FILE = "integral_watch";
    private static IntegralManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final MissionRepository repository;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private volatile IntegralConfig nextMission;
    private volatile boolean missionLoaded;
    private boolean timing;
    private boolean reporting;

    private IntegralManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
        repository = new MissionRepository(this.context);
    }

    public static synchronized IntegralManager getInstance(Context context) {
        if (instance == null) {
            instance = new IntegralManager(context);
        }
        return instance;
    }

    /** Starts counting watched seconds (again after stopTiming); a second call changes nothing. */
    public void startTiming() {
        if (timing) {
            return;
        }
        timing = true;
        if (!missionLoaded) {
            refreshMissions();
        }
        handler.postDelayed(tick, 1000);
    }

    public void stopTiming() {
        timing = false;
        handler.removeCallbacks(tick);
    }

    /** The seconds watched in the current period (0 day, 1 week, 2 month). */
    public int getWatchTime(int period) {
        return periodKey(period).equals(prefs.getString("key" + period, null)) ? prefs.getInt("seconds" + period, 0) : 0;
    }

    /**
     * Finds the watch-time mission that still has an award to earn among the stored missions, and
     * keeps it for the timer. Reads the disk: call off the main thread.
     */
    public IntegralConfig getNextMission() {
        IntegralConfig next = null;
        List<IntegralConfig> missions = repository.read();
        if (missions != null) {
            for (IntegralConfig mission : missions) {
                if (mission.getType() == WATCH_TYPE && mission.getNextAward() != null) {
                    next = mission;
                    break;
                }
            }
        }
        nextMission = next;
        missionLoaded = true;
        return next;
    }

    private void tick() {
        if (!timing) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (int period = 0; period <= 2; period++) {
            editor.putString("key" + period, periodKey(period)).putInt("seconds" + period, getWatchTime(period) + 1);
        }
        editor.apply();
        IntegralConfig mission = nextMission;
        IntegralCustomAward award = mission == null ? null : mission.getNextAward();
        if (award != null && !reporting && getWatchTime(mission.getPeriod()) >= award.getAwardTime()) {
            report(mission);
        }
        handler.postDelayed(tick, 1000);
    }

    private void report(IntegralConfig mission) {
        if (!UserStore.isLogin(context)) {
            return;
        }
        reporting = true;
        api().report(mission.getId(), null, null, getWatchTime(mission.getPeriod()))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(result -> {
                    if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                        ToastUtil.show("积分+" + result.getData());
                    }
                    nextMission = null;
                    missionLoaded = false;
                    reporting = false;
                    refreshMissions();
                }, error -> reporting = false);
    }

    /** Loads the missions from the backend, stores them and picks the next watch-time mission. */
    private void refreshMissions() {
        if (!UserStore.isLogin(context)) {
            return;
        }
        api().getConfigs()
                .subscribeOn(IoScheduler.get())
                .subscribe(result -> {
                    if (result.getCode() != null && result.getCode() == 200 && result.getData() != null) {
                        repository.saveConfigs(result.getData().toArray(new IntegralConfig[0]));
                        BackgroundExecutor.getInstance().getExecutor().execute(this::getNextMission);
                    }
                }, error -> { });
    }

    private IntegralApi api() {
        return ApiClient.getInstance(context).getRetrofit(false, false).create(IntegralApi.class);
    }

    /** The current day ("2024-05-01"), week (its Monday, "W2024-04-29") or month ("2024-05"). */
    private static String periodKey(int period) {
        Calendar calendar = Calendar.getInstance();
        if (period == 1) {
            calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            return "W" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
        }
        return new SimpleDateFormat(period == 2 ? "yyyy-MM" : "yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
