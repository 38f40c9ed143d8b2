package ir.belraria.leitner_sana;

import android.text.Editable;
import android.text.Html;

import java.util.Stack;

import org.xml.sax.XMLReader;

/**
 * Gets the list tags that Html.fromHtml leaves to it and puts each item on its own line, with a
 * bullet, or with its number inside an ol.
 */
public class ListTagHandler implements Html.TagHandler {

	// One entry per open list: 0 for ul, otherwise the next number of an ol.
	Stack<Integer> lists = new Stack<Integer>();

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		if (tag.equalsIgnoreCase("ul") || tag.equalsIgnoreCase("ol")) {
			if (opening) {
				lists.push(tag.equalsIgnoreCase("ol") ? 1 : 0);
			} else if (!lists.isEmpty()) {
				lists.pop();
			}
			newLine(output);
		} else if (tag.equalsIgnoreCase("li") && opening) {
			newLine(output);
			if (!lists.isEmpty() && lists.peek() > 0) {
				int number = lists.pop();
				output.append(number + ". ");
				lists.push(number + 1);
			} else {
				output.append("• ");
			}
		}
	}

	private void newLine(Editable output) {
		if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
			output.append("\n");
		}
	}
}
