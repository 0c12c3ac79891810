/*
 * Fixture builders for the dictionary tests. A dictionary is created first, then chapters are
 * added to it, then modules into a chapter. save must run after all modules exist, because it
 * writes one file per gist listed in each chapter and only then the dictionary file. Recorder
 * keeps check events so tests can assert on them afterward.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Test helper: builds a small dictionary through the library's own constructors. */
public final class Dicts {

    private Dicts() {
    }

    public static DtChapter chapter(DtBaseDictionary dict, String id, String name) throws DictException {
        DtChapter chapter = new DtChapter(id, name);
        // Every chapter gets an icon info object, so callers can use getIcon on it and set a file
        // later.
        chapter.setIcon(new DtChapterIconInfo(""));
        dict.addChapter(chapter);
        return chapter;
    }

    /** A module with one option "opt" linked to one group "Group" holding a text parameter. */
    public static DtModule module(DtBaseDictionary dict, DtChapter chapter, String id) throws DictException {
        // Ids follow one pattern that the tests look up: the option is id.1, the group id_G, and
        // the text parameter id_T.
        DtModule module = new DtModule(dict, chapter, id, Calendar.getInstance(), "tester");
        module.setName(null, id + " name");
        DtOption option = new DtOption(module, id + ".1", "01", "AB");
        option.setName(null, "opt");
        DtGroup group = new DtGroup(module, id + "_G", null, new Rectangle(0, 0, 10, 10));
        group.setName(null, "Group");
        // The option is linked to the group explicitly, while the group and the text receive their
        // parent through their constructors.
        option.add(group);
        new DtParText(group, id + "_T", new DtGSLCode("", "", "T#"), new Rectangle(1, 1, 5, 5), new Rectangle(1, 1, 2, 2), 8);
        return module;
    }

    /** Saves the module files and the dictionary into dir; returns dir's path. */
    public static String save(DtBaseDictionary dict, File dir) throws DictException {
        // getModule is called for each listed gist, so every module a chapter lists must be
        // resolvable before saving.
        for (DtChapter chapter : dict.getChapters())
            for (DtModuleGist gist : chapter.getModules())
                dict.getModule(gist.getModuleID()).save(new File(dir, gist.getModuleID() + ".xml").getPath());
        dict.save(dir.getPath(), true);
        return dir.getPath();
    }

    public static DtBaseDictionary dictionary() throws DictException {
        return new DtBaseDictionary("2023", Calendar.getInstance(), "tester");
    }

    /** Records the error types and the corrections a check reports. */
    public static class Recorder implements DtErrorCheckListener {
        public final List<DtErrorCheckEvent> errors = new ArrayList<>();
        public final List<DtErrorCheckEvent> corrections = new ArrayList<>();

        public void checkStarted(DtErrorCheckEvent e) {}
        public void checkFinished(DtErrorCheckEvent e) {}
        public void errorFinded(DtErrorCheckEvent e) { errors.add(e); }
        public void correctFinded(DtErrorCheckEvent e) { corrections.add(e); }

        /**
         * Searches only the recorded errors; corrections are never matched here.
         */
        public boolean hasError(DtErrorType type) {
            return errors.stream().anyMatch(e -> e.getErrorType() == type);
        }
    }
}
