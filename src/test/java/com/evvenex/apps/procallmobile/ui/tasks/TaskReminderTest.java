/*
 * Robolectric tests of task reminders. After login, the app's alarms are read from the
 * ShadowAlarmManager, an alarm is fired by sending its PendingIntent, and the notification it
 * posts under the id "task".hashCode() is inspected through the shadow NotificationManager. The
 * first test checks one future reminder and that its notification opens the task's details. The
 * second test makes two reminders due through a StandInClient HTTP session against the same
 * server, then checks the combined notification and that it goes away once both tasks are done.
 * Waits go through d.until because the app does its work asynchronously.
 */
package com.evvenex.apps.procallmobile.ui.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.evvenex.apps.procallmobile.AppDriver;
import com.evvenex.apps.procallmobile.R;
import com.evvenex.apps.procallmobile.ui.LoginSteps;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import standin.server.StandInClient;

@RunWith(RobolectricTestRunner.class)
public class TaskReminderTest {
	private AppDriver d;
	/**
	 * These fields are set when the test object is built, before setUp; they are the application's
	 * own services, so whatever the app schedules or posts shows up here.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void setUp() throws Exception {
		d = new AppDriver();
	}

	@After
	public void tearDown() {
		d.close();
	}

	@Test
	public void reminderIsScheduledAndItsNotificationOpensTheTask() throws Exception {
		LoginSteps.login(d, "alice", "secret");
		// Logging in must lead to exactly one reminder alarm for the tasks the user starts with.
		d.until("a reminder alarm", new Callable<Boolean>() {
			public Boolean call() {
				return alarms.getScheduledAlarms().size() == 1;
			}
		});
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm must be about 240 minutes ahead: the gap in ms is divided by 60000.0 and
		// rounded, so 14,400,000 ms less a few seconds of test time still rounds to 240.
		assertEquals(240, Math.round((alarm.triggerAtTime - System.currentTimeMillis()) / 60000.0));
		// Sending the alarm's PendingIntent plays the part of the alarm going off.
		alarm.operation.send();
		d.until("the reminder's notification", new Callable<Boolean>() {
			public Boolean call() {
				// Single and combined reminders share this notification id, so each one replaces
				// the last.
				return shadowOf(nm).getNotification("task".hashCode()) != null;
			}
		});
		Notification n = shadowOf(nm).getNotification("task".hashCode());
		assertEquals("Reminder: Send offer to Harbour Logistics", n.extras.getString(Notification.EXTRA_TITLE));
		// Only the prefix is checked, because the rest of the text is a formatted date.
		assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith("Starts on "));
		// Opens the details screen from the intent saved in the notification's content
		// PendingIntent, as a tap on the notification would.
		final TaskDetailsActivity details = d.open(TaskDetailsActivity.class, shadowOf(n.contentIntent).getSavedIntent());
		d.until("the task shown", new Callable<Boolean>() {
			public Boolean call() {
				return "Send offer to Harbour Logistics".equals(
						((TextView) details.findViewById(R.id.task_subject).findViewById(android.R.id.text2)).getText().toString());
			}
		});
	}

	@Test
	public void dueRemindersAreCountedAndGoWhenDone() throws Exception {
		LoginSteps.login(d, "alice", "secret");
		StandInClient alice = new StandInClient(d.http(), "alice", "secret");
		// Reads the user's tasks from the server; the first two of them get due reminders below.
		JsonArray tasks = JsonParser.parseString(alice.get("tasks/").body).getAsJsonObject().getAsJsonArray("tasks");
		// One minute in the past, in the server's date format, so both reminders are already due
		// when they are set.
		String past = new SimpleDateFormat("dd-MM-yyyy-HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 60000));
		for (int i = 0; i < 2; i++) {
			// The PUT carries only the reminder fields, and the rest of each task stays as it was.
			alice.put("tasks/" + tasks.get(i).getAsJsonObject().get("id").getAsString() + "/",
					"{\"reminderactive\":true,\"reminderdate\":\"" + past + "\"}");
		}
		// The app must pick up the server change and hold two alarms with past trigger times;
		// alarms that are still ahead do not count.
		d.until("two due reminder alarms", new Callable<Boolean>() {
			public Boolean call() {
				int due = 0;
				for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
					due += a.triggerAtTime < System.currentTimeMillis() ? 1 : 0;
				}
				return due == 2;
			}
		});
		// Fires only the earliest alarm, and idle lets its work finish, so the notification can be
		// read without a further wait.
		alarms.getNextScheduledAlarm().operation.send();
		d.idle();
		Notification n = shadowOf(nm).getNotification("task".hashCode());
		// Two due reminders are merged into one notification that has a bare title and a count,
		// and that opens the task list rather than a single task.
		assertEquals("Reminder:", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("2 pending tasks", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(TaskListActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		for (int i = 0; i < 2; i++) {
			// Marking both tasks DONE on the server must make the app cancel the reminder
			// notification.
			alice.put("tasks/" + tasks.get(i).getAsJsonObject().get("id").getAsString() + "/", "{\"state\":\"DONE\"}");
		}
		d.until("the reminder notification gone", new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(nm).getNotification("task".hashCode()) == null;
			}
		});
	}
}
