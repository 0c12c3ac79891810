/*
 * Exercises GSL coding: parsing a code string into text parts and offsets, reading parameter
 * values out of coded lines, where a repeated group's text ends, and choosing options by their
 * codes. In the cases shown, \N marks a new line, \Cn moves to a column, # stands for the value,
 * and the second GSLCode argument is the delimiter.
 */
package ru.dorroria.dict;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Rectangle;
import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

class GslTest {

    @Test
    void codeTextIsParsedIntoParts() {
        // Worked example: \C5 puts AB at zero-based offset 4, and \C10 puts CD at offset 9, so
        // three spaces fill offsets 6 to 8, giving "AB   CD". \C20 puts the value at offset 19,
        // and the trailing comma is the delimiter.
        GSLCode code = new GSLCode(new DtGSLCode("7", " ", "\\N\\C5AB\\C10CD\\C20#,"), ",");
        assertTrue(code.startWithNewLine());
        assertEquals("AB   CD", code.left());
        assertEquals(4, code.parameterOffset());
        assertEquals(19, code.valueOffset());
        assertTrue(code.hasValue());
        assertFalse(code.hasRight());
        assertTrue(code.hasDelimiter());
        assertTrue(code.isDelimiter());
        assertTrue(code.hasOption(GSLCode.OPTION1));
        assertFalse(code.hasOption(GSLCode.OPTION2));
        assertFalse(code.isEmpty());

        // A code made only of the value mark and the delimiter counts as matching anything.
        GSLCode any = new GSLCode(new DtGSLCode(null, null, "#,"), ",");
        assertTrue(any.isAny());
        // Text before # is the left part even when it contains the delimiter, text after it is the
        // right part, and a trailing \N sets endWithNewLine.
        GSLCode middle = new GSLCode(new DtGSLCode(null, null, "A,B#X\\N"), ",");
        assertEquals("A,B", middle.left());
        assertEquals("X", middle.right());
        assertTrue(middle.endWithNewLine());
        // getBriefValue drops the escapes and joins the text parts with no column padding.
        assertEquals("ABCD#", new DtGSLCode(null, null, "\\NAB\\C12CD#").getBriefValue());
        // AB fills offsets 4 and 5, so \C6 points at a column already used and CD follows at 6 and
        // 7. \C10 then leaves one space at 8 before EF.
        assertEquals("ABCD EF", new GSLCode(new DtGSLCode(null, null, "\\C5AB\\C6CD\\C10EF#"), ",").left());
    }

    @Test
    void valuesAreReadOutOfCodedLines() throws Exception {
        DtBaseDictionary dict = Dicts.dictionary();
        DtModule module = Dicts.module(dict, Dicts.chapter(dict, "C1", "Filters"), "FILT1");
        DtGroup group = module.getOptionGroups().get(0);
        // The group's code becomes GR# with col910 5, and the integer value parameter's code is
        // FR, the value, then a comma.
        group.getCodes().get(0).setValue("GR#");
        group.getCodes().get(0).setCol910("5");
        DtParValue value = new DtParValue(group, "FILT1_V", new DtGSLCode(null, null, "FR#,"), new Rectangle(), new Rectangle(), DtParValue.ValueType.INTEGER);

        StringBuilder cod9 = new StringBuilder("5"), cod12 = new StringBuilder(), cod31 = new StringBuilder("GRFR12,TO3");
        // matchesLeft consumes the group's GR prefix from cod31 and the 5 from cod9, returning 0
        // here.
        assertEquals(0, group.matchesLeft(cod9, cod12, cod31));
        assertEquals("FR12,TO3", cod31.toString());
        assertEquals("", cod9.toString());
        // matches strips FR, reads 12 up to the comma, and leaves TO3 for the next parameter. A
        // value that is not an integer, as in FRx, gives null.
        DtParameter.ValueOfIndexedCode read = value.matches(cod9, cod12, cod31, "");
        assertEquals("12", read.getValue());
        assertEquals("TO3", cod31.toString());
        assertNull(value.matches(cod9, cod12, new StringBuilder("FRx,"), ""));

        // In directory-selection mode the value ends at the last slash, so a/b/c is read without
        // the final one.
        DtParFile dir = new DtParFile(group, "FILT1_D", new DtGSLCode(null, null, "D#/"), new Rectangle(), new Rectangle(), 20);
        dir.setSelectionDir(true);
        assertEquals("a/b/c", dir.matches(cod9, cod12, new StringBuilder("Da/b/c/"), "*").getValue());
        DtParSeries series = new DtParSeries(group, "FILT1_S", new DtGSLCode(null, null, "S#"), new Rectangle(), new Rectangle());
        // A random series reads 1,2 and stops before the blank, leaving the long tail unread. The
        // simple mode reads the same value when the line ends right after it.
        series.setRandom(true);
        assertEquals("1,2", series.matches(cod9, cod12, new StringBuilder("S1,2 " + "X".repeat(60)), "").getValue());
        series.setSeriesSimple(true);
        assertEquals("1,2", series.matches(cod9, cod12, new StringBuilder("S1,2"), "").getValue());

        assertEquals("OS3=#,", DtParAuxBuffer.generateAuxBufGSL(DtParAuxBuffer.BufferType.OUTPUT, (byte) 3).getValue());
        assertEquals("BUFF=#,", DtParMainBuffer.generateMainBufGSL(DtParAuxBuffer.BufferType.INPUT).getValue());
    }

    @Test
    void uniqueTextOfARepeatedGroupEndsAtTheParentLimiterOrTheLastDelimiter() throws Exception {
        DtBaseDictionary dict = Dicts.dictionary();
        DtGroup group = Dicts.module(dict, Dicts.chapter(dict, "C1", "Filters"), "FILT1").getOptionGroups().get(0);
        group.setMaxOccurs(2);
        DtParText text = (DtParText) group.getChildren().get(0);
        StringBuilder none = new StringBuilder();
        assertTimeoutPreemptively(Duration.ofSeconds(5), () ->
                assertEquals("abc", text.matches(none, none, new StringBuilder("Tabc*"), "*").getValue()));
        assertEquals("abc,", text.matches(none, none, new StringBuilder("Tabc,def"), "*").getValue());
    }

    @Test
    void optionsAreComparedAndChosenByTheirCodes() throws Exception {
        // compareOptions treats 07 and 7 as equal but is case-sensitive for letters. An empty
        // first code matches anything, while an empty second code matches only when the flag is
        // true.
        assertTrue(DtModule.compareOptions("07", "7", false));
        assertFalse(DtModule.compareOptions("A", "a", false));
        assertTrue(DtModule.compareOptions("", "anything", false));
        assertTrue(DtModule.compareOptions("01", "", true));
        assertFalse(DtModule.compareOptions("01", "", false));

        DtBaseDictionary dict = Dicts.dictionary();
        DtModule module = Dicts.module(dict, Dicts.chapter(dict, "C1", "Filters"), "FILT1");
        DtOption second = new DtOption(module, "FILT1.2", "02", "CD");
        second.setSecondCoding("X");
        assertTrue(module.isCodable());
        assertTrue(module.isSecondCodable());
        // Code 2 with second coding X picks the 02 option. Code 01 with Y picks the first option,
        // which has no second coding.
        assertEquals(List.of(second), module.createListPobabliesOptions("2", "X"));
        assertEquals(List.of(module.getOptions().get(0)), module.createListPobabliesOptions("01", "Y"));
    }
}
