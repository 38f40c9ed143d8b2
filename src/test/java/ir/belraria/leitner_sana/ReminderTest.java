/*
 * Drives the reminder alarm, ReminderService and both update screens under Robolectric, and checks
 * what each one leaves behind: scheduled alarms, notifications 1 and 2, started activities and the
 * downloaded file. The update check is steered through system properties. Each test sets them, and
 * noNewerVersion clears them afterwards. Downloads run as AsyncTasks, so awaitTasks must be called
 * before any assertion on the progress dialog, the file or the installer intent.
 */
package ir.belraria.leitner_sana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 20 to 22: the daily reminder, the update check and both update screens. */
public class ReminderTest extends AppTest {

	/**
	 * This is the download location the update screens are expected to use. The tests check only
	 * that its folder exists and whether the file is still there.
	 */
	private final File apk = new File(Environment.getExternalStorageDirectory(), "Download/SanaLeitner.apk");

	/**
	 * Runs after every test, so the update properties one test sets never reach the next test.
	 */
	@After
	public void noNewerVersion() {
		System.clearProperty("stubs.update.code");
		System.clearProperty("stubs.update.name");
		System.clearProperty("stubs.update.file");
	}

	private AlarmManager alarms() {
		return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Waits until the AsyncTasks started so far have run. */
	private static void awaitTasks() throws InterruptedException {
		CountDownLatch latch = new CountDownLatch(1);
		// Tasks started with execute run on this serial executor one at a time, in order. The
		// latch therefore counts down only after every task queued before it has finished. If that
		// takes more than 20 seconds, the assertion fails. idle(0) then runs the results those
		// tasks posted back to the main thread.
		AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
		assertTrue(latch.await(20, TimeUnit.SECONDS));
		idle(0);
	}

	@Test
	public void homeArmsTheDailyReminderOnlyWhileAwayAndBootArmsIt() {
		Activity1 home = home();
		assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
		// onPause arms one alarm and onResume cancels it again.
		home.onPause();
		assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
		home.onResume();
		assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());

		// A boot broadcast alone, with no screen involved, must arm a daily repeating alarm whose
		// pending intent targets ReminderService.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		ScheduledAlarm boot = shadowOf(alarms()).getNextScheduledAlarm();
		assertEquals(AlarmManager.INTERVAL_DAY, boot.getIntervalMs());
		assertEquals(ReminderService.class.getName(),
				shadowOf(boot.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void reminderCountsDueCardsAndItsNotificationOpensHome() {
		home();
		card("new", "a", "c", 1024, "2026-01-01");
		card("learned", "a", "c", 32, "2000-01-01");
		card("not yet", "a", "c", 4, "2999-01-01");
		Robolectric.buildService(ReminderService.class).create().get().onHandleIntent(new Intent());
		// Notification 1 carries the due count, which must begin with 1 for these three cards. Id
		// 2 belongs to the update notice and must stay absent while no newer version is set.
		Notification due = shadowOf(notifications()).getNotification(1);
		assertTrue(shadowOf(due).getContentText().toString().startsWith("1 "));
		Intent opens = shadowOf(due.contentIntent).getSavedIntent();
		assertEquals(Activity1.class.getName(), opens.getComponent().getClassName());
		assertEquals("no", opens.getStringExtra("firstTime"));
		assertNull(shadowOf(notifications()).getNotification(2));
	}

	@Test
	public void newerVersionNotifiesAndTheUpdateScreenDeletesAFileNotSignedLikeTheApp() throws Exception {
		home();
		ReminderService service = Robolectric.buildService(ReminderService.class).create().get();
		// With the code set to 25, neither request posts notification 2, and neither does a
		// request to a page that does not exist. Raising the code to 26 and running the service
		// makes notification 2 appear, with the name 2.6 in its title.
		System.setProperty("stubs.update.code", "25");
		service.sendRequest("http://updates.example/sana_user_request.aspx?code=25");
		service.sendRequest("http://updates.example/no_such_page.aspx");
		assertNull(shadowOf(notifications()).getNotification(2));

		System.setProperty("stubs.update.code", "26");
		System.setProperty("stubs.update.name", "2.6");
		service.onHandleIntent(new Intent());
		Notification update = shadowOf(notifications()).getNotification(2);
		assertTrue(shadowOf(update).getContentTitle().toString().contains("2.6"));
		Intent opens = shadowOf(update.contentIntent).getSavedIntent();
		assertEquals(UpdateActivityNew.class.getName(), opens.getComponent().getClassName());

		// The served file is 5000 zero bytes with no archive info registered for its path, so it
		// cannot match the app's signature. The new screen must take the progress to 100, close
		// the dialog, hide the loader, delete the file and start nothing.
		System.setProperty("stubs.update.file", served().getPath());
		UpdateActivityNew screen = Robolectric.buildActivity(UpdateActivityNew.class, opens).setup().get();
		awaitTasks();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertEquals(View.GONE, screen.findViewById(R.id.loaderText).getVisibility());
		assertTrue(apk.getParentFile().isDirectory());
		assertFalse(apk.exists());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void oldUpdateScreenHandsOnlyAFileSignedLikeTheAppToTheInstaller() throws Exception {
		// The first run has no archive info registered for the download path, so the file must be
		// gone afterwards and no installer may start.
		System.setProperty("stubs.update.file", served().getPath());
		Intent intent = new Intent(app(), UpdateActivity.class)
				.putExtra("downloadLink", "http://updates.example/SanaLeitner.apk");
		Robolectric.buildActivity(UpdateActivity.class, intent).setup();
		awaitTasks();
		// A failed download would leave an empty file behind.
		assertTrue(apk.getParentFile().isDirectory());
		assertFalse(apk.exists());
		assertNull(shadowOf(app()).getNextStartedActivity());

		// Once the installed package and the archive at the download path share one signature, the
		// second run must keep the full 5000-byte file. It must then hand the file to the
		// installer as a VIEW intent with the package-archive type.
		Signature[] ours = { new Signature("0a0b0c") };
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).signatures = ours;
		PackageInfo archive = new PackageInfo();
		archive.packageName = app().getPackageName();
		archive.signatures = ours;
		shadowOf(app().getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		Robolectric.buildActivity(UpdateActivity.class, intent).setup();
		awaitTasks();
		assertEquals(5000, apk.length());
		Intent installer = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertEquals(apk.getAbsolutePath(), installer.getData().getPath());
	}

	private File served() throws Exception {
		// Writes 5000 zero bytes to a temporary .apk, which is the length the signed case later
		// expects on disk.
		File file = File.createTempFile("update", ".apk");
		Files.write(file.toPath(), new byte[5000]);
		return file;
	}
}
