/*
 * Models one patch directory: the constructor takes the name, an absolute-path id and a production
 * flag from the directory, then fills a property map either from the level's XML patch data held
 * by DictionariesManager or from the Info/Summary file, and in both cases adds history text from
 * Info files whose names contain _his. Modules are the XML files in the Info subdirectory, listed
 * lazily into PatchModule entries that each load and cache a DtModule on request. Name-parsing
 * helpers strip a three-character prefix plus underscore and a four-character tail to get a module
 * name, which the shared comparator uses to group patches and order their versions. Details and
 * README text are read from Info on first request and kept in the property map.
 */
package ru.dorroria.dict;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import ru.dorroria.util.DictionariesManager;
import ru.dorroria.util.Util;

/**
 * Two patches are equal when their absolute paths match, while natural ordering delegates to the
 * shared comparator, which groups by parsed module name rather than by path.
 */
public class DtPatch extends DtObject implements Comparable<DtPatch> {
    private static final long serialVersionUID = 3981113320278706857L;

    public static final String SHORT_DESCRIPTION_PROPERTY = "Description"/* NOI18N */;
    public static final String MODULE_PROPERTY = "Module"/* NOI18N */;
    public static final String LIBRARY_PROPERTY = "Library"/* NOI18N */;
    public static final String LONG_DESCRIPTION_PROPERTY = "Detailed"/* NOI18N */;
    public static final String README_PROPERTY = "Readme"/* NOI18N */;

    private final File directory;
    private final String name;
    private final String id;
    private final String level;

    /**
     * Mutable backing map in insertion order, written by initProperties, readSummary, readHistory,
     * updateProperties, getDetails and getREADME; callers of getProperties only get the read-only
     * view held in propertiesWrapper.
     */
    private Map<String, String> properties;
    private Map<String, String> propertiesWrapper;
    /**
     * Null until getModules first runs; after that the list is kept even when empty, so an Info
     * directory created later is not picked up.
     */
    private List<PatchModule> modules;
    private final boolean production;

    /**
     * Caches for the parsed names; they are bypassed while the relevant level is none, so results
     * are then recomputed on every call.
     */
    private String cachedNameWithoutPrefixLevel = null;
    private String cachedModuleName = null;

    public DtPatch(final File directory, final String level) {
        super();

        this.directory = directory;
        this.name = directory.getName();
        this.id = directory.getAbsolutePath();
        // The whole name must fit: _v, optional digits, a dot, optional digits at the end, so
        // foo_v2.5 and foo_v. are production but foo_v2.5a is not.
        this.production = getName().matches(".*_v[0-9]*\\.[0-9]*$"/* NOI18N */);
        this.level = level;
        // Properties and history are loaded during construction, so level must be assigned first
        // because initProperties reads it.
        getProperties();
    }

