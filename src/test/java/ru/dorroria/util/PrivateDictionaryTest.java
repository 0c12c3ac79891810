/*
 * Checks that a dictionary saved to the folder named by xjob2.private_dict becomes the manager's
 * current dictionary. The property is set before the manager is first fetched. Looking up a
 * dictionary by that folder, or by a level string, also gives the private one.
 */
package ru.dorroria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.Dicts;

/** Runs in its own JVM (surefire reuseForks=false): the manager is static. */
class PrivateDictionaryTest {

    @TempDir
    Path tmp;

    @Test
    void privateDictionaryIsCurrentWithoutALevelRoot() throws Exception {
        DtBaseDictionary dict = Dicts.dictionary();
        Dicts.module(dict, Dicts.chapter(dict, "C1", "Mine"), "MINE1");
        String dir = Dicts.save(dict, tmp.toFile());
        System.setProperty("xjob2.private_dict", dir);

        DictionariesManager manager = DictionariesManager.getInstance();
        assertEquals("Mine", manager.getCurrentDictionary().getChapters().get(0).getName());
        assertEquals("MINE1", manager.getCurrentDictionary().getModule("MINE1").getId());
        assertEquals("Mine", manager.getDictionary(new java.io.File(dir)).getChapters().get(0).getName());
        assertEquals("Mine", manager.getDictionary("1999").getChapters().get(0).getName());
    }
}
