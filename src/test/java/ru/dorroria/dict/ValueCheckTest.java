/*
 * Checks what checkValue returns for each kind of parameter, comparing against the statically
 * imported Checkable.Result constants.
 */
package ru.dorroria.dict;

import static org.junit.jupiter.api.Assertions.*;
import static ru.dorroria.dict.Checkable.Result.*;

import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

class ValueCheckTest {

    private static DtGroup group() throws Exception {
        DtBaseDictionary dict = Dicts.dictionary();
        return Dicts.module(dict, Dicts.chapter(dict, "C1", "Filters"), "FILT1").getOptionGroups().get(0);
    }

    @Test
    void valueRules() throws Exception {
        // Odd type, minimum -5, no maximum. -3 passes, and #X# is accepted. 4 is even and 3.0 is
        // not an integer, so both are bad type. -7 is below the minimum, and 1f and abc do not
        // parse, so they are bad value.
        DtParValue value = new DtParValue(group(), "V", new DtGSLCode(), new Rectangle(), new Rectangle(), DtParValue.ValueType.ODD);
        value.setMinValue("-5");
        value.setMaxValue(DtParValue.POSITIVE_INFINITY);
        assertEquals(Everything_is_OK, value.checkValue("-3"));
        assertEquals(Everything_is_OK, value.checkValue("#X#"));
        assertEquals(Bad_type_of_value, value.checkValue("4"));
        assertEquals(Bad_type_of_value, value.checkValue("3.0"));
        assertEquals(Out_of_range, value.checkValue("-7"));
        assertEquals(Bad_value, value.checkValue("1f"));
        assertEquals(Bad_value, value.checkValue("abc"));
        // After switching to FLOAT, exponent notation such as 1.5e2 is accepted.
        value.setType(DtParValue.ValueType.FLOAT);
        assertEquals(Everything_is_OK, value.checkValue("1.5e2"));
    }

    @Test
    void seriesRules() throws Exception {
        DtParSeries series = new DtParSeries(group(), "S", new DtGSLCode(), new Rectangle(), new Rectangle());
        series.setSeriesGrp(true);
        series.setRandom(true);
        series.setMinValue(0f);
        series.setMaxValue(100f);
        series.setDirection(DtParSeries.Direction.INCREASE);
        assertEquals(Everything_is_OK, series.checkValue("1-10,I2,G1"));
        assertEquals(Bad_group, series.checkValue("1-10,I2,G4"));
        assertEquals(Bad_increment, series.checkValue("1-10,I-2,G-1"));
        assertEquals(Bad_direction, series.checkValue("10-1,I-2,G-1"));
        assertEquals(Out_of_range, series.checkValue("1-200,I2,G1"));
        assertEquals(Bad_direction, series.checkValue("1,3,2"));
        assertEquals(Out_of_range, series.checkValue("1,300"));
        assertEquals(Bad_value, series.checkValue("1-10"));
    }

    @Test
    void textLibraryBufferAndLoopRules() throws Exception {
        DtGroup group = group();
        // Maximum length 3: abc passes, abcd is too long, and an empty value is rejected.
        DtParText text = new DtParText(group, "T", new DtGSLCode(), new Rectangle(), new Rectangle(), 3);
        assertEquals(Everything_is_OK, text.checkValue("abc"));
        assertEquals(Bad_length, text.checkValue("abcd"));
        assertEquals(Bad_value, text.checkValue(""));
        DtParFile file = new DtParFile();
        file.setMaxLength(10);
        // A file value containing a comma is rejected even though it is within the length limit.
        assertEquals(Bad_value, file.checkValue("a,b"));
        DtParLibrary library = new DtParLibrary();
        // Library 99 passes and 0 fails. Buffer IS passes and ISX fails. Loop 07 passes and 100
        // fails. Attribute and database parameters accept any text.
        assertEquals(Everything_is_OK, library.checkValue("99"));
        assertEquals(Bad_value, library.checkValue("0"));
        assertEquals(Everything_is_OK, new DtParAuxBuffer().checkValue("IS"));
        assertEquals(Bad_value, new DtParAuxBuffer().checkValue("ISX"));
        assertEquals(Everything_is_OK, new DtParCallLoop().checkValue("07"));
        assertEquals(Bad_value, new DtParCallLoop().checkValue("100"));
        assertEquals(Everything_is_OK, new DtParAttribute().checkValue("any"));
        assertEquals(Everything_is_OK, new DtParDataBase().checkValue("any"));
    }
}
