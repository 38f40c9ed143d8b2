/*
 * Runs one flashcard session over the Flashcards table of the Leitner2 SQLite database in one of
 * three modes: practice (new or hard-marked cards, shown with answers and stepped with next), test
 * (cards at level 32), or review (due cards, from all categories or one). onCreate picks the mode
 * from the category extra, runs one query into the shared cursor and wires the buttons. The
 * grading, undo, edit and delete handlers then move that cursor and update rows by the shared ID
 * field. A right answer doubles a card's level and a wrong one resets it to 1 and marks it hard,
 * and showResult sums the session's tallies once the cursor runs past the last row.
 */
package ir.belraria.leitner_sana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Activity3 extends Activity {
	
	/* Database Related */
	SQLiteDatabase leitner;
	/**
	 * Rows of the session query, with columns ID, question, answer, level and category at indexes
	 * 0 to 4; its position is the card on screen, and every handler reads and moves it.
	 */
	Cursor cursor;
	AlertDialog.Builder alertBuilder;
	AlertDialog.Builder deleteDialog;
	Dialog editDialog;
	/**
	 * ID of the card on screen as text, refreshed each time the cursor lands on a row; every
	 * update and delete below targets this value.
	 */
	String ID = "0";
	
	/* Text To Speech */
	private TextToSpeech tts;
	/**
	 * Set only when the engine reports SUCCESS in onInit; until then the speak button also opens
	 * the TTS dialog.
	 */
	boolean checkTTS = false;
	
	/* Activity Views */
	ImageView reversebtn;
	ImageView separator;
	ImageButton truebtn;
	ImageButton falsebtn;
	ImageButton showbtn;
	ImageButton speakbtn;
	ImageButton undobtn;
	ImageButton finishbtn;
	TextView question;
	TextView answer;
	TextView counter;
	TextView resultTitle;
	TextView resultTrue;
	TextView resultFalse;
	RatingBar ratebar;
	RelativeLayout resultLayout;
	
	Typeface typeface;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	MyPreferences mySetting;
	
	/**
	 * At most one of practiceMode and testMode is set; with neither, the screen reviews due cards.
	 */
	Boolean practiceMode = false;
	Boolean testMode = false;
	Boolean reverseMode = false;	//question and answer are swapped
	/**
	 * Session tallies read by showResult; undo takes one back.
	 */
	int trueAnswers = 0;
	int falseAnswers = 0;
	/**
	 * Kind of the last graded answer, read by undo to decide which tally to decrement.
	 */
	Boolean previousAnswer;
	/**
	 * True while the result panel is shown; undo clears it, and the options menu and back key read
	 * it.
	 */
	Boolean isFinished = false;
	/**
	 * Set when back shows the results without grading; the next undo then returns to the same card
	 * instead of stepping back, and clears it.
	 */
	Boolean justCancel = false;
	
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity3_layout); 
    
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
	editor = prefs.edit();
	// getScreenOrientation reads prefs and assigns resultLayout, so it must run after prefs is set
	// and after setContentView has inflated the views.
	getScreenOrientation();
	// The question/answer swap persists across sessions through this preference, which the reverse
	// button writes.
	reverseMode = prefs.getBoolean("reverseMode", false);
    
	alertBuilder = new AlertDialog.Builder(this); 
	
	/* Find out the flashcards category
	 * @category: Flashcards must be:	- Practice Category
	 * 								(New Flashcards & Hard Flashcards)
	 * @category: Flashcards must be:	- Test Category
	 * 								(Flashcards that are in last level)
	 * @category: Flashcards must be one of the ordinary categories	*/
	String category = getIntent().getExtras().getString("category");
	// The category extra selects the mode: a fixed label starts practice, "test" starts test mode,
	// and any other value, including "all", starts a review; only the dialog title is set here.
	if( category.matches("کارت‌های جدید یا سخت") ){
		practiceMode = true;
		alertBuilder.setTitle("تمرین");
	}
	else if ( category.matches("test") ){
		testMode = true;
		alertBuilder.setTitle("آزمون");
	}
	else{
		alertBuilder.setTitle("مرور");
	}
	
    question = (TextView) findViewById(R.id.textView1);
    answer = (TextView) findViewById(R.id.textView2);
    counter = (TextView) findViewById(R.id.textView3);
    separator = (ImageView) findViewById(R.id.imageView1);
    TextView pageTitle = (TextView) findViewById(R.id.actionComment);
    resultTitle = (TextView) findViewById(R.id.resultTitle);
    resultTrue = (TextView) findViewById(R.id.trueNumber);
    resultFalse = (TextView) findViewById(R.id.falseNumber);
    ratebar = (RatingBar) findViewById(R.id.ratingBar1);
    reversebtn = (ImageView) findViewById(R.id.imageButton5);
    truebtn = (ImageButton) findViewById(R.id.imageButton1);
    falsebtn = (ImageButton) findViewById(R.id.imageButton2);
    showbtn = (ImageButton) findViewById(R.id.imageButton3);
    speakbtn = (ImageButton) findViewById(R.id.imageButton4);
    ImageButton nextbtn = (ImageButton) findViewById(R.id.imageButton6);
    undobtn = (ImageButton) findViewById(R.id.imageButton7);
    finishbtn = (ImageButton) findViewById(R.id.imageButton8);
    
  	typeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
  	question.setTypeface(typeface);
  	answer.setTypeface(typeface);
  	counter.setTypeface(typeface);
  	pageTitle.setTypeface(typeface);
  	resultTitle.setTypeface(typeface);
  	resultTrue.setTypeface(typeface);
  	resultFalse.setTypeface(typeface);
  	
  	/* Setting alertBuilder related listeners */
    alertBuilder.setPositiveButton("تأیید", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			finishbtn.performClick(); 
		}
    });
    alertBuilder.setOnCancelListener(new OnCancelListener(){
    	public void onCancel(DialogInterface dialog) {
			finishbtn.performClick(); 
		}
    });

    /* Exit from page by clicking on finish button */
    finishbtn.setOnClickListener(new OnClickListener() {    	
		// Starts Activity1 with firstTime set to "no"; this activity itself is not finished here.
		public void onClick(View arg0) {
			Toast.makeText(getApplicationContext(), "پایان مرور" , Toast.LENGTH_SHORT).show();
			Intent i = new Intent(Activity3.this, Activity1.class);
			i.putExtra("firstTime", "no"); 	// key, value
			startActivity(i);
		}
	});	
    
	// Initialization is asynchronous; onInit sets US English and marks the engine ready only on
	// SUCCESS.
	tts = new TextToSpeech(this, new TextToSpeech.OnInitListener(){
		@Override
		public void onInit(int status) {
			// TTS engine is checked
			if (status == TextToSpeech.SUCCESS) {
				tts.setLanguage(Locale.US); 	// language is set
				checkTTS = true;
			}
			else
				Toast.makeText(getApplicationContext(), "موتور تکلم اندروید روی دستگاه شما غیرفعال است!", Toast.LENGTH_SHORT).show();
		}});
	tts.setLanguage(Locale.US);
	
	final MyDialogs dialogs = new MyDialogs(this, leitner);
	speakbtn.setOnClickListener( new OnClickListener(){
		public void onClick(View v){
			if(checkTTS == false){
				dialogs.ttsDialog();
				dialogs.ttsBuilder.show();
			}
			// QUEUE_FLUSH drops any speech still queued, so repeated taps restart with the current
			// question text.
			tts.speak(question.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
		}	
	});
	
	reversebtn.setOnClickListener(new OnClickListener() {		
		public void onClick(View v) {
			// Swaps the shown sides from the cursor row; the answer is rewritten only when showbtn
			// is gone, meaning it was already revealed, so a masked answer stays masked. The new
			// mode is committed to preferences.
			if (reverseMode){
				question.setText(cursor.getString(1));
				if(showbtn.getVisibility() == View.GONE)
					answer.setText(cursor.getString(2));
			}
			else{
				question.setText(cursor.getString(2));
				if(showbtn.getVisibility() == View.GONE)
					answer.setText(cursor.getString(1));
			}
			reverseMode = !reverseMode;
			editor.putBoolean("reverseMode", reverseMode);
			editor.commit();
			Toast.makeText(getApplicationContext(), "جای سوال و جواب عوض شد!", Toast.LENGTH_SHORT).show();
		}
	});
	
	/* Opening flashcards database */
	leitner = openOrCreateDatabase("Leitner2",MODE_PRIVATE,null);
	mySetting = new MyPreferences(this);
	mySetting.loadPreferences(question, answer);

	if(practiceMode){
		// Practice takes new cards (level 1024) and cards marked hard in column1, ordered so the
		// most overdue relative to their level come first.
		cursor = leitner.rawQuery("select ID, question, answer, level, category from Flashcards where level = 1024 or column1 = '1' order by julianday(Date('now')) - julianday(review_date) - level desc;", null);
		pageTitle.setText("تمرین");
	}
	else if(testMode){
		// Only last-level cards. A right answer keeps a level-32 row at 32, so these stay in this
		// query.
		cursor = leitner.rawQuery("select ID, question, answer, level, category from Flashcards where level == 32 order by julianday(Date('now')) - julianday(review_date) desc;", null);
		pageTitle.setText("آزمون");
	}
	else if(category.matches("all")){
		// Review keeps cards whose days since review_date reach their level, except level 32, plus
		// every new card. Sorting by days since review minus level puts a level-4 card seen 10
		// days ago (score 6) ahead of a level-8 card seen 9 days ago (score 1), while a new card
		// scores its days minus 1024 and so normally sorts last.
		cursor = leitner.rawQuery("select ID, question, answer, level, category from "
				+ "(select * from Flashcards where (julianday(Date('now')) - julianday(review_date) >= level and level != 32) "
				+ "UNION select * from Flashcards where level = 1024) "
				+ "order by julianday(Date('now')) - julianday(review_date) - level desc;", null);
		pageTitle.setText("مرور همه");
	}
	else{
		// Same selection limited to one category; the category is bound twice, once for each half
		// of the UNION.
		cursor = leitner.rawQuery("select ID, question, answer, level, category from "
				+ "(select * from Flashcards where category = ? and (julianday(Date('now')) - julianday(review_date) >= level and level != 32) "
				+ "UNION select * from Flashcards where category = ? and level = 1024) "
				+ "order by julianday(Date('now')) - julianday(review_date) - level desc;", new String[]{category, category});
		pageTitle.setText(category);
	}
	cursor.moveToFirst(); // we should bring cursor to the first row		
		
	// Practice shows question and answer together with the next button and no reverse button;
	// review and test mask the answer until show is tapped, with undo visible but disabled on the
	// first card.
	if (cursor.isAfterLast() == false){ // if there are cards, show the first one
		speakbtn.setVisibility(View.VISIBLE);
		    if(practiceMode){
		    	nextbtn.setVisibility(View.VISIBLE);
		    	reversebtn.setVisibility(View.GONE);
		        question.setText(cursor.getString(1));
		    	answer.setText(cursor.getString(2));
		    }
		    else{
		    	showbtn.setVisibility(View.VISIBLE);
			    undobtn.setVisibility(View.VISIBLE);
			    undobtn.setEnabled(false); 
		    	if(reverseMode)
		    		question.setText(cursor.getString(2));
			    else
			    	question.setText(cursor.getString(1));
		    	answer.setText("******");		        
		    }         
		    // The counter is the 1-based position over the row count, so the third of ten cards
		    // reads 3/10.
		    counter.setText(Integer.toString(cursor.getPosition()+1)+"/"+Integer.toString(cursor.getCount()));
		    ID = cursor.getString(0);
		      	
	}
	    else{ 	// if there is no card
	      	// With no rows, the message depends on the mode, and confirming or cancelling it
	      	// leaves through the finish button.
	      	if(testMode)
	      		alertBuilder.setMessage("برای آزمون، هنوز فلش کارتی به مرحله آخر یادگیری نرسیده است!");  
	      	else
	      	    alertBuilder.setMessage("برای امروز فلش کارتی ندارید!");
	      	alertBuilder.show();
	       } 
	
	    truebtn.setOnClickListener(new OnClickListener() {		
			public void onClick(View v) {	
				previousAnswer = true;
				trueAnswers ++;
				
				// Level 32 keeps its level and review_date. A new card (1024) drops to 1. Any other
				// level doubles: 1→2→4→8→16→32, so five correct answers from level 1 reach test
				// level.
				if(Integer.parseInt(cursor.getString(3)) != 32){
					ContentValues args = new ContentValues();
					if(Integer.parseInt(cursor.getString(3)) == 1024) 
						args.put("level", 1);					
					else
						args.put("level", Integer.parseInt(cursor.getString(3)) * 2);
					// review_date becomes today as yyyy-MM-dd from englishDate, a form julianday
					// reads in the queries, and the hard mark is cleared.
					args.put("review_date", englishDate());
					args.put("column1", "");
					leitner.update("Flashcards", args, "ID = ?", new String[]{ID});	
				}
				else{
					// A wrong answer that was undone had set level 1 and the hard mark: both go back.
					ContentValues args = new ContentValues();
					args.put("level", 32);
					args.put("column1", "");
					leitner.update("Flashcards", args, "ID = ? and level != 32", new String[]{ID});
				}
							
				// The cursor moves on before the screen updates; undo relies on the graded card
				// being exactly one row back.
				cursor.moveToNext();
				truebtn.setVisibility(View.GONE);
				falsebtn.setVisibility(View.GONE);
				undobtn.setEnabled(true);
				undobtn.setImageResource(R.drawable.ic_previous_button);
				undobtn.setVisibility(View.VISIBLE);				
				// Past the last row the session ends in the result panel; otherwise the next card
				// is shown masked, with show and undo as the ways forward and back.
				if (cursor.isAfterLast() == false){
					showbtn.setVisibility(View.VISIBLE);
					if(reverseMode)
						question.setText(cursor.getString(2));
					else
						question.setText(cursor.getString(1));
			      	answer.setText("******");
			      	counter.setText(Integer.toString(cursor.getPosition()+1)+"/"+Integer.toString(cursor.getCount()));
			      	ID = cursor.getString(0);
				}
				else
					showResult();
			}		
		});
	    
	    falsebtn.setOnClickListener(new OnClickListener() {		
			public void onClick(View arg0) {
				previousAnswer = false;
				falseAnswers ++;
				
				// A wrong answer sends any card, level 32 included, back to level 1 dated today
				// and sets column1 to 1, which puts it in the practice query.
				ContentValues args = new ContentValues();
				args.put("level", 1);
				args.put("review_date", englishDate());
				args.put("column1", "1");	//temporary column to determine 'hard' flashcard				
				leitner.update("Flashcards", args, "ID = ?", new String[]{ID});
				
				cursor.moveToNext();
				truebtn.setVisibility(View.GONE);
				falsebtn.setVisibility(View.GONE);
				undobtn.setEnabled(true);
				undobtn.setImageResource(R.drawable.ic_previous_button);
				undobtn.setVisibility(View.VISIBLE);
				if (cursor.isAfterLast() == false){
					showbtn.setVisibility(View.VISIBLE);
					if(reverseMode)
						question.setText(cursor.getString(2));
					else
						question.setText(cursor.getString(1));
			      	answer.setText("******");
			      	counter.setText(Integer.toString(cursor.getPosition()+1)+"/"+Integer.toString(cursor.getCount()));
			      	ID = cursor.getString(0);
				}
				else 
					showResult();
			}		
		});
	  
	showbtn.setOnClickListener(new OnClickListener() {		
		public void onClick(View arg0) {
			// Reveals the side opposite the question and swaps show and undo for the grading
			// buttons, so undo is unavailable until the card is graded.
			if(reverseMode) 
				answer.setText(cursor.getString(1));
			else{
				answer.setText(cursor.getString(2));
			}
			truebtn.setVisibility(View.VISIBLE);
			falsebtn.setVisibility(View.VISIBLE);
			showbtn.setVisibility(View.GONE);		
			undobtn.setVisibility(View.GONE);
		}
	});
  
	// Undo:
	undobtn.setOnClickListener(new OnClickListener() {
		public void onClick(View arg0) {
			// Normally steps back to the previously graded card and takes back its tally; the
			// database row keeps its graded values, and grading the card again rewrites it.
			if(!justCancel){
				Toast.makeText(getApplicationContext(), "اصلاح جواب قبلی..." , Toast.LENGTH_SHORT).show();
				cursor.moveToPrevious();
				if(previousAnswer == true)	
					trueAnswers --;
				else
					falseAnswers --;	
			}
			else Toast.makeText(getApplicationContext(), "بازگشت به مرور..." , Toast.LENGTH_SHORT).show();
			
			// The card is shown masked again and undo is disabled, allowing one step back at a
			// time; if results were on screen, the card views return and the panel hides.
			if(cursor.isBeforeFirst() == false){
				if(reverseMode)
					question.setText(cursor.getString(2));
				else
					question.setText(cursor.getString(1));
				answer.setText("******");
				counter.setText(Integer.toString(cursor.getPosition()+1)+"/"+Integer.toString(cursor.getCount()));
				ID = cursor.getString(0);
		      	
		      	undobtn.setEnabled(false);
		      	undobtn.setImageResource(R.drawable.ic_previous_button_disable);
		      	if(isFinished){
		      		isFinished = false;
		      		resultLayout.setVisibility(View.GONE);
		      		finishbtn.setVisibility(View.GONE);
		      		reversebtn.setVisibility(View.VISIBLE);
					showbtn.setVisibility(View.VISIBLE);
					speakbtn.setVisibility(View.VISIBLE);
					question.setVisibility(View.VISIBLE);
					answer.setVisibility(View.VISIBLE);
					separator.setVisibility(View.VISIBLE);
		      	}
			}
			justCancel = false;
		}			
	});
	
	// Next:
	nextbtn.setOnClickListener(new OnClickListener() {
		public void onClick(View arg0) {
			// Practice steps forward without grading; past the last row the dialog offers to end,
			// and confirming or cancelling it leaves the screen.
			cursor.moveToNext();
			if (cursor.isAfterLast() == false){
				question.setText(cursor.getString(1));
				answer.setText(cursor.getString(2));
				counter.setText(Integer.toString(cursor.getPosition()+1)+"/"+Integer.toString(cursor.getCount()));
				ID = cursor.getString(0);
			}
			else{
				alertBuilder.setMessage("فلش کارت‌های جدید/سخت تمام شد! در صورت تمایل می‌توانید دوباره تمرین کنید.");
				alertBuilder.show();
			}
		}		
	});	
	  
	  ImageView actionBack = (ImageView) findViewById(R.id.actionBack);
		actionBack.setOnClickListener(new OnClickListener() { 	
			public void onClick(View v) {
				onBackPressed();
			}});
	  
	  pageTitle.setOnClickListener(new OnClickListener() { 	
			public void onClick(View v) {
				onBackPressed();
			}});
	  
		ImageView menuIcon = (ImageView) findViewById(R.id.actionMenu);
		menuIcon.setOnClickListener(new OnClickListener() { 	
			public void onClick(View v) {
				openOptionsMenu();
			}});
	  
  }
  
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item IDs Menu.FIRST to Menu.FIRST + 2 are matched in onOptionsItemSelected, and their
		// order matches indexes 0 to 2 used in onPrepareOptionsMenu.
		menu.add(Menu.FIRST, Menu.FIRST, 1, "فونت").setIcon(R.drawable.ic_font);
		menu.add(Menu.FIRST, Menu.FIRST + 1, 2, "ویرایش").setIcon(R.drawable.icon_edit);
		menu.add(Menu.FIRST, Menu.FIRST + 2, 3, "حذف").setIcon(R.drawable.icon_remove);
		return true;
	}
	 	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = true;
	    switch (item.getItemId()) {	
	    
	    case Menu.FIRST: //Change Settings
	    	mySetting.settingDialog(question, answer);
	    	mySetting.settingsDialog.show(); 
	    	break;
	    	
	    case Menu.FIRST + 1://Edit Card
	    	// editCard and deleteCard build a fresh dialog each time, so each must run before its
	    	// show call.
	    	editCard();
	    	editDialog.show();
	    	break;	    	
	    	
	    case Menu.FIRST + 2:	//Delete Card
	    	deleteCard();
	    	deleteDialog.show();
	    	break;
	    	
		default:
			result = super.onOptionsItemSelected(item);
	    }			
	    return result;
	}
	
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {     
	  // While results are shown, the items (font, edit, delete) are disabled; undo enables them
	  // again.
	  menu.getItem(0).setEnabled(!isFinished);
	  menu.getItem(1).setEnabled(!isFinished);
	  menu.getItem(2).setEnabled(!isFinished);
	return true;
	}
	 
	public void editCard(){	
		// Secondary alert used only to warn about empty fields.
		final AlertDialog.Builder alert2 = new AlertDialog.Builder(this); 
		alert2.setPositiveButton("تأیید", null);
		
		editDialog = new Dialog(this);
		editDialog.setContentView(R.layout.dialog_edit);
		editDialog.setTitle("ویرایش کارت"); 		
   	 	editDialog.setCancelable(true);		
	    // Copies the dialog window's attributes and widens it to the full screen width.
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    lp.copyFrom(editDialog.getWindow().getAttributes());
	    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	    editDialog.getWindow().setAttributes(lp); 
   	    TextView text1 = (TextView) editDialog.findViewById(R.id.textView1);
   	    TextView text2 = (TextView) editDialog.findViewById(R.id.textView2);
   	    TextView text3 = (TextView) editDialog.findViewById(R.id.textView3);
   	    Button btnSave = (Button) editDialog.findViewById(R.id.saveButton);
   	    Button btnCancel = (Button) editDialog.findViewById(R.id.cancelButton);
   	    final EditText questionBox = (EditText) editDialog.findViewById(R.id.questionBox);
   	    final EditText answerBox = (EditText) editDialog.findViewById(R.id.answerBox);
   	    text1.setTypeface(typeface);
   	    text2.setTypeface(typeface);
   	    text3.setTypeface(typeface);
   	    questionBox.setTypeface(typeface);
   	    answerBox.setTypeface(typeface);
   	    btnSave.setTypeface(typeface);
   	    btnCancel.setTypeface(typeface);
   	        
        // Distinct category names, sorted, taken from the table itself, so the spinner lists only
        // categories that have at least one card.
        Cursor cat = leitner.rawQuery("select category from Flashcards group by category order by category;", null);
        cat.moveToFirst();
        final Spinner categoryList = (Spinner) editDialog.findViewById(R.id.spinner1);
	       
        List<String> categories = new ArrayList<String>();
        if(cat.isAfterLast() == false){
        	do{
        		categories.add(cat.getString(0));
        	}while(cat.moveToNext());
        }
        cat.close();
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, categories){
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {              
				View view = super.getView(position, convertView, parent);             
				((TextView) view).setTypeface(typeface);             
				return view;  }	         
			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {              
				View view = super.getDropDownView(position, convertView, parent);              
				((TextView) view).setTypeface(typeface);              
				return view;
				}
			};
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoryList.setAdapter(dataAdapter);
   	      
   	    // Fields start from the current cursor row, and the spinner is set to that row's category.
   	    questionBox.setText(cursor.getString(1));
   	    answerBox.setText(cursor.getString(2));
   	    selectSpinnerItemByValue(categoryList, cursor.getString(4));  
   	       
   	    btnSave.setOnClickListener(new View.OnClickListener() {		
		   	public void onClick(View v) {	
		   		
		   		// Saves only when both fields are non-empty; the category comes from the spinner's
		   		// selected item.
		   		if(!questionBox.getText().toString().matches("") && !answerBox.getText().toString().matches("")){   			
		   			ContentValues args = new ContentValues();
			   		args.put("question", questionBox.getText().toString());
			   		args.put("answer", answerBox.getText().toString());
			   		args.put("category", String.valueOf(categoryList.getSelectedItem()));
			   		leitner.update("Flashcards", args, "ID = ?", new String[]{ID});
			   		
			   		// A new dialog is built on every edit, so this one is dismissed.
			   		editDialog.dismiss();
			   		Toast.makeText(getApplicationContext(), "کارت مورد نظر با موفقیت ویرایش گردید." , Toast.LENGTH_SHORT).show();
			   		// After saving, the session moves past the edited card instead of showing it
			   		// again; in review and test, undo is disabled so it cannot step back to it,
			   		// and the tallies stay unchanged.
			   		cursor.moveToNext();	
			   		if(cursor.isAfterLast() == false){			   			
			   			if(practiceMode){
			   				question.setText(cursor.getString(1));
			   				answer.setText(cursor.getString(2));
			   			}
			   			else{
			   				truebtn.setVisibility(View.GONE);
				   			falsebtn.setVisibility(View.GONE);
				   			showbtn.setVisibility(View.VISIBLE);
			   				undobtn.setEnabled(false); 
			   				undobtn.setImageResource(R.drawable.ic_previous_button_disable);
				   			undobtn.setVisibility(View.VISIBLE);
				   			if(reverseMode)
				   				question.setText(cursor.getString(2));
				   			else
			   					question.setText(cursor.getString(1));
				   			answer.setText("******");
			   			}
				   		counter.setText(Integer.toString(cursor.getPosition()+1)+"/"+Integer.toString(cursor.getCount()));
				   		ID = cursor.getString(0);				   			
			   		}
			   		else{
			   			// At the end, practice offers the closing dialog, while review and test
			   			// show the result panel with grading and show hidden.
			   			if(practiceMode){
			   				alertBuilder.setMessage("فلش کارت‌های جدید/سخت تمام شد! در صورت تمایل می‌توانید دوباره تمرین کنید.");
			   				alertBuilder.show();
			   	    	}
			   			else{
			   				truebtn.setVisibility(View.GONE);
				   			falsebtn.setVisibility(View.GONE);
				   			showbtn.setVisibility(View.GONE);
				   			undobtn.setEnabled(false); 
				   			undobtn.setImageResource(R.drawable.ic_previous_button_disable);
				   			undobtn.setVisibility(View.VISIBLE);
				   			showResult();
			   			}
			   		}
		   		}
		   		else{ 	// question or answer field is empty
		   			alert2.setTitle("ویرایش کارت");
		   			alert2.setMessage("هر دو فیلد سوال و جواب را تکمیل نمایید!");  
		   			alert2.show();
		   	    }
		    }		
		});
   	       
   	    btnCancel.setOnClickListener(new View.OnClickListener() {		
		   	public void onClick(View v) {	
		   		editDialog.cancel();
		   	}
		});
	}
	
	/* *** method for selecting spinner category automatically ***	*/
	public void selectSpinnerItemByValue(Spinner categoryList,String value){
		// Linear scan comparing each item's string form with value; the first match is selected,
		// and with no match the spinner keeps its current selection.
		for(int i=0; i<categoryList.getCount();i++){
			if(String.valueOf(categoryList.getItemAtPosition(i)).equals(value)){
			categoryList.setSelection(i);
			break;}
       }
	}
	
	public void deleteCard(){	
		deleteDialog = new AlertDialog.Builder(this);
		deleteDialog.setTitle("حذف کارت");
		deleteDialog.setMessage("آیا می‌خواهید این کارت حذف شود؟");
		deleteDialog.setPositiveButton("تأیید", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Deletes the row by ID, then advances exactly as a save does, to the next card or
				// to the end dialog or result panel, without changing the tallies.
				leitner.delete("Flashcards", "ID = ?", new String[]{ID});
				Toast.makeText(getApplicationContext(), "کارت مورد نظر با موفقیت حذف شد." , Toast.LENGTH_SHORT).show();
		    	cursor.moveToNext();	
		   		if(cursor.isAfterLast() == false){			   			
		   			if(practiceMode){
		   				question.setText(cursor.getString(1));
		   				answer.setText(cursor.getString(2));
		   			}
		   			else{
		   				truebtn.setVisibility(View.GONE);
			   			falsebtn.setVisibility(View.GONE);
			   			showbtn.setVisibility(View.VISIBLE);
		   				undobtn.setEnabled(false); 
		   				undobtn.setImageResource(R.drawable.ic_previous_button_disable);
			   			undobtn.setVisibility(View.VISIBLE);
			   			if(reverseMode)
			   				question.setText(cursor.getString(2));
			   			else
		   					question.setText(cursor.getString(1));
			   			answer.setText("******");
		   			}
			   		counter.setText(Integer.toString(cursor.getPosition()+1)+"/"+Integer.toString(cursor.getCount()));
			   		ID = cursor.getString(0);	
		   		}
		   		else{
		   			if(practiceMode){
		   				alertBuilder.setMessage("فلش کارت‌های جدید/سخت تمام شد! در صورت تمایل می‌توانید دوباره تمرین کنید.");
		   				alertBuilder.show();
		   	    	}
		   			else{
		   				truebtn.setVisibility(View.GONE);
			   			falsebtn.setVisibility(View.GONE);
			   			showbtn.setVisibility(View.GONE);
			   			undobtn.setEnabled(false); 
			   			undobtn.setImageResource(R.drawable.ic_previous_button_disable);
			   			undobtn.setVisibility(View.VISIBLE);
			   			showResult();
		   			}
		   		}
			}
		});
		// Declining only closes the dialog.
		deleteDialog.setNegativeButton("خیر", null);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		// Releases the cursor and database if they were created, then the TTS engine.
		if(cursor != null) {cursor.close();}
		if(leitner != null) {leitner.close();}
		tts.shutdown();
	}
	
	@Override
	public void onBackPressed() {
		// Practice and a finished session leave the screen; a review or test in progress instead
		// shows results for the cards graded so far, with undo enabled and justCancel set so undo
		// returns to the same card.
		if(practiceMode |isFinished){
			finishbtn.performClick();
		}
		else{
			truebtn.setVisibility(View.GONE);
			falsebtn.setVisibility(View.GONE);
			showbtn.setVisibility(View.GONE);
			undobtn.setEnabled(true); 
			undobtn.setImageResource(R.drawable.ic_previous_button);
   			undobtn.setVisibility(View.VISIBLE);	
   			justCancel = true;
			showResult();
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	/*
	 * this method used to type current date as a string in DataBase format
	 * */
	public String englishDate(){
		// Formats today as eight digits in yyyyMMdd order, then cuts after the 4th and 6th digits
		// to insert hyphens, giving yyyy-MM-dd.
		Integer newDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		return String.valueOf(newDate).substring(0, 4) + "-" + String.valueOf(newDate).substring(4, 6) + "-" + String.valueOf(newDate).substring(6);
	}
	
	public void getScreenOrientation() 
	{
		ImageView titleBg = (ImageView) findViewById(R.id.titleBG);
		resultLayout =(RelativeLayout) findViewById(R.id.resultLayout);		
		RelativeLayout mainLayout =(RelativeLayout) findViewById(R.id.mainLayout);
	    Display display = getWindowManager().getDefaultDisplay(); 
	    // Theme "sky" picks the sky drawables; any other value, including the default "paper",
	    // picks the paper set. Landscape is taken to mean width greater than height.
	    String theme = prefs.getString("theme", "paper");
	    if(theme.matches("sky")){
	    	titleBg.setImageResource(R.drawable.title_bg);
	    	resultLayout.setBackgroundResource(R.drawable.result_bg);
		    if(display.getWidth() > display.getHeight()){	
		    	mainLayout.setBackgroundResource(R.drawable.activity3_bg_landscape);
		    } 
		    else{ 
		    	mainLayout.setBackgroundResource(R.drawable.activity3_bg);
		    }
	    }
	    else{
	    	titleBg.setImageResource(R.drawable.title_bg_paper);
	    	resultLayout.setBackgroundResource(R.drawable.result_bg_paper);
		    if(display.getWidth() > display.getHeight()){	
		    	mainLayout.setBackgroundResource(R.drawable.activity5_bg_landscape);
		    } 
		    else{ 
		    	mainLayout.setBackgroundResource(R.drawable.activity5_bg);
		    }
	    }
	}
	
	public void showResult(){
		// isFinished disables the options menu items and tells back and undo that the panel is up.
		isFinished = true;
		reversebtn.setVisibility(View.GONE); 
		speakbtn.setVisibility(View.GONE);
		question.setVisibility(View.GONE);
		answer.setVisibility(View.GONE);
		separator.setVisibility(View.GONE);	
		finishbtn.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.VISIBLE);
		
		// Percentages use integer division: 3 right and 1 wrong give 75% and 25%, and the rating
		// is 3 * 5 / 4 = 3.75 stars; with zero answers both percentages show 0.
		int totalAnswers = trueAnswers + falseAnswers;
		
		resultTitle.setText(String.valueOf(totalAnswers) + " فلش کارت مرور شد!");
		resultTrue.setText(String.valueOf(trueAnswers) + "     " + String.valueOf((totalAnswers == 0)? 0 : trueAnswers * 100 / totalAnswers) + "%");
		resultFalse.setText(String.valueOf(falseAnswers) + "     " + String.valueOf((totalAnswers == 0)? 0 : falseAnswers * 100 / totalAnswers) + "%");
		ratebar.setRating(trueAnswers * 5f / totalAnswers);
	}
	
}
