/*
 * Shows the flashcards of one category, or the cards whose question or answer contains a search
 * word, as a list, and lets the user edit, delete, reset or move them one at a time or as a
 * checked batch. fillListView reads the Flashcards table in the saved sort order and builds one
 * map per row for LazyAdapter7. It keeps the card IDs in cardIds, whose indexes match list
 * positions and the checkedRows flags. A single-card action first records the row's ID in cardId
 * and its position in lastPosition, then shows a dialog that writes to the database and calls
 * fillListView and checkCancel to rebuild the list and leave selection mode. Batch actions walk
 * checkedRows against cardIds in the same way.
 */
package ir.belraria.leitner_sana;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Opens its own database handle in onCreate and closes it in onDestroy; every query and update
 * here goes through that one field.
 */
public class Activity7 extends Activity {
	// one row for a card [id, question, comment & status]
	static final String KEY_ID = "id";
	/**
	 * Despite its name, this key holds the card's question, cut to 25 characters by cutString.
	 */
	static final String KEY_CATEGORY = "category";
	/**
	 * This key holds the card's answer, cut the same way.
	 */
	static final String KEY_COMMENT = "comment";
	/**
	 * This key holds the learned percentage as text, such as "67%".
	 */
	static final String KEY_STATUS = "read";
	/**
	 * This key holds "true" or "false", flipping on each row so that neighbouring rows alternate.
	 */
	static final String KEY_COLOR = "color";

