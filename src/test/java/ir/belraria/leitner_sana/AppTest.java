/*
 * Shared base for the Robolectric tests: it starts stubs.StubServer once per class, drives the
 * main looper by simulated time or until a condition holds, and walks the app from LogoScreen to
 * Activity1. Other helpers read the latest alert, follow the last started Intent into a built
 * activity, and read or insert rows of the Leitner2 database directly, so tests can set up cards
 * and check what the screens wrote.
 */
package ir.belraria.leitner_sana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** What the job tests share: the stand-ins, the start from LogoScreen and a few waits. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Runs once before any test of a subclass, so the server is up before home starts its feed
	 * fetch.
	 */
	@BeforeClass
	public static void startStubs() throws Exception {
		stubs.StubServer.start();
	}

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper for the given time, as the clock moves on a device. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main looper until the background work the condition waits for is done. */
	protected static void waitFor(BooleanSupplier condition) {
		// At most 200 rounds of a 50 ms sleep, about ten seconds; the sleep lets background
		// threads run, and idle then delivers what they posted to the main looper.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Builds the activity that the given one started last, as the system would. */
	protected <T extends Activity> T open(Activity from, Class<T> type) {
		// Takes the next recorded started Intent, checks its target class, and builds the activity
		// with that Intent so its extras arrive.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Starts the app from LogoScreen behind the licence check (Gold set by the test itself) and
	 * waits for the feed fetch that home starts.
	 */
	protected Activity1 home() {
		// commit writes at once, so LogoScreen sees Gold set when it is created.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("Gold", true).commit();
		LogoScreen logo = Robolectric.buildActivity(LogoScreen.class).setup().get();
		// Five seconds of looper time let what LogoScreen posts run, including the start of
		// Activity1 that open then checks.
		idle(5000);
		Activity1 home = open(logo, Activity1.class);
		waitFor(() -> home.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return home;
	}

	protected static String day(int ago) {
		// ISO yyyy-MM-dd in UTC, the review_date form card stores; day(0) is today, day(4) four
		// days back.
		return LocalDate.now(ZoneOffset.UTC).minusDays(ago).toString();
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The message of the alert shown last. */
	protected static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses the positive button of the alert shown last. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	/** The first column of the first row that the query gives. */
	protected String one(String sql) {
		try (SQLiteDatabase d = db(); Cursor c = d.rawQuery(sql, null)) {
			// Gives the text none when the query returns no row; the try closes cursor and
			// database.
			return c.moveToFirst() ? c.getString(0) : "none";
		}
	}

	protected SQLiteDatabase db() {
		return app().openOrCreateDatabase("Leitner2", 0, null);
	}

	/** Stores a card as the app does; reviewDate is yyyy-MM-dd. */
	protected void card(String question, String answer, String category, int level, String reviewDate) {
		ContentValues values = new ContentValues();
		values.put("question", question);
		values.put("answer", answer);
		values.put("category", category);
		values.put("level", level);
		values.put("review_date", reviewDate);
		SQLiteDatabase db = db();
		db.insert("Flashcards", null, values);
		db.close();
	}

	/** Links /data/data/<package>/databases to the app's database folder, as a device has it. */
	protected void linkDatabaseDir() throws Exception {
		File target = app().getDatabasePath("Leitner2").getParentFile();
		File link = new File("/data/data/ir.belraria.leitner_sana/databases");
		link.getParentFile().mkdirs();
		// An existing link is removed first, so calling this in every test does not fail in
		// createSymbolicLink.
		Files.deleteIfExists(link.toPath());
		Files.createSymbolicLink(link.toPath(), target.toPath());
	}
}
