/*
 * Builds the app's small dialogs for one activity and its open flashcard database, and formats
 * today's Gregorian date. The dialogs are a duplicate-card confirmation, a card search, a prompt
 * to install a speech engine, and a theme picker. The duplicate, search and speech methods only
 * fill builders held in fields and do not show them. The theme picker and search results start
 * other activities. alertBuilder is created once and reused for every error or empty-result
 * message, so each use overwrites the title and message left by the last one.
 */
package ir.belraria.leitner_sana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDialogs {

	private Activity activity;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	Typeface typeface;
	SQLiteDatabase leitnerDb;

	/**
	 * Reused for search errors and "no result" notices; its title and message are reset before
	 * every show.
	 */
	AlertDialog.Builder alertBuilder;
	AlertDialog.Builder searchBuilder;
	AlertDialog.Builder ttsBuilder;
	AlertDialog.Builder duplicateBuilder;
	Dialog themeDialogBox;

	public MyDialogs(Activity activity, SQLiteDatabase leitnerDb) {

		this.activity = activity;

		typeface = Typeface.createFromAsset(this.activity.getAssets(),
				"fonts/BKoodkBd.ttf");

		alertBuilder = new AlertDialog.Builder(this.activity);
		// A null listener still shows the button; tapping it just dismisses the message.
		alertBuilder.setPositiveButton("تأیید", null);

		this.leitnerDb = leitnerDb;

		// The same default preferences file holds the "theme" key that themeDialog reads and
		// writes.
		prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
	}

	/**
	 * Set to true only by the duplicate dialog's save button, and nothing in this class sets it
	 * back to false.
	 */
	Boolean yesSure = false;

	/**
	 * Fills duplicateBuilder with the found card's question, answer and category, but does not
	 * show it.
	 */
	public void reCreate(String question, String answer, String category,
			final Button saveButton) {

		duplicateBuilder = new AlertDialog.Builder(activity);
		duplicateBuilder.setTitle("ایجاد");
		duplicateBuilder.setMessage("یک کارت مشابه پیدا شد:\n" + "سوال: "
				+ question + "\n" + "جواب: " + answer + "\n" + "دسته: "
				+ category + "\n"
				+ "آیا می\u200cخواهید کارت جدید همچنان ذخیره شود؟");

		duplicateBuilder.setPositiveButton("ذخیره",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						yesSure = true;

						// Runs the given save button's click listener again at once, now with
						// yesSure already true for any code that checks it.
						saveButton.performClick();

					}
				});

		// Cancelling only dismisses the dialog, so yesSure keeps whatever value it had.
		duplicateBuilder.setNegativeButton("انصراف", null);

	}

	/**
	 * Silences the lint warning about a SimpleDateFormat built without an explicit locale.
	 */
	@SuppressLint("SimpleDateFormat")
	public String englishDate() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String currentDate = sdf.format(new Date());
		// The year has four digits, so the round trip through Integer keeps all eight characters;
		// for example 20240315 gives "2024-03-15".
		Integer iDate = Integer.parseInt(currentDate);
		return String.valueOf(iDate).substring(0, 4)
				+ "-"
				+ String.valueOf(iDate).substring(4, 6)
				+ "-"
				+ String.valueOf(iDate).substring(6);
	}

	/**
	 * Only fills searchBuilder, with a text field as its view; it is not shown here.
	 */
	public void searchDialog() {
		searchBuilder = new AlertDialog.Builder(activity);

		final EditText searchInput = new EditText(activity);
		searchBuilder.setView(searchInput);

		searchBuilder.setTitle("جستجوی کارت");
		searchBuilder.setMessage("متن مورد نظر را وارد نمایید:");

		searchBuilder.setNegativeButton("انصراف", null);

		searchBuilder.setPositiveButton("جستجو",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						String str = searchInput.getText().toString();

						// An empty query shows an error and runs no query at all.
						if (str.length() == 0) {

							alertBuilder.setTitle("خطای جستجو");
							alertBuilder.setMessage("چیزی برای جستجو وارد نشده است!");
							alertBuilder.show();

						} else {

							// Each side is wrapped in % so LIKE matches the text anywhere in
							// either column. Any % or _ typed by the user also act as wildcards,
							// and "limit 1" is enough because the query only tests whether a match
							// exists.
							Cursor c = leitnerDb
									.rawQuery(
											"select ID from Flashcards where question like ? or answer like ? limit 1;",
											new String[] { "%" + str + "%",
													"%" + str + "%" });

							c.moveToFirst();

							// On an empty cursor moveToFirst fails and leaves the position past
							// the end, so isAfterLast is true exactly when nothing matched.
							if (c.isAfterLast()) {

								alertBuilder.setTitle("جستجو");
								alertBuilder.setMessage("نتیجه ای یافت نشد!");
								alertBuilder.show();

							} else {
								// The list activity gets the raw search text and an empty
								// category.
								Intent intent = new Intent(activity,
										Activity7.class);
								intent.putExtra("search", str);
								intent.putExtra("category", "");
								activity.startActivity(intent);
							}

							// Closed on both branches, after the intent has already been sent.
							c.close();

						}

					}

				});

	}

	/**
	 * Fills ttsBuilder; the install button opens a web page in whatever app handles ACTION_VIEW.
	 */
	public void ttsDialog() {
		ttsBuilder = new AlertDialog.Builder(activity);

		ttsBuilder.setTitle("خطای TTS");
		ttsBuilder
				.setMessage("موتور تکلم اندروید روی دستگاه شما غیرفعال است! در صورت تمایل آن را نصب نمایید.");

		ttsBuilder.setNegativeButton("انصراف", null);

		ttsBuilder.setPositiveButton("نصب",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse("http://bayanbox.ir/id/183004880134843695"));
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							Toast.makeText(activity, e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}

					}
				});
	}

	/**
	 * Builds and wires the theme picker from the dialog_theme layout but does not show it. The
	 * editor is taken from prefs each time this runs.
	 */
	public void themeDialog() {

		prefsEditor = prefs.edit();
		themeDialogBox = new Dialog(activity);
		themeDialogBox.setTitle("قالب نمایش");
		themeDialogBox.setContentView(R.layout.dialog_theme);

		themeDialogBox.setCancelable(true);

		// Copies the window's current attributes and changes only the width, so the dialog spans
		// the full screen width.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(themeDialogBox.getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		themeDialogBox.getWindow().setAttributes(params);

		final RadioGroup radioGroup = (RadioGroup) themeDialogBox
				.findViewById(R.id.radioGroup1);
		final Button btnSave = (Button) themeDialogBox
				.findViewById(R.id.button1);
		Button btnCancel = (Button) themeDialogBox.findViewById(R.id.button2);

		RadioButton radioButton2 = (RadioButton) radioGroup.getChildAt(1);
		RadioButton radioButton1 = (RadioButton) radioGroup.getChildAt(0);

		radioButton2.setTypeface(typeface);
		radioButton1.setTypeface(typeface);
		btnSave.setTypeface(typeface);
		btnCancel.setTypeface(typeface);

		// matches compares the whole string, so only a stored value of exactly "sky" checks the
		// second radio button.
		if (prefs.getString("theme", "paper").matches("sky")) {

			radioButton2.toggle();
		}

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// get selected radio button from radioGroup
				int selectedId = radioGroup.getCheckedRadioButtonId();

				// find the radiobutton by returned id
				RadioButton radioButton = (RadioButton) themeDialogBox
						.findViewById(selectedId);

				// The checked button's label is mapped to the stored key: that one label saves
				// "sky", and every other label saves "paper".
				if (radioButton.getText().toString().matches("آسمان")) {
					prefsEditor.putString("theme", "sky");
				} else {// کاغذی
					prefsEditor.putString("theme", "paper");
				}

				// commit writes synchronously, so the new theme is on disk before the next
				// activity reads it.
				prefsEditor.commit();

				// The theme is applied by starting Activity1 again, with "firstTime" set to "no".
				Intent intent = new Intent(activity, Activity1.class);
				intent.putExtra("firstTime", "no");

				activity.startActivity(intent);

			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Closes the dialog with nothing written to preferences.
				themeDialogBox.cancel();

			}
		});

	}

}
