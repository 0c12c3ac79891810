/*
 * Covers reading a dictionary back from disk: the level taken from the folder path, chapter icons,
 * modules loaded on demand, and read-only versus writable loads. It also covers loading one module
 * file with its object links rebuilt, the check for repeated names and blank codes, and plain
 * versus XHTML help surviving a save. Each test builds its data with Dicts inside a JUnit
 * temporary folder.
 */
package ru.dorroria.dict;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DictionaryLoadTest {

    @TempDir
    Path tmp;

    @Test
    void folderLoadsLazilyWithItsPathLevelIconsAndReadOnlyGuard() throws Exception {
        // The dictionary is built with level 2023, but the loaded one reports 0123, which is taken
        // from this lv0123 path.
        File dir = tmp.resolve("lv0123/dict").toFile();
        dir.mkdirs();
        DtBaseDictionary dict = Dicts.dictionary();
        DtChapter chapter = Dicts.chapter(dict, "C1", "Filters");
        chapter.getIcon().setIconFile("filters.png");
        Dicts.module(dict, chapter, "FILT1").getOptions().get(0).setOutOfLoop(true);
        // The module files are written while the option is flagged out of loop. The gist flag is
        // then set, and only the dictionary file is saved again, so the saved gist and module
        // agree.
        Dicts.save(dict, dir);
        chapter.getModuleGist("FILT1").setOutOfLoop(true);
        dict.save(dir.getPath(), false);
        new File(dir, "resources").mkdir();
        // The icon file is 8 by 8 pixels, yet the loaded chapter icon reports a width of 4.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "resources/filters.png"));

        DtBaseDictionary loaded = DtBaseDictionary.load(dir.getPath(), false);
        assertEquals("0123", loaded.getLevel());
        assertEquals(4, loaded.getChapters().get(0).getIcon().getIcon().getIconWidth());
        // Modules load on demand. The map holds the key with a null value until getModule reads
        // the file, and afterward the entry is filled and linked to the loaded chapter object.
        assertTrue(loaded.getModules().containsKey("FILT1"));
        assertNull(loaded.getModules().get("FILT1"));
        DtModule module = loaded.getModule("FILT1");
        assertNotNull(loaded.getModules().get("FILT1"));
        assertSame(loaded.getChapters().get(0), module.getChapter());
        assertEquals(List.of("FILT1"), loaded.getOutOfLoopModules());
        assertTrue(loaded.getModuleGist("FILT1").canOutOfLoop());
        // The two-argument load gives a read-only dictionary whose modules are read-only too, so
        // setters throw UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> loaded.setAuthor("other"));
        assertThrows(UnsupportedOperationException.class, () -> module.setAuthor("other"));

        // The four-argument form, with the dictionary file name and both flags false, gives a
        // writable copy of the same folder.
        DtBaseDictionary writable = DtBaseDictionary.load(dir.getPath(), DtBaseDictionary.DICT_FILE_NAME, false, false);
        writable.setAuthor("other");
        assertEquals("other", writable.getAuthor());
        // generateKeywords yields Group;\n, which matches the name of the module's single group.
        writable.generateKeywords();
        assertEquals("Group;\n", writable.getModuleGist("FILT1").getKeywords());
        assertNotNull(writable.getModule("FILT1"));
        // A folder that does not exist fails with DictException.
        assertThrows(DictException.class, () -> DtBaseDictionary.load(tmp.resolve("none").toString(), false));
    }

    @Test
    void moduleFileLoadsWithItsObjectsLinked() throws Exception {
        DtBaseDictionary dict = Dicts.dictionary();
        DtChapter chapter = Dicts.chapter(dict, "C1", "Filters");
        String file = tmp.resolve("FILT1.xml").toString();
        DtModule built = Dicts.module(dict, chapter, "FILT1");
        // The checkbox joins the group only through its children list. It is related to the text
        // parameter, and a relation with no members is added as well.
        DtGroup builtGroup = built.getOptionGroups().get(0);
        DtParCheckBox box = new DtParCheckBox();
        box.setId("FILT1_K");
        box.setRectangle(new java.awt.Rectangle());
        builtGroup.getChildren().add(box);
        built.getOptions().get(0).getRelations().add(new DtRelForTwoMembers(DtEnumTypeOfRelation.INVERSION___DEPENDENCY, box, builtGroup.getChildren().get(0)));
        DtRelForTwoMembers empty = new DtRelForTwoMembers();
        empty.setDepend(DtEnumTypeOfRelation.DEPENDENCY);
        built.getOptions().get(0).getRelations().add(empty);
        // This group is linked to no option; the loaded relation is not global for it.
        new DtGroup(built, "FILT1_H", null, new java.awt.Rectangle());
        built.save(file);

        DtModule module = DtModule.load(file, dict);
        List<DtRelation> relations = module.getOptions().get(0).getRelations();
        // After the save and load, only the full relation remains; the memberless one is gone.
        assertEquals(1, relations.size());
        // The common parent of the checkbox and the text is their group, and the relation is
        // global for that group and for the text.
        assertSame(module.getDtObject("FILT1_G"), relations.get(0).getCommonParent());
        assertTrue(relations.get(0).isGlobalFor((DtDrawObject) module.getDtObject("FILT1_G")));
        assertTrue(relations.get(0).isGlobalFor((DtDrawObject) module.getDtObject("FILT1_T")));
        assertFalse(relations.get(0).isGlobalFor((DtDrawObject) module.getDtObject("FILT1_H")));
        // Taking part in a relation sets needForRelation on the loaded checkbox.
        assertTrue(((DtParCheckBox) module.getDtObject("FILT1_K")).needForRelation);
        DtGroup group = (DtGroup) module.getDtObject("FILT1_G");
        DtParText text = (DtParText) module.getDtObject("FILT1_T");
        // Loading relinks every level. The text points to its group, the group to the module, and
        // the option to the module, and the option lists the same group object.
        assertSame(group, text.getParent());
        assertSame(module, group.getParent());
        assertSame(group, module.getOptions().get(0).getGroups().get(0));
        assertSame(module, module.getOptions().get(0).getModule());
        assertSame(chapter, module.getChapter());

        // A module element that has an id but no content cannot be loaded.
        Files.writeString(tmp.resolve("EMPTY.xml"), "<modul xmlns=\"ru.dorroria.dict\" id=\"EMPTY\"/>");
        assertThrows(DictException.class, () -> DtModule.load(tmp.resolve("EMPTY.xml").toString(), dict));
    }

    @Test
    void checkReportsRepeatedNamesAndBlanks() throws Exception {
        DtBaseDictionary dict = Dicts.dictionary();
        DtModule module = Dicts.module(dict, Dicts.chapter(dict, "C1", "Filters"), "FILT1");
        // A second chapter with the same name leads to CHAPTERS_NAME_NOT_UNIQUE.
        Dicts.chapter(dict, "C2", "Filters");
        // The second option reuses the name opt, and both options are marked blank. This gives
        // OPTIONS_NAME_NOT_UNIQUE and MORE_THAN_ONE_OPTION_BLANK, while OPTION_WITHOUT_NAME is not
        // raised because the option has a name.
        DtOption second = new DtOption(module, "FILT1.2", "", "CD");
        second.setName(null, "opt");
        second.setBlank(true);
        module.getOptions().get(0).setBlank(true);
        DtGroup group = module.getOptionGroups().get(0);
        // The comment's code text contains a space, which is reported as GSL_CODING_BLANK_SYMBOL.
        new DtParComment(group, "FILT1_C", new DtGSLCode("", "", "A B"), new java.awt.Rectangle());

        Dicts.Recorder recorder = new Dicts.Recorder();
        dict.check(recorder);
        assertTrue(recorder.hasError(DtErrorType.CHAPTERS_NAME_NOT_UNIQUE));
        assertTrue(recorder.hasError(DtErrorType.OPTIONS_NAME_NOT_UNIQUE));
        assertTrue(recorder.hasError(DtErrorType.MORE_THAN_ONE_OPTION_BLANK));
        assertTrue(recorder.hasError(DtErrorType.GSL_CODING_BLANK_SYMBOL));
        assertFalse(recorder.hasError(DtErrorType.OPTION_WITHOUT_NAME));

        Dicts.Recorder groupOnly = new Dicts.Recorder();
        // A parameter made with the no-argument constructor can be checked on its own. With no
        // code set, it reports both EMPTY_GSL_CODING and DEFAULT_GSL_CODING_ERROR.
        new DtParValue().check(groupOnly);
        assertTrue(groupOnly.hasError(DtErrorType.EMPTY_GSL_CODING));
        assertTrue(groupOnly.hasError(DtErrorType.DEFAULT_GSL_CODING_ERROR));
    }

    @Test
    void plainAndXhtmlHelpSurviveSaveAndLoad() throws Exception {
        DtBaseDictionary dict = Dicts.dictionary();
        DtModule module = Dicts.module(dict, Dicts.chapter(dict, "C1", "Filters"), "FILT1");
        // The module gets plain help (last argument false) and the option gets XHTML help (true).
        // Each keeps its kind through the save and load.
        module.setHelp("english", "plain words", false);
        DtOption option = module.getOptions().get(0);
        option.setHelp("english", "<xhtml:body xmlns:xhtml=\"http://www.w3.org/1999/xhtml\"><xhtml:p>First</xhtml:p><xhtml:p>Second</xhtml:p></xhtml:body>", true);
        assertTrue(option.isHelpXHTML());
        String file = tmp.resolve("FILT1.xml").toString();
        module.save(file);

        DtModule loaded = DtModule.load(file, dict);
        assertFalse(loaded.isHelpXHTML());
        assertEquals("plain words", loaded.getHelp());
        DtOption loadedOption = loaded.getOptions().get(0);
        assertTrue(loadedOption.isHelpXHTML());
        // getXHTMLHelp returns the paragraphs inside the body, while getHelp keeps the body
        // element. Whitespace after tags is removed before comparing, since the saved form may be
        // reformatted.
        assertEquals("<xhtml:p>First</xhtml:p><xhtml:p>Second</xhtml:p>", loadedOption.getXHTMLHelp().replaceAll(">\\s+", ">"));
        assertTrue(loadedOption.getHelp().startsWith("<xhtml:body"));
        assertTrue(loadedOption.getHelp().contains("<xhtml:p>Second</xhtml:p>"));
        // One XHTML help entry inside the module is enough for the loaded module to report
        // isXhtml.
        assertTrue(loaded.isXhtml());
    }
}
