/*
 * Turns the ul and li tags that Html.fromHtml hands over into line breaks and bullets.
 */
package ir.belraria.leitner_sana;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Gets the list tags that Html.fromHtml leaves to it and puts each item on its own line, with a
 * bullet.
 */
public class ListTagHandler implements Html.TagHandler {

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("ul")) {
			newLine(output);
		} else if (tag.equalsIgnoreCase("li") && opening) {
			newLine(output);
			output.append("• ");
		}
	}

	private void newLine(Editable output) {
		// No break at the very start or after an existing one, so adjacent tags add no blank
		// lines.
		if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
			output.append("\n");
		}
	}
}
