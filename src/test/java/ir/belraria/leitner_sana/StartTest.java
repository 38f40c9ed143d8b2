/*
 * Tests the splash screen LogoScreen and its licence form, and that home() reaches Activity1 as a
 * first run. Timing is driven by idle(ms) on the main looper. Server replies and the SMS arrive
 * later, so the tests wait for them with waitFor instead of asserting at once.
 */
package ir.belraria.leitner_sana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: the splash and the licence form. */
public class StartTest extends AppTest {

	@Test
	public void splashCreatesTableAndFolderThenMovesOnAfterFiveSecondsOrATap() {
		LogoScreen logo = Robolectric.buildActivity(LogoScreen.class).setup().get();
		// Building the splash is enough for the Information table to exist, still empty, and for
		// the Leitner folder to exist.
		Cursor cursor = db().rawQuery("select first, version from Information;", null);
		assertEquals(0, cursor.getCount());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Leitner").isDirectory());
		assertEquals(View.VISIBLE, logo.findViewById(R.id.TableRow1).getVisibility());

		// At 4900 ms the form panel is still hidden. The last 100 ms, reaching 5000, swaps the
		// splash row for the form.
		idle(4900);
		assertEquals(View.GONE, logo.findViewById(R.id.RelativeLayout2).getVisibility());
		idle(100);
		assertEquals(View.VISIBLE, logo.findViewById(R.id.RelativeLayout2).getVisibility());
		assertEquals(View.GONE, logo.findViewById(R.id.TableRow1).getVisibility());

		LogoScreen tapped = Robolectric.buildActivity(LogoScreen.class).setup().get();
		// A tap on the splash shows the form at once.
		tapped.findViewById(R.id.RelativeLayout1).performClick();
		assertEquals(View.VISIBLE, tapped.findViewById(R.id.RelativeLayout2).getVisibility());

		// A splash that is finished and destroyed before the delay must not show the form when the
		// delay later runs out.
		ActivityController<LogoScreen> left = Robolectric.buildActivity(LogoScreen.class).setup();
		left.get().finish();
		left.pause().stop().destroy();
		idle(5000);
		assertEquals(View.GONE, left.get().findViewById(R.id.RelativeLayout2).getVisibility());
	}

	@Test
	public void goldOpensHomeAtOnceAsAFirstRun() {
		Activity1 home = home();
		assertEquals("yes", home.getIntent().getStringExtra("firstTime"));
	}

	@Test
	public void licenceFormRefusesLatinAndShortFieldsThenAsksTheServerWhichRefuses() throws Exception {
		LogoScreen logo = Robolectric.buildActivity(LogoScreen.class).setup().get();
		idle(5000);
		EditText field = logo.findViewById(R.id.editText1);

		// Latin text and a one-letter Persian entry are both refused locally, each with its own
		// message.
		field.setText("medicine");
		logo.findViewById(R.id.button1).performClick();
		assertEquals("لطفا رشته‌ی خود را با حروف فارسی وارد نمایید!",
				message());

		field.setText("پ");
		logo.findViewById(R.id.button1).performClick();
		assertEquals("لطفا رشتۀ خود را به طور کامل وارد نمایید!",
				message());

		// A valid entry goes to the server, which refuses it here. The toast starts with an error
		// and names the field, Gold stays false and no activity starts. An SMS containing the
		// field is still sent.
		field.setText("پزشکی");
		logo.findViewById(R.id.button1).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().contains("پزشکی"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("خطا"));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(logo).getBoolean("Gold", false));
		assertNull(shadowOf(logo).getNextStartedActivity());
		waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("رشته: پزشکی"));
	}
}
