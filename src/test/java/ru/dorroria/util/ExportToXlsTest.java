/*
 * Writes a dictionary's table of modules to an .xls file through
 * DictionaryUtils.exportDictionaryToXLS and reads the file back with Apache POI's HSSF. Under one
 * header row, each module becomes a row of five cells. These are the chapter name, the module id,
 * the keywords, the module's boolean flag as the text true or false, and the short description.
 */
package ru.dorroria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.Dicts;

class ExportToXlsTest {

    @TempDir
    Path tmp;

    @Test
    void tableOfContentsIsWrittenAsXls() throws Exception {
        DtBaseDictionary dict = Dicts.dictionary();
        DtChapter chapter = Dicts.chapter(dict, "C1", "Filters");
        dict.addModule(new DtModuleGist("FILT1", "low;high", true, "Band filter"), chapter);
        dict.addModule(new DtModuleGist("FILT2", "", false, "Notch"), chapter);
        chapter.getModuleGist("FILT1").setKeywords("low;high");
        File file = tmp.resolve("toc.xls").toFile();

        // The test expects true when the file is written.
        assertTrue(DictionaryUtils.exportDictionaryToXLS(dict, file.getPath()));

        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(file))) {
            Sheet sheet = book.getSheetAt(0);
            // One header row plus one row for each of the two modules gives three.
            assertEquals(3, sheet.getPhysicalNumberOfRows());
            assertEquals("ModuleID", sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("shortdesc", sheet.getRow(0).getCell(4).getStringCellValue());
            Row first = sheet.getRow(1);
            String[] expected = {"Filters", "FILT1", "low;high", "true", "Band filter"};
            // Every cell, the flag included, is read as a string, so the flag is expected as text
            // and not as a boolean cell.
            for (int i = 0; i < expected.length; i++)
                assertEquals(expected[i], first.getCell(i).getStringCellValue());
            assertEquals("FILT2", sheet.getRow(2).getCell(1).getStringCellValue());
            assertEquals("false", sheet.getRow(2).getCell(3).getStringCellValue());
        }
    }
}
