package org.brameria.clockwidget;

import android.app.Application;

import com.evernote.android.job.JobManager;

/**
 * Hands LockScreenJobCreator to android-job at every start.
 */
public class ClockWidgetApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        JobManager.create(this).addJobCreator(new LockScreenJobCreator());
    }
}
