/*
 * Exports cards to .ltnr files in the Leitner folder and imports them back, driven through the
 * export dialog on Activity1 and the file list in Activity2. homeWithCards seeds three cards in
 * two categories. cards() reads the whole table back as one string sorted by question, so a round
 * trip can be compared as text.
 */
package ir.belraria.leitner_sana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 and 10: export to and import from .ltnr files, and their round trip. */
public class TransferTest extends AppTest {

	private final File dir = new File(Environment.getExternalStorageDirectory(), "Leitner");

	private Activity1 homeWithCards() {
		Activity1 home = home();
		card("dog", "سگ", "en", 4, "2020-01-01");
		// The newline in this answer checks that it is written as ¶ and read back as a newline.
		card("cat", "گربه\nپیشی", "en", 1, "2020-01-01");
		card("آب", "water", "fa", 1024, "2020-01-01");
		return home;
	}

	private String export(Activity1 home, String name, int category) {
		// Menu item 9 opens the export dialog. category is the spinner position: 0 exports every
		// card and 1 exports en here.
		shadowOf(home).clickMenuItem(9);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.questionBox)).setText(name);
		((Spinner) dialog.findViewById(R.id.spinner1)).setSelection(category);
		dialog.findViewById(R.id.saveButton).performClick();
		return message();
	}

	private String cards() {
		// Joins category, question, answer and level with | between fields and ; between cards. On
		// an empty table group_concat gives null.
		Cursor c = db().rawQuery("select group_concat(category || '|' || question || '|' || answer || '|' || level, ';') from (select * from Flashcards order by question)", null);
		c.moveToFirst();
		return c.getString(0);
	}

	/**
	 * Looks only at rows the ListView has laid out as children, and fails with the title if none
	 * matches.
	 */
	static View row(ListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.category)).getText().toString().equals(title)) {
				return row;
			}
		}
		throw new AssertionError(title);
	}

	/**
	 * Confirms the open dialog, then gives its work 100 ms of main-looper time.
	 */
	static void yes() {
		confirm();
		idle(100);
	}

	@Test
	public void exportWritesOneCategoryOrAllToAUtf16FileNamedWithTheCount() throws Exception {
		Activity1 home = homeWithCards();
		// An empty name is refused and the dialog stays open.
		assertEquals("نام فایل خروجی را وارد نمایید!", export(home, "", 1));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The empty Leitner folder is removed first, so export must create it again.
		assertTrue(dir.delete());
		String message = export(home, "en", 1);
		// The card count is appended to the extension: two en cards give en.ltnr2, and all three
		// give all.ltnr3.
		File file = new File(dir, "en.ltnr2");
		assertTrue(message, message.endsWith("\n" + file));
		// The file is UTF-16. Fields are split by ‡, each card after the first follows \r\n-, and
		// the answer's newline is stored as ¶.
		assertEquals("en‡dog‡سگ\r\n-en‡cat‡گربه¶پیشی", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_16));
		assertFalse(new File(dir, "en").exists());
		export(home, "all", 0);
		assertTrue(new File(dir, "all.ltnr3").exists());
	}

	@Test
	public void importFindsFilesEverywhereReadsAnExportBackAndDeletesFiles() throws Exception {
		Activity1 home = homeWithCards();
		// Imported cards come back at level 1024, so every trailing level in the expected text is
		// replaced by 1024.
		String before = cards().replaceAll("\\|\\d+(;|$)", "|1024$1");
		export(home, "all", 0);
		// Files in a nested folder and at the storage root must be found too. The table is emptied
		// before the import so that the import alone fills it.
		File sub = new File(Environment.getExternalStorageDirectory(), "a/b");
		sub.mkdirs();
		Files.write(new File(sub, "x.ltnr1").toPath(), "fa‡q‡a".getBytes(StandardCharsets.UTF_16));
		File root = Environment.getExternalStorageDirectory();
		Files.write(new File(root, "y.ltnr1").toPath(), "fa‡q‡a".getBytes(StandardCharsets.UTF_16));
		SQLiteDatabase db = db();
		db.execSQL("delete from Flashcards");
		db.close();
		shadowOf(home).clickMenuItem(3);
		Activity2 files = open(home, Activity2.class);
		idle(100);
		ListView list = files.findViewById(R.id.list);
		// The list shows all.ltnr3, x.ltnr1 and y.ltnr1, and the all row reports its three cards.
		assertEquals(3, list.getCount());
		View all = row(list, "فایل all");
		assertEquals("محتوی 3 کارت", ((TextView) all.findViewById(R.id.comment)).getText().toString());
		list.performItemClick(all, list.getPositionForView(all), 0);
		yes();
		assertEquals("3 فلش کارت جدید با موفقیت ایمپورت شد!", message());
		assertEquals(before, cards());

		// A row's remove icon deletes its file after confirmation, and the row leaves the list.
		row(list, "فایل x").findViewById(R.id.removeImage).performClick();
		yes();
		assertFalse(new File(sub, "x.ltnr1").exists());
		assertEquals(2, list.getAdapter().getCount());
		// actionCheck turns on check mode, and deleteChecks deletes the checked y file.
		// z.ltnr1.txt is written before the confirmation, yet it appears afterwards, so the list
		// is rebuilt from disk after deleting.
		files.findViewById(R.id.actionCheck).performClick();
		idle(0);
		row(list, "فایل y").findViewById(R.id.checkBox1).performClick();
		files.findViewById(R.id.deleteChecks).performClick();
		Files.write(new File(root, "z.ltnr1.txt").toPath(), "fa‡q‡a".getBytes(StandardCharsets.UTF_16));
		yes();
		assertFalse(new File(root, "y.ltnr1").exists());
		assertTrue(new File(dir, "all.ltnr3").exists());
		// getView reuses the z row's view for the all row. The remove icon must be visible and the
		// reset icon hidden, so no state carries over from the reused view.
		View recycled = list.getAdapter().getView(list.getPositionForView(row(list, "فایل all")), row(list, "فایل z"), list);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.removeImage).getVisibility());
		assertEquals(View.GONE, recycled.findViewById(R.id.resetImage).getVisibility());
	}
}