	/**
	 * Card IDs in list order: index i is the card shown at list position i, and checkedRows uses
	 * the same indexes, so fillListView rebuilds both together.
	 */
	String[] cardIds;
	boolean[] checkedRows;
	ListView cardList;
	Cursor cardCursor;
	SQLiteDatabase database;
	LazyAdapter7 adapter;
	String sortBy, category, searchWord;
	/**
	 * learnedSum adds up each card's percentage in fillListView. categoryLearned holds their
	 * integer average for the progress bar, or the card count in search mode. lastPosition is the
	 * row to scroll back to after a refresh.
	 */
	int learnedSum, categoryLearned, lastPosition = 0;
	/**
	 * ID of the card that a single-card dialog acts on; the row handlers set it before the dialog
	 * is shown.
	 */
	String cardId = "0";
	/**
	 * editDialog and moveDialog are built again on every use, so they always reflect the current
	 * card and categories.
	 */
	Dialog editDialog, moveDialog;
	AlertDialog.Builder deleteDialog, resetDialog, alertBuilder,
			checkResetDialog, checkDeleteDialog;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	Typeface typeface;
	Spinner categoryList;
	private EditText questionBox, answerBox;
	private Button btnSave, btnCancel;
	/**
	 * True when the starting intent carried a "search" extra; it switches the query, the title and
	 * the screen that back navigation opens.
	 */
	Boolean searchMode = false;
	RelativeLayout normalLayout, selectionLayout;
	ImageView checkAllImage;
	/**
	 * checkAll mirrors the state of the check-all image; checkedCount counts checked rows so
	 * checkHandler can tell when every row is checked.
	 */
	Boolean checkAll = false;
	int checkedCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity7_layout);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Reads prefs, so it must come after prefs is assigned above.
		getScreenOrientation();

		// getting title of the selected category
		category = getIntent().getExtras().getString("category");
		// getExtras() must not be null: callers pass "category" for a category view or "search"
		// for a search.
		searchWord = getIntent().getExtras().getString("search");
		// is search mode on?
		if (searchWord != null) {
			searchMode = true;
		}

		normalLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		selectionLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		TextView titleText = (TextView) findViewById(R.id.textView1);
		TextView percentText = (TextView) findViewById(R.id.textView2);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
		titleText.setTypeface(typeface);
		percentText.setTypeface(typeface);

		editor = prefs.edit();
		// Opened before fillListView and the dialogs use it, and closed in onDestroy.
		database = openOrCreateDatabase("Leitner2", MODE_PRIVATE, null);
		// ORDER BY clause from the last menu choice, "ID" when none has been saved yet.
		sortBy = prefs.getString("sortBy", "ID");

		// fillListView assigns cardList and categoryLearned, so it must run before
		// listViewListener and before the progress bar code below.
		fillListView();
		listViewListener();

		// filling progressbar
		if (searchMode) {
			titleText.setText("جستجوی " + searchWord);
			progressBar.setVisibility(View.GONE);
			percentText.setVisibility(View.GONE);
		} else {
			titleText.setText(cutString(category));
			// categoryLearned is an average percentage here, so it fits the progress bar's default
			// range of 0 to 100.
			progressBar.setProgress(categoryLearned);
			percentText.setText(String.valueOf(categoryLearned) + "%");
		}

		// alert dialog configuration
		alertBuilder = new AlertDialog.Builder(this);
		// A null listener only dismisses. The move and edit dialogs reuse this builder with their
		// own title and message each time.
		alertBuilder.setPositiveButton("تأیید", null);

		// preparing the card action dialogs
		deleteCard();
		// Like deleteCard above, this builds its dialog once; both dialogs read cardId only when
		// confirm is pressed.
		resetCard();

		checkButtonsListener();
		actionButtons();

		// Tapping the title acts like the back button.
		titleText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	// ***** START ListView Settings-------------------------//
	public void fillListView() {
		// Queries the cards, fills the adapter and scrolls to lastPosition; when the query returns
		// no rows it opens another screen instead.
		Cursor cursor;
		// this case is for search mode
		if (searchMode) {
			// A search matches the word anywhere in the question or the answer. The word goes in
			// as a bound argument, while sortBy is appended to the SQL text.
			cursor = database
					.rawQuery(
							"select ID, question, answer, level from Flashcards where question like ? or answer like ? order by "
									+ sortBy + ";", new String[] {
									"%" + searchWord + "%",
									"%" + searchWord + "%" });
		} else {
			cursor = database
					.rawQuery(
							"select ID, question, answer, level from Flashcards where category = ? order by "
									+ sortBy + ";", new String[] { category });
		}

		// Looked up before the empty check, so cardList is set even when there are no cards.
		cardList = (ListView) findViewById(R.id.list);
		cursor.moveToFirst();
		if (cursor.getCount() != 0) {
			// New arrays on each call, so a refresh clears any earlier checks.
			cardIds = new String[cursor.getCount()];
			checkedRows = new boolean[cursor.getCount()];
			ArrayList<HashMap<String, String>> categoryList = new ArrayList<HashMap<String, String>>();
			Boolean itemBackground = true;
			for (int i = 0; i < cursor.getCount(); i++) {
				// rows generation: [Key =>Value]
				HashMap<String, String> listMap = new HashMap<String, String>();
				// Column indexes follow the select list: 0 ID, 1 question, 2 answer, 3 level.
				listMap.put(KEY_CATEGORY, cutString(cursor.getString(1)));
				listMap.put(KEY_COMMENT, cutString(cursor.getString(2)));
				listMap.put(KEY_ID, cursor.getString(0));
				cardIds[i] = cursor.getString(0);

				// converting card learned levels to numbers
				int learned;
				// Level 1024 is the value the reset dialogs write, and it counts as 0%.
				if (cursor.getString(3).matches("1024")) {
					learned = 0;
				} else {
					// Each step is about a sixth of 100. Level 8 gives step 4, and 4 × 16.7 = 66.8
					// rounds to 67; level 32 gives step 6, and 6 × 16.7 = 100.2 rounds to 100.
					learned = (int) Math
							.round(stepCalculation(Integer.parseInt(cursor
									.getString(3))) * 16.7);
				}
				learnedSum += learned;
				listMap.put(KEY_STATUS, String.valueOf(learned) + "%");
				listMap.put(KEY_COLOR, itemBackground.toString());
				itemBackground = !itemBackground;

				categoryList.add(listMap);
				cursor.moveToNext();
			}
			cursor.close();
			// In search mode the bar is hidden, so categoryLearned just takes the row count.
			if (searchMode) {
				categoryLearned = cursor.getCount();
			} else {
				// Integer average: cards at 67, 100 and 0 give 167 / 3 = 55.
				categoryLearned = learnedSum / cursor.getCount();
			}

			adapter = new LazyAdapter7(this, categoryList);
			cardList.setAdapter(adapter);
			// lastPosition keeps the last touched row, so a refresh after an edit, delete or reset
			// scrolls back to it.
			cardList.setSelection(lastPosition);
		} else {
			cursor.close();
			// With nothing to show, a search returns to Activity1 with firstTime "no" and a
			// category goes to Activity6, the same targets as onBackPressed.
			if (searchMode) {
				Intent intent = new Intent(this, Activity1.class);
				intent.putExtra("firstTime", "no");
				startActivity(intent);
			} else {
				startActivity(new Intent(this, Activity6.class));
			}
		}
	}

	/**
	 * Turns a stored level into a step from 0 to 6 for the percentage. Levels double from 1 to 32,
	 * both 0 and 1024 give 0, and any value not listed also stays at 0.
	 */
	public int stepCalculation(int level) {
		int step = 0;
		switch (level) {
		case 0:
			step = 0;
			break;
		case 1:
			step = 1;
			break;
		case 2:
			step = 2;
			break;
		case 4:
			step = 3;
			break;
		case 8:
			step = 4;
			break;
		case 16:
			step = 5;
			break;
		case 32:
			step = 6;
			break;
		case 1024:
			step = 0;
			break;
		}
		return step;
	}

	/**
	 * Row taps open the edit dialog; this needs cardList, which fillListView sets.
	 */
	public void listViewListener() {
		cardList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// Kept so the list returns to this row after the edit refreshes it.
				lastPosition = position;
				// Reads the ID from the row view rather than from the position.
				TextView idText = (TextView) view.findViewById(R.id.cardID);
				cardId = idText.getText().toString();
				// editCard must run before show, because it creates editDialog and loads this
				// card's values.
				editCard();
				editDialog.show();
			}
		});
	}

	public void checkButtonsListener() {
		checkAllImage = (ImageView) findViewById(R.id.checkAll);
		checkAllImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// listener for check all button
				if (checkAll) {
					// A second tap on check-all clears every check.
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
					// Every row now counts as checked, which is the total that checkHandler
					// compares against.
					checkedCount = adapter.getCount();
					checkAll = true;
					checkAllImage.setImageResource(R.drawable.action_check_all);
					adapter.checkAll();
					adapter.notifyDataSetChanged();
				}
			}
		});
		// -- move button
		ImageView moveImage = (ImageView) findViewById(R.id.moveChecks);
		moveImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog is rebuilt on each tap so its spinner lists the current categories.
				checkMove();
				moveDialog.show();
			}
		});
		// -- delete button
		ImageView deleteImage = (ImageView) findViewById(R.id.deleteChecks);
		deleteImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				checkDelete();
				checkDeleteDialog.show();
			}
		});
		// -- cancel button
		ImageView cancelImage = (ImageView) findViewById(R.id.cancelChecks);
		cancelImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Cancel does not call fillListView, so the flags are cleared by hand here to keep
				// checkedRows in step with the adapter.
				checkCancel();
				adapter.uncheckAll();
				adapter.setVisible(false);
				adapter.notifyDataSetChanged();
				for (int i = 0; i < checkedRows.length; i++) {
					checkedRows[i] = false;
				}
			}
		});
		// -- action check button
		ImageView checkImage = (ImageView) findViewById(R.id.actionCheck);
		checkImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Enters selection mode: the check boxes appear, and the check-all image starts
				// unchecked to match checkAll, which checkCancel leaves false.
				checkAllImage.setImageResource(R.drawable.action_uncheck);
				normalLayout.setVisibility(View.GONE);
				selectionLayout.setVisibility(View.VISIBLE);
				adapter.setVisible(true);
				adapter.notifyDataSetChanged();
			}
		});
		// -- reset button
		ImageView resetImage = (ImageView) findViewById(R.id.resetChecks);
		resetImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				checkReset();
				checkResetDialog.show();
			}
		});
	}

	/**
	 * Called with the tapped CheckBox, whose parent is the row layout. That row's list position
	 * indexes both the adapter's flags and checkedRows.
	 */
	public void checkHandler(View view) {
		// handling checked rows
		RelativeLayout parentRow = (RelativeLayout) view.getParent();
		lastPosition = cardList.getPositionForView(parentRow);
		CheckBox checkBox = (CheckBox) view;
		if (checkBox.isChecked()) {
			adapter.itemChecked[lastPosition] = true;
			checkedRows[lastPosition] = true;
			checkedCount++;
			// Checking the last unchecked row turns the check-all state on; with 3 rows, the third
			// check makes checkedCount 3.
			if (checkedCount == adapter.getCount()) {
				checkAll = true;
				checkAllImage.setImageResource(R.drawable.action_check_all);
			}
		} else {
			adapter.itemChecked[lastPosition] = false;
			checkedRows[lastPosition] = false;
			checkedCount--;
			// Any uncheck means that not every row is checked.
			checkAll = false;
			checkAllImage.setImageResource(R.drawable.action_uncheck);
		}
	}

	/**
	 * Builds the batch reset confirmation; the caller shows it right after.
	 */
	public void checkReset() {
		checkResetDialog = new AlertDialog.Builder(this);
		checkResetDialog.setTitle("ریست کارت");
		checkResetDialog
				.setMessage("آیا می\u200cخواهید وضعیت یادگیری کارت\u200cهای انتخابی ریست شود؟");
		checkResetDialog.setPositiveButton("بلی",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						ContentValues updatedValue = new ContentValues();
						// Same values as the single-card reset: level 1024 and an empty column1.
						updatedValue.put("level", 1024);
						updatedValue.put("column1", "");
						// cardIds[i] is the card at position i, so each checked flag maps to one
						// row ID.
						for (int i = 0; i < checkedRows.length; i++) {
							if (checkedRows[i]) {
								database.update("Flashcards", updatedValue,
										"ID = ?", new String[] { cardIds[i] });
							}
						}
						Toast.makeText(getApplicationContext(),
								"کارت\u200cهای انتخابی با موفقیت ریست شدند!",
								Toast.LENGTH_LONG).show();
						// Refreshing the activity & Listview
						fillListView();
						// fillListView above reallocated checkedRows, which clears the selection;
						// this restores the normal toolbar.
						checkCancel();
					}
				});
		checkResetDialog.setNegativeButton("خیر", null);
	}

	/**
	 * Builds the batch move dialog: a spinner of existing categories plus a new-category entry,
	 * with a text box for the new name.
	 */
	public void checkMove() {
		moveDialog = new Dialog(Activity7.this);
		moveDialog.setContentView(R.layout.dialog_move);
		moveDialog.setTitle("انتقال کارت");
		moveDialog.setCancelable(true);

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(moveDialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		moveDialog.getWindow().setAttributes(layoutParams);
		TextView alertText = (TextView) moveDialog.findViewById(R.id.textView1);
		TextView textView4 = (TextView) moveDialog.findViewById(R.id.textView4);
		Button btnSave = (Button) moveDialog.findViewById(R.id.saveButton);
		Button btnCancel = (Button) moveDialog.findViewById(R.id.cancelButton);
		final EditText categoryBox = (EditText) moveDialog
				.findViewById(R.id.categoryBox);
		final LinearLayout categoryRow = (LinearLayout) moveDialog
				.findViewById(R.id.newCategoryRow);
		alertText.setTypeface(typeface);
		textView4.setTypeface(typeface);
		btnSave.setTypeface(typeface);
		btnCancel.setTypeface(typeface);
		categoryBox.setTypeface(typeface);

		Cursor cursor = database
				.rawQuery(
						"select category from Flashcards group by category order by category;",
						null);
		cursor.moveToFirst();
		final Spinner categoryList = (Spinner) moveDialog
				.findViewById(R.id.spinner1);
		List<String> list = new ArrayList<String>();
		list.add("\u200fدستۀ جدید...");
		if (!cursor.isAfterLast()) {
			do {
				list.add("\u200f" + cursor.getString(0));
			} while (cursor.moveToNext());
		}
		cursor.close();

		// Creating an ArrayAdapter
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list) {
			// Sets the app font on both the closed spinner and its drop-down rows.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((TextView) view).setTypeface(typeface);
				return view;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				((TextView) view).setTypeface(typeface);
				return view;
			}
		};
		// drop down style
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categoryList.setAdapter(dataAdapter);

		categoryList.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The text box is shown only while the new-category entry is selected.
				if (String.valueOf(categoryList.getSelectedItem()).matches(
						"\u200fدستۀ جدید...")) {
					categoryRow.setVisibility(View.VISIBLE);
				} else {
					categoryRow.setVisibility(View.GONE);
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Boolean isNewCategory = String
						.valueOf(categoryList.getSelectedItem()).matches(
								"\u200fدستۀ جدید...");
				// Saving is blocked only when the new-category entry is chosen with an empty name;
				// when an existing category is picked, the text box is ignored.
				if (categoryBox.getText().toString().length() == 0
						& isNewCategory) {
					alertBuilder.setTitle("خطای انتقال");
					alertBuilder
							.setMessage("دستۀ مقصد را انتخاب یا تعریف نمایید!");
					alertBuilder.show();
				} else {
					ContentValues updatedValue = new ContentValues();
					if (String.valueOf(categoryList.getSelectedItem()).matches(
							"\u200fدستۀ جدید...")) {
						updatedValue.put("category", categoryBox.getText()
								.toString());
					} else {
						// substring(1) removes the prefix so that the stored value matches the
						// table's category text.
						updatedValue.put("category", String.valueOf(categoryList
								.getSelectedItem()).substring(1));
					}
					for (int i = 0; i < checkedRows.length; i++) {
						if (checkedRows[i]) {
							database.update("Flashcards", updatedValue, "ID = ?",
									new String[] { cardIds[i] });
						}
					}
					moveDialog.cancel();
					Toast.makeText(getApplicationContext(),
							"کارت\u200cهای انتخابی با موفقیت منتقل شدند.",
							Toast.LENGTH_SHORT).show();
					// Refreshing the activity & Listview
					fillListView();
					checkCancel();
				}
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				moveDialog.cancel();
			}
		});
	}

	/**
	 * Builds the batch delete confirmation in the same way as checkReset.
	 */
	public void checkDelete() {
		checkDeleteDialog = new AlertDialog.Builder(this);
		checkDeleteDialog.setTitle("حذف کارت");
		checkDeleteDialog
				.setMessage("آیا می\u200cخواهید کارت\u200cهای انتخابی حذف شوند؟");
		checkDeleteDialog.setPositiveButton("تأیید",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						for (int i = 0; i < checkedRows.length; i++) {
							if (checkedRows[i]) {
								database.delete("Flashcards", "ID = ?",
										new String[] { cardIds[i] });
							}
						}
						Toast.makeText(getApplicationContext(),
								"کارت\u200cهای انتخابی با موفقیت حذف شدند.",
								Toast.LENGTH_SHORT).show();
						// Refreshing the activity & Listview
						fillListView();
						checkCancel();
					}
				});
		checkDeleteDialog.setNegativeButton("خیر", null);
	}

	/**
	 * Leaves selection mode by clearing the check-all flag and count and swapping the toolbars
	 * back. It does not touch checkedRows, which callers clear or replace.
	 */
	public void checkCancel() {
		checkAll = false;
		checkedCount = 0;
		selectionLayout.setVisibility(View.GONE);
		normalLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The tapped view's parent is the row, and the row's first child holds the card ID, so this
	 * depends on that child order in the row layout.
	 */
	public void removeHandler(View view) {
		RelativeLayout parentRow = (RelativeLayout) view.getParent();
		TextView idText = (TextView) parentRow.getChildAt(0);
		lastPosition = cardList.getPositionForView(parentRow);
		cardId = idText.getText().toString();
		deleteDialog.show();
	}

	public void resetHandler(View view) {
		RelativeLayout parentRow = (RelativeLayout) view.getParent();
		TextView idText = (TextView) parentRow.getChildAt(0);
		cardId = idText.getText().toString();
		lastPosition = cardList.getPositionForView(parentRow);
		resetDialog.show();
	}

	/**
	 * Builds a new row view for the position and fires an item click, so the list's click listener
	 * reads the ID from it and opens the edit dialog just as a row tap does.
	 */
	public void editHandler(View view) {
		RelativeLayout parentRow = (RelativeLayout) view.getParent();
		int position = cardList.getPositionForView(parentRow);
		// Adapter view for this position, passed to performItemClick below.
		View v = cardList.getAdapter().getView(position, null, null);
		cardList.performItemClick(v, position, cardList.getItemIdAtPosition(position));
	}

	// ****** End action on card (delete/reset/edit)

	// ***** Start Delete, Reset & Edit Card----------------------//
	public void deleteCard() {
		// Built once in onCreate; the confirm handler deletes whatever cardId holds at that
		// moment.
		deleteDialog = new AlertDialog.Builder(this);
		deleteDialog.setTitle("حذف کارت");
		deleteDialog.setMessage("آیا می\u200cخواهید این کارت حذف شود؟");
		deleteDialog.setPositiveButton("تأیید",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						database.delete("Flashcards", "ID = ?",
								new String[] { cardId });
						Toast.makeText(getApplicationContext(),
								"کارت مورد نظر با موفقیت حذف گردید.",
								Toast.LENGTH_SHORT).show();
						// After the row is gone, the list is rebuilt and selection mode is left.
						fillListView();
						checkCancel();
					}
				});
		deleteDialog.setNegativeButton("خیر", null);
	}

	/**
	 * Single-card version of checkReset, built once in onCreate and acting on cardId.
	 */
	public void resetCard() {
		resetDialog = new AlertDialog.Builder(this);
		resetDialog.setTitle("ریست کارت");
		resetDialog.setMessage("آیا می\u200cخواهید وضعیت یادگیری این کارت ریست شود؟");
		resetDialog.setPositiveButton("تأیید",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ContentValues updatedValue = new ContentValues();
						updatedValue.put("level", 1024);
						updatedValue.put("column1", "");
						database.update("Flashcards", updatedValue, "ID = ?",
								new String[] { cardId });
						// Refreshing the activity & Listview
						fillListView();
						checkCancel();
						Toast.makeText(getApplicationContext(),
								"کارت مورد نظر با موفقیت ریست شد.",
								Toast.LENGTH_SHORT).show();
					}
				});
		resetDialog.setNegativeButton("خیر", null);
	}

	/**
	 * Rebuilds the edit dialog for cardId. It fills the category spinner from the distinct
	 * categories, loads the card's question, answer and category, and wires save and cancel.
	 */
	public void editCard() {
		editDialog = new Dialog(Activity7.this);
		editDialog.setContentView(R.layout.dialog_edit);
		editDialog.setTitle("ویرایش کارت");
		editDialog.setCancelable(true);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(editDialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		editDialog.getWindow().setAttributes(layoutParams);
		TextView qText = (TextView) editDialog.findViewById(R.id.textView1);
		TextView aText = (TextView) editDialog.findViewById(R.id.textView2);
		TextView catText = (TextView) editDialog.findViewById(R.id.textView3);
		btnSave = (Button) editDialog.findViewById(R.id.saveButton);
		btnCancel = (Button) editDialog.findViewById(R.id.cancelButton);
		questionBox = (EditText) editDialog.findViewById(R.id.questionBox);
		answerBox = (EditText) editDialog.findViewById(R.id.answerBox);

		Typeface font = Typeface.createFromAsset(getAssets(),
				"fonts/BKoodkBd.ttf");
		qText.setTypeface(font);
		aText.setTypeface(font);
		catText.setTypeface(font);
		questionBox.setTypeface(font);
		answerBox.setTypeface(font);
		btnSave.setTypeface(font);
		btnCancel.setTypeface(font);

		Cursor cardCursor = database
				.rawQuery(
						"select category from Flashcards group by category order by category;",
						null);
		cardCursor.moveToFirst();
		categoryList = (Spinner) editDialog.findViewById(R.id.spinner1);
		List<String> list = new ArrayList<String>();
		if (!cardCursor.isAfterLast()) {
			do {
				list.add("\u200f" + cardCursor.getString(0));
			} while (cardCursor.moveToNext());
		}
		// creating an ArrayAdapter
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((TextView) view).setTypeface(typeface);
				return view;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = super.getDropDownView(position, convertView, parent);
				((TextView) view).setTypeface(typeface);
				return view;
			}
		};
		// drop down style
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categoryList.setAdapter(dataAdapter);

		cardCursor.close();
		// cardId comes from the row's displayed ID, so one row is expected here.
		cardCursor = database.rawQuery(
				"select question, answer, category from Flashcards where ID = "
						+ cardId + ";", null);
		cardCursor.moveToFirst();
		questionBox.setText(cardCursor.getString(0));
		answerBox.setText(cardCursor.getString(1));
		// Preselects the spinner entry for the card's current category.
		selectSpinnerItemByValue(categoryList, cardCursor.getString(2));
		cardCursor.close();

		btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// matches("") is true only for empty text, so fields that hold only spaces pass.
				if (questionBox.getText().toString().matches("")
						|| answerBox.getText().toString().matches("")) {
					alertBuilder.setTitle("ویرایش کارت");
					alertBuilder.setMessage("هر دو فیلد سوال و جواب را تکمیل نمایید!");
					alertBuilder.show();
				} else {
					ContentValues updatedValue = new ContentValues();
					updatedValue.put("question", questionBox.getText()
							.toString());
					updatedValue.put("answer", answerBox.getText().toString());
					// Removes the spinner prefix before storing, as in the move dialog.
					updatedValue.put("category", String.valueOf(categoryList
							.getSelectedItem()).substring(1));
					database.update("Flashcards", updatedValue, "ID = ?",
							new String[] { cardId });
					editDialog.dismiss();
					// Refreshing the activity ListView
					fillListView();
					checkCancel();
					Toast.makeText(getApplicationContext(),
							"کارت مورد نظر با موفقیت ویرایش گردید.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				editDialog.cancel();
			}
		});
	}

	/**
	 * Selects the first entry whose text, after its first character is dropped, equals value. If
	 * none matches, the spinner keeps its current selection.
	 */
	public void selectSpinnerItemByValue(Spinner spinner, String value) {
		for (int position = 0; position < spinner.getCount(); position++) {
			if (String.valueOf(spinner.getItemAtPosition(position)).substring(1)
					.equals(value)) {
				spinner.setSelection(position);
				return;
			}
		}
	}
	// ****** End Delete, Reset & Edit Card

	public String cutString(String str) {
		// Strings of up to 25 characters come back unchanged; longer ones become the first 24
		// characters plus "...", so 30 characters give 27. A null str would throw.
		if (str.length() <= 25) {
			return str;
		}
		return str.substring(0, 24) + "...";
	}

	// ***** Menu customization
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu.FIRST is 1, so the item ids 1, 2 and 3 match the cases in onOptionsItemSelected.
		menu.add(Menu.FIRST, Menu.FIRST, 1, "به ترتیب الفبا").setIcon(
				R.drawable.ic_sort_alphabet);
		menu.add(Menu.FIRST, 2, 2, "به ترتیب ایجاد").setIcon(
				R.drawable.ic_sort_id);
		menu.add(Menu.FIRST, 3, 4, "به ترتیب یادگیری").setIcon(
				R.drawable.ic_sort_learn);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Choosing the same sort twice in a row toggles between ascending and descending. The
		// choice is saved so the next visit uses it. lastPosition is set to 0 so the re-sorted list
		// starts at the top.
		case Menu.FIRST:// sorting cards alphabetically
			lastPosition = 0;
			if (sortBy.matches("question")) {
				sortBy = "question desc";
			} else {
				sortBy = "question";
			}
			// commit writes the choice before fillListView runs, so onCreate reads the same order
			// next time.
			editor.putString("sortBy", sortBy);
			editor.commit();
			fillListView();
			checkCancel();
			break;
		case 2:// sorting cards by ID
			lastPosition = 0;
			if (sortBy.matches("ID")) {
				sortBy = "ID desc";
			} else {
				sortBy = "ID";
			}
			editor.putString("sortBy", sortBy);
			editor.commit();
			fillListView();
			checkCancel();
			break;
		case 3: // sorting cards by level
			lastPosition = 0;
			if (sortBy.matches("level")) {
				sortBy = "level desc";
			} else {
				sortBy = "level";
			}
			editor.putString("sortBy", sortBy);
			editor.commit();
			fillListView();
			checkCancel();
			break;
		default:
			// Any other item gets the default handling.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	// ***** End Menu customization
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The one connection used by every method here is closed only when the activity is
		// destroyed.
		database.close();
	}

	/**
	 * Does not call super, so the activity is not finished here; it opens the same screen that
	 * fillListView opens when no cards remain.
	 */
	@Override
	public void onBackPressed() {
		if (searchMode) {
			Intent intent = new Intent(this, Activity1.class);
			intent.putExtra("firstTime", "no");
			startActivity(intent);
		} else {
			startActivity(new Intent(this, Activity6.class));
		}
	}

	// check the orientation and set the background
	public void getScreenOrientation() {
		ImageView titleBg = (ImageView) findViewById(R.id.titleBG);
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		Display display = getWindowManager().getDefaultDisplay();
		// getting user theme
		if (prefs.getString("theme", "paper").matches("sky")) {
			// Reached only for the "sky" theme; any other value, including the "paper" default,
			// takes the else branch.
			titleBg.setImageResource(R.drawable.title_bg);
			// A display wider than it is tall is treated as landscape.
			if (display.getWidth() > display.getHeight()) {
				// for horizontal mode:
				mainLayout.setBackgroundResource(R.drawable.activity1_bg_landscape);
			} else {
				mainLayout.setBackgroundResource(R.drawable.activity1_bg);
			}
		} else {
			titleBg.setImageResource(R.drawable.title_bg_paper);
			if (display.getWidth() > display.getHeight()) {
				mainLayout.setBackgroundResource(R.drawable.activity5_bg_landscape);
			} else {
				mainLayout.setBackgroundResource(R.drawable.activity5_bg);
			}
		}
	}

	/**
	 * Wires the toolbar's back icon to onBackPressed and its menu icon to the sort options menu.
	 */
	public void actionButtons() {
		ImageView actionBack = (ImageView) findViewById(R.id.actionBack);
		actionBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageView actionMenu = (ImageView) findViewById(R.id.actionMenu);
		actionMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				openOptionsMenu();
			}
		});
	}
}
