/*
 * Supplies the job library with a new LockScreenJob for each recognised tag, so immediate and
 * periodic runs use one job class.
 */
package org.brameria.clockwidget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class LockScreenJobCreator implements JobCreator {
    @Override
    public @Nullable
    Job create(@NonNull String tag) {
        switch (tag) {
            case "immediate_job_tag":
                return new LockScreenJob();
            case "periodic_job_tag":
                return new LockScreenJob();
            default:
                // Any other tag gets null, so this creator builds no job for it.
                return null;
        }
    }
}
