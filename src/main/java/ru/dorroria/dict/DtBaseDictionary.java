/*
 * Holds a dictionary of chapters that DtIO reads from and writes to XML, plus a map from module ID
 * to module that reads each module from disk on first request. load reads the file, takes the
 * level from a "lv" folder name, can install a read-only guard, registers every chapter and
 * service module ID with a null entry, and links chapters back to the dictionary. getModule then
 * turns a null entry into a loaded module, falling back to an XXXXX template file, and caches it
 * as a soft or a direct reference depending on useWeakLinks. check walks chapters and modules and
 * reports errors and corrections to a listener. Patch queries return false and patch changes
 * throw.
 */
package ru.dorroria.dict;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.SortedSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.dorroria.dict.adapters.AdapterForCalendar;
import ru.dorroria.util.GSLConstants;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Dictionary", propOrder =
{
    "chapters"
})
public class DtBaseDictionary
        extends DtDictionary
{

    /**
     * Имя файла для хранения словаря.
     */
    @XmlTransient
    public static final String DICT_FILE_NAME =
            "dict.xml";

    // Owned chapter list, written as "chap" elements; change it only through addChapter and
    // removeChapter so the guard check and the chapter's back-link are applied.
    @XmlElement(name = "chap")
    private List<DtChapter> chapters;
    // Unmodifiable view of chapters made on the first getChapters call; because it wraps the same
    // list, it shows chapters added or removed later.
    @XmlTransient
    private List<DtChapter> chaptersWrapper;
    @XmlAttribute(required = true)
    private String author;
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(value = AdapterForCalendar.class)
    private Calendar date;
    @XmlAttribute(required = true)
    private String level;
    @XmlTransient
    private String path;
    @XmlAttribute(required = true)
    private String version = "";
    // Read from the JobToolkit resource bundle when the class is initialized; a missing bundle or
    // key makes class initialization fail.
    @XmlTransient
    private static final String SERV_CHAPTER_ID =
            ResourceBundle.getBundle("JobToolkit").getString("SERVICE_MODULES");
    // Chapter given to loaded modules that have none; created by getServiceModules, so it stays
    // null until that method has run once.
    @XmlTransient
    DtChapter dtServChapter;
    @XmlTransient
    private List<String> servMods;
    // Module ID to entry: null means registered but not loaded, otherwise a SoftReference to the
    // DtModule when useWeakLinks is true, else the DtModule itself. getModuleFromMap casts by the
    // current flag, so every non-null entry must be of the kind that matches it.
    @XmlTransient
    private HashMap<String, Object> modules;
    // Starts true, so modules cached by putModule may be reclaimed by the garbage collector and
    // read again by the next getModule; the public constructor and a full load set it to false.
    @XmlTransient
    private boolean useWeakLinks = true;

    // Package-private constructor that builds the same empty collections as the public one but
    // leaves level, author and date unset.
    DtBaseDictionary()
    {
        chapters = new ArrayList<DtChapter>();
        servMods = new ArrayList<String>();
        modules = new HashMap<String, Object>(500);
    }

    // Names the dictionary "dict_" plus the level, so level 0420 gives dict_0420, and keeps loaded
    // modules as direct references.
    public DtBaseDictionary(final String level, final Calendar date, final String author) throws DictException
    {
        super("dict_" + level);
        chapters = new ArrayList<DtChapter>();
        servMods = new ArrayList<String>();
        modules = new HashMap<String, Object>(500);
        this.setLevel(level);
        this.setDate(date);
        this.setAuthor(author);
        useWeakLinks = false;
    }

    // Returns the cached unmodifiable view, so callers cannot add or remove chapters without
    // passing the guard check in addChapter or removeChapter.
    @Override
    public List<DtChapter> getChapters()
    {
        if (chaptersWrapper == null)
        {
            chaptersWrapper = Collections.unmodifiableList(chapters);
        }
        return chaptersWrapper;
    }

    /** Возвращает атрибут `Разработчики`. */
    @Override
    public String getAuthor()
    {
        return author;
    }

    /** Устанавливает атрибут `Разработчики`. */
    public void setAuthor(final String value)
    {
        // Throws UnsupportedOperationException when the dictionary's guard is read-only; the other
        // setters below follow the same rule.
        getGuard().writeCheck();
        this.author = value;
    }

    /** Возвращает атрибут `Дата`. */
    @Override
    public Calendar getDate()
    {
        return date;
    }

    /** Устанавливает атрибут `Дата`. */
    public void setDate(final java.util.Calendar value)
    {
        getGuard().writeCheck();
        this.date = value;
    }

    /**
     * Возвращает атрибут `Уровень`.
     */
    @Override
    public String getLevel()
    {
        return level;
    }

    /**
     * Устанавливает атрибут `Уровень`.
     */
    public void setLevel(final String value)
    {
        getGuard().writeCheck();
        this.level = value;
    }

    @Override
    public String getPath()
    {
        return path;
    }

    public void setPath(final String value)
    {
        // Because this is guarded too, load sets the path before it installs a read-only guard,
        // and save on a read-only dictionary writes the file and then throws here.
        getGuard().writeCheck();
        this.path = value;
    }

    /** Возвращает атрибут `Версия`. */
    @Override
    public String getVersion()
    {
        return version;
    }

    /** Устанавливает атрибут `Версия`; null заменяется пустой строкой. */
    public void setVersion(final String value)
    {
        getGuard().writeCheck();
        if (value == null)
        {
            this.version = "";
        } else
        {
            this.version = value;
        }
    }

    /**
     * Возвращает имена всех служебных модулей.
     */
    public List<String> getServiceModules()
    {
        // A null or empty list is rebuilt: the names from GSLConstants.IFTHN_NAMES, then ELSE,
        // ENDIF, XXXXX and CHPNT.
        if (servMods == null || servMods.size() == 0)
        {
            servMods = new ArrayList<String>();
            for (String ifthn_name : GSLConstants.IFTHN_NAMES)
            {
                servMods.add(ifthn_name);
            }

            servMods.add("ELSE");
            servMods.add("ENDIF");
            servMods.add("XXXXX");
            servMods.add("CHPNT");
        }
        // The service chapter is made here rather than in a constructor; if DtChapter throws, it
        // stays null and is tried again on the next call.
        if (dtServChapter == null)
        {
            try
            {
                dtServChapter = new DtChapter(SERV_CHAPTER_ID, SERV_CHAPTER_ID);
                dtServChapter.setIcon(new DtChapterIconInfo(""));
                dtServChapter.getIcon().setShapeKind(null);
            } catch (DictException e)
            {
            }
        }
        // The live field is returned, so changes by a caller alter which IDs count as service
        // modules everywhere in this class.
        return servMods;
    }

    // Pushes the guard down to every chapter so the whole tree shares one read-only state; modules
    // receive it when putModule caches them.
    @Override
    protected void setGuard(DictionaryGuard g)
    {
        super.setGuard(g);
        for (DtChapter chap : this.getChapters())
        {
            chap.setGuard(g);
        }
    }

    /**
     * Загружает словарь из папки в режиме только для чтения.
     */
    public static DtBaseDictionary load(final String pathToDict, final boolean fullLoad) throws DictException
    {

        // Defaults to read-only mode.
        return load(pathToDict, fullLoad, true);

    }

    /**
     * Загружает словарь из файла dict.xml в указанной папке.
     */
    public static DtBaseDictionary load(final String pathToDict, final boolean fullLoad, final boolean readonly) throws DictException
    {

        // Reads dict.xml in the given folder; the path is set while the loaded object still has
        // its own guard, before any read-only guard is installed below.
        DtBaseDictionary dict = DtIO.loadDictionary(pathToDict + System.getProperty("file.separator") + DICT_FILE_NAME);
        dict.setPath(pathToDict);
        // Takes the four characters after the first "lv" as the level when they are all digits:
        // for /data/lv0420/base the level becomes 0420, while for /data/lv04x the test fails and
        // the level from the XML stays.
        if (pathToDict.contains("lv"))
        {
            final int lv = pathToDict.indexOf("lv");
            if (lv + 6 <= pathToDict.length())
            {
                final String realLevel = pathToDict.substring(lv + 2, lv + 6);
                if (realLevel.matches("[0-9]{4}"))
                {
                    dict.setLevel(realLevel);
                }
            }
        }
        // Only a true flag installs a new guard; otherwise the dictionary keeps the guard it
        // already had.
        if (readonly)
        { // read-only mode until otherwise stated
            dict.setGuard(new DictionaryGuard(readonly));
        }
        // Must precede the loop below so that putModule stores the fully loaded modules as direct
        // references that are never reclaimed.
        if (fullLoad)
        {
            dict.useWeakLinks = false;
        }
        // Registers every chapter module ID with a null entry, which getModule treats as known but
        // not loaded; getModule returns null for IDs that are not registered, so registration has
        // to come first.
        for (final DtChapter chap : dict.getChapters())
        {
            for (final DtModuleGist moduleGist : chap.getModules())
            {
                dict.modules.put(moduleGist.getModuleID(), null);
                if (fullLoad)
                {
                    dict.getModule(moduleGist.getModuleID());
                }
            }
        }
        // Service modules are registered the same way, so getModule can read them from the shared
        // dict folder under cluster.dir.
        for (final String servMod : dict.getServiceModules())
        {
            dict.modules.put(servMod, null);
            if (fullLoad)
            {
                dict.getModule(servMod);
            }
        }
        // Links each chapter back to this dictionary, then loads each chapter icon relative to the
        // dictionary folder.
        for (DtChapter chap : dict.getChapters())
        {
            chap.setDict(dict);
        }
        for (int i = 0; i < dict.getChapters().size(); i++)
        {
            final DtChapter chapter = dict.getChapters().get(i);
            final DtChapterIconInfo iconInfo = chapter.getIcon();
            iconInfo.loadIcon(dict.getPath());
        }
        return dict;
    }

    public HashMap<String, Object> getModules()
    {
        return modules;
    }

    /**
     * Загружает словарь из файла с заданным именем в указанной папке.
     */
    public static DtBaseDictionary load(final String pathToDict, final String dict_name, final boolean fullLoad, final boolean readonly) throws DictException
    {

        // Same steps as the dict.xml variant, but reads the named file in the folder; keep the
        // level, guard, registration and icon steps in line with that method.
        DtBaseDictionary dict = DtIO.loadDictionary(pathToDict + System.getProperty("file.separator") + dict_name);
        dict.setPath(pathToDict);
        if (pathToDict.contains("lv"))
        {
            final int lv = pathToDict.indexOf("lv");
            if (lv + 6 <= pathToDict.length())
            {
                final String realLevel = pathToDict.substring(lv + 2, lv + 6);
                if (realLevel.matches("[0-9]{4}"))
                {
                    dict.setLevel(realLevel);
                }
            }
        }
        if (readonly)
        { // read-only mode until otherwise stated
            dict.setGuard(new DictionaryGuard(readonly));
        }
        if (fullLoad)
        {
            dict.useWeakLinks = false;
        }
        for (final DtChapter chap : dict.getChapters())
        {
            for (final DtModuleGist moduleGist : chap.getModules())
            {
                dict.modules.put(moduleGist.getModuleID(), null);
                if (fullLoad)
                {
                    dict.getModule(moduleGist.getModuleID());
                }
            }
        }
        for (final String servMod : dict.getServiceModules())
        {
            dict.modules.put(servMod, null);
            if (fullLoad)
            {
                dict.getModule(servMod);
            }
        }
        for (DtChapter chap : dict.getChapters())
        {
            chap.setDict(dict);
        }
        for (int i = 0; i < dict.getChapters().size(); i++)
        {
            final DtChapter chapter = dict.getChapters().get(i);
            final DtChapterIconInfo iconInfo = chapter.getIcon();
            iconInfo.loadIcon(dict.getPath());
        }
        return dict;
    }

    // Writes dict.xml into the new folder and only then switches the path, so a write that throws
    // leaves the old path in place.
    public void save(final String newPath, final boolean withModule) throws DictException
    {
        final String sep = System.getProperty("file.separator");
        DtIO.saveDictionary(this, newPath + sep + DICT_FILE_NAME, withModule);
        this.setPath(newPath);
    }

    // Same as the dict.xml variant but writes under the given file name.
    public void save(final String newPath, final String dict_name, final boolean withModule) throws DictException
    {
        final String sep = System.getProperty("file.separator");
        DtIO.saveDictionary(this, newPath + sep + dict_name, withModule);
        this.setPath(newPath);
    }

    // Wraps the module in a SoftReference when useWeakLinks is set, stores it under its own ID,
    // replacing any earlier entry, and gives it this dictionary's guard.
    private Object putModule(final DtModule m)
    {
        final Object res = (useWeakLinks ? new SoftReference<DtModule>(m) : m);
        this.modules.put(m.getId(), res);
        m.setGuard(this.getGuard());
        return res;

    }

    // Adds a gist built from the module's ID, out-of-loop flag and short help to the chapter,
    // points the module at the chapter and this dictionary, then caches it; the category becomes
    // the chapter name, which checkCategory later compares.
    public void addModule(final DtModule mod, final DtChapter chap)
    {
        this.getGuard().writeCheck();
        chap.addModule(new DtModuleGist(mod.getId(), "", mod.canOutOfLoop(), mod.getDescription().getShorthelp()));
        mod.setCategory(chap.getName());
        mod.setChapter(chap);
        mod.setDict(this);
        putModule(mod);
    }

    // Registers only the ID with a null entry, so the module is read from disk on the first
    // getModule.
    public void addModule(final DtModuleGist mod, final DtChapter chap)
    {
        this.getGuard().writeCheck();
        chap.addModule(new DtModuleGist(mod.getModuleID(), "", mod.canOutOfLoop(), mod.getShortDesc()));
        this.modules.put(mod.getModuleID(), null);
    }

    // Only a module already held in memory is added: getModuleFromMap does not read from disk, so
    // a registered but unloaded ID, or a reclaimed soft reference, makes the call return with
    // nothing changed.
    public void addModule(final String moduleID, final DtChapter chap)
    {
        this.getGuard().writeCheck();
        final DtModule module = getModuleFromMap(moduleID);
        if (module == null)
        {
            return;
        }
        chap.addModule(new DtModuleGist(moduleID, "", module.canOutOfLoop(), module.getDescription().getShorthelp()));
    }

    // Removes the ID from the first chapter that reports holding it, then drops the map entry even
    // when no chapter held it.
    public void removeModule(final String moduleID)
    {
        this.getGuard().writeCheck();
        for (final DtChapter chapter : chapters)
        {
            if (chapter.removeModule(moduleID))
            {
                break;
            }
        }
        this.modules.remove(moduleID);
    }

    // Duplicates are not rejected here; check later reports repeated chapter names.
    public void addChapter(final DtChapter chapter)
    {
        this.getGuard().writeCheck();
        chapters.add(chapter);
        chapter.setDict(this);
    }

    // Chapters not in the list are ignored. Each module of the chapter loses its dictionary link
    // only if it is in memory, and its map entry is removed, so getModule returns null for it
    // afterwards.
    public void removeChapter(final DtChapter chapter)
    {
        this.getGuard().writeCheck();
        if (!chapters.contains(chapter))
        {
            return;
        }
        // отвязываем модули главы от словаря и убираем их из map
        for (final DtModuleGist moduleGist : chapter.getModules())
        {
            final DtModule dtModule = getModuleFromMap(moduleGist.getModuleID());
            if (dtModule != null)
            {
                dtModule.setDict(null);
            }
            this.modules.remove(moduleGist.getModuleID());
        }
        chapters.remove(chapter);
        chapter.setDict(null);
    }

    /**
     * Возвращает модуль словаря по идентификатору.
     *
     * @param moduleID идентификатор запрашиваемого модуля
     * @return модуль или null при неуспехе загрузки модуля
     */
    @Override
    public DtModule getModule(final String moduleID)
    {
        try
        {
            // A cached module, whether held directly or still alive behind its soft reference, is
            // returned without touching disk.
            final DtModule dtModule = getModuleFromMap(moduleID);
            if (dtModule != null)
            {
                return dtModule;
            }
            // Only registered IDs are loaded; an unknown ID gives null.
            if (this.modules.containsKey(moduleID))
            {
                String pathToLoadModule = this.getPath() + System.getProperty("file.separator")
                        + moduleID + ".xml";
                DtModule loadedModule = null;
                // When <path>/<id>.xml is missing, a service module is read from <cluster.dir or
                // .>/dict/<id>.xml; any other module is built with its gist from XXXXX.xml in the
                // dictionary folder, else from XXXXX.xml in the cluster dict folder.
                if (!(new File(pathToLoadModule).exists()))
                {
                    if (getServiceModules().contains(moduleID))
                    {
                        loadedModule = DtIO.loadModule(System.getProperty("cluster.dir", ".")
                                + System.getProperty("file.separator") + "dict"
                                + System.getProperty("file.separator") + moduleID + ".xml", this);
                    }
                    else
                    {
                        final File template = new File(getPath()
                                + System.getProperty("file.separator") + "XXXXX" + ".xml");
                        if (template.exists())
                        {
                            loadedModule = DtIO.loadModule(template.getPath(), this, this.getModuleGist(moduleID));
                        }

                        if (loadedModule == null)
                        {
                            loadedModule = DtIO.loadModule(System.getProperty("cluster.dir", ".")
                                    + System.getProperty("file.separator") + "dict"
                                    + System.getProperty("file.separator") + "XXXXX" + ".xml",
                                    this, this.getModuleGist(moduleID));
                        }
                    }
                }
                // If nothing was loaded yet, the module's own file is read; should loadModule give
                // null, init throws and the catch below returns null.
                if (loadedModule == null)
                {
                    loadedModule = DtIO.loadModule(pathToLoadModule, this);
                }
                // Sets the static DtReader.current to this dictionary just before init; it is not
                // reset afterwards.
                DtReader.current = this;
                loadedModule.init();
                // Modules loaded without a chapter get the service chapter, which is null until
                // getServiceModules has created it.
                if (loadedModule.getChapter() == null)
                {
                    loadedModule.setChapter(this.dtServChapter);
                }
                putModule(loadedModule);
                return loadedModule;
            } else
            {
                return null;
            }
        } catch (Exception e)
        {
            // A stack trace is printed only for registered IDs; every exception, including one
            // from init, ends in a null result.
            if (modules != null && modules.containsKey(moduleID))
            {
                System.err.println("Couldn't get module " + moduleID);
                e.printStackTrace();
            }
        }
        return null;
    }

    // Checks only the file a direct load would read, service modules in <cluster.dir>/dict and
    // others in the dictionary folder; the XXXXX template fallback used by getModule is not
    // considered.
    @Override
    public boolean isModuleExists(final String moduleID)
    {
        String pathToLoadModule;

        if (getServiceModules().contains(moduleID))
        {
            pathToLoadModule = System.getProperty("cluster.dir", ".")
                    + System.getProperty("file.separator") + "dict"
                    + System.getProperty("file.separator") + moduleID + ".xml";
        } else
        {
            pathToLoadModule = this.getPath() + System.getProperty("file.separator")
                    + moduleID + ".xml";
        }

        return (new File(pathToLoadModule).exists());
    }

    @Override
    public boolean isLibraryExists(final String libType)
    {
        // Looks for <path>/<libType>.xml.
        String pathToLoadModule = this.getPath() + System.getProperty("file.separator")
                + libType + ".xml";
        return (new File(pathToLoadModule).exists());
    }

    // Patch changes throw UnsupportedOperationException and the patch queries below return false;
    // DtPatchedDictionary provides patch support.
    @Override
    public SortedSet<DtPatch> getPossiblePatches()
    {
        throw new UnsupportedOperationException("Use DtPatchedDictionary for patches");
    }

    @Override
    public SortedSet<DtPatch> getDefaultPatches()
    {
        throw new UnsupportedOperationException("Use DtPatchedDictionary for patches");
    }

    @Override
    public List<String> addPatch(DtPatch p)
    {
        throw new UnsupportedOperationException("Use DtPatchedDictionary for patches");
    }

    @Override
    public List<String> removePatch(DtPatch p)
    {
        throw new UnsupportedOperationException("Use DtPatchedDictionary for patches");
    }

    @Override
    public List<String> addPatch(DtPatch p, boolean comesFromPVRMod)
    {
        throw new UnsupportedOperationException("Use DtPatchedDictionary for patches");
    }

    @Override
    public List<String> removePatch(DtPatch p, boolean comesFromPVRMod)
    {
        throw new UnsupportedOperationException("Use DtPatchedDictionary for patches");
    }

    @Override
    public boolean containsPatch(DtPatch p)
    {
        return false;
    }

    @Override
    public boolean isUsedPatch(DtPatch p)
    {
        return false;
    }

    @Override
    public boolean isComingFromPVRModPatch(DtPatch p)
    {
        return false;
    }

    // With language en and separator "/", gives /help/xml/en; getHelpFileName then yields, for
    // path /dicts/lv0420, the file /dicts/lv0420/help/xml/en/dict.xml.
    public static String getPartOfPathToHelp(final String language)
    {
        final String sep = System.getProperty("file.separator");
        return sep + "help" + sep + "xml" + sep + language;
    }

    public String getHelpFileName(final String language)
    {
        final String sep = System.getProperty("file.separator");
        return this.getHelpFilePath(language) + sep + DICT_FILE_NAME;
    }

    public String getHelpFilePath(final String language)
    {
        return this.getPath() + getPartOfPathToHelp(language);
    }

    // Returns the chapter with the given ID, or the dictionary itself when none matches, so the
    // result is never null.
    public DtObject getDtObject(final String id)
    {
        for (final DtChapter chap : getChapters())
        {
            if (chap.getId().equals(id))
            {
                return chap;
            }
        }
        return this;
    }

    // Chapters first and the dictionary itself last, in a new list the caller may change.
    public List<DtObject> getDtObjects()
    {
        final List<DtObject> dtObjects = new ArrayList<DtObject>(getChapters());
        dtObjects.add(this);

        return dtObjects;
    }

    /**
     * Проверка, содержит ли данный объект ошибки в своем содержимом.
     *
     * Вызывает последовательно методы проверки всех дочерних объектов. При обнаружении ошибки информация о ней
     * передается слушателю listener
     */
    public void check(final DtErrorCheckListener listener)
    {
        listener.checkStarted(new DtErrorCheckEvent(this, null));
        // After the first chapter with a name, each repeat reports one CHAPTERS_NAME_NOT_UNIQUE;
        // three chapters named A give two reports.
        final HashMap<Object, Object> chapterNames = new HashMap<Object, Object>();
        for (final DtChapter chap : getChapters())
        {
            if (!chapterNames.containsKey(chap.getName()))
            {
                chapterNames.put(chap.getName(), chap);
            } else
            {
                listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.CHAPTERS_NAME_NOT_UNIQUE));
            }
        }
        // Module IDs are compared across all chapters, so an ID found in a second chapter is
        // reported against that later gist.
        final HashMap<Object, Object> moduleNames = new HashMap<Object, Object>();
        for (final DtChapter chap : getChapters())
        {
            for (final DtModuleGist moduleGist : chap.getModules())
            {
                if (!moduleNames.containsKey(moduleGist.getModuleID()))
                {
                    moduleNames.put(moduleGist.getModuleID(), 0);
                } else
                {
                    listener.errorFinded(new DtErrorCheckEvent(moduleGist, DtErrorType.MODULES_NAME_NOT_UNIQUE));
                }
            }
        }
        // Covers every registered ID, service modules included, so this loop may read modules from
        // disk.
        for (final String module_name : this.getModules().keySet())
        {
            DtModule mod = checkCategory(module_name, listener);
            if (mod != null)
            {
                listener.errorFinded(new DtErrorCheckEvent(mod, DtErrorType.CATEGORY_NAME_NOT_SAME_AS_DICT));
            }
            mod = checkShortHelp(module_name);
            if (mod != null)
            {
                listener.errorFinded(new DtErrorCheckEvent(mod, DtErrorType.SHORTHELP_NOT_SAME_AS_DICT));
            }
        }
        // For each chapter: the chapter's own check, then each gist is synced with its module,
        // then the module's IDs and content are checked.
        for (final DtChapter chap : getChapters())
        {
            chap.check(listener);
            for (final DtModuleGist moduleGist : chap.getModules())
            {
                updateModuleGist(moduleGist, listener);
                // updateModuleGist has just called getModule, so mod is normally the loaded
                // module.
                final DtModule mod = getModuleFromMap(moduleGist.getModuleID());
                if (getModule(moduleGist.getModuleID()) != null)
                {
                    // A service ID whose module carries the ID XXXXX, as one built from the
                    // template does, is skipped.
                    if (getServiceModules().contains(moduleGist.getModuleID()) && mod.getId().equals("XXXXX"))
                    {
                        continue;
                    }
                    getModule(moduleGist.getModuleID()).checkIds(listener);
                    getModule(moduleGist.getModuleID()).check(listener);
                }
            }
        }
        listener.checkFinished(new DtErrorCheckEvent(this, null));
    }

    public DtModule checkCategory(String module_name, final DtErrorCheckListener listener)
    {
        // Falls back to getLibrary when getModule gives null. An undefined module is renamed to
        // the requested ID and reported as MODULE_NOT_FOUND here, and null is returned so the
        // caller adds no second report; service modules also give null.
        DtModule mod = this.getModule(module_name);
        if (mod == null)
        {
            mod = this.getLibrary(module_name);
        }
        if (mod.isUndefinedModule())
        {
            mod.setName(null, module_name);
            listener.errorFinded(new DtErrorCheckEvent(mod, DtErrorType.MODULE_NOT_FOUND));
            return null;
        }
        if (getServiceModules().contains(mod.getId()))
        {
            return null;
        }
        // Returns the module only when its category differs from the name of the chapter that
        // holds it.
        if (!(this.getChapterOfModule(module_name).getName().equals(mod.getCategory())))
        {
            return mod;
        } else
        {
            return null;
        }

    }

    public DtModule checkShortHelp(String module_name)
    {
        // Returns the module only when the gist's short description and the module's short help
        // are both non-null and differ; undefined and service modules, or a null on either side,
        // give null.
        DtModule mod = this.getModule(module_name);
        if (mod == null)
        {
            mod = this.getLibrary(module_name);
        }
        if (mod.isUndefinedModule())
        {
            return null;
        }
        if (getServiceModules().contains(mod.getId()))
        {
            return null;
        }
        if (this.getModuleGist(module_name).getShortDesc() != null && mod.getDescription().getShorthelp() != null)
        {
            if (!(this.getModuleGist(module_name).getShortDesc().equals(mod.getDescription().getShorthelp())))
            {
                return mod;
            } else
            {
                return null;
            }
        }
        return null;
    }

    private void updateModuleGist(final DtModuleGist moduleGist, final DtErrorCheckListener listener)
    {
        // Unknown or unloadable modules are skipped. Differences are fixed on the gist itself and
        // reported through correctFinded rather than as errors.
        final DtModule module = getModule(moduleGist.getModuleID());
        if (module == null)
        {
            return;
        }

        final boolean moduleOutOfLoop = module.canOutOfLoop();

        if (moduleGist.canOutOfLoop() != moduleOutOfLoop)
        {
            moduleGist.setOutOfLoop(moduleOutOfLoop);
            listener.correctFinded(new DtErrorCheckEvent(module, DtErrorType.CORRECT_OUT_OF_LOOPS));
        }

        // Empty keywords are filled only when the module generates non-empty text.
        if (moduleGist.getKeywords().isEmpty())
        {
            final String keyWords = module.generateKeywords();
            if (!keyWords.isEmpty())
            {
                moduleGist.setKeywords(keyWords);
                listener.correctFinded(new DtErrorCheckEvent(module, DtErrorType.CORRECT_KEYWORDS_GENERATED));
            }
        }
    }

    // Affects only modules cached afterwards; existing entries keep their form while
    // getModuleFromMap casts by the new flag.
    public void setUseWeakLinks(final boolean useWeakLinks)
    {
        this.useWeakLinks = useWeakLinks;
    }

    void onModNameChanged(final String oldName, final String newName)
    {
        // Moves the entry to the new key; an unloaded (null) entry is removed and not re-added, so
        // the new ID stays unknown to getModule until it is registered again.
        final Object mod = modules.get(oldName);
        modules.remove(oldName);
        if (mod != null)
        {
            modules.put(newName, mod);
        }
    }

    @SuppressWarnings("unchecked")
    private DtModule getModuleFromMap(final String moduleID)
    {
        // Gives null both for unregistered IDs and for registered but unloaded or reclaimed ones;
        // callers use modules.containsKey to tell them apart.
        final Object mod = modules.get(moduleID);
        if (useWeakLinks && mod != null)
        {
            return ((SoftReference<DtModule>) mod).get();
        } else
        {
            return (DtModule) mod;
        }

    }

    // Leaves chapter gists untouched, unlike removeModule.
    public void removeModuleFromMap(final String moduleID)
    {
        this.modules.remove(moduleID);
    }

    // mod is read before getModule runs. A module that was not in memory is loaded to generate
    // keywords, and is then unloaded again: its ID stays registered for the next getModule.
    public void generateKeywords()
    {
        for (final DtChapter chap : this.getChapters())
        {
            for (final DtModuleGist moduleGist : chap.getModules())
            {
                final DtModule mod = getModuleFromMap(moduleGist.getModuleID());
                // Only gists whose keywords are blank after trimming are filled; the second
                // getModule call is served from the cache.
                if (moduleGist.getKeywords().trim().length() == 0 && this.getModule(moduleGist.getModuleID()) != null)
                {
                    moduleGist.setKeywords(this.getModule(moduleGist.getModuleID()).generateKeywords());
                }
                if (mod == null)
                {
                    this.modules.put(moduleGist.getModuleID(), null);
                }
            }
        }

    }

    // Under Java serialization only the level is written and read back; the other fields declared
    // here keep default values, since serialization runs neither this class's constructors nor its
    // field initializers.
    private void writeObject(final ObjectOutputStream out) throws IOException
    {
        out.writeObject(level);
    }

    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        level = (String) in.readObject();
    }

    // Leaves every field at its default when the stream holds no data for this class.
    private void readObjectNoData() throws ObjectStreamException
    {
    }

    // parsePatches is ignored because this dictionary has no patches.
    @Override
    public DtModule getModule(final String name, final boolean parsePatches)
    {
        return getModule(name);
    }
}
