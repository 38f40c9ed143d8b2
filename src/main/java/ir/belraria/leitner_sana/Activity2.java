/*
 * Lists importable sources in one of three modes chosen by the "subject" intent extra. The sources
 * are backup files in the external Leitner folder, .ltnr card files found anywhere on external
 * storage, or built-in card packages recorded in the Packages table of the private Leitner2
 * database. onCreate opens and, when needed, seeds that database, then posts updateListView, which
 * runs searchType to gather names into listData or fList and fillListView to build the rows. Each
 * row's path is kept in the adapter map and also in paths, indexed like checkedRows, so row taps
 * and batch check actions can reach the same file. Imports add Flashcards rows at level 1024 dated
 * today, and a restore replaces the database file and returns to Activity1.
 */
package ir.belraria.leitner_sana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Activity2 extends Activity {

	ListView listView;
	/**
	 * Replaced by a new LazyAdapter2 on every fillListView call; checkHandler writes its
	 * itemChecked array directly, so that array must stay in step with checkedRows.
	 */
	LazyAdapter2 adapter;
	TextView titleText;
	TextView loader;
	RelativeLayout actionBar;
	RelativeLayout checkBar;
	/**
	 * Built by resetPackage just before resetHandler shows it; it stays null until the first row
	 * reset.
	 */
	AlertDialog.Builder resetDialog;
	/**
	 * Built by checkDelete each time the delete icon is pressed, right before it is shown.
	 */
	AlertDialog.Builder deleteChecksDialog;
	/**
	 * Built by checkReset each time the reset icon is pressed, right before it is shown.
	 */
	AlertDialog.Builder resetChecksDialog;
	/**
	 * Opened in onCreate, closed and reopened by restoreDB when a backup is copied over it, and
	 * closed in onDestroy.
	 */
	SQLiteDatabase database;
	Cursor cursor;
	AlertDialog.Builder restoreDialogBuilder;
	AlertDialog.Builder fileDialogBuilder;
	AlertDialog.Builder alertBuilder;
	Typeface typeface;
	/**
	 * Path or asset name of the row last tapped or whose button was used. The import, delete,
	 * reset, download and restore steps all read this field when their dialog is confirmed, so it
	 * must be set before the dialog is shown.
	 */
	String filePath;
	/**
	 * Title text of the tapped getPack row; downloadPackage stores it as the category of every
	 * card it inserts.
	 */
	String category;
	String[] paths;
	/**
	 * Bare file names, not full paths, found by searchFile in restoreDB mode; if listFiles returns
	 * null the previous contents are kept.
	 */
	String[] listData;
	/**
	 * Absolute paths collected by searchEveryWhere in winCards mode; searchType clears it before
	 * each scan so reloads do not repeat rows.
	 */
	public List<String> fList = new ArrayList<String>();
	/**
	 * One flag per list row, reallocated by every fillListView call, so any rebuild drops earlier
	 * selections.
	 */
	boolean[] checkedRows;
	/**
	 * Row index of the last checkbox or row button used; fillListView scrolls back to it after
	 * rebuilding.
	 */
	int lastPosition = 0;
	AlertDialog.Builder deleteDialog;
	static final String KEY_CATEGORY = "category";
	static final String KEY_COMMENT = "comment";
	static final String KEY_PATH = "path";
	static final String KEY_COLOR = "color";
	/**
	 * Mode string taken from the "subject" extra: "restoreDB", "winCards" or "getPack". Every
	 * branch tests it with String.matches, a regex test; these literals hold no regex
	 * metacharacters, so each test acts as plain equality.
	 */
	String intentSub = "";
	/**
	 * Created on the main thread, so posted runnables such as updateListView also run there, after
	 * onCreate has returned.
	 */
	private Handler handler = new Handler();
	ImageView checkAllImage;
	/**
	 * True while every row is ticked; decides whether the check-all icon clears or sets all rows.
	 */
	Boolean checkAll = false;
	/**
	 * Number of ticked rows; checkHandler compares it with adapter.getCount() to switch check-all
	 * on.
	 */
	int checkedCount = 0;
	SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requestWindowFeature throws once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity2_layout);

		// Get list of preferences
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Set theme backgrounds by orientation
		getScreenOrientation();

		// Casting layout components
		actionBar = (RelativeLayout) findViewById(R.id.relativeLayout2);
		checkBar = (RelativeLayout) findViewById(R.id.relativeLayout1);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
		titleText = (TextView) findViewById(R.id.textView1);
		loader = (TextView) findViewById(R.id.loaderText);
		listView = (ListView) findViewById(R.id.list);
		titleText.setTypeface(typeface);
		loader.setTypeface(typeface);

		// Open database
		database = openOrCreateDatabase("Leitner2", MODE_PRIVATE, null);
		// Runs before any list is built: on first use it creates and seeds Packages, which getPack
		// mode queries.
		newTables();

		// Alert Dialog Builder
		alertBuilder = new AlertDialog.Builder(this);
		// Shared builder for result and error messages; every use sets its own title and message
		// before show.
		alertBuilder.setPositiveButton("تأیید", null);

		// FIND INTENT EXTRA SEARCH CASE
		Bundle extras = getIntent().getExtras();
		// The mode read here is used by searchType, fillListView, the tap handlers, and by
		// checkButtonsListener and actionButtons to hide buttons, so it must be assigned before
		// those listeners are set up below.
		intentSub = extras.getString("subject");

		// Start Updating ListView
		loader.setVisibility(View.VISIBLE);
		// Loading is posted with a 100 ms delay instead of run inline, so onCreate returns and the
		// loader text can be drawn before the file search blocks the main thread.
		handler.postDelayed(updateListView, 100);

		// Listening for ListView items
		listViewListener();

		// Listening for checkbox buttons
		checkButtonsListener();

		// Listening for action buttons
		actionButtons();
	}// end onCreate()

	// ****************************** Delayed list update ------------------ *
	// ********************************************************************** *
	private Runnable updateListView = new Runnable() {
		// Search, rebuild, then hide the loader, all on the main thread. Delete handlers repost
		// this runnable so the list reflects removed files.
		public void run() {
			searchType();
			fillListView();
			loader.setVisibility(View.GONE);
		}
	};

	// ****************************** SEARCH File type (.ltnr or .Backup)------------------
	// ********************************************************************** *
	public void searchType() {
		// Search for ".Backup" Database Files
		if (intentSub.matches("restoreDB")) {
			// Fills listData with names ending in .Backup, looking only inside the Leitner folder
			// of external storage.
			searchFile(".Backup");
		}
		// Search for ".ltnr" winCard Files (Everywhere)
		if (intentSub.matches("winCards")) {
			// Cleared first because searchEveryWhere only appends to fList.
			fList.clear();
			// Recurses through the whole external storage tree, collecting files whose names
			// contain .ltnr.
			searchEveryWhere(Environment.getExternalStorageDirectory()
					.toString(), ".ltnr");
		}
	}// End searchType()

	// ****************************** Create Hashmap & fill Listview ------------------
	// ********************************************************************** *
	public void fillListView() {
		// Each map is one row with category, comment, path and color entries for LazyAdapter2.
		// KEY_COLOR carries itemBackground, which the loops toggle after each row they add, so
		// neighbouring rows alternate.
		ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();
		// Set background color
		Boolean itemBackground = true;

		// *********************** For Backup ----------------
		if (intentSub.matches("restoreDB")) {
			titleText.setText("ایمپورت پشتیبان");
			// Check old backup, if exist
			// A backup in the storage root, if present, takes row 0. The /Leitner backups follow,
			// each stored in paths at its row index, categoryList.size().
			File backupFile = new File(
					Environment.getExternalStorageDirectory()
							+ "/Leitner.Backup");
			// With three names in listData and a root backup present, paths gets four slots: index
			// 0 for the root file and 1 to 3 for listed names. Without the root file it has
			// exactly listData.length slots.
			if (backupFile.exists()) {
				paths = new String[listData.length + 1];
				HashMap<String, String> listMap = new HashMap<String, String>();
				listMap.put(KEY_CATEGORY, "\u067e\u0634\u062a\u06cc\u0628\u0627\u0646 \u0634\u0645\u0627\u0631\u06c0 1");
				listMap.put(KEY_COMMENT, "\u0646\u0633\u062e\u06c0 \u0642\u062f\u06cc\u0645\u06cc \u0644\u0627\u06cc\u062a\u0646\u0631");
				listMap.put(KEY_PATH,
						Environment.getExternalStorageDirectory()
								+ "/Leitner.Backup");
				paths[0] = Environment.getExternalStorageDirectory()
						+ "/Leitner.Backup";
				// itemBackground is not toggled for this row, so the first listed backup after it
				// also gets true.
				listMap.put(KEY_COLOR, itemBackground.toString());
				categoryList.add(listMap);
			} else {
				paths = new String[listData.length];
			}
			// Add new backups
			for (int i = 0; i < listData.length; i++) {
				// The filter guarantees a .Backup ending of 7 characters, so a 26-character name
				// has exactly 19 characters before it. Characters 0 to 9 become the date text with
				// dots turned into slashes, and characters 11 to 18 become the time text with dots
				// turned into colons. Names of any other length are skipped.
				if (listData[i].length() == 26) {
					HashMap<String, String> listMap = new HashMap<String, String>();
					listMap.put(KEY_CATEGORY,
							"\u067e\u0634\u062a\u06cc\u0628\u0627\u0646 \u0634\u0645\u0627\u0631\u06c0 " + String.valueOf(categoryList.size() + 1));
					listMap.put(KEY_COMMENT,
							"تاریخ "
									+ listData[i].substring(0, 10).replace(".",
											"/")
									+ " ساعت "
									+ listData[i].substring(11, 19).replace(".",
											":"));
					listMap.put(KEY_PATH,
							Environment.getExternalStorageDirectory()
									+ "/Leitner/" + listData[i]);
					paths[categoryList.size()] = Environment.getExternalStorageDirectory()
							+ "/Leitner/" + listData[i];
					listMap.put(KEY_COLOR, itemBackground.toString());
					itemBackground = !itemBackground;
					categoryList.add(listMap);
				}
			}
			// One flag per listed row, so names that were skipped leave no unlisted flags.
			checkedRows = new boolean[categoryList.size()];

		}// END BACKUP ITEMS

		// *********************** For WinCards ----------------
		else if (intentSub.matches("winCards")) {
			titleText.setText("ایمپورت فایل");
			paths = new String[fList.size()];
			checkedRows = new boolean[fList.size()];
			for (int i = 0; i < fList.size(); i++) {
				HashMap<String, String> listMap = new HashMap<String, String>();
				// The row title is the file name between the last slash and .ltnr. For
				// …/words.ltnr25 the title uses words; a name without .ltnr would make lastIndexOf
				// return -1 and break the substring call.
				listMap.put(
						KEY_CATEGORY,
						"فایل "
								+ fList.get(i).substring(
										fList.get(i).lastIndexOf("/") + 1,
										fList.get(i).lastIndexOf(".ltnr")));
				// Everything after .ltnr, which is 5 characters, goes into the comment; for
				// …/words.ltnr25 that is 25, and for a name ending exactly in .ltnr it is empty.
				listMap.put(KEY_COMMENT, "محتوی "
						+ fList.get(i).substring(
								fList.get(i).lastIndexOf(".ltnr") + 5)
						+ " کارت");
				listMap.put(KEY_PATH, fList.get(i));
				paths[i] = fList.get(i);
				listMap.put(KEY_COLOR, itemBackground.toString());
				itemBackground = !itemBackground;
				categoryList.add(listMap);
			}// End for

		}// END WINCARDS

		// *********************** For Download new Pack ----------------
		else if (intentSub.matches("getPack")) {
			titleText.setText("ایمپورت هدیه");
			// Reads every package; columns 0 to 3 are title, file, total and get, and the comment
			// line shows total and get.
			Cursor getPackCursor = database.rawQuery(
					"select title, file, total, get from Packages;", null);
			getPackCursor.moveToFirst();
			// paths holds asset file names for getPack rows, which downloadPackage opens through
			// AssetManager.
			paths = new String[getPackCursor.getCount() + 1];
			checkedRows = new boolean[getPackCursor.getCount()];
			// Cursor row i becomes list row i, so paths[i] and checkedRows[i] both refer to the
			// package shown at row i.
			for (int i = 0; i < getPackCursor.getCount(); i++) {
				HashMap<String, String> listMap = new HashMap<String, String>();
				listMap.put(KEY_CATEGORY, getPackCursor.getString(0));
				listMap.put(KEY_COMMENT, "از " + getPackCursor.getString(2)
						+ " کارت، " + getPackCursor.getString(3)
						+ " تا ایمپورت شده است.");
				listMap.put(KEY_PATH, getPackCursor.getString(1));
				paths[i] = getPackCursor.getString(1);
				listMap.put(KEY_COLOR, itemBackground.toString());
				itemBackground = !itemBackground;
				categoryList.add(listMap);
				getPackCursor.moveToNext();
			}
			// Closed once all rows are read, since the maps hold copied strings.
			getPackCursor.close();
		}
		// Set the listView
		adapter = new LazyAdapter2(this, categoryList);
		listView.setAdapter(adapter);
		// Scrolls back to the row last acted on, so a reload after an import or reset keeps the
		// user's place.
		listView.setSelection(lastPosition);
		// Change Background & other properties of ListView
		if (listView.getCount() == 0) {
			listView.setVisibility(View.GONE);
		}
	}// End fillListView()

	// ****************************** On each list item tap ------------------
	// ********************************************************************** *
	public void listViewListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The path comes from the row's R.id.path view rather than from paths[], so the
				// tap always uses the text shown in that row.
				TextView pathText = (TextView) view.findViewById(R.id.path);
				filePath = pathText.getText().toString();
				if (intentSub.matches("restoreDB")) { // Restore DATABASE
					restoreDialog();
				} else if (intentSub.matches("winCards")) { // Import File
					fileDialog();
				} else if (intentSub.matches("getPack")) { // Get gifts
					TextView categoryText = (TextView) view
							.findViewById(R.id.category);
					category = categoryText.getText().toString();
					loader.setVisibility(View.VISIBLE);
					// A one-shot 100 ms timer defers the blocking import until after the loader
					// text set above can be drawn; onTick does nothing.
					new CountDownTimer(100, 100) {
						@Override
						public void onTick(long arg0) {
						}

						@Override
						public void onFinish() {
							// The row title is passed as the category, while downloadPackage takes
							// the asset name from filePath.
							downloadPackage(category);
						}
					}.start();
				}
			}// End onItemClick
		});// End setOnItemClickListener
	}// End listViewListener()

	// ****************************** Import WINCARDS ------------------
	// ********************************************************************** *
	public void importWinCards(String filePath) {

		int counter = 0;
		ContentValues values = new ContentValues();

		try {

			// Reads the file named by the filePath field and decodes it as UTF-16, one card per
			// line.
			InputStream is = new FileInputStream(this.filePath);
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is, "UTF-16"));
			String line = reader.readLine();
			if (line != null) {
				// Each line splits on ‡ into category, question and answer. A line with fewer than
				// three fields throws, the generic catch shows the error, and cards already
				// inserted stay in the table.
				String[] cutData = line.split("‡");
				values.put("question", nextLineCorrector(cutData[1]));
				values.put("answer", nextLineCorrector(cutData[2]));
				values.put("review_date", englishDate());
				// 1024 is the level given to every new card, here and in downloadPackage.
				values.put("level", 1024);
				values.put("category", nextLineCorrector(cutData[0]));
				database.insert("Flashcards", null, values);
				counter++;
			}

			// The same ContentValues is reused, so it is cleared before each later line.
			while ((line = reader.readLine()) != null) {
				String[] cutData = line.split("‡");
				values.clear();
				values.put("question", nextLineCorrector(cutData[1]));
				values.put("answer", nextLineCorrector(cutData[2]));
				values.put("review_date", englishDate());
				values.put("level", 1024);
				// Lines after the first drop the first character of their category field, while
				// the first line keeps it whole.
				values.put("category", nextLineCorrector(cutData[0].substring(1)));
				database.insert("Flashcards", null, values);
				counter++;
			}

			reader.close();
			is.close();
			alertBuilder.setTitle("ایمپورت");
			alertBuilder.setMessage(String.valueOf(counter)
					+ " فلش کارت جدید با موفقیت ایمپورت شد!");
			// counter is the number of insert calls made, shown in the success message.
			alertBuilder.show();

		} catch (MalformedURLException e) {
			alertBuilder.setTitle("خطای ایمپورت");
			alertBuilder.setMessage(e.toString());
			alertBuilder.show();
		} catch (IOException e) {
			alertBuilder.setTitle("خطای ایمپورت");
			alertBuilder.setMessage(e.toString());
			alertBuilder.show();
		} catch (Exception e) {
			alertBuilder.setTitle("خطای ایمپورت");
			alertBuilder.setMessage(e.toString());
			alertBuilder.show();
		}

		// Runs after success and failure alike, so the loader never stays on screen.
		loader.setVisibility(View.GONE);

	}// End importWinCards()

	// ****************************** REPLACE STRING ------------------
	// ********************************************************************** *
	public String nextLineCorrector(String text) {
		// Card text stores line breaks as ¶; each one becomes a newline before the text is saved.
		return text.replace("¶", "\n");
	}

	// ****************************** DOWNLOAD PACKAGE ------------------
	// ********************************************************************** *
	public void downloadPackage(String category) {

		int counter = 0;
		ContentValues values = new ContentValues();
		Integer lastUpdate = 0, tempDate = 0, cardDate = 0;

		// Get the date of the last imported cards of this package
		Cursor lastCursor = database.rawQuery(
				"select last from Packages where file = ?;",
				new String[] { filePath });
		lastCursor.moveToFirst();

		// newTables seeds "0" and the reset actions write "20130101", both of which
		// Integer.parseInt accepts.
		if (lastCursor.getString(0) != null) {
			lastUpdate = Integer.parseInt(lastCursor.getString(0));
		}
		lastCursor.close();

		tempDate = lastUpdate;
		Boolean isUpdate = false;

		try {

			AssetManager mngr = getAssets();
			// In getPack mode filePath is an asset file name from Packages.file, opened from the
			// app's assets rather than from storage.
			InputStream is = mngr.open(filePath); // to read from assets folder
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-16"));

			String line;
			// Each line is number‡question‡answer. Only lines numbered above lastUpdate are
			// imported, and after the first import the loop stops at the first line with a larger
			// number. Example: last is 5 and lines are numbered 3, 6, 6, 7. The 3 line is skipped,
			// both 6 lines are imported, the loop stops at 7, and 6 is saved as last.
			while ((line = reader.readLine()) != null) {
				// Read each line from text file and divide it
				String[] cutData = line.split("‡");
				// Check the date
				cardDate = Integer.parseInt(cutData[0]);
				if (cardDate > lastUpdate) {
					// Import only the cards of one date per run
					if (isUpdate && cardDate > tempDate) {
						break;
					}
					tempDate = cardDate;
					values.clear();
					values.put("question", nextLineCorrector(cutData[1]));
					values.put("answer", nextLineCorrector(cutData[2]));
					values.put("review_date", englishDate());
					values.put("level", 1024);
					values.put("category", category);
					database.insert("Flashcards", null, values);
					isUpdate = true;
					counter++;
				}
			}// End while (Each Line for download)

			reader.close();
			// Close the reader

			if (isUpdate) {
				values.clear();
				// Saves the number of the last imported line, so the next run starts after it.
				values.put("last", String.valueOf(tempDate));
				database.update("Packages", values, "file = ?",
						new String[] { filePath });
				// get grows by counter in SQL; counter is an int placed in the SQL text, while the
				// file name goes in as a bound argument.
				database.execSQL("update Packages set get = get + " + counter
						+ " where file = ?;", new Object[] { filePath });
				alertBuilder.setTitle("ایمپورت");
				alertBuilder.setMessage(String.valueOf(counter)
						+ " فلش کارت جدید با موفقیت ایمپورت شد!");
				alertBuilder.show();
			} else {
				// No line passed the check, so last and get stay unchanged and a different message
				// is shown.
				alertBuilder.setTitle("ایمپورت");
				alertBuilder.setMessage("کارت‌های این بسته تمام شده است!");
				alertBuilder.show();
			}

		} catch (MalformedURLException e) {
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT)
					.show();
		} catch (IOException e) {
			Toast.makeText(getBaseContext(), e.toString(), Toast.LENGTH_SHORT)
					.show();
		}

		loader.setVisibility(View.GONE);
		// Rebuilds the rows so the comment shows the new get count, then leaves check mode.
		fillListView();
		checkCancel();

	}// End downloadPackage()

	// ****************************** Check-boxes Functions ------------------
	// ********************************************************************** *
	// **************** Handling two check-all & delete button ****************
	public void checkButtonsListener() {
		// CheckAll
		checkAllImage = (ImageView) findViewById(R.id.checkAll);
		// Toggles all of checkedRows and the adapter together; checkedCount becomes
		// adapter.getCount() or 0 so later checkHandler counting stays consistent.
		checkAllImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (checkAll) {
					for (int i = 0; i < checkedRows.length; i++) {
						checkedRows[i] = false;
					}
					checkedCount = 0;
					checkAll = false;
					checkAllImage.setImageResource(R.drawable.action_uncheck);
					adapter.uncheckAll();
					adapter.notifyDataSetChanged();
				} else {
					for (int i = 0; i < checkedRows.length; i++) {
						checkedRows[i] = true;
					}
					checkedCount = adapter.getCount();
					checkAll = true;
					checkAllImage.setImageResource(R.drawable.action_check_all);
					adapter.checkAll();
					adapter.notifyDataSetChanged();
				}
			}
		});
		// Delete button
		ImageView deleteImage = (ImageView) findViewById(R.id.deleteChecks);
		deleteImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// checkDelete creates deleteChecksDialog, so it must run before show on every
				// press.
				checkDelete();
				deleteChecksDialog.show();
			}
		});
		// Cancel button
		ImageView cancelImage = (ImageView) findViewById(R.id.cancelChecks);
		cancelImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Leaves check mode: checkCancel swaps the bars back, the adapter clears and hides
				// its boxes, and every flag in checkedRows is cleared.
				checkCancel();
				adapter.uncheckAll();
				adapter.setVisible(false);
				adapter.notifyDataSetChanged();
				for (int i = 0; i < checkedRows.length; i++) {
					checkedRows[i] = false;
				}
			}
		});
		// Action Check List button
		ImageView checkImage = (ImageView) findViewById(R.id.actionCheck);
		checkImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Enters check mode by showing the checkboxes and the check bar in place of the
				// action bar, with the check-all icon starting unticked.
				checkAllImage.setImageResource(R.drawable.action_uncheck);
				actionBar.setVisibility(View.GONE);
				checkBar.setVisibility(View.VISIBLE);
				adapter.setVisible(true);
				adapter.notifyDataSetChanged();
			}
		});

		// Reset button
		ImageView resetImage = (ImageView) findViewById(R.id.resetChecks);
		resetImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// checkReset creates resetChecksDialog, so it must run before show.
				checkReset();
				resetChecksDialog.show();
			}
		});

		// *************** Finally View Right Buttons ***************
		if (intentSub.matches("getPack")) {
			deleteImage.setVisibility(View.GONE);
		} else {
			resetImage.setVisibility(View.GONE);
		}
	}

	// **************** Each check-box Listener ****************
	public void checkHandler(View v) {
		// Called with the clicked checkbox. The position of its parent row in the list indexes
		// both adapter.itemChecked and checkedRows.
		RelativeLayout vwParentRow = (RelativeLayout) v.getParent();
		lastPosition = listView.getPositionForView(vwParentRow);
		CheckBox checkBox = (CheckBox) v;
		if (checkBox.isChecked()) {
			adapter.itemChecked[lastPosition] = true;
			checkedRows[lastPosition] = true;
			checkedCount++;
			// Ticking the last unticked row turns check-all on; with three rows, the third tick
			// brings checkedCount to 3 and switches the icon.
			if (checkedCount == adapter.getCount()) {
				checkAll = true;
				checkAllImage.setImageResource(R.drawable.action_check_all);
			}
		} else {
			adapter.itemChecked[lastPosition] = false;
			checkedRows[lastPosition] = false;
			checkedCount--;
			// Any untick turns check-all off, since at least one row is now clear.
			checkAll = false;
			checkAllImage.setImageResource(R.drawable.action_uncheck);
		}
	}

	// **************** Remove checked ones ****************
	public void checkDelete() {
		deleteChecksDialog = new AlertDialog.Builder(this);
		deleteChecksDialog.setTitle("حذف فایل");
		deleteChecksDialog
				.setMessage("آیا می‌خواهید فایل‌های انتخابی حذف شوند؟");
		deleteChecksDialog.setPositiveButton("تأیید",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Deletes the file for each set flag; results of File.delete are not
						// checked.
						for (int i = 0; i < checkedRows.length; i++) {
							if (checkedRows[i] == true) {
								// paths and checkedRows share indices with the list rows.
								File pathToDelete = new File(paths[i]);
								pathToDelete.delete();
							}// End if
						}// End for
						Toast.makeText(getApplicationContext(),
								"فایل‌های انتخابی با موفقیت حذف شدند.",
								Toast.LENGTH_SHORT).show();
						loader.setVisibility(View.VISIBLE);
						// The reload is posted so the loader shows before the rescan; fillListView
						// then reallocates checkedRows for the remaining files.
						handler.postDelayed(updateListView, 100);
						checkCancel();
					}
				});
		deleteChecksDialog.setNegativeButton("خیر", null);
	}// End checkDelete

	// **************** Reset checked ones ****************
	public void checkReset() {
		resetChecksDialog = new AlertDialog.Builder(this);
		resetChecksDialog.setTitle("ریست بسته");
		resetChecksDialog
				.setMessage("آیا می‌خواهید بسته‌های انتخابی، دوباره از ابتدا ایمپورت شوند؟");
		resetChecksDialog.setPositiveButton("بلی",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						ContentValues values = new ContentValues();
						// Each checked package gets last set to 20130101 and get set to 0, so
						// downloadPackage then imports lines numbered above 20130101 again.
						values.put("last", "20130101");
						values.put("get", 0);
						for (int i = 0; i < checkedRows.length; i++) {
							if (checkedRows[i] == true) {
								// paths[i] is the package's asset name, which matches the
								// Packages.file column.
								database.update("Packages", values, "file = ?",
										new String[] { paths[i] });
							}// End if
						}// End for
						Toast.makeText(getApplicationContext(),
								"بسته‌های انتخابی با موفقیت ریست شدند!",
								Toast.LENGTH_LONG).show();
						// The list is rebuilt directly, without the delayed search, because
						// getPack rows come only from the database.
						fillListView();
						checkCancel();
					}
				});
		resetChecksDialog.setNegativeButton("خیر", null);

	}// End checkReset

	// **************** Restore to unchecked status ****************
	public void checkCancel() {
		// Resets the counters and swaps the bars back, but leaves checkedRows and the adapter
		// alone; callers that rebuild or cancel clear those separately.
		checkAll = false;
		checkedCount = 0;
		checkBar.setVisibility(View.GONE);
		actionBar.setVisibility(View.VISIBLE);
	}// End checkCancel()

	// ****************************** ITEM BUTTONS Functions ------------------
	// ********************************************************************** *
	// **************** Extract Handler ****************
	public void extractHandler(View v) {
		// Row button handler. Child 2 of the row is read as the path and child 0 as the category,
		// so the row layout must keep that child order.
		RelativeLayout vwParentRow = (RelativeLayout) v.getParent();
		TextView pathChild = (TextView) vwParentRow.getChildAt(2);
		lastPosition = listView.getPositionForView(vwParentRow);
		filePath = pathChild.getText().toString();

		if (intentSub.matches("restoreDB")) { // Restore DATABASE
			restoreDialog();
		} else if (intentSub.matches("winCards")) { // Import File
			fileDialog();
		} else if (intentSub.matches("getPack")) { // Get gifts
			TextView catChild = (TextView) vwParentRow.getChildAt(0);
			category = catChild.getText().toString();
			loader.setVisibility(View.VISIBLE);
			// Same 100 ms deferral as a row tap, so the loader appears before the blocking
			// download.
			new CountDownTimer(100, 100) {
				@Override
				public void onTick(long arg0) {
				}

				@Override
				public void onFinish() {
					downloadPackage(category);
				}
			}.start();
		}
	}

	// **************** Reset Handler ****************
	public void resetHandler(View v) {
		// Stores this row's file in filePath, then builds and shows resetDialog for that single
		// package.
		RelativeLayout vwParentRow = (RelativeLayout) v.getParent();
		TextView pathChild = (TextView) vwParentRow.getChildAt(2);
		lastPosition = listView.getPositionForView(vwParentRow);
		filePath = pathChild.getText().toString();
		resetPackage();
		resetDialog.show();
	}

	// -------------------- reset package -----------------
	// -------------------------------------------------------
	public void resetPackage() {
		resetDialog = new AlertDialog.Builder(this);
		resetDialog.setTitle("ریست بسته");
		resetDialog
				.setMessage("آیا می‌خواهید کارت‌های این بسته، دوباره از ابتدا ایمپورت شوند؟");
		resetDialog.setPositiveButton("بلی",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						ContentValues values = new ContentValues();
						// Same reset values as checkReset, applied only to the package in
						// filePath.
						values.put("last", "20130101");
						values.put("get", 0);
						database.update("Packages", values, "file = ?",
								new String[] { filePath });

						Toast.makeText(getApplicationContext(),
								"\u0648\u0636\u0639\u06cc\u062a \u0628\u0633\u062a\u06c0 \u0645\u0648\u0631\u062f \u0646\u0638\u0631\u060c \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0631\u06cc\u0633\u062a \u0634\u062f.",
								Toast.LENGTH_LONG).show();
						// Rebuilds so the row's comment shows get back at 0.
						fillListView();
						checkCancel();
					}
				});
		resetDialog.setNegativeButton("خیر", null);

	}

	// **************** Remove file ****************
	public void removeHandler(View v) {
		// Stores this row's path in filePath, then builds and shows deleteDialog for that one
		// file.
		RelativeLayout vwParentRow = (RelativeLayout) v.getParent();
		TextView pathChild = (TextView) vwParentRow.getChildAt(2);
		lastPosition = listView.getPositionForView(vwParentRow);
		filePath = pathChild.getText().toString();
		deleteCard();
		deleteDialog.show();
	}

	// -------------------- delete file -----------------
	// -------------------------------------------------------------
	public void deleteCard() {

		deleteDialog = new AlertDialog.Builder(this);
		deleteDialog.setTitle("حذف فایل");
		deleteDialog
				.setMessage("آیا می‌خواهید این فایل حذف شود؟");
		deleteDialog.setPositiveButton("تأیید",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						File pathToDelete = new File(filePath);
						// The toast appears only when delete returns true, but the list reloads
						// and check mode ends either way.
						if (pathToDelete.delete()) {
							Toast.makeText(getApplicationContext(),
									"\u0641\u0627\u06cc\u0644 \u0645\u0648\u0631\u062f \u0646\u0638\u0631 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062d\u0630\u0641 \u06af\u0631\u062f\u06cc\u062f.",
									Toast.LENGTH_SHORT).show();
						}
						loader.setVisibility(View.VISIBLE);
						handler.postDelayed(updateListView, 100);
						checkCancel();
					}
				});
		deleteDialog.setNegativeButton("خیر", null);
	}

	// ****************************** Activity Leaving Methods ------------------
	// ********************************************************************** *
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes whichever instance is current, which after a restore is the one reopened by
		// restoreDB.
		database.close();
	}

	@Override
	public void onBackPressed() {
		// Goes to Activity1 with firstTime set to "no" instead of calling the default back
		// behaviour.
		Intent intent = new Intent(Activity2.this, Activity1.class);
		intent.putExtra("firstTime", "no");
		startActivity(intent);
	}

	// ****************************** Set date ------------------
	// ********************************************************************** *
	@SuppressLint("SimpleDateFormat")
	public String englishDate() {
		// Formats today as eight yyyyMMdd digits and inserts dashes after the fourth and sixth
		// digit, giving yyyy-MM-dd; the Integer round trip keeps all eight digits for four-digit
		// years.
		Integer newDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd")
				.format(new Date()));
		return String.valueOf(newDate).substring(0, 4) + "-"
				+ String.valueOf(newDate).substring(4, 6) + "-"
				+ String.valueOf(newDate).substring(6);
	}

	// ***************************** HANDLE NEW TABLES (for both cases)
	// ********************************************************************** *
	public void newTables() {
		// Check if Packages not exist
		Cursor cursor = database.rawQuery("select version from Information;",null);
		cursor.moveToFirst();
		if(cursor.getString(0) == null){
			// create table Packages
			database.execSQL("create table if not exists Packages(ID integer primary key autoincrement,title text,file text,last text,total integer,get integer,column1 text,column2 text);");
			ContentValues values = new ContentValues();
			values.put("title", "لغات انگلیسی برای دانشجویان پزشکی");
			values.put("file", "daneshju1.txt");
			values.put("last", "0");
			values.put("total", 1115);
			values.put("get", 0);
			database.insert("Packages", null, values);
			values.clear();
			values.put("title", "لغات پرتکرار کنکور ارشد پزشکی");
			values.put("file", "arshad1.txt");
			values.put("last", "0");
			values.put("total", 1157);
			values.put("get", 0);
			database.insert("Packages", null, values);
			values.clear();
			values.put("title", "لغات مشابه");
			values.put("file", "moshabeh1.txt");
			values.put("last", "0");
			values.put("total", 100);
			values.put("get", 0);
			database.insert("Packages", null, values);
			values.clear();
			values.put("title", "504 واژه");
			values.put("file", "5041.txt");
			values.put("last", "0");
			values.put("total", 504);
			values.put("get", 0);
			database.insert("Packages", null, values);
			values.clear();
			values.put("title", "لغات ضروری برای تافل");
			values.put("file", "toefl1.txt");
			values.put("last", "0");
			values.put("total", 449);
			values.put("get", 0);
			database.insert("Packages", null, values);
			values.clear();
			values.put("version", "v2.5");
			database.update("Information", values, "ID = 1", null);
		}		
		cursor.close();
	}// end newTables()

	// ****************************** Restore happens here ------------------
	// ********************************************************************** *
	public void restoreDialog() {
		restoreDialogBuilder = new AlertDialog.Builder(this);
		restoreDialogBuilder.setTitle("بازیابی پشتیبان");
		restoreDialogBuilder.setMessage("آیا می‌خواهید اطلاعات این فایل بازیابی شود؟\n");
		// When restoreDB succeeds, Activity1 is started; when it returns false, an error alert is
		// shown and the user stays here.
		restoreDialogBuilder.setPositiveButton("بلی",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int arg1) {
						try {
							if (restoreDB()) {
								Toast.makeText(getApplicationContext(), "اطلاعات پشتیبان با موفقیت بازیابی شد.", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(Activity2.this,Activity1.class);
								intent.putExtra("firstTime", "no");
								startActivity(intent);
							} else {
								alertBuilder.setTitle("خطای بازیابی");
								alertBuilder.setMessage("\u0627\u0645\u06a9\u0627\u0646 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0641\u0627\u06cc\u0644 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646 \u0627\u0632 \u062d\u0627\u0641\u0638\u06c0 \u0627\u0635\u0644\u06cc \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f!");
								alertBuilder.show();
							}
						} catch (IOException e) {
							Toast.makeText(getBaseContext(),e.toString(), Toast.LENGTH_SHORT).show();
						}
					}
				});
		restoreDialogBuilder.setNegativeButton("خیر", null);
		restoreDialogBuilder.show();
	}

	// ****************************** File import dialog ------------------
	// ********************************************************************** *
	public void fileDialog() {
		fileDialogBuilder = new AlertDialog.Builder(this);
		fileDialogBuilder.setTitle("ایمپورت فایل");
		fileDialogBuilder.setMessage("آیا می‌خواهید فلش‌کارت‌های این فایل وارد فرآیند یادگیری شوند؟\n");
		fileDialogBuilder.setPositiveButton("بلی",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int arg1) {
						loader.setVisibility(View.VISIBLE);
						// Defers importWinCards by 100 ms so the loader text is drawn first.
						new CountDownTimer(100, 100) {
							@Override
							public void onTick(long arg0) {
							}

							@Override
							public void onFinish() {
								importWinCards(filePath);
							}
						}.start();
					}
				});
		fileDialogBuilder.setNegativeButton("انصراف", null);
		fileDialogBuilder.show();
	}// End fileDialog()

	// ****************************** Restore database ------------------
	// ********************************************************************** *
	public Boolean restoreDB() throws IOException {
		try {
			// The backup is opened before the live database is closed, so a missing or unreadable
			// file fails while the database is still open.
			InputStream dbFile = new BufferedInputStream(new FileInputStream(new File(filePath)));
			// The backup bytes overwrite this app's "Leitner2" database file, which is closed
			// first and then reopened in its place.
			String outFileName = Environment.getDataDirectory()
					+ "/data/ir.belraria.leitner_sana/databases/" + "Leitner2";
			database.close();
			// Open the empty db as the output stream
			OutputStream output = new FileOutputStream(outFileName);
			// Transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// Copies in 1 KB chunks until read returns -1.
			while ((length = dbFile.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			// Close the streams
			output.flush();
			output.close();
			dbFile.close();
			// Reopened after the copy so database refers to the restored contents.
			database = openOrCreateDatabase("Leitner2", MODE_PRIVATE, null);

			// Upgrade columns
				Cursor cursor2 = database.rawQuery("PRAGMA table_info(Flashcards);", null);
				if (cursor2.getCount() < 7) {
					database.execSQL("alter table Flashcards add column column1 text;");
					database.execSQL("alter table Flashcards add column column2 text;");
				}
				cursor2.close();
				cursor2 = database.rawQuery("PRAGMA table_info(Information)",null);
				// An Information table with more than 5 columns is replaced by the 5-column layout
				// with a single row whose first value is "no". Its version stays null, so
				// newTables will seed Packages again on the next onCreate.
				if(cursor2.getCount()>5){
					database.execSQL("drop table if exists Information");
					database.execSQL("create table if not exists Information(ID integer primary key autoincrement,first text,version text,column2 text,column3 text);");
					ContentValues values = new ContentValues();
					values.put("first", "no");
					database.insert("Information", null, values);
				}
            cursor2.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// ****************************** Search Files ------------------
	// ********************************************************************** *
	// ****************************** SEARCH File by type (.ltnr or .Backup) in leitner/ directory
	public void searchFile(final String keyWord) {
		// Creates the Leitner folder if needed so there is a directory to list.
		File root = new File(Environment.getExternalStorageDirectory()
				+ "/Leitner/");
		if (!root.exists()) {
			root.mkdirs();
		}
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				// Suffix match; searchEveryWhere uses contains instead.
				return name.endsWith(keyWord);
			}
		};
		File[] files = new File(Environment.getExternalStorageDirectory()
				+ "/Leitner/").listFiles(filter);
		// When listFiles returns null, listData keeps whatever it held before.
		if (files != null) {
			listData = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				listData[i] = files[i].getName();
			}
		}
	}

	// ****************************** Search EVERYWHERE for winCards ------------------
	// ********************************************************************** *
	public void searchEveryWhere(String dirPath, String extension) {
		File f = new File(dirPath);
		// listFiles returns null for unreadable entries and for non-directories, so the guard
		// below ends that branch.
		File[] files = f.listFiles();
		// Unreadable directory
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				// Uses contains rather than endsWith, so names with text after .ltnr also match,
				// which fillListView relies on for its comment text.
				if (files[i].getName().contains(extension)) {
					fList.add(files[i].getAbsolutePath());
				}
			} else {
				// Exceptions from one subdirectory are dropped so the rest of the scan continues.
				try {
					searchEveryWhere(files[i].getAbsolutePath(),
							extension);
				} catch (Exception e) {
				}
			}// end else
		}// end for loop
	}

	// ****************************** ORIENTATION & HEADER Functions -----------------
	// ********************************************************************** *
	// ****************************** ORIENTATION FUNCTION -----------------
	// ********************************************************************** *
	public void getScreenOrientation() {
		// prefs must already be loaded, as onCreate does, before this runs. Landscape is judged by
		// comparing the display's width with its height.
		ImageView titleBg = (ImageView) findViewById(R.id.titleBG);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		Display display = getWindowManager().getDefaultDisplay();
		// Any theme value other than "sky", including the default "paper", gets the paper images.
		if (prefs.getString("theme", "paper").matches("sky")) {
			titleBg.setImageResource(R.drawable.title_bg);
			if (display.getWidth() > display.getHeight()) {
				mainLayout.setBackgroundResource(R.drawable.activity1_bg_landscape);
			} else {
				mainLayout.setBackgroundResource(R.drawable.activity1_bg);
			}
		} else { // Paper background actions
			titleBg.setImageResource(R.drawable.title_bg_paper);
			if (display.getWidth() > display.getHeight()) {
				mainLayout.setBackgroundResource(R.drawable.activity5_bg_landscape);
			}else{
				mainLayout.setBackgroundResource(R.drawable.activity5_bg);
			}
		}
	} // End getOrientation

	// ****************************** HEADER BUTTONS Actions -----------------
	// ********************************************************************** *
	public void actionButtons() {
		ImageView actionBack = (ImageView) findViewById(R.id.actionBack);
		// The back icon and, below, the title text both act like the back key.
		actionBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// Help and link Actions -------------------------------
		// ------------------------------------------------------------------
		ImageView actionHelp = (ImageView) findViewById(R.id.actionHelp);
		ImageView actionLink = (ImageView) findViewById(R.id.actionLink);
		// In getPack mode the help icon is swapped for the link icon.
		if (intentSub.matches("getPack")) {
			actionHelp.setVisibility(View.GONE);
			actionLink.setVisibility(View.VISIBLE);
		}
		// Help text is shown only in restoreDB and winCards modes; in getPack mode the icon is
		// hidden.
		actionHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				alertBuilder.setTitle("راهنما");
				if (intentSub.matches("restoreDB")) {
					alertBuilder.setMessage("\u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc\u06cc \u0628\u0627 \u067e\u0633\u0648\u0646\u062f Backup \u06a9\u0647 \u062f\u0631 \u067e\u0648\u0634\u06c0 Leitner (\u0648\u0627\u0642\u0639 \u062f\u0631 \u062d\u0627\u0641\u0638\u06c0 \u0627\u0635\u0644\u06cc \u062f\u0633\u062a\u06af\u0627\u0647) \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f\u0647 \u0628\u0627\u0634\u0646\u062f \u0642\u0627\u0628\u0644 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u062e\u0648\u0627\u0647\u0646\u062f \u0628\u0648\u062f.\n\u0686\u0646\u0627\u0646\u0686\u0647 \u0628\u0639\u062f \u0627\u0632 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646\u200c\u06af\u06cc\u0631\u06cc\u060c \u0641\u0627\u06cc\u0644 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646 \u0631\u0627 \u062c\u0627\u0628\u062c\u0627 \u0646\u0645\u0648\u062f\u0647\u200c\u0627\u06cc\u062f\u060c \u0622\u0646 \u0631\u0627 \u0628\u0647 \u067e\u0648\u0634\u06c0 Leitner \u0628\u0631\u06af\u0631\u062f\u0627\u0646\u06cc\u062f \u062a\u0627 \u062a\u0648\u0633\u0637 \u0628\u0631\u0646\u0627\u0645\u0647 \u0634\u0646\u0627\u0633\u0627\u06cc\u06cc \u0634\u0648\u062f.");
					alertBuilder.show();
				} else if (intentSub.matches("winCards")){
					alertBuilder.setMessage("\u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u062e\u0631\u0648\u062c\u06cc \u0628\u0631\u0646\u0627\u0645\u06c0 \u06a9\u0627\u0631\u062a\u200c\u0633\u0627\u0632 (\u062f\u0631 \u0645\u062d\u06cc\u0637 \u0648\u06cc\u0646\u062f\u0648\u0632) \u0648 \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc\u06cc \u06a9\u0647 \u062a\u0648\u0633\u0637 \u0644\u0627\u06cc\u062a\u0646\u0631 \u0627\u06a9\u0633\u067e\u0648\u0631\u062a \u0634\u062f\u0647\u200c\u0627\u0646\u062f\u060c \u0642\u0627\u0628\u0644 \u0627\u06cc\u0645\u067e\u0648\u0631\u062a \u0647\u0633\u062a\u0646\u062f.\n\u0641\u0627\u06cc\u0644 \u0644\u0627\u06cc\u062a\u0646\u0631 \u0631\u0627 \u0628\u0647 \u062d\u0627\u0641\u0638\u06c0 \u0627\u0635\u0644\u06cc \u062f\u0633\u062a\u06af\u0627\u0647 \u0645\u0646\u062a\u0642\u0644 \u06a9\u0646\u06cc\u062f (\u062a\u0631\u062c\u06cc\u062d\u0627 \u0628\u0647 \u067e\u0648\u0634\u06c0 Leitner) \u062a\u0627 \u062a\u0648\u0633\u0637 \u0628\u0631\u0646\u0627\u0645\u0647 \u0634\u0646\u0627\u0633\u0627\u06cc\u06cc \u0634\u0648\u062f.");
					alertBuilder.show();
				}
			}
		});
		actionLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getBaseContext(), "سایر بسته‌ها",
						Toast.LENGTH_SHORT).show();
				// Opens the packages page in an external browser through ACTION_VIEW.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://flashcards.example/packages"));
				startActivity(browserIntent);
			}
		});
	}// End action buttons

}// End Activity2 Class
