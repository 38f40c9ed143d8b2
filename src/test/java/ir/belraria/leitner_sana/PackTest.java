/*
 * Opens the five gift packs in Activity2 from menu item 2 and taps one pack: each tap imports the
 * next date's cards at level 1024 until an alert says the pack is finished, and a single or a
 * checked reset sets its imported count back to zero.
 */
package ir.belraria.leitner_sana;

import static ir.belraria.leitner_sana.TransferTest.row;
import static ir.belraria.leitner_sana.TransferTest.yes;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** Job 11: gift packs imported date by date, finished, and reset singly or checked. */
public class PackTest extends AppTest {

	private static final String PACK = "لغات مشابه";

	private String tap(ListView list) {
		View row = row(list, PACK);
		list.performItemClick(row, list.getPositionForView(row), 0);
		// The first idle runs the click work and the second lets the result alert appear; its
		// message is returned.
		idle(0);
		idle(100);
		return message();
	}

	@Test
	public void eachTapImportsTheNextDateUntilFinishedAndResetStartsAgain() {
		Activity1 home = home();
		shadowOf(home).clickMenuItem(2);
		Activity2 packs = open(home, Activity2.class);
		idle(100);
		ListView list = packs.findViewById(R.id.list);
		assertEquals(5, list.getCount());
		// The three dates bring 2, 3 and 2 cards, 7 of the pack's 100.
		assertEquals("2 فلش کارت جدید با موفقیت ایمپورت شد!", tap(list));
		assertEquals("3 فلش کارت جدید با موفقیت ایمپورت شد!", tap(list));
		assertEquals("2 فلش کارت جدید با موفقیت ایمپورت شد!", tap(list));
		assertEquals("کارت‌های این بسته تمام شده است!", tap(list));
		assertEquals("از 100 کارت، 7 تا ایمپورت شده است.",
				((TextView) row(list, PACK).findViewById(R.id.comment)).getText().toString());
		assertEquals("7", one("select count(*) from Flashcards where level = 1024 and category = '" + PACK + "'"));
		// Answers keep their line breaks.
		assertEquals("lose: از دست دادن\nloose: شل، گشاد", one("select answer from Flashcards where question = 'lose / loose'"));

		row(list, PACK).findViewById(R.id.resetImage).performClick();
		yes();
		assertEquals("از 100 کارت، 0 تا ایمپورت شده است.",
				((TextView) row(list, PACK).findViewById(R.id.comment)).getText().toString());
		assertEquals("2 فلش کارت جدید با موفقیت ایمپورت شد!", tap(list));
		packs.findViewById(R.id.actionCheck).performClick();
		idle(0);
		row(list, PACK).findViewById(R.id.checkBox1).performClick();
		packs.findViewById(R.id.resetChecks).performClick();
		yes();
		assertEquals("2 فلش کارت جدید با موفقیت ایمپورت شد!", tap(list));
		// Resets remove no cards: 7 + 2 + 2 = 11.
		assertEquals("11", one("select count(*) from Flashcards"));
	}
}
