/*
 * Checks Activity1: the welcome alert and first-run flag, the due count line, one row per category
 * plus a row for new or hard cards, the add-card dialog, and the news feeds fetched from the stub
 * server into the RSS table and shown after the card rows. Cards are inserted straight into the
 * database, and onResume is called again so the screen rereads them.
 */
package ir.belraria.leitner_sana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 4 and 19: home, add card and news feeds. */
public class HomeTest extends AppTest {

	static final String FIRST_FEED = "اخبار سنا";

	static View row(Activity1 home, int i) {
		ListView list = home.findViewById(R.id.list);
		// A fresh view for the adapter position, so rows below the screen can be read too.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void shown(Activity1 home, int id, int visibility) throws Exception {
		waitFor(() -> home.findViewById(id).getVisibility() == visibility);
	}

	static void feedsShown(Activity1 home) throws Exception {
		shown(home, R.id.progressBar1, View.GONE);
	}

	@Test
	public void homeShowsWelcomeDueCountCategoryRowsNewOrHardRowThenFeeds() throws Exception {
		Activity1 home = home();
		assertTrue(message().startsWith("کاربر گرامی"));
		assertEquals("1", one("select count(*) from Information where first = 'no'"));
		assertEquals("برای امروز کارتی ندارید.", text(home.getWindow().getDecorView(), R.id.textView1));
		assertEquals(FIRST_FEED, text(row(home, 0), R.id.category));

		// q1 is new (1024, today), q2 at level 4 was reviewed four days ago and q3 at level 2 five
		// days ago, so all three are due.
		card("q1", "a1", "A", 1024, day(0));
		card("q2", "a2", "B", 4, day(4));
		card("q3", "a3", "B", 2, day(5));
		home.onResume();
		assertEquals("3 فلش کارت آمادۀ مرور است.", text(home.getWindow().getDecorView(), R.id.textView1));
		// A and B with their counts, then the new-or-hard row counting q1.
		String[][] rows = {{"A", "1"}, {"B", "2"}, {"کارت\u200cهای جدید یا سخت", "1"}};
		for (int i = 0; i < 3; i++) {
			assertEquals(rows[i][0], text(row(home, i), R.id.category));
			assertEquals(rows[i][1], text(row(home, i), R.id.comment));
		}
		assertEquals(FIRST_FEED, text(row(home, 3), R.id.category));
		// Three card rows plus 45 feed rows.
		assertEquals(48, ((ListView) home.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void dueRuleAndRowsShownOnlyWhenNonZero() throws Exception {
		Activity1 home = home();
		// Level 4 is due after four days but not three; level 32 is never due, even after 400
		// days; level 1 reviewed today is not due yet.
		card("due", "-", "A", 4, day(4));
		card("early", "-", "A", 4, day(3));
		card("learned", "-", "A", 32, day(400));
		card("today", "-", "B", 1, day(0));
		home.onResume();
		assertEquals("1 فلش کارت آمادۀ مرور است.", text(home.getWindow().getDecorView(), R.id.textView1));
		assertEquals("1", text(row(home, 0), R.id.comment));
		// A category with none due keeps its row, with the count hidden and a text in comment2
		// instead.
		View none = row(home, 1);
		assertEquals(View.GONE, none.findViewById(R.id.comment).getVisibility());
		assertEquals("برای امروز کارتی ندارید.", text(none, R.id.comment2));
		// With no new or hard cards that row is left out, so the feeds start at position 2.
		assertEquals(FIRST_FEED, text(row(home, 2), R.id.category));

		SQLiteDatabase db = db();
		// column1 set to 1 marks the card hard, which brings the new-or-hard row back with a count
		// of 1.
		db.execSQL("update Flashcards set column1 = '1' where question = 'today'");
		db.close();
		home.onResume();
		assertEquals("کارت\u200cهای جدید یا سخت", text(row(home, 2), R.id.category));
		assertEquals("1", text(row(home, 2), R.id.comment));
	}

	@Test
	public void addCardRefusesEmptyFieldsAsksOnDuplicateAndSavesAtLevel1024() throws Exception {
		Activity1 home = home();
		home.findViewById(R.id.actionAdd).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		View save = add.findViewById(R.id.saveButton);
		save.performClick();
		assertEquals("هر دو فیلد سوال و جواب را تکمیل نمایید!", message());
		((EditText) add.findViewById(R.id.questionBox)).setText("heart");
		((EditText) add.findViewById(R.id.answerBox)).setText("قلب");
		save.performClick();
		// Question and answer are checked before the category.
		assertEquals("دستۀ کارت را انتخاب یا تعریف نمایید!", message());
		((EditText) add.findViewById(R.id.categoryBox)).setText("Bio");
		save.performClick();
		assertEquals("کارت جدید با موفقیت ذخیره شد.", ShadowToast.getTextOfLatestToast());
		// The spinner item carries a right-to-left mark before the name.
		assertEquals("\u200fBio", ((Spinner) add.findViewById(R.id.spinner1)).getSelectedItem());

		((EditText) add.findViewById(R.id.questionBox)).setText("heart");
		((EditText) add.findViewById(R.id.answerBox)).setText("cor");
		save.performClick();
		// A duplicate question shows the stored answer and saves nothing until confirmed.
		assertTrue(message().contains("جواب: قلب"));
		assertEquals("1", one("select count(*) from Flashcards"));
		confirm();
		// Both cards are saved at level 1024 with today's review date.
		assertEquals("2", one("select count(*) from Flashcards where question = 'heart' and category = 'Bio'"
				+ " and level = 1024 and review_date = '" + LocalDate.now() + "'"));
		add.cancel();
		idle(0);
		// Closing the dialog refreshes home, where both new cards count as due.
		assertEquals("2 فلش کارت آمادۀ مرور است.", text(home.getWindow().getDecorView(), R.id.textView1));
	}

	@Test
	public void feedsAreStoredAndShownAndATapOpensTheLink() throws Exception {
		Activity1 home = home();
		assertEquals(View.GONE, home.findViewById(R.id.wifiError).getVisibility());
		assertEquals("45", one("select count(*) from RSS"));
		// Titles starting with this text are not stored, leaving 45 rows.
		assertEquals("0", one("select count(*) from RSS where title like 'اخبار آزمون%'"));
		ListView list = home.findViewById(R.id.list);
		assertEquals(45, list.getAdapter().getCount());
		assertEquals("زمان ثبت‌نام آزمون دستیاری اعلام شد", text(row(home, 1), R.id.category));
		assertEquals("ارشد و دکتری وزارت بهداشت", text(row(home, 22), R.id.category));
		list.performItemClick(row(home, 1), 1, 1);
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://news.example/news/1", view.getDataString());
	}

	@Test
	public void failedFetchShowsRetryIconWhichFetchesAgain() throws Exception {
		String feeds = System.getProperty("stubs.feeds");
		// A feed folder with only one file makes the fetch fail; the property is put back in
		// finally so later tests use the full set.
		File oneFeed = new File("target/one-feed/news.txt");
		oneFeed.getParentFile().mkdirs();
		Files.copy(new File(System.getProperty("stubs.dir"), "feeds/news.txt").toPath(), oneFeed.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("stubs.feeds", oneFeed.getParent());
		Activity1 home;
		try {
			home = home();
			shown(home, R.id.wifiError, View.VISIBLE);
		} finally {
			if (feeds == null) {
				System.clearProperty("stubs.feeds");
			} else {
				System.setProperty("stubs.feeds", feeds);
			}
		}
		assertEquals(View.GONE, home.findViewById(R.id.progressBar1).getVisibility());
		assertEquals(0, ((ListView) home.findViewById(R.id.list)).getAdapter().getCount());
		home.findViewById(R.id.wifiError).performClick();
		// The retry icon hides itself and the fetch runs again, now with the full feed folder.
		assertEquals(View.GONE, home.findViewById(R.id.wifiError).getVisibility());
		feedsShown(home);
		assertEquals(45, ((ListView) home.findViewById(R.id.list)).getAdapter().getCount());
		// Fetching again stores no title twice.
		assertEquals(one("select count(distinct title) from RSS"), one("select count(*) from RSS"));
	}
}
