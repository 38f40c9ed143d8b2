/*
 * Checks the home search, whose results open in Activity7, and the theme dialog, which saves a
 * theme name and restarts Activity1 with matching drawables. search() types into the latest alert
 * dialog and presses its positive button. choose() picks a radio button in the theme dialog and
 * saves. It then returns the restarted home after HomeTest.feedsShown has checked it.
 */
package ir.belraria.leitner_sana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5 and 6: search and theme. */
public class SearchThemeTest extends AppTest {

	static void search(Activity1 home, String text) {
		home.findViewById(R.id.actionSearch).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	@Test
	public void searchRefusesEmptyTextSaysNoResultAndListsMatchesInActivity7() throws Exception {
		Activity1 home = home();
		// The word قلب matches heart's answer and the question قلبی, so the search looks at both
		// fields. Two rows come back, with heart first, and lung does not match.
		card("heart", "قلب", "Bio", 1024, "2024-01-01");
		card("lung", "ریه", "Bio", 1024, "2024-01-01");
		card("قلبی", "cardiac", "Med", 1024, "2024-01-01");
		search(home, "");
		assertEquals("چیزی برای جستجو وارد نشده است!", message());
		search(home, "kidney");
		assertEquals("نتیجه ای یافت نشد!", message());
		search(home, "قلب");
		Activity7 found = open(home, Activity7.class);
		assertEquals("جستجوی قلب", ((TextView) found.findViewById(R.id.textView1)).getText().toString());
		ListView list = found.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("heart", ((TextView) row.findViewById(R.id.category)).getText().toString());

		// With every card deleted, recreating Activity7 from the same intent finds nothing and
		// starts Activity1 instead.
		try (SQLiteDatabase d = db()) {
			d.execSQL("delete from Flashcards");
		}
		Activity7 recreated = Robolectric.buildActivity(Activity7.class, found.getIntent()).setup().get();
		assertEquals(Activity1.class.getName(), shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Compares the resource ids from which the title image and the main layout background were
	 * created.
	 */
	static void drawn(Activity1 home, int title, int background) {
		ImageView titleBG = home.findViewById(R.id.titleBG);
		assertEquals(title, shadowOf(titleBG.getDrawable()).getCreatedFromResId());
		assertEquals(background, shadowOf(home.findViewById(R.id.mainLayout).getBackground()).getCreatedFromResId());
	}

	static Activity1 choose(AppTest test, Activity1 home, int radio) throws Exception {
		// Menu item 4 opens the theme dialog. Saving with button1 starts a new Activity1, which
		// open() picks up.
		shadowOf(home).clickMenuItem(4);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RadioButton) dialog.findViewById(radio)).setChecked(true);
		dialog.findViewById(R.id.button1).performClick();
		Activity1 next = test.open(home, Activity1.class);
		HomeTest.feedsShown(next);
		return next;
	}

	@Test
	public void themeDialogSavesSkyOrPaperAndRestartsHomeWithIt() throws Exception {
		Activity1 home = home();
		// Paper drawables are used before any theme has been saved.
		drawn(home, R.drawable.title_bg_paper, R.drawable.activity5_bg);
		Activity1 sky = choose(this, home, R.id.radio1);
		assertEquals("sky", PreferenceManager.getDefaultSharedPreferences(home).getString("theme", null));
		// The restart carries firstTime=no, so it is not taken for a first run.
		assertEquals("no", sky.getIntent().getStringExtra("firstTime"));
		drawn(sky, R.drawable.title_bg, R.drawable.activity1_bg);

		shadowOf(sky).clickMenuItem(4);
		// The dialog reopens with the saved sky choice already checked.
		assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radio1)).isChecked());
		Activity1 paper = choose(this, sky, R.id.radio0);
		assertEquals("paper", PreferenceManager.getDefaultSharedPreferences(home).getString("theme", null));
		drawn(paper, R.drawable.title_bg_paper, R.drawable.activity5_bg);
	}
}
