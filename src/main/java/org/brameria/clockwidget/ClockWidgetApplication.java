/*
 * Registers a LockScreenJobCreator with the job library when the application process starts.
 */
package org.brameria.clockwidget;

import android.app.Application;

import com.evernote.android.job.JobManager;

public class ClockWidgetApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        JobManager.create(this).addJobCreator(new LockScreenJobCreator());
    }
}
