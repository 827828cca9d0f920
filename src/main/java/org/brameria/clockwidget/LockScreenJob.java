/*
 * Runs as a job and enqueues empty work into NewWidgetUpdateService. It always reports success
 * once the work is queued.
 */
package org.brameria.clockwidget;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;

import org.brameria.clockwidget.service.NewWidgetUpdateService;

public class LockScreenJob extends Job {
    @Override
    @NonNull
    protected Result onRunJob(@NonNull Params params) {
        NewWidgetUpdateService.enqueueWork(getContext(), new Intent());
        return Result.SUCCESS;
    }
}
