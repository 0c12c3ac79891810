/*
 * Round-trips the smallest dictionary Dicts can build: one chapter with one module, saved as
 * module files plus dict.xml and loaded back. The author, chapter name, module name, option name
 * and group name all survive. The module's chapter resolves to the loaded chapter object itself.
 */
package ru.dorroria.dict;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DictionarySaveLoadTest {

    @TempDir
    Path tmp;

    @Test
    void builtDictionaryIsSavedAndLoadedBack() throws Exception {
        DtBaseDictionary dict = Dicts.dictionary();
        DtChapter chapter = Dicts.chapter(dict, "C1", "Filters");
        Dicts.module(dict, chapter, "FILT1");
        String dir = Dicts.save(dict, tmp.toFile());
        assertTrue(new File(dir, "dict.xml").isFile());

        DtBaseDictionary loaded = DtBaseDictionary.load(dir, false);
        assertEquals("tester", loaded.getAuthor());
        assertEquals(1, loaded.getChapters().size());
        assertEquals("Filters", loaded.getChapters().get(0).getName());
        DtModule module = loaded.getModule("FILT1");
        assertEquals("FILT1 name", module.getName());
        assertEquals("opt", module.getOptions().get(0).getName());
        assertEquals("Group", module.getOptions().get(0).getGroups().get(0).getName());
        assertSame(loaded.getChapters().get(0), loaded.getChapterOfModule("FILT1"));
    }
}
