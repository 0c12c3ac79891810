/*
 * Loading with the second argument true adds the modules IFTHN, IF_QC, ELSE, ENDIF, XXXXX and
 * CHPNT, each found by its id. A gist listed in a chapter with no module file loads as an
 * undefined module that keeps the listed id. check reports MODULE_NOT_FOUND with that same module
 * object as the source.
 */
package ru.dorroria.dict;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServiceModulesTest {

    @TempDir
    Path tmp;

    @Test
    void serviceModulesLoadAndAListedModuleWithoutFileIsUndefined() throws Exception {
        System.setProperty("cluster.dir", System.getProperty("user.dir"));
        DtBaseDictionary dict = Dicts.dictionary();
        DtChapter chapter = Dicts.chapter(dict, "C1", "Filters");
        Dicts.module(dict, chapter, "FILT1");
        String dir = Dicts.save(dict, tmp.toFile());
        // GHOST is added after the module files were written and only the dictionary file is
        // resaved, so GHOST.xml never exists.
        dict.addModule(new DtModuleGist("GHOST", "", false, "no file"), chapter);
        dict.save(dir, false);

        DtBaseDictionary loaded = DtBaseDictionary.load(dir, true);
        for (String id : List.of("IFTHN", "IF_QC", "ELSE", "ENDIF", "XXXXX", "CHPNT"))
            assertEquals(id, loaded.getModule(id).getId());
        DtModule ghost = loaded.getModule("GHOST");
        assertTrue(ghost.isUndefinedModule());
        assertEquals("GHOST", ghost.getId());

        Dicts.Recorder recorder = new Dicts.Recorder();
        loaded.check(recorder);
        assertTrue(recorder.errors.stream().anyMatch(e -> e.getErrorType() == DtErrorType.MODULE_NOT_FOUND && e.getSource() == ghost));
    }
}
