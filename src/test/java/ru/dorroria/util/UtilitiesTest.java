/*
 * Checks small helpers: byte encodings, HTML escaping, colors and values as text, quoting for
 * regex replacements, calendar and rectangle strings, an extension file filter, and JDOMIO. JDOMIO
 * reads a list of named patch elements from an XML file. Each assertion pairs an input with the
 * exact text or value expected, so it serves as a worked example of each format.
 */
package ru.dorroria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.dorroria.dict.DtReader;

class UtilitiesTest {

    @TempDir
    Path tmp;

    @Test
    void encodingsRoundTrip() {
        byte[] bytes = {-128, 0, 127, 5};
        // Four bytes become eight characters, and decoding gives six bytes, the last two zero, so
        // the original length is not kept.
        String mime = Util.mime8str(bytes);
        assertEquals(8, mime.length());
        assertArrayEquals(new byte[] {-128, 0, 127, 5, 0, 0}, Util.str2mime8(mime));
        // Each byte is written as # and two hex digits of its value plus 128: -128 gives 00 and 5
        // gives 85.
        StringBuffer hex = ByteUtils.encodeBytes(bytes);
        assertEquals("#00#80#FF#85", hex.toString());
        assertArrayEquals(bytes, ByteUtils.decodeBytes(hex));
    }

    @Test
    void textAndValueHelpers() {
        // The four HTML special characters are escaped and a newline becomes <br>. For XHTML, a
        // newline closes one paragraph and opens the next.
        assertEquals("a&lt;b&gt; &amp; &quot;c&quot;<br>d", HtmlUtil.text2html("a<b> & \"c\"\nd"));
        assertEquals("a</xhtml:p><xhtml:p>b", HtmlUtil.html2xhtml("a\nb"));
        // Colors print as # followed by uppercase RRGGBB, so 8 gives 08, and they parse back the
        // same way.
        assertEquals("#FF0800", Util.toString(new Color(255, 8, 0)));
        assertEquals(new Color(255, 8, 0), Util.valueOf(Color.class, "#FF0800", null));
        assertEquals(Color.RED, Util.valueOf(Color.class, "red", Color.RED));
        assertEquals(7, Util.valueOf(Integer.class, "7", null));
        // In replaceAll, a lone $ in the replacement is read as a group reference and throws
        // IllegalArgumentException. Escaping it with a backslash makes it come out literally.
        assertEquals("a\\$b", Util.prepareForReplaceAll("a$b"));
        assertEquals("x$y", "x#y".replaceAll("#", Util.prepareForReplaceAll("$")));
        assertEquals("   ", Util.getEmptyString(3));
        // A length of zero gives null, not an empty string.
        assertNull(Util.getEmptyString(0));
        assertTrue(Util.compare(null, null));
        assertFalse(Util.compare("a", null));
        // The comparator is passed as a plain Object with a compare method, not as an interface.
        assertEquals("bb", Util.search(List.of("a", "bb"), "bb", new Object() {
            public Boolean compare(String key, String element) { return key.equals(element); }
        }));
        assertTrue(SymbolicValue.isSymbolic("{x}"));
        assertFalse(SymbolicValue.isSymbolic("}{x"));
        // The comparison is not symmetric: it gives 0 when the second text is a prefix of the
        // first, and a negative value the other way round.
        assertEquals(0, new CharSequenceComparator().compare("abc", "ab"));
        assertTrue(new CharSequenceComparator().compare("ab", "abc") < 0);
    }

    @Test
    void datesRectanglesFilesAndPatchLists() throws Exception {
        // The string is split at the given separator. Calendar months count from zero, and
        // printing pads month and day to two digits.
        Calendar date = CalendarUtility.stringToCalendar("2023/3/7", '/');
        assertEquals(2023, date.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
        assertEquals("2023/03/07", CalendarUtility.calendarToString(new GregorianCalendar(2023, 2, 7), '/'));

        assertEquals("10 20 300 40", DtReader.printRectangle(new Rectangle(10, 20, 300, 40)));
        assertEquals(new Rectangle(10, 20, 300, 40), DtReader.parseRectangle("10 20 300 40"));
        // A null rectangle prints as a single space, and a blank string parses to an empty
        // rectangle.
        assertEquals(" ", DtReader.printRectangle(null));
        assertEquals(new Rectangle(), DtReader.parseRectangle(" "));

        ExtentionFileFilter filter = new ExtentionFileFilter("Images", new String[] {"png", "jpg"});
        // The description lists the extensions. Matching is case-sensitive, and folders are
        // accepted.
        assertEquals("Images (*.png, *.jpg)", filter.getDescription());
        assertTrue(filter.accept("a.png"));
        assertFalse(filter.accept("a.PNG"));
        assertTrue(filter.accept(tmp.toFile()));

        File xml = tmp.resolve("patches.xml").toFile();
        Files.writeString(xml.toPath(), "<patches><patch name=\"P1\" level=\"2023\"><info><port>1</port><port>2</port></info></patch><patch name=\"P2\"/></patches>");
        JDOMIO io = new JDOMIO(xml, "patch");
        assertEquals(List.of("P1", "P2"), io.getElements());
        assertTrue(io.exist("P2"));
        // getProperties capitalizes the keys, adds the element's attributes, and joins repeated
        // port values found under info with a space.
        assertEquals(Map.of("Name", "P1", "Level", "2023", "Port", "1 2"), io.getProperties("P1"));
        // getAttributes collects one attribute from every element that has it.
        assertEquals(List.of("2023"), io.getAttributes("level"));
        Files.writeString(xml.toPath(), "<patches><patch/><patch name=\"P3\"><!-- note --><port>3</port></patch></patches>");
        JDOMIO unnamedFirst = new JDOMIO(xml, "patch");
        // An unnamed element before the named one is skipped, and so is the comment inside P3. A
        // port directly under the element is read too.
        assertTrue(unnamedFirst.exist("P3"));
        assertEquals(Map.of("Name", "P3", "Port", "3"), unnamedFirst.getProperties("P3"));
        // A missing file gives an empty list rather than an error.
        assertEquals(List.of(), new JDOMIO(tmp.resolve("none.xml").toFile(), "patch").getElements());
    }
}
