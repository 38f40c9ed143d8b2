/*
 * Wraps this app's calls to two web services in a helper built around a host activity, which every
 * dialog, toast and intent uses as its context. The email dialog and the licence request each
 * build a GET URL, pass it through spaceCorrector and hand it to DownloadWebPageTask, which
 * fetches it off the main thread. onPostExecute then reads the reply: on the success marker it
 * stores the "Gold" flag, adds a launcher shortcut and opens Activity1. The licence request also
 * sends a text message through SendSMSTask.
 */
package ir.belraria.leitner_sana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AccessWebService extends Activity {
	private Activity activity;
	/**
	 * Shared by both validation messages in the email dialog; emailDialog sets its title before
	 * any message is shown.
	 */
	AlertDialog.Builder alertBuilder;
	Dialog dialog;
	Typeface typeface;

	/**
	 * Only the body of the reply is kept; onPostExecute splits it at the first "<".
	 */
	public class DownloadWebPageTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			// With several URLs, every body is appended to one string, and lines are joined with
			// no separator.
			for (String url : urls) {
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet getRequest = null;
				try {
					getRequest = new HttpGet(url);
				} catch (IllegalArgumentException e) {
					// The URL was rejected: send a notice in place of the message text
					getRequest = new HttpGet(url.substring(0,
							url.indexOf("message=") + "message=".length())
							+ "illegal%20character%20in%20query!");
				}
				try {
					HttpResponse getResponse = client.execute(getRequest);
					InputStream content = getResponse.getEntity().getContent();
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(content));
					String s = "";

					while ((s = buffer.readLine()) != null) {
						response += s;
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Text before the first "<" is the server's message. An empty or markup-free reply
				// gives indexOf -1, so substring(0, -1) throws and the catch below shows the
				// connection-error toast instead.
				Toast.makeText(activity, result.substring(0,result.indexOf("<")), Toast.LENGTH_LONG).show();
				// The reply is checked for the Persian word for success.
				if (result.contains("موفقیت")) {
					SharedPreferences appPrefs = PreferenceManager
							.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor prefsEditor = appPrefs.edit();
					prefsEditor.putBoolean("Gold", true);
					// The flag is committed before Activity1 starts, so that screen already sees
					// it.
					prefsEditor.commit();
					ShortcutIcon();
					Intent p = new Intent(activity, Activity1.class);
					p.putExtra("firstTime", "yes");
					activity.startActivity(p);
				} else if (result.contains("خطا")) {
					Toast.makeText(activity, result.substring(0,result.indexOf("<")), Toast.LENGTH_LONG).show();
				}

			} catch (StringIndexOutOfBoundsException e) {
				Toast.makeText(activity, "خطا در اتصال به اینترنت", Toast.LENGTH_LONG).show();
			}
		}
	}

	public AccessWebService(Activity a) {
		activity = a;
		alertBuilder = new AlertDialog.Builder(activity);
		alertBuilder.setPositiveButton("تأیید", null);
		// The font is loaded once here and applied to every view in the email dialog.
		typeface = Typeface.createFromAsset(activity.getAssets(),
				"fonts/BKoodkBd.ttf");
	}

	public void emailDialog(final String IMEI) {
		dialog = new Dialog(activity);
		dialog.setTitle("ارسال پیام");
		alertBuilder.setTitle("ارسال پیام");
		dialog.setContentView(R.layout.dialog_email);
		dialog.setCancelable(true);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		// Stretches the dialog to the full screen width; the copied attributes keep every other
		// window setting.
		lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(lp);
		TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
		TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
		final EditText email = (EditText) dialog.findViewById(R.id.emailBox);
		final EditText message = (EditText) dialog
				.findViewById(R.id.messageBox);
		Button button1 = (Button) dialog.findViewById(R.id.button1);
		Button button2 = (Button) dialog.findViewById(R.id.button2);
		textView1.setTypeface(typeface);
		textView2.setTypeface(typeface);
		email.setTypeface(typeface);
		message.setTypeface(typeface);
		button1.setTypeface(typeface);
		button2.setTypeface(typeface);
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The email address is required so that a reply can be sent; empty fields show the
				// shared alert and leave the dialog open.
				if (email.getText().length() == 0) {
					alertBuilder
							.setMessage("برای دریافت پاسخ، ایمیل خود را وارد نمایید!");
					alertBuilder.show();
				} else if (message.getText().length() == 0) {
					alertBuilder.setMessage("متن پیام را وارد نمایید!");
					alertBuilder.show();
				} else {
					DownloadWebPageTask task = new DownloadWebPageTask();
					String emailUrl = "http://mail-service.example/email.aspx?app=لایتنر&from="
							+ URLEncoder.encode(email.getText().toString()) + "&message="
							+ URLEncoder.encode(message.getText().toString()) + "%0AIMEI: " + IMEI;
					task.execute(new String[] { spaceCorrector(emailUrl) });
					// The dialog closes at once, before the request finishes; the result arrives
					// only as a toast.
					dialog.dismiss();
				}
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	public void requestLicence(String IMEI, String field) {
		DownloadWebPageTask task = new DownloadWebPageTask();
		// The IMEI is not encoded, so only the characters handled by spaceCorrector are escaped in
		// it.
		task.execute(new String[]{spaceCorrector("http://licence-service.example/sana_user_request.aspx?serial="+IMEI+"&field="+
		URLEncoder.encode(field)+"&os="+URLEncoder.encode(Build.VERSION.RELEASE)+"&app=leitner")});
		SendSMSTask sms = new SendSMSTask();
		sms.execute(new String[]{"لایتنر سنا\n" +
				"موضوع: کاربر جدید\n" +
				"رشته: "+field});
	}
	public class SendSMSTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String[] result) {
			try {
				PendingIntent pi = PendingIntent.getBroadcast(activity, 0,
						new Intent("SMS_SENT"), 0);
				SmsManager sms = SmsManager.getDefault();
				sms.sendTextMessage("+989000000000", null, result[0], pi, null);

			} catch (Exception ex) {
			}
			return null;
		}
	}

	// Escapes characters that are not allowed in a request URL
	public String spaceCorrector(String str) {
		// For example, "a b|c" becomes "a%20b%7Cc". Other reserved characters pass through
		// unchanged.
		return (str.replace(" ", "%20").replace("\n", "%0A").replace("\r",
				"%0D").replace("|", "%7C"));
	}

	private void ShortcutIcon() {
		Intent shortcutIntent = new Intent(activity.getApplicationContext(),
				LogoScreen.class);
		Intent addIntent = new Intent();
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "Sana Leitner");
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(
						activity.getApplicationContext(), R.drawable.ic_launcher));
		// The launcher action string is sent as a plain broadcast, so the shortcut appears only if
		// the launcher handles it.
		addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		activity.getApplicationContext().sendBroadcast(addIntent);
	}
}
