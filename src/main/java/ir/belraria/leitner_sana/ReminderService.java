/*
 * Counts the flashcards that are due for review and checks for an app update each time the service
 * handles an intent. onHandleIntent reads the due count from the local "Leitner2" database through
 * countReadyCards and, if it is positive, posts notification 1, which opens Activity1. It then
 * sends the installed versionCode in a GET through sendRequest. If the reply has a "version#link"
 * part, newVersionNotification posts notification 2, which opens UpdateActivityNew with the link
 * as the "downloadLink" extra. Distinct ids and request codes keep the two notifications separate.
 */
package ir.belraria.leitner_sana;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class ReminderService extends IntentService {

	Handler handler = new Handler();

	public ReminderService() {
		// The name passed to IntentService names its worker thread, which is where onHandleIntent
		// and the network call run.
		super("ReminderService");

	}

	/**
	 * Blocks until the whole body has been read. Protocol and I/O errors are caught and ignored,
	 * so a failed check simply posts nothing.
	 */
	protected void sendRequest(String url) {

		HttpClient client = new DefaultHttpClient();
		HttpContext localContext = new BasicHttpContext();
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpGet, localContext);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(entity.getContent(), "UTF-8"));
				StringBuffer sb = new StringBuffer();
				// Reads one char at a time until end of stream, decoding the body as UTF-8.
				for (;;) {
					int data = reader.read();
					if (data == -1)
						break;
					sb.append((char) data);
				}
				// response format: "version#downloadLink$"; a reply without '$' gives no notification
				String reply = sb.substring(0, Math.max(0, sb.indexOf("$")));
				// Example: the body "12#abc$x" gives the reply "12#abc", which contains '#', so a
				// notification is posted.
				if (reply.contains("#")) {
					newVersionNotification(reply);
				}

			}
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

	}

	/**
	 * Expects reply in the form version#link. parts[0] goes into the title and parts[1] becomes
	 * the "downloadLink" extra.
	 */
	public void newVersionNotification(String reply) {
		String[] parts = reply.split("#");

		Intent notificationIntent = new Intent(this, UpdateActivityNew.class);
		notificationIntent.putExtra("downloadLink", parts[1]);
		// With FLAG_UPDATE_CURRENT and request code 2, a later update notice replaces the extras
		// of the existing PendingIntent, so a tap opens the newest link.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 2,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification notificationCompat = new NotificationCompat.Builder(this)
				.setContentTitle("\u0646\u0633\u062e\u06c0 " + parts[0]
						+ " \u0645\u0646\u062a\u0634\u0631 \u0634\u062f\u0647 \u0627\u0633\u062a.")
				.setTicker("\u0644\u0627\u06cc\u062a\u0646\u0631")
				.setContentText("\u0628\u0631\u0627\u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0648 \u0646\u0635\u0628\u060c \u0627\u06cc\u0646\u062c\u0627 \u0631\u0627 \u06a9\u0644\u06cc\u06a9 \u06a9\u0646\u06cc\u062f.")
				.setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_SOUND).setSmallIcon(R.drawable.ic_launcher)
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 2 replaces an earlier update notice instead of stacking, and it stays apart from
		// review notice 1.
		manager.notify(2, notificationCompat);
	}

	@Override
	protected void onHandleIntent(Intent arg0) {

		int readyCards = countReadyCards();
		if (readyCards > 0) {

			// Activity1 gets the "firstTime" extra set to "no", the same value UpdateActivityNew's
			// back navigation passes.
			Intent notificationIntent = new Intent(this, Activity1.class);
			notificationIntent.putExtra("firstTime", "no");
			PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification notificationCompat = new NotificationCompat.Builder(
					this)
					.setContentTitle("\u0645\u0631\u0648\u0631 \u0644\u0627\u06cc\u062a\u0646\u0631")
					.setContentText(
							readyCards
									+ " \u0641\u0644\u0634 \u06a9\u0627\u0631\u062a \u0622\u0645\u0627\u062f\u06c0 \u0645\u0631\u0648\u0631 \u0627\u0633\u062a.")
					.setTicker("\u0644\u0627\u06cc\u062a\u0646\u0631").setContentIntent(contentIntent)
					.setDefaults(Notification.DEFAULT_SOUND).setAutoCancel(true)
					.setSmallIcon(R.drawable.ic_launcher)

					.build();
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.notify(1, notificationCompat);
		}
		String code;
		try {
			// Adding "" turns the int versionCode into the query string value.
			code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode
					+ "";
			sendRequest("http://updates.example/sana_user_request.aspx?code="
					+ code);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the private "Leitner2" database, creating it if absent. Counts distinct IDs that have
	 * waited at least level days since review_date (level 32 excluded) or that have level 1024.
	 * UNION drops duplicates, so a card matching both counts once. Example: level 4 reviewed 5
	 * days ago gives 5 >= 4, so it counts.
	 */
	public int countReadyCards() {
		String myPath = "Leitner2";
		SQLiteDatabase myDataBase;
		myDataBase = this.openOrCreateDatabase(myPath, MODE_PRIVATE, null);
		Cursor cursor = myDataBase
				.rawQuery(
						"select count(ID) from " + "(select ID from "
								+ "Flashcards "
								+ "where (julianday(Date('now')) - julianday(review_date) >= level and level != 32) "
								+ "UNION " + "select ID from " + "Flashcards "
								+ "where level = 1024);", null);
		// A count query always returns one row, so moving to the first row gives the value.
		cursor.moveToFirst();
		int i = Integer.parseInt(cursor.getString(0));
		cursor.close();
		myDataBase.close();
		return i;

	}
}