    public File getDirectory() {
        return directory;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getId() {
        return id;
    }

    public boolean isProduction() {
        return production;
    }

    /**
     * Both maps are created before initProperties runs because readSummary and readHistory write
     * into properties directly; later calls return the same read-only view, which still reflects
     * later writes to the backing map.
     */
    public Map<String, String> getProperties() {
        if (properties == null) {
            properties = new LinkedHashMap<String, String>();
            propertiesWrapper = Collections.unmodifiableMap(properties);
            initProperties();
        }
        return propertiesWrapper;
    }

    @Override
    public DtDescription getDescription() {
        return super.getDescription();
    }

    /**
     * Names come from the XML files in Info, capitalized, in the order File.list returned them;
     * with no files a shared immutable empty list is returned.
     */
    public List<String> getModuleNames() {
        final List<PatchModule> modules = getModules();
        if (modules.isEmpty()) {
            return Collections.<String>emptyList();
        }

        final List<String> names = new ArrayList<String>();
        for (PatchModule module : modules) {
            names.add(module.getName());
        }
        return names;
    }

    /**
     * Merges the XML file names with the Module property, falling back to Library when Module is
     * missing or NA. Example: Module "io, net" with io.xml present yields [Io, Net].
     */
    public List<String> getAllModuleNames() {
        final List<String> names = new ArrayList<String>(getModuleNames());
        String modules = getProperties().get(MODULE_PROPERTY);
        if (modules == null || modules.equals("NA"/* NOI18N */)) {
            modules = getProperties().get(LIBRARY_PROPERTY);
        }
        if (modules != null) {
            // A comma anywhere switches splitting from spaces to commas. Each piece is trimmed,
            // capitalized and added only if not empty and not already listed, after the names taken
            // from the Info XML files.
            final String[] mods = modules.contains(","/* NOI18N */)
                    ? modules.split(","/* NOI18N */)
                    : modules.split(" "/* NOI18N */);
            for (String m : mods) {
                m = m.trim();
                if (!m.isEmpty() && !names.contains(StringUtils.capitalize(m))) {
                    names.add(StringUtils.capitalize(m));
                }
            }
        }

        return names;
    }

    /**
     * Returns the loaded module of the first PatchModule whose capitalized name matches by
     * Util.compare; null when none matches or when loading that module fails.
     */
    public DtModule getModule(final String name, final DtDictionary dictionary) {
        for (PatchModule module : getModules()) {
            if (Util.compare(name, module.getName())) {
                return module.getModule(dictionary);
            }
        }
        return null;
    }

    /**
     * The prefix is stripped only when the first underscore is at index 3 and the name contains
     * level anywhere. Example: P01_fooL123_v2.5 with level P01 gives fooL123_v2.5, with level X it
     * stays whole, and a name whose first underscore is its last character gives an empty string.
     */
    public String getNameWithoutPrefix() {
        final int index = getName().indexOf('_');
        if (index < 0) {
            return getName();
        }
        if (index == getName().length() - 1) {
            return "";
        }
        if (index == 3 && getName().contains(level)) {
            return getName().substring(index + 1);
        } else {
            return getName();
        }
    }

    /**
     * Removes the last four characters before the first underscore, but only when a prefix was
     * stripped. Example: P01_fooL123_v2.5 gives fooL123_v2.5 and then foo_v2.5; if that part is
     * shorter than four characters the prefix-free name is returned unchanged.
     */
    private String doGetNameWithoutPrefixAndLevel() {
        String nameWithoutPrefixLevel;
        final String withoutPrefix = getNameWithoutPrefix();
        final int index = withoutPrefix.indexOf('_');
        if (index < 0) {
            return withoutPrefix;
        }
        if (index == withoutPrefix.length() - 1) {
            return "";
        }

        if (!withoutPrefix.equals(getName())) {
            final String withoutSuffix = withoutPrefix.substring(0, index);
            final int l = withoutSuffix.length();
            if (l < 4) {
                return withoutPrefix;
            }
            nameWithoutPrefixLevel = withoutSuffix.substring(0, l - 4)
                    + withoutPrefix.substring(index);
        } else {
            nameWithoutPrefixLevel = withoutPrefix;
        }
        return nameWithoutPrefixLevel;
    }

    /**
     * Caching here depends on this patch's own level.
     */
    public String getNameWithoutPrefixAndLevel() {
        if (level.equals("none")/* NOI18N */) {
            return doGetNameWithoutPrefixAndLevel();
        }
        if (cachedNameWithoutPrefixLevel == null) {
            cachedNameWithoutPrefixLevel = doGetNameWithoutPrefixAndLevel();
        }
        return cachedNameWithoutPrefixLevel;
    }

    /**
     * Same parsing as doGetNameWithoutPrefixAndLevel but keeps only the text before the first
     * underscore. Example: P01_fooL123_v2.5 gives foo, an unprefixed foo_v2.5 gives foo, and
     * P01_ab_x stays ab because ab is shorter than four characters.
     */
    private String doGetModuleName() {
        String moduleName;
        final String withoutPrefix = getNameWithoutPrefix();
        final int index = withoutPrefix.indexOf('_');
        if (index < 0) {
            return withoutPrefix;
        }
        if (index == withoutPrefix.length() - 1) {
            return "";
        }

        if (!withoutPrefix.equals(getName())) {
            final String withoutSuffix = withoutPrefix.substring(0, index);
            final int l = withoutSuffix.length();
            moduleName = l < 4 ? withoutSuffix : withoutSuffix.substring(0, l - 4);
        } else {
            moduleName = withoutPrefix.substring(0, index);
        }
        return moduleName;
    }

    /**
     * Unlike getNameWithoutPrefixAndLevel, caching here depends on the manager's current level,
     * not on this patch's level.
     */
    public String getModuleName() {
        if (DictionariesManager.getInstance().getCurrentLevel()
                .equals("none")/* NOI18N */) {
            return doGetModuleName();
        }
        if (cachedModuleName == null) {
            cachedModuleName = doGetModuleName();
        }
        return cachedModuleName;
    }
    /**
     * Equality rests on the absolute path alone, so two objects for the same directory are equal.
     */
    @Override
    public boolean equals(Object o2) {
        if (!(o2 instanceof DtPatch)) {
            return false;
        }
        return getId().equals(((DtPatch) o2).getId());
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Casting the lambda below to this interface makes it serializable, since its target type then
     * extends Serializable.
     */
    private interface PatchComparator extends Comparator<DtPatch>, Serializable {
    }

    /**
     * For the same module name, production patches come first; otherwise different module names
     * sort ascending by name without prefix and level.
     */
    private static final Comparator<DtPatch> comparator
            = (PatchComparator) (DtPatch patch1, DtPatch patch2) -> {
                if (patch1.getModuleName().equals(patch2.getModuleName())) {
                    if (patch1.isProduction() && patch2.isProduction()
                            || !patch1.isProduction() && !patch2.isProduction()) {
                        // Only patch1's module name is used because both module names are equal in
                        // this branch.
                        final String mBase = patch1.getModuleName() + "_v"/* NOI18N */;
                        final String name1 = patch1.getNameWithoutPrefixAndLevel();
                        final String name2 = patch2.getNameWithoutPrefixAndLevel();
                        if (patch1.isProduction() && patch2.isProduction()
                                && name1.startsWith(mBase) && name2.startsWith(mBase)) {
                            // Versions parse as decimals, so foo_v2.5 (2.5) sorts before foo_v2.10
                            // (2.1); a suffix like 1.2.3 throws NumberFormatException and falls
                            // through to the string comparison.
                            try {
                                final Double ver1
                                        = Double.valueOf(name1.substring(mBase.length()));
                                final Double ver2
                                        = Double.valueOf(name2.substring(mBase.length()));
                                return ver2.compareTo(ver1);
                            } catch (NumberFormatException e) {
                            }
                        }
                        // Reversed string order puts greater names first; equal names fall back to
                        // ascending full names, which can still differ in the stripped prefix.
                        int comp = name1.compareTo(name2);
                        if (comp < 0) {
                            return 1;
                        }
                        if (comp > 0) {
                            return -1;
                        }
                        return patch1.getName().compareTo(patch2.getName());
                    } else {
                        // Exactly one of the two is production here, and it sorts first.
                        if (patch1.isProduction()) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                } else {
                    return patch1.getNameWithoutPrefixAndLevel()
                            .compareTo(patch2.getNameWithoutPrefixAndLevel());
                }
            };

    public static Comparator<DtPatch> getComparator() {
        return comparator;
    }

    /**
     * True only when Info is a readable directory holding at least one entry whose whole name ends
     * in .xml in any letter case; it uses the same filter as getModules but does not fill the
     * module cache.
     */
    public boolean containsModules() {
        final File info = new File(directory, "Info"/* NOI18N */);
        if (!info.isDirectory()
                || !info.canRead()) {
            return false;
        }

        final String[] files = info.list((File root, String name) -> name.matches("^(.)*\\.([Xx][Mm][Ll])"/* NOI18N */));
        if (files == null || files.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * Looks in xdoc/PDF.english and xdoc/HTML.english for files ending exactly in .pdf, .htm or
     * .html, with the case checked; true if either folder holds one.
     */
    public boolean containsDoc() {
        final String[] FILES_EXTENSIONS = {
            ".pdf"/* NOI18N */,
            ".htm"/* NOI18N */,
            ".html"/* NOI18N */
        };

        final File xDocDir = new File(getDirectory(), "xdoc"/* NOI18N */);
        if (!xDocDir.exists()) {
            return false;
        }

        final String[] DIR_NAMES = {
            "PDF.english"/* NOI18N */,
            "HTML.english"/* NOI18N */
        };

        final FilenameFilter helpFilesFilter = ((File parentDir, String name) -> {
            for (String ext : FILES_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return true;
                }
            }
            return false;
        });

        final List<File> result = new ArrayList<File>();

        for (String dirName : DIR_NAMES) {
            final File dir = new File(xDocDir, dirName);
            // listFiles returns null for a non-directory or on an I/O error, hence the check
            // before iterating.
            if (dir.exists() && dir.listFiles(helpFilesFilter) != null) {
                for (final File file : dir.listFiles(helpFilesFilter)) {
                    result.add(file);
                }
            }
        }
        return !result.isEmpty();
    }

    /**
     * modules is assigned before the directory checks, so a missing or unreadable Info still
     * caches an empty list.
     */
    private List<PatchModule> getModules() {
        if (modules != null) {
            return modules;
        }

        modules = new ArrayList<PatchModule>();

        final File info = new File(directory, "Info"/* NOI18N */);
        if (!info.isDirectory()
                || !info.canRead()) {
            return modules;
        }

        final String[] files = info.list((File root, String name) -> name.matches("^(.)*\\.([Xx][Mm][Ll])"/* NOI18N */));
        if (files == null) {
            return modules;
        }

        for (String file : files) {
            // Each entry only records the absolute file path; nothing is parsed until
            // PatchModule.getModule is called.
            modules.add(new PatchModule(info.getAbsolutePath(), file));
        }
        return modules;
    }

    /**
     * Pairs an Info XML file with its lazily loaded DtModule; name keeps the file name without its
     * last extension in original case, which getName capitalizes and compareTo uses raw.
     */
    private static class PatchModule implements Comparable<PatchModule>, Serializable {
        private static final long serialVersionUID = 7978185385231970347L;

        private final String name;
        private final String file;

        private DtModule module = null;

        PatchModule(final String path, final String name) {
            this.file = path + File.separator + name;
            // The XML filter in getModules ensures a dot exists, so lastIndexOf never returns -1
            // for the entries it creates.
            this.name = name.substring(0, name.lastIndexOf("."));
        }

        String getName() {
            return StringUtils.capitalize(name);
        }

        String getFile() {
            return file;
        }

        /**
         * Loads on the first call and caches only success: any DictException resets module to null
         * and prints the message, so the next call tries again.
         */
        DtModule getModule(final DtDictionary dictionary) {
            if (module != null) { // Module was cached
                return module;
            }

            // DtReader.current is set to this dictionary before loadModule runs and stays set
            // afterwards.
            DtReader.current = dictionary;
            try {
                module = DtIO.loadModule(getFile(), dictionary);
                if (module == null) {
                    throw new DictException("There is no PVR module in file \""
                            + getFile() + "\""/* NOI18N */);
                }
                module.init();
                // A module without its own chapter is given the patches chapter, which only a
                // DtPatchedDictionary provides; otherwise loading fails with a DictException.
                if (module.getChapter() == null) {
                    if (!(dictionary instanceof DtPatchedDictionary)) {
                        throw new DictException();
                    }

                    final DtChapter chapter
                            = ((DtPatchedDictionary) dictionary).getPatchesChapter();
                    if (chapter == null) {
                        throw new DictException();
                    }
                    module.setChapter(chapter);
                }

                module.setGuard(dictionary.getGuard());
            } catch (DictException exception) {
                module = null;
                System.err.println(exception.getMessage());
            }
            return module;
        }

        @Override
        public int compareTo(PatchModule pm) {
            return name.compareTo(pm.name);
        }
    }

    /**
     * Each line splits at its first space: the key is the text before it with everything up to the
     * first asterisk removed, and the value is the trimmed rest. Example: *Module io net gives
     * Module=io net, and a second Module line is appended after a newline; lines without a space
     * are ignored.
     */
    private void readSummary() {
        String summaryFilePath = directory.getAbsolutePath()
                + File.separator + "Info"/* NOI18N */
                + File.separator + "Summary"/* NOI18N */;
        try (BufferedReader reader = new BufferedReader(new FileReader(summaryFilePath))) {
            String line = reader.readLine();
            while (line != null) {
                line = line.trim();
                int spi = line.indexOf(' ');
                if (spi >= 0) {
                    String name = line.substring(0, spi);
                    name = name.substring(name.indexOf("*"/* NOI18N */) + 1);
                    String data = line.substring(spi + 1).trim();
                    if (properties.containsKey(name)) {
                        properties
                                .put(name, properties.get(name) + "\n"/* NOI18N */ + data);
                    } else {
                        properties.put(name, data);
                    }
                }
                line = reader.readLine();
            }
        } catch (IOException exception) {
            System.err
                    .println("I/O errors during reading patch "/* NOI18N */ + directory.getName());
        } finally {
            // In finally so that a description exists even when the Summary file is missing or
            // unreadable.
            initDescription();
        }
    }

    /**
     * Normally called once through getProperties; a second call reads everything again into the
     * same map, and Summary values for keys already present are then appended after a newline.
     */
    public void initProperties() {
        /*
         * Take the patch properties from the level's XML patches if they
         * contain this patch, otherwise read the Summary file
         */
        if (DictionariesManager.getInstance().getXmlPatches(level) == null
                || !DictionariesManager.getInstance().getXmlPatchesJDomio(level).exist(name)) {
            readSummary();
        } else {
            // putAll lets the XML values overwrite any existing keys.
            final Map<String, String> properties = DictionariesManager.getInstance()
                    .getXmlPatchesJDomio(level).getProperties(name);
            updateProperties(properties);
            initDescription();
        }
        // History is read on both paths.
        readHistory();
    }

    /**
     * Uses the Name property if present, else the directory name, with the Description property as
     * the short text, which may be null.
     */
    public void initDescription() {
        String name = properties.get("Name");

        if (name == null) {
            name = directory.getName();
        }

        setDescription(new DtNativeDescription(name, properties.get(SHORT_DESCRIPTION_PROPERTY)));
    }

    /**
     * Reads Info/Details only while no Detailed value exists, adding a newline after each line;
     * the text is stored only if non-empty, so a missing or empty file returns null and is read
     * again on the next call.
     */
    public String getDetails() {
        if (properties.get(LONG_DESCRIPTION_PROPERTY) == null) {
            final String detailsFilePath = new StringBuilder()
                    .append(directory.getAbsolutePath())
                    .append(File.separator)
                    .append("Info"/* NOI18N */)
                    .append(File.separator)
                    .append("Details"/* NOI18N */)
                    .toString();

            final StringBuilder detailed = new StringBuilder();
            try (final BufferedReader reader = new BufferedReader(
                    new FileReader(detailsFilePath))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    detailed.append(line).append("\n"/* NOI18N */);
                }
            } catch (IOException e) {
            } finally {
                if (detailed.length() > 0) {
                    properties.put(LONG_DESCRIPTION_PROPERTY, detailed.toString());
                }
            }
        }
        return properties.get(LONG_DESCRIPTION_PROPERTY);
    }

    /**
     * Same scheme as getDetails, reading Info/README into the Readme key.
     */
    public String getREADME() {
        if (properties.get(README_PROPERTY) == null) {
            final String detailsFilePath = new StringBuilder()
                    .append(directory.getAbsolutePath())
                    .append(File.separator)
                    .append("Info"/* NOI18N */)
                    .append(File.separator)
                    .append("README"/* NOI18N */)
                    .toString();

            final StringBuilder detailed = new StringBuilder();
            try (final BufferedReader reader = new BufferedReader(
                    new FileReader(detailsFilePath))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    detailed.append(line).append("\n"/* NOI18N */);
                }
            } catch (IOException e) {
            } finally {
                if (detailed.length() > 0) {
                    properties.put(README_PROPERTY, detailed.toString());
                }
            }
        }
        return properties.get(README_PROPERTY);
    }

    /**
     * Collects history from every Info file whose name contains _his, in sorted File order; in
     * each file the first non-empty line is a semicolon header, and later non-empty lines are kept
     * only when they start with @.
     */
    private void readHistory() {
        final File infoDir = new File(directory.getAbsolutePath() + File.separator + "Info"/* NOI18N */);
        if (!infoDir.isDirectory()) {
            return;
        }

        final File[] files = infoDir.listFiles((dir, name) -> name.matches(".*_his.*"/* NOI18N */));
        Arrays.sort(files);

        final StringBuilder subroutinesText = new StringBuilder();

        for (File file : files) {
            try {
                final BufferedReader reader = new BufferedReader(new FileReader(file));
                try {
                    int index = 0;
                    for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                        line = line.trim();
                        if (line.isEmpty()) {
                            continue;
                        }
                        if (index != 0) {
                            if (line.charAt(0) == '@') {
                                subroutinesText.append(line).append('\n');
                            }

                        } else {
                            // Header fields that are missing stay <unknown>. Example:
                            // u1;SUBA;lib.f gives ** SUBA (lib.f) modified by u1 on <unknown>.
                            String a = "<unknown>"/* NOI18N */;
                            String b = "<unknown>"/* NOI18N */;
                            String c = "<unknown>"/* NOI18N */;
                            String d = "<unknown>"/* NOI18N */;
                            final String[] tokens = line.split(";"/* NOI18N */);
                            if (tokens.length > 0) {
                                c = tokens[0];
                            }
                            if (tokens.length > 1) {
                                a = tokens[1];
                            }
                            if (tokens.length > 2) {
                                b = tokens[2];
                            }
                            if (tokens.length > 3) {
                                d = tokens[3];
                            }

                            subroutinesText.append("\n** "/* NOI18N */).append(a)
                                    .append(" ("/* NOI18N */).append(b)
                                    .append(") modified by "/* NOI18N */).append(c)
                                    .append(" on "/* NOI18N */).append(d)
                                    .append("\nDescription :\n"/* NOI18N */);
                            index++;
                        }
                    }
                } finally {
                    reader.close();
                }
            } catch (IOException e) {
            }

            // The builder spans all files, so Subroutines is rewritten after each file with the
            // text gathered so far, and it is not set at all while nothing has been gathered.
            if (subroutinesText.length() > 0) {
                properties.put("Subroutines", subroutinesText.toString());
            }
        }
    }

    /**
     * Writes to the backing map, so the change shows through the read-only view from
     * getProperties.
     */
    public void updateProperties(final String key, final String value) {
        this.properties.put(key, value);
    }

    public void updateProperties(final Map<String, String> properties2) {
        this.properties.putAll(properties2);
    }

    @Override
    public int compareTo(DtPatch o) {
        return comparator.compare(this, o);
    }
}
