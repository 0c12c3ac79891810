/*
 * Covers DtPatch, which is read from a patch folder whose Info subfolder holds a Summary of
 * starred key lines, optional Details and history files, and module XML files. It also covers
 * DtPatchedUserDictionary, which serves a patch's modules from a patches chapter only while that
 * patch is added. The folder name supplies the patch name and version, which decide the sort
 * order.
 */
package ru.dorroria.dict;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PatchTest {

    @TempDir
    Path tmp;

    /**
     * Writes name/Info/Summary with name, description and module lines, and returns the patch
     * folder rather than Info.
     */
    private File patchDir(String name) throws Exception {
        File info = new File(tmp.toFile(), name + "/Info");
        info.mkdirs();
        Files.writeString(new File(info, "Summary").toPath(),
                "*Name Better filter\n*Description faster\n*Module FILT1 FILT2\n");
        return info.getParentFile();
    }

    @Test
    void propertiesDetailsHistoryAndModulesOfAPatch() throws Exception {
        File dir = patchDir("FIL_2023_v1.0");
        File info = new File(dir, "Info");
        Files.writeString(new File(info, "Details").toPath(), "line one\nline two\n");
        // The semicolon-separated line becomes a heading with name, version and author. The line
        // with no prefix is dropped, and the line starting with @ is kept under Description, as
        // the Subroutines property shows.
        Files.writeString(new File(info, "filt_his").toPath(), "jdoe;filt;1.0;2023-01-02\nignored\n@ fixed a bug\n");
        DtBaseDictionary other = Dicts.dictionary();
        // A module file saved in Info is listed first by getAllModuleNames, ahead of the modules
        // named in Summary.
        Dicts.module(other, Dicts.chapter(other, "X", "X"), "PMOD").save(new File(info, "PMOD.xml").getPath());

        DtPatch patch = new DtPatch(dir, "2023");
        assertEquals("faster", patch.getProperties().get(DtPatch.SHORT_DESCRIPTION_PROPERTY));
        assertEquals("Better filter", patch.getDescription().getName());
        assertEquals("line one\nline two\n", patch.getDetails());
        // No README file is present, so getREADME gives null.
        assertNull(patch.getREADME());
        assertEquals("\n** filt (1.0) modified by jdoe on 2023-01-02\nDescription :\n@ fixed a bug\n",
                patch.getProperties().get("Subroutines"));
        assertTrue(patch.containsModules());
        assertFalse(patch.containsDoc());
        assertEquals(List.of("PMOD", "FILT1", "FILT2"), patch.getAllModuleNames());
        assertTrue(patch.isProduction());
    }

    @Test
    void newerProductionVersionOfAModuleSortsFirst() throws Exception {
        // Under the patch comparator v1.9 sorts before v1.2 and the test version comes last,
        // whatever the insertion order.
        DtPatch older = new DtPatch(patchDir("FIL_2023_v1.2"), "2023");
        DtPatch newer = new DtPatch(patchDir("FIL_2023_v1.9"), "2023");
        DtPatch test = new DtPatch(patchDir("FIL_2023_test"), "2023");
        TreeSet<DtPatch> set = new TreeSet<>(DtPatch.getComparator());
        set.add(test);
        set.add(older);
        set.add(newer);
        assertEquals(List.of(newer, older, test), List.copyOf(set));
    }

    @Test
    void patchedDictionaryServesAndDropsThePatchModules() throws Exception {
        System.setProperty("cluster.dir", System.getProperty("user.dir"));
        File dir = patchDir("PMO_2023_v1.0");
        DtBaseDictionary other = Dicts.dictionary();
        Dicts.module(other, Dicts.chapter(other, "X", "X"), "PMOD").save(new File(dir, "Info/PMOD.xml").getPath());
        // The Summary is rewritten to list only NA, and addPatch then returns just PMOD, the
        // module that has a file.
        Files.writeString(new File(dir, "Info/Summary").toPath(), "*Module NA\n");
        DtPatch patch = new DtPatch(dir, "2023");

        DtBaseDictionary base = Dicts.dictionary();
        Dicts.module(base, Dicts.chapter(base, "C1", "Filters"), "FILT1");
        DtPatchedDictionary dict = new DtPatchedUserDictionary(base);
        assertEquals(List.of("PMOD"), dict.addPatch(patch));

        // While the patch is added, PMOD belongs to the patches chapter and is served from the
        // patch's Info file. The base module FILT1 stays reachable.
        assertSame(dict.getPatchesChapter(), dict.getChapterOfModule("PMOD"));
        assertTrue(dict.isUsedPatch(patch));
        assertSame(patch, dict.getUsedPatch("PMOD"));
        assertTrue(dict.isModuleExists("PMOD"));
        DtModule served = dict.getModule("PMOD");
        assertEquals(new File(dir, "Info/PMOD.xml").getPath(), served.getModulePath());
        assertSame(dict.getPatchesChapter(), served.getChapter());
        assertEquals("FILT1", dict.getModule("FILT1").getId());

        // After removal PMOD has no chapter, and getModule returns a module with id XXXXX named
        // after the requested id.
        assertEquals(List.of("PMOD"), dict.removePatch(patch));
        assertNull(dict.getChapterOfModule("PMOD"));
        assertFalse(dict.isUsedPatch(patch));
        DtModule template = dict.getModule("PMOD");
        assertEquals("XXXXX", template.getId());
        assertEquals("PMOD", template.getName());

        // A patch whose modules come only from its Summary still places FILT2 in the patches
        // chapter, and removing it takes FILT2 out again.
        DtPatch listed = new DtPatch(patchDir("FIL_2023_v2.0"), "2023");
        dict.addPatch(listed);
        assertSame(dict.getPatchesChapter(), dict.getChapterOfModule("FILT2"));
        dict.removePatch(listed);
        assertNull(dict.getChapterOfModule("FILT2"));
    }
}
