/*
 * Runs the splash screen. On create it makes sure the "Leitner2" database has an Information table
 * and a Leitner folder exists on external storage. It marks the next activity's intent as a first
 * run when that table has no rows, then plays a start sound. After five seconds, or at once on a
 * tap, checkLicense opens Activity1 when the "Gold" preference is true. Otherwise it shows a
 * licence form whose button checks the typed text and sends it with the device ID through
 * AccessWebService.
 */
package ir.belraria.leitner_sana;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class LogoScreen extends Activity {

	SQLiteDatabase database;
	/**
	 * Built in onCreate with the first-run extra and reused by checkLicense, so onCreate must run
	 * first.
	 */
	Intent activityIntent;
	CountDownTimer countdownTimer;
	
	TableRow tableRow;
	/**
	 * A field rather than a local, so the button listener made in checkLicense can read it.
	 */
	String IMEI;
	Typeface typeface;
	/**
	 * Shared by both validation messages: each show builds a new dialog with the message set just
	 * before it, and the null listener only closes it.
	 */
	AlertDialog.Builder alertBuilder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Remove title for this activity
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set content view
		setContentView(R.layout.logo_screen);
		
		alertBuilder = new AlertDialog.Builder(LogoScreen.this);
		alertBuilder.setPositiveButton("تأیید", null);
		
		database = this.openOrCreateDatabase("Leitner2",
				SQLiteDatabase.OPEN_READWRITE, null);
		database.execSQL("create table if not exists "
				+ "Information("
				+ "ID integer primary key autoincrement,"
				+ "first text,"
				+ "version text,"
				+ "column2 text,"
				+ "column3 text"
				+ ");");

		// Creating the main directory of Leitner Box System
		File destDir = new File(Environment.getExternalStorageDirectory()
				+ "/Leitner/");

		if (!destDir.exists()) {
			destDir.mkdirs();
		}

		// Setting font
		typeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
		activityIntent = new Intent(this, Activity1.class);

		Cursor cursor = database.rawQuery("select first from Information;",
				null);
		cursor.moveToFirst();

		// moveToFirst on an empty result leaves the cursor after the last row, so a table with no
		// rows gives firstTime "yes".
		if (cursor.isAfterLast()) {
			activityIntent.putExtra("firstTime", "yes");
		} else {
			activityIntent.putExtra("firstTime", "no");
		}
		cursor.close();
		database.close();

		// Finding views
		tableRow = (TableRow) findViewById(R.id.TableRow1);
		
		// Creating a MediaPlayer
		MediaPlayer mp = MediaPlayer.create(getApplicationContext(),
				R.raw.start);
		// MediaPlayer.create returns null when the sound cannot be prepared; the resulting
		// exception is swallowed so the splash still continues. The player is released once the
		// sound ends.
		try {
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer player) {
					player.release();
				}
			});
			mp.start();
		} catch (Exception e) {
		}
		
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling and clearing the timer keeps onFinish from calling checkLicense a
				// second time after a tap.
				if (countdownTimer != null) {
					countdownTimer.cancel();
					countdownTimer = null;
				}
				checkLicense();
			}
		});

		// Five seconds in total with a tick each second; onTick does nothing, so only onFinish
		// matters.
		countdownTimer = new CountDownTimer(5000, 1000) {

	    	@Override
	    	public void onTick(long millisUntilFinished) {
	    		
	    	}

	    	@Override
	    	public void onFinish() {
	    		checkLicense();
	    	}

	    }.start();	

	}

	// Leaving the splash before it ends keeps the timer from moving on.
	@Override
	protected void onDestroy() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		super.onDestroy();
	}
	
	public void checkLicense() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getBoolean("Gold", false)) {
			startActivity(activityIntent);
		} else {
			 //Check for access to web service 
			final AccessWebService requestObj = new AccessWebService(LogoScreen.this);
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			IMEI = telephonyManager.getDeviceId();
			if (IMEI == null) {
				IMEI = "non-phone device";
			}
			
			//Reset spinner view and show textView,editText and button
			RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.RelativeLayout2);
			TextView textView = (TextView) findViewById(R.id.textView1);
			final EditText licenceEditText = (EditText) findViewById(R.id.editText1);
			Button licenceButton = (Button) findViewById(R.id.button1);
			tableRow.setVisibility(View.GONE);
			relativeLayout2.setVisibility(View.VISIBLE);
			
			textView.setTypeface(typeface);
			licenceEditText.setTypeface(typeface);
			licenceButton.setTypeface(typeface);
			licenceButton.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					// Rejects text whose first character is in the Basic Latin block, so "abc" or
					// "1ab" stop here while a Persian first letter passes on.
					if (licenceEditText.getText().length() > 0 && Character.UnicodeBlock.of(licenceEditText.getText().charAt(0)) == Character.UnicodeBlock.BASIC_LATIN) {
						alertBuilder.setMessage("لطفا رشته‌ی خود را با حروف فارسی وارد نمایید!");
						alertBuilder.show();
					} else if (licenceEditText.getText().length() == 0 | licenceEditText.getText().length() < 2) {
						alertBuilder.setMessage("لطفا رشتۀ خود را به طور کامل وارد نمایید!");
						alertBuilder.show();
					} else {
						// Only input of two or more characters whose first is outside Basic Latin
						// gets here, and it is sent with the ID kept in the field.
						requestObj.requestLicence(IMEI, licenceEditText.getText().toString());
						Toast.makeText(getApplicationContext(), "در حال اتصال به سنا...", Toast.LENGTH_LONG).show();
					}
				}
			});
		}
	}
}
