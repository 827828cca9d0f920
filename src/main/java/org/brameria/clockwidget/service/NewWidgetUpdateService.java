package org.brameria.clockwidget.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.JobIntentService;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;

import org.brameria.clockwidget.ClockWidgetProvider;

/**
 * JobIntentService that keeps the clock widgets updated by broadcasting
 * update intents to {@link ClockWidgetProvider}.
 */
public class NewWidgetUpdateService extends JobIntentService {
    /**
     * JobIntentService needs one fixed ID for all work enqueued to this class; keep it unchanged
     * and unique.
     */
    public static final int JOB_ID = 72312;
    private final String TAG = this.getClass().getName();
    private static final String MUZEI_ARTWORK_CHANGED = "com.google.android.apps.muzei.ACTION_ARTWORK_CHANGED";
    /**
     * Any of these broadcasts triggers an immediate widget update through updateWidgets.
     */
    private static final IntentFilter INTENT_FILTER = new IntentFilter();

    static {
        INTENT_FILTER.addAction(Intent.ACTION_TIME_TICK);
        INTENT_FILTER.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        INTENT_FILTER.addAction(Intent.ACTION_TIME_CHANGED);
        INTENT_FILTER.addAction(MUZEI_ARTWORK_CHANGED);
        INTENT_FILTER.addAction(Intent.ACTION_SCREEN_ON);
        INTENT_FILTER.addAction(Intent.ACTION_USER_PRESENT);
        INTENT_FILTER.addAction("org.brameria.clock.UPDATE");
    }

    private Handler mHandler;

    private final BroadcastReceiver mUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Log.d(TAG, "##onReceive: **" + intent.getAction());
            updateWidgets();
        }
    };
    private final Runnable mWidgetUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateWidgets();
        }
    };

    /**
     * Queues work under JOB_ID; onHandleWork then runs updateWidgets for every enqueued intent.
     */
    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, NewWidgetUpdateService.class, JOB_ID, work);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(mUpdateReceiver, INTENT_FILTER);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        updateWidgets();
    }

    /**
     * Created on first use, bound to the main Looper.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    // Triggers an update and returns JobIntentService's binder
    @Override
    public IBinder onBind(Intent intent) {
        updateWidgets();
        return super.onBind(intent);
    }


    /**
     * Broadcasts an explicit update to ClockWidgetProvider, then schedules itself again, so each
     * call keeps the update loop running.
     */
    private void updateWidgets() {

        Intent timeIntent = new Intent(this, ClockWidgetProvider.class);
        timeIntent.setAction("org.brameria.clock.UPDATE");
        sendBroadcast(timeIntent);

        int secondsToNextMinute = 60 - Integer.parseInt(DateFormat.format("ss", Calendar
                .getInstance()
                .getTime())
                .toString());

        // Keep a single pending update instead of stacking one per call
        getHandler().removeCallbacks(mWidgetUpdateRunnable);
        // The runnable calls updateWidgets, which re-posts it, so updates repeat just past each minute
        getHandler().postDelayed(mWidgetUpdateRunnable, secondsToNextMinute * 1000 + 5);

    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        registerReceiver(mUpdateReceiver, INTENT_FILTER);
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mUpdateReceiver);
        getHandler().removeCallbacks(mWidgetUpdateRunnable);
    }

}
