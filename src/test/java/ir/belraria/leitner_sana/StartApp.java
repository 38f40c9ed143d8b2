/*
 * Builds LogoScreen under Robolectric, advances the main looper by five seconds and dumps the
 * visible text of the whole window. The dump is a depth-first walk from the decor view: each shown
 * TextView prints its text, or its hint in brackets.
 */
package ir.belraria.leitner_sana;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start example: does the host's part only. It starts LogoScreen as the launcher does, with
 * the stand-ins from stubs/ running, lets the 5-second splash run out and prints what the screen
 * then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// StubServer is started before the screen is built, so anything the screen does on
		// creation already finds it running.
		stubs.StubServer.start();
		Activity screen = Robolectric.buildActivity(LogoScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown is false for any child of a hidden parent as well, so one hidden view cuts off
		// its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Text wins over the hint, and a field with neither prints nothing.
			if (text.getText().length() > 0) {
				System.out.println(text.getText());
			} else if (text.getHint() != null) {
				System.out.println("[" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
