/*
 * Runs Activity3 through review, practice and test modes and its font dialog. Each test checks the
 * screen text and the level and column1 each card ends up with in Flashcards. A session is opened
 * from a category row, the warning view or a menu item. answer() first reveals the card and then
 * judges it. state() reads the table back through a fresh connection, so each check sees what the
 * activity actually committed.
 */
package ir.belraria.leitner_sana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 12 to 15: review, practice, test and font settings in Activity3. */
public class ReviewTest extends AppTest {

	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * idle(0) runs whatever the click posted to the main looper before the test looks at the
	 * screen.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle(0);
	}

	String state(String question) {
		// Returns level and column1 joined by a comma, or none if the question is gone. A NULL
		// column1 prints as null, as in 1024,null, while an empty one leaves nothing after the
		// comma, as in 4,.
		try (SQLiteDatabase d = db(); Cursor c = d.rawQuery("select level, column1 from Flashcards where question = ?", new String[] {question})) {
			return c.moveToFirst() ? c.getString(0) + "," + c.getString(1) : "none";
		}
	}

	Activity3 row(Activity1 home, String name) {
		// The list is refilled first. Rows are built through the adapter rather than taken from
		// the ListView's laid-out children, so rows off screen are found too.
		home.fillListView();
		ListView list = home.findViewById(R.id.list);
		for (int i = 0;; i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.category)).getText().toString().equals(name)) {
				list.performItemClick(row, i, i);
				return open(home, Activity3.class);
			}
		}
	}

	void answer(Activity3 a, boolean right) {
		// imageButton3 reveals the answer, then imageButton1 judges it right or imageButton2
		// judges it wrong.
		click(a, R.id.imageButton3);
		click(a, right ? R.id.imageButton1 : R.id.imageButton2);
	}

	@Test
	public void reviewShowsJudgesUndoesEndsReversesSpeaksEditsAndDeletes() {
		Activity1 home = home();
		// Category A holds four cards and B holds one, so the counter reads 1/4. c1 comes first,
		// its answer masked by asterisks, and undo is disabled before any judgement.
		card("c1", "a1", "A", 2, day(5));
		card("c2", "a2", "A", 1, day(1));
		card("c3", "a3", "A", 1024, day(0));
		card("c4", "a4", "A", 1024, day(1));
		card("c5", "a5", "B", 1024, day(0));
		Activity3 a = row(home, "A");
		assertEquals("1/4", text(a, R.id.textView3));
		assertEquals("c1", text(a, R.id.textView1));
		assertEquals("******", text(a, R.id.textView2));
		assertFalse(a.findViewById(R.id.imageButton7).isEnabled());

		click(a, R.id.imageButton3);
		assertEquals("a1", text(a, R.id.textView2));
		assertTrue(shown(a, R.id.imageButton1) && shown(a, R.id.imageButton2));
		// A right answer doubles c1 from level 2 to 4 and empties column1. A wrong answer on c2
		// leaves level 1 with column1 set to 1.
		click(a, R.id.imageButton1);
		assertEquals("4,", state("c1"));
		assertEquals("c2", text(a, R.id.textView1));
		answer(a, false);
		assertEquals("1,1", state("c2"));
		assertEquals("3/4", text(a, R.id.textView3));
		// Undo steps the counter back to 2/4 and then disables itself, so only one judgement can
		// be taken back.
		click(a, R.id.imageButton7);
		assertEquals("2/4", text(a, R.id.textView3));
		assertFalse(a.findViewById(R.id.imageButton7).isEnabled());
		answer(a, true);
		assertEquals("2,", state("c2"));

		// Leaving early shows the result panel for the two cards judged so far. Both count as
		// right, because the undone wrong answer no longer counts. The options menu item at index
		// 2 is disabled while the panel is up.
		a.onBackPressed();
		assertTrue(shown(a, R.id.resultLayout));
		assertEquals("2 فلش کارت مرور شد!", text(a, R.id.resultTitle));
		assertEquals("2     100%", text(a, R.id.trueNumber));
		assertEquals("0     0%", text(a, R.id.falseNumber));
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		a.onPrepareOptionsMenu(menu);
		assertFalse(menu.getItem(2).isEnabled());
		// Undo from the result panel reopens the session at the third card.
		click(a, R.id.imageButton7);
		assertFalse(shown(a, R.id.resultLayout));
		assertEquals("3/4", text(a, R.id.textView3));

		// imageButton5 turns reverse mode on and saves it as reverseMode, so c4's answer a4
		// becomes the prompt. In this test environment, speaking with imageButton4 ends in the TTS
		// error dialog.
		click(a, R.id.imageButton5);
		assertEquals("a4", text(a, R.id.textView1));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("reverseMode", false));
		click(a, R.id.imageButton3);
		assertEquals("c4", text(a, R.id.textView2));
		click(a, R.id.imageButton4);
		assertEquals("خطای TTS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// The edit dialog shows the stored question even in reverse mode. It refuses an empty
		// field, and then saves c4x with level 1024 and column1 still null. The session then moves
		// on to the fourth card, c3, shown reversed as a3.
		shadowOf(a).clickMenuItem(Menu.FIRST + 1);
		Dialog edit = ShadowDialog.getLatestDialog();
		EditText question = edit.findViewById(R.id.questionBox);
		assertEquals("c4", question.getText().toString());
		question.setText("");
		edit.findViewById(R.id.saveButton).performClick();
		assertEquals("هر دو فیلد سوال و جواب را تکمیل نمایید!", message());
		question.setText("c4x");
		edit.findViewById(R.id.saveButton).performClick();
		assertEquals("1024,null", state("c4x"));
		assertEquals("4/4", text(a, R.id.textView3));
		assertEquals("a3", text(a, R.id.textView1));

		// Deleting the last card removes c3 from the table and ends the session, while c5 in
		// category B is left as it was.
		shadowOf(a).clickMenuItem(Menu.FIRST + 2);
		confirm();
		assertEquals("none", state("c3"));
		assertTrue(shown(a, R.id.resultLayout));
		assertEquals("1024,null", state("c5"));
	}

	@Test
	public void levelsDoubleUpTo32AndReviewTakesDueCardsMostOverdueFirstWithOneUndoStep() {
		Activity1 home = home();
		// T at level 32 is never taken, and F at level 8 with day(7) is left out while L8 with
		// day(12) is taken. Clicking the warning view opens one review across every category.
		card("L1", "", "A", 1, day(3));
		card("L2", "", "B", 2, day(9));
		card("L4", "", "A", 4, day(4));
		card("L8", "", "C", 8, day(12));
		card("L16", "", "A", 16, day(22));
		card("N", "", "B", 1024, day(0));
		card("T", "", "A", 32, day(400));
		card("F", "", "A", 8, day(7));
		home.fillListView();
		click(home, R.id.warning);
		Activity3 a = open(home, Activity3.class);
		List<String> order = new ArrayList<>();
		while (!shown(a, R.id.resultLayout)) {
			order.add(text(a, R.id.textView1));
			answer(a, true);
		}
		// The expected order matches day offset minus level, largest first: L2 gives 9−2=7, L16
		// 22−16=6, L8 12−8=4, L1 3−1=2, L4 4−4=0, then N. F would give 7−8=−1.
		assertEquals(List.of("L2", "L16", "L8", "L1", "L4", "N"), order);
		// Every right answer doubles the level and empties column1. L16 reaches 32, while N at
		// 1024 drops to 1.
		assertEquals("4,", state("L2"));
		assertEquals("32,", state("L16"));
		assertEquals("16,", state("L8"));
		assertEquals("2,", state("L1"));
		assertEquals("8,", state("L4"));
		assertEquals("1,", state("N"));
		assertEquals("32,null", state("T"));
		assertEquals("8,null", state("F"));

		// Undo reopens only the last card, N, at 6/6. Judged wrong it becomes 1,1, and the tally
		// becomes 5 right and 1 wrong. The percentages are truncated, so 5/6 shows 83 and 1/6
		// shows 16.
		click(a, R.id.imageButton7);
		assertFalse(shown(a, R.id.resultLayout));
		assertEquals("6/6", text(a, R.id.textView3));
		assertFalse(a.findViewById(R.id.imageButton7).isEnabled());
		answer(a, false);
		assertEquals("1,1", state("N"));
		assertEquals("6 فلش کارت مرور شد!", text(a, R.id.resultTitle));
		assertEquals("5     83%", text(a, R.id.trueNumber));
		assertEquals("1     16%", text(a, R.id.falseNumber));
	}

	@Test
	public void practiceBrowsesNewAndHardCardsWithAnswersAndWritesNothing() {
		Activity1 home = home();
		card("new", "n", "A", 1024, day(0));
		card("hard", "h", "A", 2, day(0));
		card("due", "d", "A", 1, day(3));
		// column1 '1' marks the card as hard, the same value a wrong answer writes.
		try (SQLiteDatabase d = db()) {
			d.execSQL("update Flashcards set column1 = '1' where question = 'hard'");
		}
		// Practice begins with the hard card and shows answers at once, with no reveal button,
		// while the due level-1 card stays out. imageButton6 steps forward, and stepping past the
		// end shows the finished message. Both cards keep their stored level and column1.
		Activity3 a = row(home, "کارت\u200cهای جدید یا سخت");
		assertEquals("1/2", text(a, R.id.textView3));
		assertEquals("hard", text(a, R.id.textView1));
		assertEquals("h", text(a, R.id.textView2));
		assertFalse(shown(a, R.id.imageButton3));
		click(a, R.id.imageButton6);
		assertEquals("new", text(a, R.id.textView1));
		assertEquals("n", text(a, R.id.textView2));
		click(a, R.id.imageButton6);
		assertEquals("فلش کارت\u200cهای جدید/سخت تمام شد! در صورت تمایل می\u200cتوانید دوباره تمرین کنید.", message());
		assertEquals("2,1", state("hard"));
		assertEquals("1024,null", state("new"));
	}

	@Test
	public void testModeTakesOnlyLastLevelCardsAndSaysWhenThereAreNone() {
		Activity1 home = home();
		// A level-16 card is not enough for test mode, which shows its message that no card has
		// reached the last level.
		card("d", "", "A", 16, day(40));
		shadowOf(home).clickMenuItem(1);
		open(home, Activity3.class);
		assertEquals("برای آزمون، هنوز فلش کارتی به مرحله آخر یادگیری نرسیده است!", message());

		card("top", "", "A", 32, day(40));
		shadowOf(home).clickMenuItem(1);
		Activity3 a = open(home, Activity3.class);
		assertEquals("1/1", text(a, R.id.textView3));
		assertEquals("top", text(a, R.id.textView1));
		// In test mode a right answer leaves 32,null unchanged, and a wrong answer drops the card
		// to 1,1. After undo, a right answer restores level 32, but column1 becomes empty rather
		// than null.
		answer(a, true);
		assertEquals("32,null", state("top"));
		click(a, R.id.imageButton7);
		answer(a, false);
		assertEquals("1,1", state("top"));
		click(a, R.id.imageButton7);
		answer(a, true);
		assertEquals("32,", state("top"));
	}

	@Test
	public void fontSettingsAreSavedAndAppliedOnSaveAndNotOnCancel() {
		Activity1 home = home();
		card("q", "a", "A", 1024, day(0));
		Activity3 a = row(home, "A");
		shadowOf(a).clickMenuItem(Menu.FIRST);
		Dialog d = ShadowDialog.getLatestDialog();
		// The font, size and colour are changed and then dismissed with button2. fontSize
		// therefore stays unset, and the dialog reopens at the default size of 25.
		d.findViewById(R.id.radio1).performClick();
		((SeekBar) d.findViewById(R.id.seekBar1)).setProgress(40);
		d.findViewById(R.id.imageView3).performClick();
		d.findViewById(R.id.button2).performClick();
		assertFalse(PreferenceManager.getDefaultSharedPreferences(a).contains("fontSize"));

		shadowOf(a).clickMenuItem(Menu.FIRST);
		d = ShadowDialog.getLatestDialog();
		assertEquals(25, ((SeekBar) d.findViewById(R.id.seekBar1)).getProgress());
		// button1 saves radio1's font, sizes 30 and 15 and imageView2's colour, and applies them
		// at once. Sizes are in sp, so the expected pixel size is the value times scaledDensity,
		// for example 30 × scaledDensity.
		d.findViewById(R.id.radio1).performClick();
		((SeekBar) d.findViewById(R.id.seekBar1)).setProgress(30);
		((SeekBar) d.findViewById(R.id.seekBar2)).setProgress(15);
		d.findViewById(R.id.imageView2).performClick();
		d.findViewById(R.id.button1).performClick();
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(a);
		assertEquals("fonts/BMitra.ttf", p.getString("fontType", ""));
		assertEquals(30f, p.getFloat("fontSize", 0), 0);
		assertEquals(15f, p.getFloat("fontSizeAnswer", 0), 0);
		assertEquals(Color.parseColor("#0050EF"), p.getInt("fontColor", 0));
		TextView q = a.findViewById(R.id.textView1);
		TextView ans = a.findViewById(R.id.textView2);
		float sp = a.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(30 * sp, q.getTextSize(), 0.01);
		assertEquals(15 * sp, ans.getTextSize(), 0.01);
		assertEquals(Color.parseColor("#0050EF"), ans.getCurrentTextColor());

		// Reopening shows the saved choices instead of the defaults.
		shadowOf(a).clickMenuItem(Menu.FIRST);
		d = ShadowDialog.getLatestDialog();
		assertTrue(((RadioButton) d.findViewById(R.id.radio1)).isChecked());
		assertEquals(15, ((SeekBar) d.findViewById(R.id.seekBar2)).getProgress());
	}
}
