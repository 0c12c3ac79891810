/*
 * Verifies that check repairs a module gist left stale by a later change to its module's option,
 * then fills in generated keywords. The corrections arrive in a fixed order, out-of-loop flag
 * first and keywords second, and no errors are reported.
 */
package ru.dorroria.dict;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class CheckTest {

    @Test
    void checkCorrectsTheOutOfLoopFlagAndKeywordsOfAnEntry() throws Exception {
        DtBaseDictionary dict = Dicts.dictionary();
        DtChapter chapter = Dicts.chapter(dict, "C1", "Filters");
        DtModule module = Dicts.module(dict, chapter, "FILT1");
        module.getOptions().get(0).setOutOfLoop(true);
        DtModuleGist gist = chapter.getModuleGist("FILT1");
        // The gist is stale because the option's flag was set after the module was added to the
        // chapter.
        assertFalse(gist.canOutOfLoop());

        Dicts.Recorder recorder = new Dicts.Recorder();
        dict.check(recorder);

        assertEquals(List.of(DtErrorType.CORRECT_OUT_OF_LOOPS, DtErrorType.CORRECT_KEYWORDS_GENERATED),
                recorder.corrections.stream().map(DtErrorCheckEvent::getErrorType).collect(Collectors.toList()));
        assertTrue(gist.canOutOfLoop());
        assertEquals("Group;\n", gist.getKeywords());
        assertEquals(List.of(), recorder.errors.stream().map(DtErrorCheckEvent::getErrorType).collect(Collectors.toList()));
    }
}
