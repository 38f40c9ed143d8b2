/*
 * Opens Activity5 from the logo, the title and menu item 8, then checks the first help page, the
 * contact page with its call and link rows, and the message dialog, whose text must reach the
 * mailbox file the stub server writes.
 */
package ir.belraria.leitner_sana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 18: help and contact. */
public class HelpTest extends AppTest {

	Activity5 help() throws Exception {
		Activity1 home = home();
		// Each open consumes one started Intent, so each of the three routes must start Activity5.
		home.findViewById(R.id.actionLogo).performClick();
		open(home, Activity5.class);
		home.findViewById(R.id.actionComment).performClick();
		open(home, Activity5.class);
		shadowOf(home).clickMenuItem(8);
		return open(home, Activity5.class);
	}

	@Test
	public void helpOpensFromLogoTitleAndMenuAndShowsPagesAndContactRows() throws Exception {
		Activity5 help = help();
		help.findViewById(R.id.tableRow1).performClick();
		Activity9 page = open(help, Activity9.class);
		assertEquals("جعبهٔ لایتنر چگونه کار می‌کند؟", text(page, R.id.actionComment));
		// The paragraph and the three list items give four lines, as ListTagHandler puts each item
		// on its own line.
		String[] lines = text(page, R.id.textView2).trim().split("\n+");
		assertEquals(4, lines.length);
		assertTrue(lines[1].startsWith("پاسخ درست:") && lines[1].endsWith("32 روز است."));
		assertTrue(lines[2].startsWith("پاسخ نادرست:"));
		// A plain help page hides the call row; the contact page shows it.
		assertEquals(View.GONE, page.findViewById(R.id.tableRow1).getVisibility());

		help.findViewById(R.id.tableRow4).performClick();
		Activity9 contact = open(help, Activity9.class);
		assertEquals("02100000001, 02100000002", text(contact, R.id.textView3));
		assertEquals("http://flashcards.example", text(contact, R.id.textView4));
		contact.findViewById(R.id.tableRow1).performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call goes to the first of the two shown numbers.
		assertEquals("tel:02100000001", call.getDataString());
		contact.findViewById(R.id.tableRow2).performClick();
		Intent link = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://flashcards.example", link.getDataString());
	}

	@Test
	public void messageRefusesEmptyEmailOrTextThenSendsToTheMailService() throws Exception {
		Activity5 help = help();
		help.findViewById(R.id.tableRow5).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View send = dialog.findViewById(R.id.button1);
		EditText email = dialog.findViewById(R.id.emailBox);
		EditText message = dialog.findViewById(R.id.messageBox);
		send.performClick();
		assertEquals("برای دریافت پاسخ، ایمیل خود را وارد نمایید!", message());
		email.setText("reader@mail.example");
		send.performClick();
		assertEquals("متن پیام را وارد نمایید!", message());
		// Comma, ampersand, percent sign and Persian digits test the encoding, and the nanoTime
		// suffix makes the text unique to this run in a shared mailbox.
		String words = "سلام، Q&A برنامهٔ ۸۰% خوبی است " + System.nanoTime();
		message.setText(words);
		send.performClick();
		assertFalse(dialog.isShowing());
		// Sending runs in the background, so the toast naming the sender comes later.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("reader@mail.example"));
		String mailbox = new String(Files.readAllBytes(new File(
				System.getProperty("stubs.mailbox", "target/stub-mailbox.txt")).toPath()), "UTF-8");
		// The IMEI line carries the fallback text Activity5 uses when no device id is given.
		assertTrue(mailbox.contains("from: reader@mail.example\nmessage:\n" + words + "\nIMEI: non-phone device\n"));
	}
}
