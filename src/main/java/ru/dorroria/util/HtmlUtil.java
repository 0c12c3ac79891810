/*
 * Converts plain text to HTML by replacing special characters with entities or tags, and turns
 * newlines into XHTML paragraph breaks.
 */
package ru.dorroria.util;

public class HtmlUtil {
	/**
	 * Pairs at even and odd indexes: a single character, then its replacement. Each input
	 * character is replaced only once, so the "&" inside an emitted entity is never escaped again.
	 */
	final private static String specials[] = {
		"\"", "&quot;",
		"<", "&lt;",
		">", "&gt;",
		"&", "&amp;",
		"\t", "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;",
		"\n", "<br>",
	};

	public static String text2html(String text) {
		if(text == null) {
			return null;
		}

		StringBuilder buffer = new StringBuilder();
		boolean matched = false;
		for (int i = 0; i < text.length(); i++) {
			matched = false;
			for (int j = 0; j < specials.length; j += 2) {
				if(text.charAt(i) == specials[j].charAt(0)) {
					buffer.append(specials[j + 1]);
					matched = true;
					break;
				}
			}
			if(!matched) {
				buffer.append(text.charAt(i));
			}
		}

		return buffer.toString();
	}

	/**
	 * Does no escaping; it only splits text into paragraphs at each newline.
	 */
	public static String html2xhtml(String text) {
		return text.replace("\n", "</xhtml:p><xhtml:p>");
	}

}
