/*
 * Builds a temporary root with two dictionary levels, each a dict folder with one chapter and
 * FILT1, plus patch folders, a patchdefaults list and a patches.xml file. It then checks what
 * DictionariesManager finds there. The root and the current level reach the manager only through
 * system properties set at the end of setUp. Both tests share the singleton, so the switch to
 * level 2024 in one can be seen by the other; the second test therefore names its levels
 * explicitly.
 */
package ru.dorroria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtDictionary;
import ru.dorroria.dict.DtPatch;
import ru.dorroria.dict.Dicts;

/** Runs in its own JVM (surefire reuseForks=false): the manager and its root are static. */
class DictionariesManagerTest {

    @TempDir
    static Path root;

    /**
     * Creates level/patch/name/Info/Summary naming FILT1 and returns the patch folder.
     */
    static File patch(File level, String name) throws Exception {
        File info = new File(level, "patch/" + name + "/Info");
        info.mkdirs();
        Files.writeString(new File(info, "Summary").toPath(), "*Description patch " + name + "\n*Module FILT1\n");
        return info.getParentFile();
    }

    static void level(String level, String chapterName) throws Exception {
        // Each level lives in lv plus its code, then dict, under the root. The chapter name tells
        // the levels apart in the assertions.
        File dir = new File(root.toFile(), "lv" + level + "/dict");
        dir.mkdirs();
        DtBaseDictionary dict = Dicts.dictionary();
        DtChapter chapter = Dicts.chapter(dict, "C1", chapterName);
        Dicts.module(dict, chapter, "FILT1");
        Dicts.save(dict, dir);
    }

    @BeforeAll
    static void setUp() throws Exception {
        level("2023", "Filters");
        level("2024", "Stacks");
        File lv2023 = new File(root.toFile(), "lv2023");
        patch(lv2023, "FIL_2023_v1.0");
        File chosen = patch(lv2023, "FIL_2023_v1.1");
        new File(lv2023, "patch/patchdefaults").mkdirs();
        // The patchdefaults file lists the absolute path of v1.1, making it the only default
        // patch, and the level's dictionary starts with it applied.
        Files.writeString(new File(lv2023, "patch/patchdefaults/patches").toPath(), chosen.getAbsolutePath() + "\n");
        File lv2024 = new File(root.toFile(), "lv2024");
        patch(lv2024, "STK_2024_v2.0");
        File lv4000 = new File(root.toFile(), "lv4000");
        // Level 4000 has no dict folder, and its two patch folders differ only by v1.1 versus
        // v1.10; getPatches reports one patch for it.
        patch(lv4000, "DUP_4000_v1.1");
        patch(lv4000, "DUP_4000_v1.10");
        // patches.xml supplies the description and module that the STK patch reports in its
        // properties.
        Files.writeString(new File(lv2024, "patch/patches.xml").toPath(),
                "<patches><patch name=\"STK_2024_v2.0\" description=\"from xml\"><module>STACK</module></patch></patches>");
        // Set last, after every file exists, so the manager sees the complete tree when it is
        // first created.
        System.setProperty("cluster.alt_root", root.toString());
        System.setProperty("cluster.level", "2023");
    }

    @Test
    void currentDictionaryIsTheDetectedLevels() {
        DictionariesManager manager = DictionariesManager.getInstance();
        assertEquals("2023", manager.getCurrentLevel());
        DtDictionary current = manager.getCurrentDictionary();
        assertEquals("Filters", current.getChapters().get(0).getName());
        assertEquals("2023", DictionariesManager.detectLevel());

        manager.setCurrentDictionary(manager.getDictionary("2024"));
        assertEquals("2024", manager.getCurrentLevel());
        assertEquals("Stacks", manager.getCurrentDictionary().getChapters().get(0).getName());
    }

    @Test
    void levelsAndTheirPatches() {
        DictionariesManager manager = DictionariesManager.getInstance();
        assertEquals(Set.of("2023", "2024"), manager.getLevels());
        assertEquals(List.of("2023", "2024"), DictionariesManager.getAvailableLevels().stream().sorted().collect(Collectors.toList()));
        // Two patch folders exist for this level, and the possible patches come newest version
        // first.
        assertEquals(2, manager.getPatchesCount("2023"));

        DtDictionary dict = manager.getDictionary("2023");
        assertEquals(List.of("FIL_2023_v1.1", "FIL_2023_v1.0"),
                dict.getPossiblePatches().stream().map(DtPatch::getName).collect(Collectors.toList()));
        SortedSet<DtPatch> defaults = dict.getDefaultPatches();
        assertEquals("FIL_2023_v1.1", defaults.first().getName());
        assertEquals(1, defaults.size());
        assertTrue(dict.isUsedPatch(defaults.first()));
        assertTrue(manager.searchPatches("FIL_2023_v1.0").endsWith("patch"));
        assertTrue(DictionariesManager.checkLevel("2024"));
        assertFalse(DictionariesManager.checkLevel("1999"));
        // Loading a level with no folder leaves nothing marked as loading for it.
        manager.loadDictionary("1999");
        assertFalse(DictionariesManager.IsDictloading("1999"));
        assertEquals(1, manager.getPatches("4000").size());
        // A name shaped like ABC_2021_xp counts as a patch folder, while patchdefaults does not.
        assertTrue(manager.isPatchDirectory(new File("ABC_2021_xp")));
        assertFalse(manager.isPatchDirectory(new File("patchdefaults")));

        DtPatch fromXml = manager.getDictionary("2024").getPossiblePatches().first();
        assertEquals("from xml", fromXml.getProperties().get("Description"));
        assertEquals("STACK", fromXml.getProperties().get("Module"));
    }
}
