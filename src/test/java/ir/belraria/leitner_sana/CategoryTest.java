/*
 * Drives Activity6, which lists categories with card counts, and Activity7, which lists one
 * category's cards with learned percents. Helpers build every adapter row, find a visible row by
 * its category text, tap a view inside it or click the row. categories seeds A with two cards and
 * B, C and D with one each, then opens Activity6 from menu item 5. Tests compare list text and
 * Flashcards rows after each confirmed action.
 */
package ir.belraria.leitner_sana;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 16 and 17: categories (Activity6) and the cards of a category (Activity7). */
public class CategoryTest extends AppTest {

	static String rows(Activity a, int id) {
		ListView l = a.findViewById(R.id.list);
		String s = "";
		// getView with no recycled view builds off-screen rows too, giving text such as A 2;B 1;
		// in adapter order.
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			View v = l.getAdapter().getView(i, null, l);
			s += ((TextView) v.findViewById(R.id.category)).getText() + " " + ((TextView) v.findViewById(id)).getText() + ";";
		}
		return s;
	}

	static View row(Activity a, String name) {
		// Idling first lets the list lay out its children; the named row must be among the visible
		// ones.
		idle(100);
		ListView l = a.findViewById(R.id.list);
		for (int i = 0;; i++) {
			View v = l.getChildAt(i);
			if (((TextView) v.findViewById(R.id.category)).getText().toString().equals(name)) {
				return v;
			}
		}
	}

	static void tap(Activity a, String name, int id) {
		row(a, name).findViewById(id).performClick();
		idle(0);
	}

	static void open(Activity a, String name) {
		View v = row(a, name);
		ListView l = a.findViewById(R.id.list);
		l.performItemClick(v, l.getPositionForView(v), 0);
	}

	Activity6 categories() {
		Activity1 home = home();
		card("a1", "x", "A", 4, "2020-01-01");
		card("a2", "x", "A", 1024, "2020-01-01");
		card("b", "x", "B", 2, "2020-01-01");
		card("c", "x", "C", 2, "2020-01-01");
		card("d", "x", "D", 2, "2020-01-01");
		shadowOf(home).clickMenuItem(5);
		return open(home, Activity6.class);
	}

	@Test
	public void categoriesAreCountedOpenedRenamedResetAndDeletedSinglyAndChecked() {
		Activity6 s = categories();
		try (SQLiteDatabase d = db()) {
			// Marking a1 hard leaves A's count at 2, and the reset below clears column1 as well as
			// the level.
			d.execSQL("update Flashcards set column1 = '1' where question = 'a1'");
		}
		assertEquals("A 2;B 1;C 1;D 1;", rows(s, R.id.comment));
		open(s, "A");
		assertEquals("A", shadowOf(s).getNextStartedActivity().getStringExtra("category"));

		tap(s, "B", R.id.editImage);
		EditText name = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("B", name.getText().toString());
		// An empty name is refused with an alert and B keeps its name; the later rename to E puts
		// it after D, as the list is in name order.
		name.setText("");
		confirm();
		assertEquals("هیچ نامی وارد نشده است!", message());
		tap(s, "B", R.id.editImage);
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("E");
		confirm();
		assertEquals("A 2;C 1;D 1;E 1;", rows(s, R.id.comment));

		tap(s, "A", R.id.resetImage);
		confirm();
		assertEquals("2", one("select count(*) from Flashcards where category = 'A' and level = 1024 and column1 = ''"));
		tap(s, "C", R.id.removeImage);
		confirm();
		assertEquals("A 2;D 1;E 1;", rows(s, R.id.comment));

		s.findViewById(R.id.actionCheck).performClick();
		assertEquals(View.VISIBLE, s.findViewById(R.id.relativeLayout1).getVisibility());
		tap(s, "D", R.id.checkBox1);
		// Only the checked D goes back to 1024; unchecked E keeps level 2.
		s.findViewById(R.id.resetChecks).performClick();
		confirm();
		assertEquals("1024", one("select level from Flashcards where category = 'D'"));
		assertEquals("2", one("select level from Flashcards where category = 'E'"));
		s.findViewById(R.id.actionCheck).performClick();
		s.findViewById(R.id.checkAll).performClick();
		s.findViewById(R.id.deleteChecks).performClick();
		confirm();
		assertEquals("0", one("select count(*) from Flashcards"));
		// With no categories left the list view is hidden.
		assertEquals(View.GONE, s.findViewById(R.id.list).getVisibility());
	}

	@Test
	public void cardsOfACategoryAreEditedResetDeletedAndMovedCheckedToAnOldOrNewCategory() {
		Activity6 s = categories();
		card("a3", "x", "A", 32, "2020-01-01");
		s.fillListView();
		open(s, "A");
		Activity7 a = open(s, Activity7.class);
		// Percent by level, here and below: 1024 gives 0, 1 gives 17, 2 gives 33, 4 gives 50, 16
		// gives 84 and 32 gives 100.
		assertEquals("a1 50%;a2 0%;a3 100%;", rows(a, R.id.status));
		// The category figure is the mean of the rows: (50 + 0 + 100) / 3 = 50.
		assertEquals("50%", ((TextView) a.findViewById(R.id.textView2)).getText().toString());
		assertEquals(50, ((ProgressBar) a.findViewById(R.id.progressBar1)).getProgress());

		open(a, "a1");
		Dialog edit = ShadowDialog.getLatestDialog();
		EditText answer = edit.findViewById(R.id.answerBox);
		assertEquals("x", answer.getText().toString());
		answer.setText("");
		edit.findViewById(R.id.saveButton).performClick();
		assertEquals("هر دو فیلد سوال و جواب را تکمیل نمایید!", message());
		answer.setText("y");
		edit.findViewById(R.id.saveButton).performClick();
		// Saving the edit keeps the card in A.
		assertEquals("y A", one("select answer || ' ' || category from Flashcards where question = 'a1'"));

		tap(a, "a1", R.id.resetImage);
		confirm();
		assertEquals("1024", one("select level from Flashcards where question = 'a1'"));
		tap(a, "a3", R.id.removeImage);
		confirm();
		assertEquals("a1 0%;a2 0%;", rows(a, R.id.status));

		a.findViewById(R.id.actionCheck).performClick();
		tap(a, "a1", R.id.checkBox1);
		a.findViewById(R.id.moveChecks).performClick();
		Dialog move = ShadowDialog.getLatestDialog();
		move.findViewById(R.id.saveButton).performClick();
		// A move with neither a typed nor a chosen category is refused.
		assertEquals("دستۀ مقصد را انتخاب یا تعریف نمایید!", message());
		((EditText) move.findViewById(R.id.categoryBox)).setText("N");
		move.findViewById(R.id.saveButton).performClick();
		assertEquals("N", one("select category from Flashcards where question = 'a1'"));

		a.findViewById(R.id.actionCheck).performClick();
		tap(a, "a2", R.id.checkBox1);
		a.findViewById(R.id.moveChecks).performClick();
		move = ShadowDialog.getLatestDialog();
		((Spinner) move.findViewById(R.id.spinner1)).setSelection(2);
		move.findViewById(R.id.saveButton).performClick();
		assertEquals("B", one("select category from Flashcards where question = 'a2'"));
		// After a2 leaves, A has no cards, and the test expects Activity6 to be started.
		assertEquals(Activity6.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void learnedPercentAveragesRowStepsAndEachSortTogglesOnASecondChoice() {
		Activity6 s = categories();
		card("m", "x", "F", 1, "2020-01-01");
		card("k", "x", "F", 16, "2020-01-01");
		card("x", "x", "F", 4, "2020-01-01");
		card("b", "x", "F", 2, "2020-01-01");
		s.fillListView();
		open(s, "F");
		Activity7 a = open(s, Activity7.class);
		assertEquals("m 17%;k 84%;x 50%;b 33%;", rows(a, R.id.status));
		// (17 + 84 + 50 + 33) / 4 = 46.
		assertEquals("46%", ((TextView) a.findViewById(R.id.textView2)).getText().toString());

		String[] orders = {"b;k;m;x;", "x;m;k;b;", "m;k;x;b;", "b;x;k;m;", "m;b;x;k;", "k;x;b;m;"};
		String[] saved = {"question", "question desc", "ID", "ID desc", "level", "level desc"};
		for (int i = 0; i < 6; i++) {
			// Items 1, 1, 2, 2, 3, 3: the first choice of an item sorts ascending and the same
			// item again flips to descending, each stored under sortBy.
			shadowOf(a).clickMenuItem(i / 2 + 1);
			// Dropping each percent leaves only the questions; ID order is the insert order m, k,
			// x, b.
			assertEquals(orders[i], rows(a, R.id.category).replaceAll(" \\S+;", ";"));
			assertEquals(saved[i], PreferenceManager.getDefaultSharedPreferences(a).getString("sortBy", ""));
		}
	}
}
