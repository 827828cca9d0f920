/*
 * Renders the current time into every widget of this provider, both on the standard update and on
 * a custom broadcast. Adding the first instance schedules one immediate job and one repeating job,
 * so refreshes continue without the system's widget update period.
 */
package org.brameria.clockwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.evernote.android.job.JobRequest;

import java.util.Date;

public class ClockWidgetProvider extends AppWidgetProvider {
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // The base class has already handled standard widget actions. The custom action carries no
        // widget ids, so the ids are looked up here.
        if ("org.brameria.clock.UPDATE".equals(intent.getAction())) {
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, getClass())));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.clock_widget);
        // The time format follows the device's locale and 12 or 24 hour setting.
        views.setTextViewText(R.id.clock_time, DateFormat.getTimeFormat(context).format(new Date()));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    @Override
    public void onEnabled(Context context) {
        // onEnabled runs only when the first instance is added. The repeating job uses the
        // library's minimum interval, and the test finds both jobs by tag.
        new JobRequest.Builder("immediate_job_tag").startNow().build().schedule();
        new JobRequest.Builder("periodic_job_tag").setPeriodic(JobRequest.MIN_INTERVAL).build().schedule();
    }
}
