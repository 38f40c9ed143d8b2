/*
 * Checks backup and restore through the menus of Activity1: a backup copies the Leitner2 database
 * into the Leitner folder of external storage under a Shamsi date-and-time name, and restore lists
 * those files in Activity2, copies the chosen one back and can delete checked backups.
 */
package ir.belraria.leitner_sana;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: backup and restore of the database. */
public class BackupTest extends AppTest {

	private Activity1 homeWithBackup() throws Exception {
		// The link is made before home so code that reaches the database by its fixed device path
		// finds the test database.
		linkDatabaseDir();
		Activity1 home = home();
		card("q1", "a1", "c", 1024, "2020-01-01");
		// Menu item 6 makes the backup; its result alert is then the latest one.
		shadowOf(home).clickMenuItem(6);
		return home;
	}

	private static String questions(SQLiteDatabase db) {
		Cursor c = db.rawQuery("select group_concat(question) from Flashcards", null);
		c.moveToFirst();
		return c.getString(0);
	}

	@Test
	public void backupCopiesTheDatabaseUnderAShamsiDatedName() throws Exception {
		homeWithBackup();
		String message = message();
		File[] files = new File(Environment.getExternalStorageDirectory(), "Leitner").listFiles();
		assertEquals(1, files.length);
		String name = files[0].getName();
		// Four-digit year, then month, day, hour, minute and second of two digits each, joined by
		// dots and one underscore, ending in .Backup.
		assertTrue(name, name.matches("\\d{4}\\.\\d\\d\\.\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.Backup"));
		assertTrue(name, name.startsWith(new PersianDate().todayShamsi().replace("/", ".")));
		assertTrue(message, message.startsWith("فایل پشتیبان با موفقیت") && message.endsWith("\n" + files[0]));
		assertEquals("q1", questions(SQLiteDatabase.openDatabase(files[0].getPath(), null, 0)));
	}

	@Test
	public void restoreListsBackupsAndPutsTheChosenOneBack() throws Exception {
		Activity1 home = homeWithBackup();
		SQLiteDatabase db = db();
		db.execSQL("delete from Flashcards");
		db.close();
		card("q2", "a2", "c", 1024, "2020-01-01");
		// An empty file whose name is not dated: the list below still has one row, and deleting
		// all checked rows leaves this file in place.
		new File(Environment.getExternalStorageDirectory(), "Leitner/x.Backup").createNewFile();
		shadowOf(home).clickMenuItem(7);
		Activity2 restore = open(home, Activity2.class);
		idle(100);
		ListView list = restore.findViewById(R.id.list);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		String when = ((TextView) row.findViewById(R.id.comment)).getText().toString();
		assertTrue(when, when.matches("تاریخ \\d{4}/\\d\\d/\\d\\d ساعت \\d\\d:\\d\\d:\\d\\d"));
		SQLiteDatabase before = restore.database;
		list.performItemClick(row, 0, 0);
		confirm();
		assertEquals("اطلاعات پشتیبان با موفقیت بازیابی شد.", ShadowToast.getTextOfLatestToast());
		// The restore closes the connection Activity2 held before replacing the file.
		assertFalse(before.isOpen());
		Activity1 next = open(restore, Activity1.class);
		assertEquals("no", next.getIntent().getStringExtra("firstTime"));
		// The backed-up q1 is back, and q2, stored after the backup, is gone.
		assertEquals("q1", questions(db()));

		shadowOf(next).clickMenuItem(7);
		restore = open(next, Activity2.class);
		idle(100);
		restore.findViewById(R.id.actionCheck).performClick();
		restore.findViewById(R.id.checkAll).performClick();
		restore.findViewById(R.id.deleteChecks).performClick();
		confirm();
		String[] left = new File(Environment.getExternalStorageDirectory(), "Leitner").list();
		assertArrayEquals(new String[] {"x.Backup"}, left);
	}
}
