/*
 * Robolectric tests cover the provider, the lock screen job and the update service together. The
 * first test adds a widget and checks that the update broadcast writes the time. It checks that
 * both jobs were scheduled, then runs the immediate job and expects queued service work. The
 * second test drives the service through a time tick, binding, destruction and work on a thread
 * without a Looper. It then checks when the next update is scheduled on the main looper.
 */
package org.brameria.clockwidget.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.*;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.evernote.android.job.*;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v14.PlatformAlarmService;

import java.util.*;

import org.brameria.clockwidget.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Intent update = new Intent("org.brameria.clock.UPDATE").setClass(app, ClockWidgetProvider.class);

    @Test
    public void firstWidgetShowsTheTimeAndItsJobStartsTheUpdateService() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        TextView time = (TextView) shadowOf(widgets).getViewFor(shadowOf(widgets).createWidget(ClockWidgetProvider.class, R.layout.clock_widget));
        // Clearing the text means the assertion passes only if the broadcast rewrote it.
        time.setText("");
        app.sendBroadcast(update);
        // Broadcasts are delivered asynchronously, so the main looper must be drained before the
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DateFormat.getTimeFormat(app).format(new Date()), time.getText().toString());

        // createWidget added the first instance, which triggered onEnabled.
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("periodic_job_tag").size());
        int id = JobManager.instance().getAllJobRequestsForTag("immediate_job_tag").iterator().next().getJobId();
        // Runs the immediate job directly through the library's common proxy, with a platform
        // alarm service as context, instead of waiting for real scheduling.
        JobProxy.Common common = new JobProxy.Common(Robolectric.setupService(PlatformAlarmService.class), new JobCat("test"), id);
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, true), null));
        // A pending platform job with the service's id shows that enqueueWork reached
        // JobScheduler.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(NewWidgetUpdateService.JOB_ID));
    }

    @Test
    public void tickAndWorkSendAnUpdateAndTheNextJustPastTheMinuteAndBindGivesABinder() throws Exception {
        NewWidgetUpdateService service = Robolectric.setupService(NewWidgetUpdateService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // Handles the queued tick so the service sends its update broadcast.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertUpdateSent();
        assertNotNull(service.onBind(new Intent()));
        service.onDestroy();
        assertTrue(shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis());

        NewWidgetUpdateService worked = Robolectric.buildService(NewWidgetUpdateService.class).get();
        long before = System.currentTimeMillis();
        // join ensures scheduling has finished before the main looper is inspected.
        Thread worker = new Thread(() -> worked.onHandleWork(new Intent())); // has no Looper
        worker.start();
        worker.join();
        long delay = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        // The scheduled run should fall just past a minute boundary. For example, a start of
        // 30,400 ms into a minute plus a delay of 29,700 gives 60,100, and 60,100 mod 60,000 is
        // 100. Checking both before and after covers the clock moving during the work.
        assertTrue((before + delay) % 60_000 < 1_005 || (System.currentTimeMillis() + delay) % 60_000 < 1_005);
    }

    private void assertUpdateSent() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is compared, by action and target class.
        assertTrue(update.filterEquals(sent.get(sent.size() - 1)));
    }
}
