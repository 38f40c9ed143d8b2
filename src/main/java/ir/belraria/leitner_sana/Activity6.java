/*
 * Lists each category in the Flashcards table of the private Leitner2 database with its card
 * count, and lets the user open, rename, reset or delete categories one at a time or, in a
 * checkbox selection mode, several at once. fillListView builds categories and checkedRows in list
 * order, and the checkbox, batch and single-row handlers read them by row position, along with
 * checkedCount and checkAll. Each confirm dialog is rebuilt by its builder method just before it
 * is shown, so its click handler sees the current category or selection. After a change,
 * fillListView reloads the list and checkCancel leaves selection mode.
 */
package ir.belraria.leitner_sana;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class Activity6 extends Activity{
	
	/**
	 * Default shared preferences, read here only for the "theme" key when choosing backgrounds.
	 */
	SharedPreferences prefs;
	
	/**
	 * Row position of the last checkbox, remove or reset tap; fillListView scrolls back to it
	 * after each reload.
	 */
	int lastPosition=0;
	
	AlertDialog.Builder deleteCategoryDialog, resetCategoryDialog, checkResetDialog, checkDeleteDialog;
	AlertDialog.Builder errorDialog;
	Dialog editDialog;
	Cursor cursor;
	static final String KEY_CATEGORY = "category";
	static final String KEY_COMMENT = "comment";
	static final String KEY_COLOR = "color";
	/**
	 * True only while every row is checked; it decides whether the check-all image checks or
	 * clears on its next tap.
	 */
	Boolean checkAll = false;
	/**
	 * Number of checked rows, compared with the adapter's count to tell when every row is checked.
	 */
	int checkedCount = 0;
	/**
	 * One flag per row, indexed the same way as categories; the batch delete and reset read it.
	 */
	boolean[] checkedRows;
	ImageView checkAllImage;
	/**
	 * category is the name the single-row dialogs act on; inputText holds the last name typed in
	 * the edit dialog.
	 */
	String category, inputText;
	ListView listView;
	LazyAdapter6 adapter;
	SQLiteDatabase database;
	Typeface typeface;
	/**
	 * Category names in list order, so categories[i] names row i.
	 */
	String categories[];
	RelativeLayout checkLayout, normalLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity6_layout);
        // Must be set before getScreenOrientation runs, because that method reads the theme from
        // it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
		getScreenOrientation();
		normalLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		checkLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		TextView titleText = (TextView) findViewById(R.id.textView1);

		typeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
		titleText.setTypeface(typeface);
		// Opened once here and closed in onDestroy; every query and update in this class goes
		// through this handle.
		database = openOrCreateDatabase("Leitner2", MODE_PRIVATE, null);
		// fillListView must run before listViewListener, which uses the listView field that
		// fillListView assigns.
		fillListView();
		listViewListener();
		checkButtonsListener();
		actionButtons();
		titleText.setOnClickListener(new OnClickListener() {
    	
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public void fillListView(){
    	// Grouping gives one row per category in sorted order, and count(ID) is its card count.
    	// categories[i] and checkedRows[i] rely on the list showing rows in this same order.
    	Cursor categoryCursor = database.rawQuery("select category, count(ID) from Flashcards group by category order by category;", null);
    	categoryCursor.moveToFirst();
       // Both arrays are reallocated on every refill, so any earlier check marks are dropped; with
       // no rows they have length zero and the loop body never runs.
       categories = new String [categoryCursor.getCount()];
   	checkedRows = new boolean[categoryCursor.getCount()];

    	ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();
        // looping through all categories
       Boolean itemBackground = true;
        for (int i = 0; i < categoryCursor.getCount(); i++) {
           	// creating new HashMap
               HashMap<String, String> listMap = new HashMap<String, String>();

               // adding category name and card count to HashMap key => value
               listMap.put(KEY_CATEGORY, categoryCursor.getString(0));
               // The count column is read as a string, for example "12", and shown as the row's
               // comment text.
               listMap.put(KEY_COMMENT, categoryCursor.getString(1));
               categories[i]=categoryCursor.getString(0);
               listMap.put(KEY_COLOR, itemBackground.toString());
               
       		// changing background color of list items
       			itemBackground = !itemBackground;

               // adding HashList to ArrayList
               categoryList.add(listMap);
               
               categoryCursor.moveToNext();
           }
           categoryCursor.close();
           
           // Getting adapter by passing the category ArrayList
           listView = (ListView)findViewById(R.id.list);
           // A new adapter is built on every refill, so its own checked and visible state also
           // starts over.
           adapter=new LazyAdapter6(this, categoryList);        
           listView.setAdapter(adapter);

           // Select the last used ListItem
           listView.setSelection(lastPosition);
           // With no categories the list view is hidden.
           if (listView.getCount()==0)
        	   listView.setVisibility(View.GONE);
    }

	public void listViewListener(){
		listView.setOnItemClickListener(new OnItemClickListener() {
	 
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
	                // getting values from selected ListItem
			TextView categoryText = (TextView) view.findViewById(R.id.category);
			// The category is read from the row's text view, not from categories. It is passed to
			// Activity7 under the "category" extra.
			category = categoryText.getText().toString();

			Intent intent = new Intent(Activity6.this, Activity7.class);
			intent.putExtra("category", category);
			startActivity(intent);
		}
	    });
	}
	
	public void checkButtonsListener(){
		checkAllImage = (ImageView) findViewById(R.id.checkAll);
		checkAllImage.setOnClickListener(new OnClickListener() {
   	 	
			@Override
			public void onClick(View v) {
				// When every row is checked, a tap clears each flag and the counter; otherwise it
				// checks them all and sets the counter to the adapter's row count, so 5 rows give
				// checkedCount 5.
				if (checkAll){
					for (int j=0; j<checkedRows.length; j++)
						checkedRows[j]=false;
				checkedCount=0;
				checkAll=false;
				checkAllImage.setImageResource(R.drawable.action_uncheck);
				// The adapter keeps its own checked state; it and checkedRows are set together,
				// then notifyDataSetChanged redraws the checkboxes.
				adapter.uncheckAll();
				adapter.notifyDataSetChanged();
			}else{
				for (int j=0; j<checkedRows.length; j++)
					checkedRows[j]=true;
				checkedCount = adapter.getCount();
				checkAll=true;
				checkAllImage.setImageResource(R.drawable.action_check_all);
				adapter.checkAll();
				adapter.notifyDataSetChanged();
			}
		}
	    });

		ImageView deleteImage = (ImageView) findViewById(R.id.deleteChecks);
		deleteImage.setOnClickListener(new OnClickListener() {
   	 	
			@Override
			public void onClick(View v) {
				// checkDelete must run first, since checkDeleteDialog is null until it builds the
				// builder.
				checkDelete();
				checkDeleteDialog.show();
		}
	    });

		ImageView cancelImage = (ImageView) findViewById(R.id.cancelChecks);
		cancelImage.setOnClickListener(new OnClickListener() {
   	 	
			@Override
			public void onClick(View v) {
				// Leaves selection mode and clears the counters, then hides the checkboxes and
				// clears both the adapter's flags and checkedRows.
				checkCancel();
				adapter.uncheckAll();
				adapter.setVisible(false);
	  			adapter.notifyDataSetChanged();
				for (int j=0; j<checkedRows.length; j++)
					checkedRows[j]=false;
		}
	    });
		
		ImageView checkImage = (ImageView) findViewById(R.id.actionCheck);
		checkImage.setOnClickListener(new OnClickListener() {
   	 	
			@Override
			public void onClick(View v) {
				// Enters selection mode: swaps the toolbar layouts and makes the adapter show its
				// checkboxes, starting from the unchecked icon.
				checkAllImage.setImageResource(R.drawable.action_uncheck);
  			normalLayout.setVisibility(View.GONE);
  			checkLayout.setVisibility(View.VISIBLE);
  			adapter.setVisible(true);
  			adapter.notifyDataSetChanged();
		}
	    });

		ImageView resetImage = (ImageView) findViewById(R.id.resetChecks);
		resetImage.setOnClickListener(new OnClickListener() {
   	 	
			@Override
			public void onClick(View v) {
				// Rebuilds checkResetDialog so its handler reads the current checkedRows.
				checkReset();
				checkResetDialog.show();
		}
	    });
	}
	
	// this is OnClick function for checkboxes
	public void checkHandler(View view){
		// Called from the checkbox's onClick. The checkbox's parent must be the RelativeLayout row
		// itself, or the cast fails. adapter.itemChecked and checkedRows are updated together so
		// they stay in step.
		RelativeLayout vwParentRow = (RelativeLayout)view.getParent();
        lastPosition = listView.getPositionForView(vwParentRow);
		CheckBox checkBox = (CheckBox)view;
		if (checkBox.isChecked()){
  			adapter.itemChecked[lastPosition]=true;
  			checkedRows[lastPosition]=true;
  				checkedCount++;
  				// checkAll is set only when the count reaches the row count; with 3 rows, checking
  				// the third one sets it.
  				if (checkedCount == adapter.getCount()){
  					checkAll = true;
  					checkAllImage.setImageResource(R.drawable.action_check_all);
  				}
  		}else{
  			adapter.itemChecked[lastPosition]=false;
  			checkedRows[lastPosition]=false;
   			// Any uncheck clears checkAll, since at least one row is now unchecked.
   			checkedCount--;
  			checkAll = false;
  			checkAllImage.setImageResource(R.drawable.action_uncheck);
  				}
	}
	
  	/**
  	 * Confirming deletes every card in each checked category. Categories are looked up by index in
  	 * categories, so the list must not be refilled between checking and confirming.
  	 */
  	public void checkDelete(){
  		checkDeleteDialog = new Builder(this);
  		checkDeleteDialog.setTitle("حذف دسته");
		checkDeleteDialog.setMessage("آیا می‌خواهید دسته‌های انتخابی حذف شوند؟");
		checkDeleteDialog.setPositiveButton("تأیید", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
	  			// For each checked index i, deletes every card whose category equals
	  			// categories[i].
	  			for (int i=0; i<checkedRows.length; i++){
	  				if (checkedRows[i]){
	  					database.delete("Flashcards", "category = ?", new String[]{categories[i]});
	  				}
	  			}
				Toast.makeText(getApplicationContext(), "دسته‌های انتخابی با موفقیت حذف شدند.", Toast.LENGTH_SHORT).show();
				// fillListView reallocates categories and checkedRows, and checkCancel resets the
				// counters and toolbar.
				fillListView();
				checkCancel();
			}
		});
		checkDeleteDialog.setNegativeButton("خیر", null);
  	}
  	
  	public void checkReset(){
  		checkResetDialog = new Builder(this);
  		checkResetDialog.setTitle("ریست بسته");
		checkResetDialog.setMessage("آیا می‌خواهید وضعیت یادگیری دسته‌های انتخابی ریست شود؟");
		checkResetDialog.setPositiveButton("بلی", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				ContentValues cv = new ContentValues();
					// Each card in the checked categories gets 1024 in level and an empty string
					// in column1.
					cv.put("level", 1024);
					cv.put("column1", "");
	  			for (int i=0; i<checkedRows.length; i++){
	  				if (checkedRows[i]){
	  					database.update("Flashcards", cv, "category = ?", new String[]{categories[i]});
	  				}
	  			}
				Toast.makeText(getApplicationContext(), "دسته‌های انتخابی با موفقیت ریست شدند!", Toast.LENGTH_LONG).show();
				fillListView();
				checkCancel();
			}
		});
		checkResetDialog.setNegativeButton("خیر", null);
  	}
  	
  	public void checkCancel(){
		// Does not touch the adapter or checkedRows; the cancel button clears those itself, and
		// after a change fillListView supplies a new adapter and array.
		checkAll=false;
  		checkedCount=0;
  		checkLayout.setVisibility(View.GONE);
  		normalLayout.setVisibility(View.VISIBLE);
	}
  	
  	public void removeHandler(View v){
  		// The tapped button's parent is the row layout, and its child 0 is read as the category
  		// name.
  		RelativeLayout vwParentRow = (RelativeLayout)v.getParent();
        TextView categoryChild = (TextView)vwParentRow.getChildAt(0);
        lastPosition = listView.getPositionForView(vwParentRow);
        category = categoryChild.getText().toString();
  		// deleteCategory builds the builder; it must run before show.
  		deleteCategory();
  		deleteCategoryDialog.show();
  	}
  	
	public void resetHandler(View v){
  		RelativeLayout vwParentRow = (RelativeLayout)v.getParent();
        TextView categoryChild = (TextView)vwParentRow.getChildAt(0);
        category = categoryChild.getText().toString();
        lastPosition = listView.getPositionForView(vwParentRow);
       	resetCategory();
  		resetCategoryDialog.show();
	}
	
	/**
	 * Only category is set here; the dialog is rebuilt each time with the current name filled in.
	 */
	public void editHandler(View v){
		RelativeLayout vwParentRow = (RelativeLayout)v.getParent();
        TextView categoryChild = (TextView)vwParentRow.getChildAt(0);
        category = categoryChild.getText().toString();
        editCategory();
		editDialog.show();
	}
	
	public void deleteCategory(){
  		deleteCategoryDialog = new Builder(this);
  		deleteCategoryDialog.setTitle("حذف دسته");
		deleteCategoryDialog.setMessage("آیا می‌خواهید این دسته با تمام کارت‌هایش حذف شود؟");
		deleteCategoryDialog.setPositiveButton("تأیید", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// Deletes every card of the single category that removeHandler stored.
				database.delete("Flashcards", "category = ?", new String[]{category});
				fillListView();
				checkCancel();
				Toast.makeText(getApplicationContext(), "دستۀ مورد نظر با موفقیت حذف گردید.", Toast.LENGTH_SHORT).show();
			}
		});
		deleteCategoryDialog.setNegativeButton("خیر", null);
  	}
  	
	public void resetCategory(){
  		resetCategoryDialog = new Builder(this);
  		resetCategoryDialog.setTitle("ریست دسته");
  		resetCategoryDialog.setMessage("آیا می‌خواهید وضعیت یادگیری این دسته ریست شود؟");
  		resetCategoryDialog.setPositiveButton("تأیید", new DialogInterface.OnClickListener() {
  			public void onClick(DialogInterface dialog, int which) {
  				ContentValues cv = new ContentValues();
  				// Same reset as the batch version, but only for the stored category.
  				cv.put("level", 1024);
  				cv.put("column1", "");
  				database.update("Flashcards", cv, "category = ?", new String[]{category});
  				Toast.makeText(getApplicationContext(), "دستۀ مورد نظر با موفقیت ریست شد.", Toast.LENGTH_SHORT).show();
  				fillListView();
  				checkCancel();
  			}
  		});
  		resetCategoryDialog.setNegativeButton("خیر", null);
  	}

  	public void editCategory(){
		// errorDialog is used only for the empty-name error below.
		errorDialog= new Builder(this);
		errorDialog.setPositiveButton("تأیید", null);
		Builder editDialogBuilder = new Builder(this);
	    	final EditText nameInput = new EditText(this);
	    	nameInput.setTypeface(typeface);
	    	// New names are limited to 50 characters.
	    	InputFilter[] filters = {new InputFilter.LengthFilter(50)};
			nameInput.setFilters(filters);
	    	nameInput.setText(category);
	    	
	    	editDialogBuilder.setView(nameInput);
			editDialogBuilder.setTitle("ویرایش دسته");
			editDialogBuilder.setMessage("نام دسته را وارد نمایید:");
			editDialogBuilder.setNegativeButton("انصراف", null);
			editDialogBuilder.setPositiveButton("ذخیره", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					inputText = nameInput.getText().toString();
					// An empty name shows the error and changes nothing.
					if (inputText.length()==0){
						errorDialog.setTitle("خطای ویرایش دسته");
						errorDialog.setMessage("هیچ نامی وارد نشده است!");
						errorDialog.show();
					}else{
						ContentValues cv = new ContentValues();
						// Every card whose category equals the old name gets the new name; if that
						// name already exists, the grouped query then shows both sets of cards as
						// one category.
						cv.put("category", inputText);
						database.update("Flashcards", cv, "category = ?", new String[]{category});
						fillListView();
						checkCancel();
						Toast.makeText(getApplicationContext(), "دستۀ مورد نظر با موفقیت ویرایش گردید.", Toast.LENGTH_SHORT).show();
					}
					// The dialog is dismissed and the field cleared in both branches.
					editDialog.dismiss();
					nameInput.setText(null);
				}
			});
			editDialog = editDialogBuilder.create();
  	}
   	
	public void showHandler(View view){
		RelativeLayout vwParentRow = (RelativeLayout)view.getParent();
		int position = listView.getPositionForView(vwParentRow);
		// Builds a new view for the row and fires the list's item click with it, so
		// listViewListener reads the category text from that view and opens Activity7.
		listView.performItemClick(listView.getAdapter().getView(position, null, null), position, listView.getItemIdAtPosition(position));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate.
		database.close();
	}

	 public void onBackPressed() {
		// Does not call super, so this activity is not finished; it starts Activity1 with the
		// extra firstTime set to "no".
		Intent intent = new Intent(this, Activity1.class);
		intent.putExtra("firstTime", "no");
		startActivity(intent);
	}
    public void getScreenOrientation()
    {
    	ImageView titleBg = (ImageView) findViewById(R.id.titleBG);
    	RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

    	Display display = getWindowManager().getDefaultDisplay();

        // matches needs the whole value to equal "sky"; a missing key falls back to "paper".
        if(prefs.getString("theme", "paper").matches("sky")){ 
        	// in case of selecting sky
        		titleBg.setImageResource(R.drawable.title_bg);
                // Landscape is used when width exceeds height; equal sizes take the portrait
                // drawable.
                if(display.getWidth() > display.getHeight())
                	mainLayout.setBackgroundResource(R.drawable.activity1_bg_landscape);
                else
                	mainLayout.setBackgroundResource(R.drawable.activity1_bg);
        }else{
        	// in case of paper theme selected
    		titleBg.setImageResource(R.drawable.title_bg_paper);
                if(display.getWidth() > display.getHeight())
                	mainLayout.setBackgroundResource(R.drawable.activity5_bg_landscape);
                else
                	mainLayout.setBackgroundResource(R.drawable.activity5_bg);
        }
    }
    public void actionButtons(){
		// The back image does the same as tapping the title.
		ImageView actionBack = (ImageView) findViewById(R.id.actionBack);
	    actionBack.setOnClickListener(new OnClickListener() {
	    	
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
