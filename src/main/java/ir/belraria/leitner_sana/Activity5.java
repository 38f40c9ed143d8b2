/*
 * Builds the help and contact screen: onCreate sets the theme images and fonts, then wires five
 * table rows. Three help rows and the contact row each carry an Activity9 Intent built by page,
 * and the row helper labels the row from that Intent's title and starts it on click. The fifth row
 * opens a message dialog through AccessWebService instead. The prefs and typeface fields are
 * filled in onCreate before any helper that reads them runs.
 */
package ir.belraria.leitner_sana;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Help and contact. The help rows and the contact row open Activity9; the last row sends a
 * message through AccessWebService.
 */
public class Activity5 extends Activity {

	/**
	 * Read by getScreenOrientation for the theme, so it is assigned before that call.
	 */
	SharedPreferences prefs;
	/**
	 * Applied to the title and to every row label; row reads it, so it must be set before the
	 * first row call.
	 */
	Typeface typeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity5_layout);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		getScreenOrientation();
		typeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
		((TextView) findViewById(R.id.actionTitle)).setTypeface(typeface);

		row(R.id.tableRow1, R.id.textView1, page("جعبهٔ لایتنر چگونه کار می‌کند؟",
				"<p>هر کارت تازه در خانهٔ «جدید» است و همان روز مرور می‌شود.</p>"
				+ "<ul><li>پاسخ درست: کارت به خانهٔ بعد می‌رود؛ فاصلهٔ مرور 1، 2، 4، 8، 16 و 32 روز است.</li>"
				+ "<li>پاسخ نادرست: کارت به خانهٔ 1 برمی‌گردد و «سخت» می‌شود.</li>"
				+ "<li>کارت‌های خانهٔ 32 آموخته شده‌اند و فقط در آزمون می‌آیند.</li></ul>"));
		row(R.id.tableRow2, R.id.textView2, page("مرور، تمرین و آزمون",
				"<ul><li>مرور: کارت‌هایی که موعدشان رسیده، از یک دسته یا از همه.</li>"
				+ "<li>تمرین: کارت‌های جدید یا سخت، بی‌امتیاز و پشت سر هم.</li>"
				+ "<li>آزمون: کارت‌های خانهٔ آخر (32).</li></ul>"));
		row(R.id.tableRow3, R.id.textView3, page("پشتیبان و فایل‌ها",
				"<ul><li>پشتیبان‌ها و فایل‌های اکسپورت در پوشهٔ Leitner حافظهٔ اصلی ذخیره می‌شوند.</li>"
				+ "<li>نام پشتیبان، تاریخ و ساعت شمسی آن است؛ نامش را تغییر ندهید.</li>"
				+ "<li>فایل‌های ltnr در هر جای حافظه پیدا و ایمپورت می‌شوند.</li></ul>"));

		Intent contact = page("تماس با ما", "<p>برای پشتیبانی تماس بگیرید یا به سایت ما سر بزنید.</p>");
		// Two extra keys beyond title and text; HelpTest expects this page to list phone numbers
		// and a link, each with a row that starts a call or a view Intent.
		contact.putExtra("number", true);
		contact.putExtra("link", "http://flashcards.example");
		row(R.id.tableRow4, R.id.textView4, contact);

		row(R.id.tableRow5, R.id.textView5, "ارسال پیام", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The IMEI is taken as LogoScreen takes it.
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// getDeviceId can give null, for example on a device without a phone, and the
				// fixed text then goes into the message.
				String IMEI = telephonyManager.getDeviceId();
				if (IMEI == null) {
					IMEI = "non-phone device";
				}
				AccessWebService webService = new AccessWebService(Activity5.this);
				webService.emailDialog(IMEI);
				// The dialog is shown only after emailDialog has been given the IMEI.
				webService.dialog.show();
			}
		});

		actionButtons();
	}

	// An Activity9 page with its title and HTML text
	public Intent page(String title, String text) {
		Intent intent = new Intent(this, Activity9.class);
		intent.putExtra("title", title);
		intent.putExtra("text", text);
		return intent;
	}

	// A row labelled with the page's title that opens the page
	public void row(int rowId, int textId, final Intent page) {
		// The label is the Intent's title extra, so a row and its page always show the same title;
		// the same Intent is started on every click.
		row(rowId, textId, page.getStringExtra("title"), new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(page);
			}
		});
	}

	public void row(int rowId, int textId, String label, OnClickListener action) {
		TextView rowText = (TextView) findViewById(textId);
		rowText.setTypeface(typeface);
		rowText.setText(label);
		findViewById(rowId).setOnClickListener(action);
	}

	/**
	 * Sets the title image and the background from the theme preference and the display's shape;
	 * nothing is returned.
	 */
	public void getScreenOrientation() {
		ImageView titleBg = (ImageView) findViewById(R.id.titleBG);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		Display display = getWindowManager().getDefaultDisplay();
		// matches needs the whole string to fit, so only exactly sky picks the sky images; a
		// missing preference defaults to paper, and any other value also takes the paper branch.
		if (prefs.getString("theme", "paper").matches("sky")) {
			titleBg.setImageResource(R.drawable.title_bg);
			// A display wider than tall counts as landscape; a square one gets the portrait image.
			if (display.getWidth() > display.getHeight())
				mainLayout.setBackgroundResource(R.drawable.activity1_bg_landscape);
			else
				mainLayout.setBackgroundResource(R.drawable.activity1_bg);
		} else {
			titleBg.setImageResource(R.drawable.title_bg_paper);
			if (display.getWidth() > display.getHeight())
				mainLayout.setBackgroundResource(R.drawable.activity5_bg_landscape);
			else
				mainLayout.setBackgroundResource(R.drawable.activity5_bg);
		}
	}

	public void actionButtons() {
		OnClickListener back = new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		findViewById(R.id.actionBack).setOnClickListener(back);
		findViewById(R.id.actionTitle).setOnClickListener(back);
	}
}
