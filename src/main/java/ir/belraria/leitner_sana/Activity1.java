/*
 * Runs the main screen of a Leitner flashcard app. It opens a local SQLite database, creates the
 * Flashcards and RSS tables, and lists three kinds of row: each card category with its due count,
 * an optional row for new or hard cards, and the cached news headlines. A card is due when the
 * days since its review_date reach its level, and level 1024 marks cards that are always due. The
 * header icons and menu open other activities or dialogs, and these share the one database handle
 * and alertBuilder. On start a worker thread downloads two RSS feeds, replaces the RSS table and
 * rebuilds the list on the UI thread, while a daily reminder is scheduled on pause and cancelled
 * on resume.
 */
package ir.belraria.leitner_sana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Activity1 extends Activity {
	// Keys of the list item maps
    static final String KEY_CATEGORY = "category";
    /**
     * Despite the key name, category rows store the category's due-card count here, and news rows
     * store the item's position in the RSS table.
     */
    static final String KEY_COMMENT = "count";
    static final String KEY_THUMB = "image";
    /**
     * Holds null for category rows and the article URL for news rows.
     */
    static final String KEY_LINK = "link";
	
	/**
	 * Fetched first by fetchXML; its items are parsed into the shared lists before those of
	 * secondFeedUrl.
	 */
	private String feedUrl = "http://news.example/index.php?option=com_ninjarsssyndicator&feed_id=1&format=raw";
	private String secondFeedUrl = "http://feeds.example/arshad-phd-behdasht-rss";
	/**
	 * Replaced with a new factory for each feed download.
	 */
	private XmlPullParserFactory xmlFactoryObject;
	
	/**
	 * Opened in onCreate and closed in onDestroy; the worker thread started by fetchXML writes the
	 * RSS table through this same handle.
	 */
	SQLiteDatabase leitner;
	/**
	 * Reused by fillListView for several queries in turn; each cursor is closed before the field
	 * is reassigned.
	 */
	Cursor countCursor, categoryCursor;
	AlarmManager alarmManager;
	PendingIntent alarmIntent;
	Dialog exportDialogBox, addCardDialog;
	AlertDialog.Builder alertBuilder;
	/**
	 * Built from this activity and the database; the click handlers below use its search, theme
	 * and duplicate builders and its yesSure flag.
	 */
	MyDialogs dialogs;
	LazyAdapter1 listAdapter;
	SharedPreferences prefs;
	ListView listView;
	TextView dueCountText;
	Typeface typeface;
	
	/**
	 * Filled by parseXMLAndStoreIt on a worker thread; entries with the same index in the three
	 * lists are written as one RSS row.
	 */
	List<String> headlines, descriptions, links;	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity1_layout);

		// prefs must be set before getScreenOrientation, which reads the theme preference.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		getScreenOrientation();

		dueCountText = ((TextView) findViewById(R.id.textView1));
        TextView commentText = ((TextView) findViewById(R.id.actionComment));
		typeface = Typeface.createFromAsset(getAssets(),"fonts/BKoodkBd.ttf");
        dueCountText.setTypeface(typeface); // Apply custom font
        commentText.setTypeface(typeface); 
        
        // Creating database to store flashcards
        leitner = openOrCreateDatabase("Leitner2", MODE_PRIVATE, null);
        // MyDialogs receives the same database handle, so cards it changes are seen by the queries
        // on this screen.
        dialogs = new MyDialogs(this, leitner);
        
        // Create table in the database if it doesn't exist
        leitner.execSQL("create table if not exists Flashcards" +
                                "(ID integer primary key autoincrement," +
                                "question text,answer text,review_date text,level integer," +
                                "category text,column1 text,column2 text);");
        
        // Caches downloaded headlines so fillListView can show news from the last successful
        // download; writeToDatabase drops and recreates this table on each refresh.
        leitner.execSQL("create table if not exists RSS" +
        						"(ID integer primary key autoincrement," +
        						"title text,text text,link text);");
        
        // Display due flashcards count if exist
        Cursor dueCounterCursor = leitner.rawQuery(""
        			 +"select count(ID) from" 
        			 +" (select ID from Flashcards where (julianday(Date('now'))" 
        			 +" - julianday(review_date) >= level and level != 32)"
        			 +" UNION select ID from Flashcards where level = 1024);", null);
        // A card counts when the days since review_date reach its level, e.g. reviewed 5 days ago
        // at level 4 gives 5 >= 4. Level 32 is excluded from that test, and level 1024 is always
        // counted. UNION drops duplicate IDs, and a count query always returns one row, so the
        // cursor has a row to read.
        dueCounterCursor.moveToFirst();
        
        // The message is set only for a positive count; at 0 the text view keeps its layout text.
        if (Integer.parseInt(dueCounterCursor.getString(0))>0) {
            dueCountText.setText(dueCounterCursor.getString(0) +" فلش کارت آمادۀ مرور است.");
        }
        
        dueCounterCursor.close();
        
		// Filling up listview
        headlines 		= new ArrayList<String>();
    	descriptions 	= new ArrayList<String>();
    	links 			= new ArrayList<String>();
    	
		// The three lists must exist before fillListView and the first FetchTask, and
		// listViewListener needs listView, which fillListView assigns.
		fillListView();
		listViewListener();

		// Listener for mini menu icon
		ImageView actionMenu = (ImageView) findViewById(R.id.actionMenu);
		actionMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openOptionsMenu();
			}
		});

		// Listener for add card icon
		ImageView actionAdd = (ImageView) findViewById(R.id.actionAdd);
		actionAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addCard();
				// addCard builds a fresh dialog on every tap, so its category spinner reflects the
				// current table.
				addCardDialog.show();
			}
		});
		
		// Listener for search icon
		ImageView actionSearch = (ImageView) findViewById(R.id.actionSearch);
		actionSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogs.searchDialog();
				// searchDialog must run first because it builds searchBuilder; themeDialog and
				// exportDialog follow the same order below.
				dialogs.searchBuilder.show();
			}
		});
		
		// Listener for logo icon
		ImageView actionLogo = (ImageView) findViewById(R.id.actionLogo);
		actionLogo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Activity1.this, Activity5.class));
			}
		});

		commentText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Activity1.this, Activity5.class));
			}
		});
		
		// Listener for Warning box
		RelativeLayout warning = (RelativeLayout) findViewById(R.id.warning);
		warning.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity1.this, Activity3.class);
                // Same target as menu item 1, but with the category extra set to all instead of
                // test.
                intent.putExtra("category", "all");
                startActivity(intent);
			}
		});
		
		// Listener for WiFi-Error box
		ImageView wifiError = (ImageView) findViewById(R.id.wifiError);
		wifiError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap here retries the download: the icon hides, the progress bar shows and a
				// new FetchTask starts; fetchXML reverses both on failure.
				v.setVisibility(View.GONE);
				findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
				new FetchTask().execute();
			}
		});

		// Define custom alert dialog
		alertBuilder = new AlertDialog.Builder(this);
		// One builder serves every message on this screen; each use sets its own title and message
		// before show, and the null listener only closes the dialog.
		alertBuilder.setPositiveButton("تأیید", null);

		// Display message for new users
		if(getIntent().getExtras().getString("firstTime").matches("yes")) {
			ContentValues values = new ContentValues();
			values.put("first", "no");
			// Only the yes case writes this row, storing first = no in the Information table.
			leitner.insert("Information", null, values);

			alertBuilder.setTitle("پیام جدید");
			alertBuilder.setMessage("کاربر گرامی،\n" +
					  "از حُسن انتخاب شما سپاسگزاریم. اولین هدف ما تولید یک اپلیکیشن «سودمند و با کیفیت» ایرانی است.\n" +
					  "معمولا بعد از انتشار نسخۀ جدید، احتمال ایراد و خطا وجود دارد؛ مطمئن باشید تمام آن\u200cها شناسایی و رفع خواهد شد.\n" +
					  "پس خواهشمندیم با نظر «مثبت و سازنده» ما را در بهبود برنامه یاری فرمایید.\n\n" +
					  "توجه: نسخۀ 1.1 برنامۀ کارت\u200cساز هماهنگ با لایتنر 2.3.3 را از لینک زیر دانلود نمایید:\n" +
					  "downloads.example/leitner"
					  );
			alertBuilder.show();		
		}
		
		// Starts the first feed download the same way a retry tap does: it hides the error icon,
		// shows the progress bar and runs FetchTask.
		wifiError.performClick();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item ids drive onOptionsItemSelected, and the fourth argument is display order, so they
		// differ: the manage item has id 5 but order 4, after the import and export submenus at
		// orders 2 and 3.
		menu.add(Menu.FIRST, 1, 1, "آزمون").setIcon(R.drawable.ic_review_menu);
        menu.add(Menu.FIRST, 5, 4, "مدیریت").setIcon(R.drawable.ic_manage_menu);
        menu.add(Menu.FIRST, 4, 6, "قالب").setIcon(R.drawable.ic_setting_menu);
        menu.add(Menu.FIRST, 8, 7, "راهنما").setIcon(R.drawable.ic_help_menu);

        // Submenus get no id (Menu.NONE); their items use group 2 for import with ids 2, 3 and 7,
        // and group 3 for export with ids 6 and 9.
        SubMenu sub1 = menu.addSubMenu(Menu.FIRST, Menu.NONE, 2, "ایمپورت").setIcon(R.drawable.ic_menu_import);
        sub1.add(2, 2, 1, "بسته\u200c\u200cهای هدیه");
        sub1.add(2, 3, 2, "فایل لایتنر");
        sub1.add(2, 7, 3, "بازیابی پشتیبان");

        SubMenu sub2 = menu.addSubMenu(Menu.FIRST, Menu.NONE, 3, "اکسپورت").setIcon(R.drawable.ic_menu_export);
        sub2.add(3, 6, 1, "پشتیبان\u200cگیری");
        sub2.add(3, 9, 2, "فایل لایتنر");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 2, 3 and 7 all open Activity2 and differ only in the subject extra.
		switch (item.getItemId()) {
			
		    case 1:
                Intent intent_test = new Intent(this, Activity3.class);
                intent_test.putExtra("category", "test");
                startActivity(intent_test);
		        break;
			
			case 2:
				Intent intent_getPack = new Intent(this, Activity2.class);
				intent_getPack.putExtra("subject", "getPack");
				startActivity(intent_getPack);
				break;

			case 3:
				Intent intent_winCards = new Intent(this, Activity2.class);
				intent_winCards.putExtra("subject", "winCards");
				startActivity(intent_winCards);
				break;

			case 4:
				dialogs.themeDialog();
				dialogs.themeDialogBox.show();
				break;
			
			case 5:
				Intent intent_admin = new Intent(this, Activity6.class);
				startActivity(intent_admin);
				break;
			
            case 6:
            	alertBuilder.setTitle("پشتیبان\u200cگیری");
            	try {
					// backupDB reports its own IO failures through the returned message, so the
					// alert shows success or failure text.
					alertBuilder.setMessage(backupDB());
				} catch (IOException e) {
					Toast.makeText(getBaseContext(),e.toString(),Toast.LENGTH_SHORT).show();
				}
            	
            	alertBuilder.show();
				break;
				
			case 7:
				Intent intent_restoreDB = new Intent(this, Activity2.class);
				intent_restoreDB.putExtra("subject", "restoreDB");
				startActivity(intent_restoreDB);
				break;

			case 8:
				startActivity(new Intent(this, Activity5.class));
				break;
				
			case 9:
				exportDialog();
				exportDialogBox.show();
				break;
			
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Scheduling here and cancelling in onResume keeps the reminder pending only while this
		// screen is not in front.
		triggerAlarm(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The database stays open for the activity's whole life and is closed only here.
		leitner.close();
	}
	
	public void onBackPressed() {		
        // Back sends the user to the home screen instead of finishing, so this activity and its
        // open database remain.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    } 

	/**
	 * Rebuilds the list in three steps: one row per category with its due count, an optional row
	 * for new or hard cards, then one row per cached RSS item. It queries on the calling thread
	 * and installs a new adapter each time; it runs from onResume and, after a download, through
	 * runOnUiThread.
	 */
	public void fillListView() {

		categoryCursor = leitner.rawQuery("select category from Flashcards" +
				" group by category order by category;", null);
		// Both cursors are sorted by category, but the inner loop matches by value, so a category
		// with no due cards keeps the default count of 0.
		categoryCursor.moveToFirst();

		// Retrieving due flashcards  
		countCursor = leitner.rawQuery(""
				+"select count(ID), category from (select ID, category" 
				+" from Flashcards where (julianday(Date('now')) - julianday(review_date) >= level" 
				+" and level != 32) UNION select ID, category from Flashcards where level = 1024)" 
				+" group by category order by category;", null);
		countCursor.moveToFirst();

		ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < (categoryCursor.getCount()); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(KEY_CATEGORY, categoryCursor.getString(0));
			map.put(KEY_COMMENT, "0");
			map.put(KEY_LINK, null);

			// Example: categories A, B, C and due rows (2, A), (5, C): A matches the first row, B
			// scans every row and keeps 0, C matches the second; countCursor is rewound after each
			// category.
			for (int j = 0; j < (countCursor.getCount()); j++) {
				if (categoryCursor.getString(0).equals(
						countCursor.getString(1))) {
					map.put(KEY_COMMENT, countCursor.getString(0));
					break;
				}
				countCursor.moveToNext();
			}
			
			menuItems.add(map);

			countCursor.moveToFirst();
			categoryCursor.moveToNext();
		}
		
		// Add new or hard cards
		categoryCursor.close();
		countCursor.close();

		countCursor = leitner.rawQuery(""
				+"select count(ID) from Flashcards" 
				+" where level = 1024 or column1 = '1';", null);
		countCursor.moveToFirst();
		
		// The count comes back as text in a single row; the extra row is added only when it is not
		// 0. It covers cards at level 1024 or with column1 = '1'.
		if (!(countCursor.getString(0).matches("0"))) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(KEY_CATEGORY, "کارت\u200cهای جدید یا سخت");
			map.put(KEY_COMMENT, countCursor.getString(0));
			map.put(KEY_LINK, null);
			menuItems.add(map);
		}
		
		countCursor.close();
		
		// Add the latest news from the feeds
		countCursor = leitner.rawQuery(""
				+"select title, text, link from RSS;", null);
		countCursor.moveToFirst();
		
		for (int i = 0; i < (countCursor.getCount()); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(KEY_CATEGORY, countCursor.getString(0));
			// Positions start at 0 and follow the RSS table's row order.
			map.put(KEY_COMMENT, String.valueOf(i));
			map.put(KEY_LINK, countCursor.getString(2));
			menuItems.add(map);
			countCursor.moveToNext();
		}
		
		countCursor.close();
		
		listView = ((ListView) findViewById(R.id.list));
		// The click listener set by listViewListener belongs to the ListView, so it keeps working
		// after the adapter is swapped.
		listAdapter = new LazyAdapter1(this, menuItems);
		listView.setAdapter(listAdapter);
	}
	
	public void listViewListener() {

		// The click reads back the texts the adapter bound into the row, not the item map. A
		// comment2 text starting with http opens in a viewer through ACTION_VIEW; any other row
		// sends its category text to Activity3, and for the new-or-hard row that text is the row's
		// label.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView catText = (TextView) view.findViewById(R.id.category);
				String category = catText.getText().toString();

				TextView comment2Text = (TextView) view.findViewById(R.id.comment2);
				String comment2 = comment2Text.getText().toString();

				if (comment2.startsWith("http")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(comment2)));
				} else {
					Intent intent = new Intent(Activity1.this, Activity3.class);
					intent.putExtra("category", category);
					startActivity(intent);
				}
			}
		});
	}
	
    public void triggerAlarm(Boolean setEnable) {
        Intent i = new Intent(this,ReminderService.class);
        // Request code 0 with the same Intent yields the same PendingIntent on each call, which
        // lets cancel match the alarm set earlier, and FLAG_UPDATE_CURRENT keeps a single pending
        // service start.
        alarmIntent = PendingIntent.getService(this,0,i,PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();
        
        // setEnable is unboxed here, so a null argument throws.
        if (setEnable) {
 			// Repeat daily, starting one day from now
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				cal.getTimeInMillis()+AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, alarmIntent );  
		} else
            alarmManager.cancel(alarmIntent);
    }

    public void onResume() {
        super.onResume();
        // Same due query as onCreate. onResume also runs right after onCreate and whenever the
        // add-card dialog is cancelled, so the count and list refresh each time.
        Cursor dueCounterCursor = leitner.rawQuery(""
       			+"select count(ID) from" 
       			+" (select ID from Flashcards where (julianday(Date('now'))" 
       			+" - julianday(review_date) >= level and level != 32)"
       			+" UNION select ID from Flashcards where level = 1024);", null);
        dueCounterCursor.moveToFirst();
        
        if (Integer.parseInt(dueCounterCursor.getString(0))>0) {
            dueCountText.setText(dueCounterCursor.getString(0) +" فلش کارت آمادۀ مرور است.");
        }
        
        dueCounterCursor.close();
        
        fillListView();
        // Cancels the reminder set by onPause while the screen is visible.
        triggerAlarm(false);
	}
    
    @SuppressLint({ "SdCardPath", "SimpleDateFormat" })
	public String backupDB() throws IOException {
		String result = "امکان ذخیره فایل پشتیبان در حافظۀ اصلی وجود ندارد!";
		
		try {
			// If the folder still does not exist after mkdirs, the FileOutputStream below throws
			// and the failure message is returned.
			File sd = new File(Environment.getExternalStorageDirectory() + "/Leitner/");

			if (!sd.exists()) {
				sd.mkdirs();
			}
			
			// The fixed path points at the file that openOrCreateDatabase created under the name
			// Leitner2.
			InputStream	dbInput = new BufferedInputStream(new FileInputStream(
					new File(Environment.getDataDirectory() + "/data/ir.belraria.leitner_sana/databases/Leitner2")));
			
			// The pattern gives 17 characters: eight date digits, then _HH.mm.ss. The first eight
			// go to PersianDate.toShamsi with slashes turned into dots, and the rest is kept, so
			// the name ends with a suffix such as _09.30.00.Backup.
			String fileName = new SimpleDateFormat("yyyyMMdd_HH.mm.ss")
					.format(new Date());
			String fileNameShamsi = new PersianDate()
					.toShamsi(fileName.substring(0, 8)).replace("/", ".");
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/Leitner/" + fileNameShamsi + fileName.substring(8)
					+ ".Backup");

			if (!f.exists()) {
				f.createNewFile();
			}
			
			OutputStream outputStream = new FileOutputStream(
					Environment.getExternalStorageDirectory() + "/Leitner/"
							+ fileNameShamsi + fileName.substring(8)
							+ ".Backup");
			byte[] buffer = new byte[1024];
			
			int length;
			
			// read returns -1 at end of file, so looping while the length is positive stops there.
			while ((length = dbInput.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			
			outputStream.flush();
			outputStream.close();
			
			dbInput.close();
			
			result = "فایل پشتیبان با موفقیت در مسیر زیر ذخیره شد!"
					+ " (از تغییر نام فایل خودداری کنید)\n"
					+ Environment.getExternalStorageDirectory()
					+ "/Leitner/" + fileNameShamsi + fileName.substring(8)
					+ ".Backup";
			
		} catch (IOException e) {
		}
			
		return result;
	}
	
    /**
     * Writes the cards of one category, or all cards, to a UTF-16 text file in the Leitner folder,
     * one category‡question‡answer record per line. It then renames the file with a .ltnr suffix
     * followed by the card count. Failures are shown as a toast with the exception text.
     */
    public void exportCategory(String fileName, String category){
        // Restrict the export to one category unless all are chosen
    	String where = "";
    	String[] whereArgs = null;
        
        // category arrives with its leading U+200F stripped, so the first spinner entry built in
        // exportDialog arrives as the all word and leaves where empty.
        if (!(category.matches("همه"))) {
        	where = " where category = ?";
        	// The category is bound as an argument, so quotes in its name need no escaping.
        	whereArgs = new String[] { category };
        }
        
        Cursor cursor = leitner.rawQuery("select category, question," +
                                            " answer from Flashcards"+ where+";", whereArgs);
        cursor.moveToFirst();
        
        try {
            // Create the export file
            File myFile = new File(Environment.getExternalStorageDirectory() +"/Leitner/" +fileName);
            myFile.getParentFile().mkdirs();
            myFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(myFile);
            OutputStreamWriter export = new OutputStreamWriter(fos, "UTF-16");
            // The first record is written without a separator, and the loop adds count - 1 more,
            // each preceded by \r\n-. Example: 3 cards give record, separator, record, separator,
            // record, with no separator at either end.
            export.append(nextLineCorrector(cursor.getString(0))+"‡"+nextLineCorrector(cursor.getString(1))+"‡"+nextLineCorrector(cursor.getString(2)));
            cursor.moveToNext();
            
            for (int i = 0; i < cursor.getCount()-1; i++) {
            	export.append("\r\n-"+nextLineCorrector(cursor.getString(0))+"‡"+nextLineCorrector(cursor.getString(1))+"‡"+nextLineCorrector(cursor.getString(2)));
            	cursor.moveToNext();
            }

            cursor.close();
            export.close();
            fos.close();
            
            // Example: the name deck with 3 exported cards becomes deck.ltnr3 in the same folder.
            myFile.renameTo(new File(Environment.getExternalStorageDirectory() +"/Leitner/" +fileName+".ltnr"+String.valueOf(cursor.getCount())));
            alertBuilder.setTitle("اکسپورت");
            alertBuilder.setMessage("فایل خروجی با موفقیت در مسیر زیر ذخیره شد!"
                                       + " شما می\u200cتوانید این فایل را آرشیو نموده یا برای دوستان خود بفرستید تا آن را ایمپورت کنند.\n"
                                       + Environment.getExternalStorageDirectory()
                                       +"/Leitner/" +fileName+".ltnr"+String.valueOf(cursor.getCount()));
			alertBuilder.show();            
        }catch(Exception e){
        	Toast.makeText(getBaseContext(),e.toString(),Toast.LENGTH_SHORT).show();
        }
	} 
    
	// Make line (\n) character can be written to file
    public String nextLineCorrector(String text) {
        // Example: line one\nline two becomes line one¶line two, so each record stays on a single
        // line of the export file.
        return text.replace("\n", "¶");
	}	
	
    /**
     * Builds a new export dialog on each call; the caller shows it. The spinner lists the all
     * entry first, then each distinct category, and every entry is prefixed with U+200F for
     * right-to-left layout. The save handler strips that first character before calling
     * exportCategory.
     */
    public void exportDialog() {
    	exportDialogBox = new Dialog(this);
        exportDialogBox.setContentView(R.layout.dialog_export);
        exportDialogBox.setTitle("اکسپورت");
        exportDialogBox.setCancelable(true);

        // Calculate horizontal width of the dialog box
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // copyFrom keeps the window's other attributes, so only the width changes to fill the
        // screen.
        params.copyFrom(exportDialogBox.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        exportDialogBox.getWindow().setAttributes(params);
        
        TextView text1 = (TextView) exportDialogBox.findViewById(R.id.textView1);
        TextView text2 = (TextView) exportDialogBox.findViewById(R.id.textView2);
        Button btnSave = (Button) exportDialogBox.findViewById(R.id.saveButton);
        Button btnCancel = (Button) exportDialogBox.findViewById(R.id.cancelButton);
        EditText questionBox = (EditText) exportDialogBox.findViewById(R.id.questionBox);

        text1.setTypeface(typeface);
        text2.setTypeface(typeface);
        questionBox.setTypeface(typeface);
        btnSave.setTypeface(typeface);
        btnCancel.setTypeface(typeface);
        
        Cursor cursor = leitner.rawQuery("select category from Flashcards"
        		+" group by category order by category;", null);
        cursor.moveToFirst();

        final Spinner categoryList = (Spinner) exportDialogBox.findViewById(R.id.spinner1);
        List<String> categories = new ArrayList<String>();
        categories.add("\u200fهمه");

        if (!cursor.isAfterLast()) { 
            do {
                categories.add("\u200f"+cursor.getString(0));
            } while (cursor.moveToNext());
        }
        
        cursor.close();

        // Both overrides apply the custom font, one to the closed spinner and one to each dropdown
        // row.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories) {
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            View v = super.getView(position, convertView, parent);
	            ((TextView) v).setTypeface(typeface);
	            return v;
	        }

	        @Override
	        public View getDropDownView(int position, View convertView,ViewGroup
	                                        parent) {
	            View v = super.getDropDownView(position, convertView,parent);
	            ((TextView) v).setTypeface(typeface);
	            return v;
	        }
    	};
        
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryList.setAdapter(adapter);
        
    	btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // matches with an empty pattern is true only for an empty name; a name of spaces
                // passes.
                if (questionBox.getText().toString().matches("")) {
                    alertBuilder.setTitle("اکسپورت");
                    alertBuilder.setMessage("نام فایل خروجی را وارد نمایید!");
        			alertBuilder.show();
                } else {
                	exportCategory(questionBox.getText().toString(),
                            String.valueOf(categoryList.getSelectedItem()).substring(1));
                    exportDialogBox.cancel();                    
                }
            }
        });
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	exportDialogBox.cancel();
            }
        });
    }
    
	/**
	 * Picks images from the theme preference and the current display shape. sky uses the activity1
	 * backgrounds, and any other value, including the default paper, uses the activity5 ones. The
	 * landscape image is chosen only when width exceeds height, so a square display counts as
	 * portrait.
	 */
	public void getScreenOrientation() {
		ImageView titleBG = (ImageView) findViewById(R.id.titleBG);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		Display display = getWindowManager().getDefaultDisplay();

		// matches needs the whole stored value to be sky.
		if (prefs.getString("theme", "paper").matches("sky")) {
			titleBG.setImageResource(R.drawable.title_bg);

			if ((display.getWidth()) > (display.getHeight())) {
				relativeLayout.setBackgroundResource(R.drawable.activity1_bg_landscape);
			} else {
				relativeLayout.setBackgroundResource(R.drawable.activity1_bg);
			}
		} else {
			titleBG.setImageResource(R.drawable.title_bg_paper);

			if ((display.getWidth()) > (display.getHeight())) {
				relativeLayout.setBackgroundResource(R.drawable.activity5_bg_landscape);
			} else {
				relativeLayout.setBackgroundResource(R.drawable.activity5_bg);
			}
		}
	}
			
	/**
	 * Builds the add-card dialog for the caller to show. The spinner's first entry is a marker for
	 * a new category, and choosing it reveals the category text row. Save checks the fields, looks
	 * for a duplicate question and inserts the card at level 1024, so it is due at once. It then
	 * clears the fields so several cards can be added in one session.
	 */
	public void addCard() {	

		// Setting up the dialog box
		addCardDialog = new Dialog(this);
		addCardDialog.setContentView(R.layout.dialog_add);
		addCardDialog.setTitle("ایجاد کارت");
		addCardDialog.setCancelable(true);

		// Calculate horizontal width of the dialog box
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(addCardDialog.getWindow().getAttributes());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        addCardDialog.getWindow().setAttributes(params);
        
		// Find UI elements and set fonts
		TextView text1 = (TextView) addCardDialog.findViewById(R.id.textView1);
		TextView text2 = (TextView) addCardDialog.findViewById(R.id.textView2);
		TextView text3 = (TextView) addCardDialog.findViewById(R.id.textView3);
		TextView text4 = (TextView) addCardDialog.findViewById(R.id.textView4);
		
        Button btnSave = (Button) addCardDialog.findViewById(R.id.saveButton);
		Button btnCancel = (Button) addCardDialog.findViewById(R.id.cancelButton);
		
        EditText questionBox = (EditText) addCardDialog.findViewById(R.id.questionBox);
		EditText answerBox = (EditText) addCardDialog.findViewById(R.id.answerBox);
		EditText categoryBox = (EditText) addCardDialog.findViewById(R.id.categoryBox);

		final LinearLayout categoryRow = (LinearLayout) addCardDialog.findViewById(R.id.newCategoryRow);
        
		text1.setTypeface(typeface);
        text2.setTypeface(typeface);
        text3.setTypeface(typeface);
        text4.setTypeface(typeface);
        btnSave.setTypeface(typeface);
        btnCancel.setTypeface(typeface);
        questionBox.setTypeface(typeface);
        answerBox.setTypeface(typeface);
        categoryBox.setTypeface(typeface);

		// Creating the spinner for choosing category
		Cursor cursor = leitner.rawQuery("select category from Flashcards"
				+" group by category order by category;", null);
		cursor.moveToFirst();

		final Spinner categoryList = (Spinner) addCardDialog.findViewById(R.id.spinner1);
		List<String> categories = new ArrayList<String>();
		categories.add("\u200fدستۀ جدید...");

        if (!cursor.isAfterLast()) { 
            do {
                categories.add("\u200f"+cursor.getString(0));
            } while (cursor.moveToNext());
        }
        
        cursor.close();

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories) {
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            View v = super.getView(position, convertView, parent);
	            ((TextView) v).setTypeface(typeface);
	            return v;
	        }

	        @Override
	        public View getDropDownView(int position, View convertView, ViewGroup parent) {
	            View v = super.getDropDownView(position, convertView, parent);
	            ((TextView) v).setTypeface(typeface);
	            return v;
	        }
    	};
        
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryList.setAdapter(adapter);

		categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// Choosing the marker entry shows the row for typing a new category; any real
				// category hides it.
				if (String.valueOf(categoryList.getSelectedItem()).matches("\u200fدستۀ جدید...")) {
					categoryRow.setVisibility(LinearLayout.VISIBLE);
				} else {
					categoryRow.setVisibility(LinearLayout.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Add the new flashcard to database
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertBuilder.setTitle("ایجاد کارت");
				
				// Both texts must be non-empty; whitespace alone counts as text.
				if (questionBox.getText().toString().length() != 0 && answerBox.getText().toString().length() != 0) {
					boolean isNewCategory = String.valueOf(categoryList.getSelectedItem()).matches("\u200fدستۀ جدید...");

					// An empty category field only matters when the marker entry is selected; &
					// evaluates both sides, and neither has side effects.
					if(categoryBox.getText().toString().length() == 0 & isNewCategory) {
						alertBuilder.setMessage("دستۀ کارت را انتخاب یا تعریف نمایید!");
						alertBuilder.show();
					} else {
						// Unless dialogs.yesSure is set, a question that already exists shows duplicateBuilder
						// for that card and returns without inserting. The match is exact, with
						// single quotes doubled for SQL.
						if (!(dialogs.yesSure)) {
							Cursor cursor = leitner.rawQuery(
									"select question, answer," +
										" category from Flashcards where question = '" +
									  	questionBox.getText().toString().replace("'","''") +"';", null);
							cursor.moveToFirst();

							if (!(cursor.isAfterLast())) {
								dialogs.reCreate(cursor.getString(0), cursor.getString(1),
										cursor.getString(2), btnSave);
								dialogs.duplicateBuilder.show();
								cursor.close();
								return;
							} else {
								cursor.close();
							}
						}

						ContentValues values = new ContentValues();
						values.put("question", questionBox.getText().toString());
						values.put("answer", answerBox.getText().toString());
						values.put("review_date", dialogs.englishDate());
						// Level 1024 puts the card in the always-due set of the due queries and in
						// the new-or-hard row of fillListView.
						values.put("level", 1024);

						if (String.valueOf(categoryList.getSelectedItem()).matches("\u200fدستۀ جدید...")) {
							values.put("category", categoryBox.getText().toString());
							leitner.insert("Flashcards", null, values);
							// The new category is appended to the spinner and selected, so later
							// cards default to it, and the selection listener then hides the
							// new-category row.
							adapter.add("\u200f"+categoryBox.getText().toString());
							categoryList.setAdapter(adapter);
							categoryList.setSelection(categoryList.getCount()-1);
						} else {
							// substring(1) removes the leading U+200F added when the spinner was
							// filled.
							values.put("category",  String.valueOf(categoryList.getSelectedItem()).substring(1));
							leitner.insert("Flashcards", null, values);
						}

						Toast.makeText(getApplicationContext(), "کارت جدید با موفقیت ذخیره شد.",Toast.LENGTH_SHORT).show();
						questionBox.setText(null);
						answerBox.setText(null);
						categoryBox.setText(null);
						// Clearing yesSure turns the duplicate check back on for the next card.
						dialogs.yesSure = false;
						questionBox.requestFocus();
					}
				} else {
					alertBuilder.setMessage("هر دو فیلد سوال و جواب را تکمیل نمایید!");
					alertBuilder.show();
				}
			}
		});

		// Cancel button clicked
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addCardDialog.cancel();
			}
		});

		// Update latest database changes to main screen when this dialog goes off
		addCardDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			public void onCancel(DialogInterface arg0) {
				// Calling onResume directly reruns the due count and fillListView and also cancels
				// the reminder alarm. This listener covers the Cancel button, which calls cancel,
				// and the back key, since the dialog is cancelable.
				onResume();				
			}
		});
		
	}

    // Download and parse both RSS feeds
	public void fetchXML() {

		// Runs off the UI thread and fetches both feeds in turn into the same lists. A failure in
		// either feed, including a timeout (15 s connect, 10 s read) or a parse error, or 40 or
		// fewer headlines in all, hides the progress bar and shows the retry icon. Views are
		// touched only through runOnUiThread.
		headlines.clear();
		// Clearing happens on the calling thread before the worker starts, so each attempt counts
		// headlines from zero.
		descriptions.clear();
		links.clear();
		// FetchTask already calls this from a background thread; starting another Thread means
		// doInBackground returns as soon as it starts.
		Thread thread = new Thread(new Runnable() {

			public void run() {
				try {
					URL url = new URL(feedUrl);
					HttpURLConnection connections = (HttpURLConnection) url.openConnection();
					connections.setReadTimeout(10000 /* milliseconds */);
					connections.setConnectTimeout(15000 /* milliseconds */);
					connections.setRequestMethod("GET");
					connections.setDoInput(true);
					connections.connect();

					InputStream stream = connections.getInputStream();
					xmlFactoryObject = XmlPullParserFactory.newInstance();
					XmlPullParser myparser = xmlFactoryObject.newPullParser();
					myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					// A null encoding lets the parser take the charset from the XML declaration or
					// its default.
					myparser.setInput(stream, null);
					// parseXMLAndStoreIt appends to the shared lists and rethrows parse errors as
					// RuntimeException, which the catch below turns into the retry icon.
					parseXMLAndStoreIt(myparser);
					stream.close();
					
					// The second feed reuses the same variables and appends to the same lists, so
					// its items follow the first feed's.
					url = new URL(secondFeedUrl);
					connections = (HttpURLConnection) url.openConnection();
					connections.setReadTimeout(10000 /* milliseconds */);
					connections.setConnectTimeout(15000 /* milliseconds */);
					connections.setRequestMethod("GET");
					connections.setDoInput(true);
					connections.connect();

					stream = connections.getInputStream();
					xmlFactoryObject = XmlPullParserFactory.newInstance();
					myparser = xmlFactoryObject.newPullParser();
					myparser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
					myparser.setInput(stream, null);
					parseXMLAndStoreIt(myparser);
					stream.close();
					// 40 or fewer headlines were not stored
					if (headlines.size() <= 40) {
						throw new IOException("only " + headlines.size() + " headlines");
					}
					
				} catch (Exception e) {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							findViewById(R.id.progressBar1).setVisibility(View.GONE);
							findViewById(R.id.wifiError).setVisibility(View.VISIBLE);
						}
					});
	             }
			}
		});

		thread.start(); 
	}

    // Parse data XML
    public void parseXMLAndStoreIt(XmlPullParser myParser) {
		int event;
		String text=null;
		
		try {
			// The parser remembers the latest text event. On the end tag of any title, description
			// or link element, at any depth, it appends that text to the matching list.
			event = myParser.getEventType();
			
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events; it is read only in the END_TAG case.
				String name=myParser.getName();
				
				switch (event){
					case XmlPullParser.TEXT:
						text = myParser.getText();
						break;
						
					case XmlPullParser.END_TAG:
						if (name.equals("title")) {
							headlines.add(text);
						}
						else if (name.equals("description")) {
							// Descriptions longer than 100 characters become their first 99
							// characters plus three dots, e.g. a 150-character text becomes 102
							// characters.
							descriptions.add((text.length()>100) ? text.substring(0, 99)+"..." : text);
						}
						else if (name.equals("link")) {
							links.add(text);
						}
						break;
				}
				event = myParser.next();
			}
			// The check uses the running total. It can pass after the first feed alone and again
			// after the second, and each pass rewrites the RSS table with every headline collected
			// so far.
			if (headlines.size()>40) {
				// writeToDatabase runs on this worker thread; only the view update is posted to
				// the UI thread.
				writeToDatabase();
	            runOnUiThread(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.progressBar1).setVisibility(View.GONE);
						fillListView();
					}
				});
			}
			
		}
		catch (Exception e) {
			e.printStackTrace();
			// fetchXML shows the retry icon
			throw new RuntimeException(e);
		}
		
	}

    /**
     * Replaces the RSS table with the current lists, storing entries with the same index in
     * headlines, descriptions and links as one row. The drop, the create and all inserts commit
     * together, so the screen never reads a missing table, and ending without
     * setTransactionSuccessful rolls them back.
     */
    private void writeToDatabase() {
    	
    	leitner.beginTransaction();
    	leitner.execSQL("drop table if exists RSS");
        leitner.execSQL("create table if not exists RSS" +
				"(ID integer primary key autoincrement," +
				"title text,text text,link text);");
        
    	// InsertHelper compiles one insert statement for RSS and reuses it; the column indexes are
    	// looked up once and bound for each row.
    	DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(leitner, "RSS");
    	final int titleColumn = helper.getColumnIndex("title");
    	final int textColumn = helper.getColumnIndex("text");
    	final int linkColumn = helper.getColumnIndex("link");
    	
    	try {
        	// descriptions and links must hold at least headlines.size() entries. A shorter list
        	// throws from get, the finally ends the transaction without success, and the previous
        	// RSS rows stay.
        	for(int i=0; i < headlines.size(); i++) {
        		if (!(headlines.get(i).startsWith("اخبار آزمون"))) {// Excluding test news
                	helper.prepareForInsert();
                	
                	helper.bind(titleColumn, headlines.get(i));
                	helper.bind(textColumn, descriptions.get(i));
                	helper.bind(linkColumn, links.get(i));
                	
                	helper.execute();
        		}
        	}
        	
        	// Reached only after every insert; only then does endTransaction commit.
        	leitner.setTransactionSuccessful();
    	}
    	finally {
    		leitner.endTransaction();
    	}
   	}    
    
 // Inner class FetchTask
    public class FetchTask extends AsyncTask<Void, Void, Void> {
    	
    	@Override
    	protected Void doInBackground(Void... params) {
    		// An AsyncTask instance runs only once, so each retry creates a new FetchTask; this
    		// call only starts fetchXML's thread, so the background step ends almost at once.
    		fetchXML();
    		return null;
    	}
    }
    
}
