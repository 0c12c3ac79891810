package ru.dorroria.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.dorroria.dict.DictException;
import ru.dorroria.dict.DtBaseDictionary;
import ru.dorroria.dict.DtDictionary;
import ru.dorroria.dict.DtPatch;
import ru.dorroria.dict.DtPatchedDictionary;
import ru.dorroria.dict.DtPatchedUserDictionary;
import ru.sovfransgeo.core.foundation.common.Status;
import ru.sovfransgeo.toolkit.gct.gvtproject.GVTProject;
import ru.sovfransgeo.toolkit.gct.gvtproject.GVTProjectException;

/**
 * This class manages all dictionaries in the system.<br>
 * It also manages current dictionary for current level.<br>
 * It supports loading of the dictionaries (and patches) just in time.<br>
 * The root directory containing dictionaries is given by the system property cluster.alt_root.
 */
public class DictionariesManager {

  /**
   * Name of the project whose .gvtProject file supplies the level in detectLevel.
   */
  public static final String PROJECT_NAME = "AltairMSPS";

  public static final String DEFAULT_LEVEL = "2023";
  public final static String UNDEFINED_LEVEL = "none";
  private static final  Map< String, Boolean > dictIsLoading = new HashMap<>();
  
  public static final String LEVEL_PREFIX = "lv";
  /**
   * Levels starting with these prefixes are never listed as available levels.
   */
  public static final String[] UNMANAGED_LEVEL_PREFIX = { "lv4", "lv5" };
  
  
  /**
   * Single instance of {@code DictionariesManager}
   */
  private static DictionariesManager instance = null;
  
  /** Default user dictionary */
  private Dictionary defaultDictionary = null;

  /** Current Dictionary */
  private Dictionary currentDictionary = null;
  
  /** Loaded dictionaries */
  private final Map<String, Dictionary> dictionaries = new HashMap<String, Dictionary>();

  /** XML Patches. The key on this map is the level specification.**/
  private final Map<String, File> xmlPatches = new HashMap<String, File>();
  
  
  /** XML Patches last modified map. The key on this map is the XML patch file.**/
  private final Map<File, Long> xmlPatchesLastModified = new HashMap<File, Long>();
  
  /**  Parsed XML patches. The key on this map is the level specification.**/
  private final Map<String, JDOMIO> xmlJDomParser = new HashMap<String, JDOMIO>();
  
  
  /** Wrapper on the keys of the map of dictionaries. */
  private final Set<String> levelsWrapper = Collections.unmodifiableSet(this.dictionaries.keySet());

  /** Loaded patches */
  private final Map<String, SortedSet<DtPatch>> patches = new HashMap<String, SortedSet<DtPatch>>();

  /** Patch for Module */
  private final Map<String, SortedSet<DtPatch>> Patch4Mod = new HashMap<String, SortedSet<DtPatch>>();

  /** Default Patches */
  private final Map<String, SortedSet<DtPatch>> defaultPatches = new HashMap<String, SortedSet<DtPatch>>();
  
  private static File alt_root = null;

  /**
   * Returns single instance of {@code DictionariesManager}. If this instance is
   * null, builds a new one.
   * 
   * @return single instance of {@code DictionariesManager}.
   */
  public static DictionariesManager getInstance() {
    // The instance is created on the first call and reused afterwards. It is stored before the
    // dictionaries load, since loading asks for it again; the default dictionary comes first, as
    // the current one falls back on it.
    if (instance == null) {
      instance = new DictionariesManager();
      instance.loadDefaultDictionary();
      instance.loadCurrentDictionary();
    }
    return instance;
  }
  
  ////////////////////////
  /// METHOD : MANAGMENT
  ///////////////////////

  private Status startupStatus_;
  private boolean firstLoad =true;
  
  
  /**
   * Return the list of available levels for current project.<br>
   * 
   * @return the array of available levels for current project.<br>
   */
  
  public Set<String> getLevels()
  {
    this.loadAvailableLevels();
    // Dictionaries loaded from a file share the map under their path; they are not levels.
    final Set<String> levels = new HashSet<String>(this.levelsWrapper);
    for (Map.Entry<String, Dictionary> entry : this.dictionaries.entrySet())
      if (entry.getValue() != null && entry.getValue().user) levels.remove(entry.getKey());
    return Collections.unmodifiableSet(levels);
    
  }
  
  /**
   * Return the patch directory linked to a specific level for the current project.<br>
   * 
   * @param level is the specific level for which the patch directory is required.<br>
   *              This level is provided in the form "2021".
   * @return      the patch directory linked to a specific level for the current project.<br>
   */
  
  public File[] getPatchesDirectories(String level)
  {
    final File root = DictionariesManager.getGvrRoot();
    if (root == null) return null;

    // Root "/data" and level "2021" give "/data/lv2021/patch"; the array always has one element.
    return new File[]{new File(root, LEVEL_PREFIX + level + File.separator + "patch")}; 
  }
  
  /**
   * Return the XML file containing patches.<br>
   * 
   * @param level is the specific level for which the patch directory is required.<br>
   *              This level is provided in the form "2021".
   * @return      the XML file containing patches.<br>
   */
  
  public File getXMLPatcheFile(String level)
  {
    final File root = DictionariesManager.getGvrRoot();
    if (root == null) return null;
    // For level "2021" this is lv2021/patch/patches.xml under the root; null when that file is
    // absent.
    File patchFile =new File(root, LEVEL_PREFIX + level + File.separator + "patch" + File.separator + "patches.xml"); 
    if(patchFile.exists() ){
      return patchFile;
    }
    return null;
  }
  
  /** 
   * searchPatches method should return the absolute path that should be used to access a Patches.<br>
   * The method shall check if a Patches exists and is accessible through all patch dir.<br>
   * 
   * @param patch_name a string holding the full name of the patches searched.<br>
   * @return string corresponding to a directory containing the patch Name passed as a parameter or null if no directory was found.
   */
  
  public String searchPatches(String patch_name)
  {
    System.out.println("Searching patches in available levels .....");
    
    Set<String> levels  = this.getLevels();
    for (String level: levels)
    {
      File[] directories = getPatchesDirectories(level);
      FileFilter filter = new FileFilter() 
      {
        //@Override
        public boolean accept(File file) 
        {
          return file.getName().equals(patch_name);
        }
      };
      if (directories == null) continue;
      for (File directory:directories)
      {
        File[] founds = directory.listFiles(filter);
        if(founds == null || founds.length == 0)
          continue;
        else
          return founds[0].getParent();
      }
    }
    return null;
  }

  /**
   * Returns the currently loaded patches for a given level.
   */
  
  public SortedSet<DtPatch> getCurrentPatches(String level) {
    
    if (level == null) return null;
    return this.patches.get(level) ;
  }
  
  /**
   * Returns patches for a given level.
   * @param level the level to find the patches
   * 
   * @return      the patches linked to a specific level for the current project.<br>
   */ 
  public SortedSet<DtPatch> getPatches(String level) {
    
    if (level == null) return null;
    // The XML parser must be set up before loadPatches, which picks the XML list over a directory
    // scan only when getXmlPatches(level) is not null.
    this.initXMLParser(level);
    SortedSet<DtPatch> patches = loadPatches(level) ;
    if ( patches != null)
      this.patches.put(level, patches);

    return patches;
  
  }
  
  private void initXMLParser(String level)
  {   
    if(getInstance().getXMLPatcheFile(level) == null) return;
    // The file is reparsed only when its path or its last-modified time differs from the recorded
    // one; otherwise the cached JDOMIO is kept.
    if ( this.xmlPatches.get(level) != null 
        && this.xmlPatches.get(level).getPath().equals(getInstance().getXMLPatcheFile(level).getPath()) 
        && this.xmlPatchesLastModified.get(this.xmlPatches.get(level)).compareTo(getInstance().getXMLPatcheFile(level).lastModified()) == 0) 
      return;
    this.xmlPatches.put(level, getInstance().getXMLPatcheFile(level));
    // The timestamp is taken at parse time, so an edit made after this point triggers a reparse on
    // the next call.
    this.xmlPatchesLastModified.put(this.xmlPatches.get(level), this.xmlPatches.get(level).lastModified());
     
     if(this.xmlPatches.get(level) != null ) this.xmlJDomParser.put(level, new JDOMIO(this.xmlPatches.get(level), "patch"));
  }
  
  /** 
   * getPatchCount method should return the number of patches contained by the patch directory corresponding to an available level.<br>
   * 
   * @param level a string holding the the level searched.<br>
   * @return the number of patches.
   */
  
  public int getPatchesCount(String level)
  { 
    if (level == null) return 0;
    int res;
    File[] directories = getPatchesDirectories(level);
    
    if (directories == null) return 0;
    res = 0;
   
    for (File directory:directories)
    {
      if (directory == null) continue;
      String[] founds = directory.list();
      if (founds == null || founds.length == 0) continue;
    
      // Counts only entries that pass isPatchDirectory; the result is 0 when the level has no
      // patch directory or it is empty.
      res = directory.listFiles(new FileFilter() 
      {
      
        public boolean accept(File pathname)
        {
          return isPatchDirectory(pathname);
        }
      }).length;
       
    }
   
    return res;
  }
     
   /**
    * Returns the patch specified by its name.
    */
  
   public DtPatch getPatch(String name, String level) {
     
     // Only patches already loaded by getPatches are searched, by name; null is returned when the
     // level has none loaded.
     if (level == null) return null;
    
     SortedSet<DtPatch> patches = this.patches.get(level);
     if (patches == null) return null;
     Iterator<DtPatch> list = patches.iterator();
       
     while( list.hasNext() ) {
       DtPatch patch = list.next();
       if( patch.getName().equals( name ) )
         return patch;
     }
     return null;
   }

   /**
    * Returns default patches for a given level.
    */

   public SortedSet<DtPatch> getDefaultPatches(String level) {
     
     if (level == null) return null;
     SortedSet<DtPatch> patches = this.defaultPatches.get(level);  
     // Default patches are computed once per level and then served from the cache.
     if(patches == null) patches = this.loadDefaultPatches(level);
      
     if ( patches != null)
       this.defaultPatches.put(level, patches);
         
     return patches;
   }

   /** Returns the dictionary instance for the given level.
    * 
    * @param level the level to test for the requested dictionary
    * @return the dictionary instance in the given level
    */
   
   public DtDictionary getDictionary(String level) {
     // A null level means DEFAULT_LEVEL. If the level cannot be loaded, the default dictionary is
     // used, and null is returned if that is also missing.
     if (level == null) 
       level = DEFAULT_LEVEL;
     Dictionary dictionary = this.dictionaries.get(level);
     if(dictionary == null ) {
       this.loadDictionary(level) ;
       dictionary = this.dictionaries.get(level);

     } 
     // Each call builds a new patched wrapper, which reloads the patches of the level.
     if(dictionary != null)
       return dictionary.getDictionary();
     
   
     else if(this.defaultDictionary != null) {
       
       return this.defaultDictionary.getDictionary();
    
     }
    return null;
   
   }

  /**
   * Loads and returns the dictionary for the given path.
   * @param file the file to be loaded to get the dictionary,
   * @return the dictionary instance from the given file
   * @throws DictException if the requested dictionary could not be loaded.
   */
  public DtDictionary getDictionary(File file) throws DictException
  {
    if (file == null)
      return null;

    // File dictionaries share the level map, keyed by absolute path, and are user dictionaries, so
    // no patches are applied to them.
    Dictionary dictionary = this.dictionaries.get(file.getAbsolutePath());
    if (dictionary != null)
      return dictionary.getDictionary();

    DtBaseDictionary base = loadDictionary(file);
    if (base != null) {
      dictionary = new Dictionary(base, true);
      this.dictionaries.put(file.getAbsolutePath(), dictionary);
    } else
      System.out.println("Dictionary from file " + file.getPath()
          + " can not be loaded.");

    if (dictionary != null)
      return dictionary.getDictionary();
    return null;
  }

  /**
   * Returns the level of current dictionary.
   */

  public String getCurrentLevel() {
    if (this.currentDictionary == null)
      return UNDEFINED_LEVEL;
    return this.currentDictionary.getLevel();
  }

  /**
   * Returns current dictionary, or null if it is not initialized.
   */

  public DtDictionary getCurrentDictionary() {
    if (this.currentDictionary != null)
      return this.currentDictionary.getDictionary();
    return null;
  }

  /** Sets the current dictionary with the base dictionary of the given
   * patched dictionary.
   * 
   * @param dictionary the patched dictionary from which the base dictionary has
   *           to be set as current dictionary.
   */
  public void setCurrentDictionary(DtDictionary dictionary) {
    if (dictionary == null || !(dictionary instanceof DtPatchedDictionary) )
      return;
    
    // Nothing changes when the base matches the current dictionary; the default dictionary is
    // tried next, then every loaded one. If none matches, the current dictionary stays as it was.
    if (this.compare((DtPatchedDictionary) dictionary, this.currentDictionary))
      return;
    
    if (this.compare((DtPatchedDictionary) dictionary, this.defaultDictionary)) {
      this.currentDictionary = this.defaultDictionary;
      return;
    }
    
    Iterator iterator = this.dictionaries.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, Dictionary> entry = (Map.Entry)iterator.next();
      Dictionary dict = entry.getValue();
      // Map values may be null for registered but unloaded levels; compare returns false for
      // those.
      if (this.compare((DtPatchedDictionary) dictionary, dict)) {
        this.currentDictionary = dict;
        return;
      }
    }
  }
  
  /**
   * Sets the given dictionary as current dictionary.
   */
  public void setCurrentDictionary(Dictionary dictionary) {
    this.currentDictionary = dictionary;
  }

  /** Returns all available levels**/
  public static List< String > getAvailableLevels() {
    final List< String > levels = new ArrayList< String >();
    
    final File directory = DictionariesManager.getGvrRoot();
    if (directory == null) {
      return levels;
    }

    directory.listFiles(new FileFilter() {
      //@Override
      public boolean accept(File file) {
        if (!DictionariesManager.isLevelDirectory(file)) {
          return false;
        }
        // The filter is called for its side effect; "lv2023" adds "2023". The array returned by
        // listFiles is discarded.
        levels.add(file.getName().substring(LEVEL_PREFIX.length()));
        return true;
      }
    });
    return levels;
    
  }
  
  /** 
   * loadAvailableLevels method registers all levels that are accessible through the root directory.<br>
   * The code shall search all levels among all sub-directories under a common directory.<br>
   * The name of each sub-directory is of the form 'lvxxxx' where 'xxxx' refers to a real level.
   * 
   */ 
  private void loadAvailableLevels()
  {
    final File directory = getGvrRoot();
    if (directory == null) {
      return;
    }

    directory.listFiles(new FileFilter() {
        //@Override
      public boolean accept(File file) {
        if (!isLevelDirectory(file)) {
          return false;
        }
        // A registered level maps to null until loadDictionary fills it; getDictionary(String)
        // treats null as not loaded and loads on demand.
        dictionaries.put(file.getName().substring(LEVEL_PREFIX.length()), null);
        dictIsLoading.put(file.getName().substring(LEVEL_PREFIX.length()), false);
        return true;
      }
    });
  }
  
  /** Checks for valid level directory.<br> 
   * @param file the directory to test.
   * @return true if it is a valid level diretcory.
   */
  
  private static boolean isLevelDirectory(File file)
  {
    if (file == null ) { return false; }

    // A level directory is "lv" followed by at least one character, readable, and a directory. Any
    // name starting with "lv4" or "lv5" is rejected, for example "lv4000".
    if( !(file.getName().startsWith(LEVEL_PREFIX) 
        && file.getName().length() >= LEVEL_PREFIX.length() + 1 
        && file.canRead() 
        && file.isDirectory()))
    {
      return false;
    }

    else if(file.getName().startsWith(UNMANAGED_LEVEL_PREFIX[0]) || file.getName().startsWith(UNMANAGED_LEVEL_PREFIX[1])){
      
      return false;
    }

    else {

      // The level also counts only if it holds a readable dict directory containing a readable
      // regular file dict.xml.
      file = new File(file, "dict");
      if( !(file.exists() 
          && file.canRead() 
          && file.isDirectory()) )
      {
        return false;
      }
  
      file = new File(file, "dict.xml");
      return file.exists() 
              && file.canRead() 
              && !(file.isDirectory());
    }
  }
  
  
  /** 
   * isPatchDirectory method should check if a file correspond to a patch.<br>
   * A File will be considered as a patch when its name contains "_xp" or "_v" followed by a digit.<br>
   * 
   * @param file the potential patch.<br>
   * @return true if file corresponds to patch directory, else return false.
   */
  
  public boolean isPatchDirectory(File file)
  {
    String name = file.getName();
    Pattern ProdFilterPattern = Pattern.compile("_xp");
    Pattern TestFilterPattern = Pattern.compile("_v[0-9]");
    Matcher prodm = ProdFilterPattern.matcher(name);
    Matcher testm = TestFilterPattern.matcher(name);
    // Only the "_xp" and "_v" followed by a digit tests decide the result; "ABC_2021_v1" and
    // "ABC_2021_xp" match, "ABC_2021_x" does not.
    boolean prodFound = prodm.find() ;
    boolean testFound = testm.find() ;
    if (prodFound || testFound)
      return true;
    else
      return false;
  }
  
  /**
   * it should allow this application to load the correct dictionary for the process.
   * The user shall specify in which level the dictionary shall be loaded.<br>
   * 
   * @return String holding the level specified if valid else return the default level .
   */
  public static String detectLevel()
  {
    String level = null;
    try {
      // Level sources in order: system property cluster.level, then the Level resource of the
      // AltairMSPS .gvtProject, then environment variable LEVEL, then DEFAULT_LEVEL.
      level = System.getProperty("cluster.level", "");
      if (level.isEmpty() == true) {
       GVTProject proj = new GVTProject(PROJECT_NAME);
       if (proj != null) {
         level = proj.getRessourceString("Level");
         System.out.println("Level " + level + " extracted from .gvtProject found in " + proj.getGVTProjectFilePath() + ".");
       }
       else level = null;
      }
      else System.out.println("Level " + level + " extracted from command argument."); 
      if (level == null) {level = System.getenv("LEVEL");}
    } catch (GVTProjectException e) {
    }
    // Also reached when the project file could not be read, since GVTProjectException is dropped
    // above.
    if (level == null || (level != null && level.isEmpty())) {level = System.getenv("LEVEL");}
    if(level == null || level.equals("") )
      level = DEFAULT_LEVEL;
      
    return level;
  }
  
  /**
   * Check if the given level is valid.<br>
   * 
   * @param level the specified level.<br>
   * @return true if the given level is valid.<br>
   */
  public static boolean checkLevel(String level)
  {
    final File root = DictionariesManager.getGvrRoot();
    if (root == null) return false;
    // Only checks for a readable directory; unlike isLevelDirectory it does not require
    // dict/dict.xml and does not reject lv4 or lv5 levels.
    final File dir = new File(root, "lv" + level);
    return dir.isDirectory() && dir.canRead();
  }

  /**
   * Get the cluster project root (GVR proj)<br>
   * 
   * @return the proj directory.<br>
   */
  
  public static File getProjRoot()
  {
    
    final String proj_root_path = System.getProperty("cluster.proj_root", null);
    if (proj_root_path == null) return null;
    return new File(proj_root_path);
  }
  /**
   * Gets the GVR root directory for current project.
   * 
   * @return the GVR root directory for current project.
   */

  public static File getGvrRoot()
  {
    if (alt_root != null) return alt_root;
    final String altRootPath = System.getProperty("cluster.alt_root", null);
    if (altRootPath == null) {
      System.out.println("The variable cluster.alt_root is not defined.");
      return null;
    }
    // Once a readable directory is found, this path is returned on every later call, so later
    // changes to cluster.alt_root are not seen.
    final File root = new File(altRootPath);
    
    if (root.exists() && root.isDirectory() && root.canRead()) return alt_root = root;
    else return null;
  }

  /** For a given patched dictionary, returns true if its base dictionaryis the 
   * same as the base dictionary of the given dictionary, that may be null.
   * 
   * @param dict1 the patched dictionary from which the base dictionary has to e
   *        compared.
   * @param dict2 the dictionary from which the base dictionary has to be
   *           compared.
   *           
   * @return true if both base dictionaries are equals.
   */
  private boolean compare(DtPatchedDictionary dict1, Dictionary dict2) {
    if (dict1 == null || dict2 == null)
      return false;
    // Only base dictionaries are compared, so two patched wrappers built from the same base count
    // as equal.
    return  dict1.compare( dict2.getBaseDictionary() );
  }

  /**
   * Loads the current dictionary according to the detected current level.
   */
  private void loadCurrentDictionary() {
    String level = detectLevel();
    if (level != null) {
      if (this.dictionaries.get(level) == null)
        loadDictionary(level);
      this.currentDictionary = this.dictionaries.get(level);
    }
    // The default dictionary is also registered under its own path so setCurrentDictionary can
    // find it among the loaded dictionaries.
    if (level == null || this.currentDictionary == null) {
      this.currentDictionary = this.defaultDictionary;
      if(this.currentDictionary != null)
        this.dictionaries.put(currentDictionary.getPath(), this.currentDictionary);
    }
  }

  /**
   * Loads default dictionary from the system property xjob2.private_dict if any.
   */
  private void loadDefaultDictionary() {
    String privateDict = System.getProperty("xjob2.private_dict", null);
    if( privateDict == null )
      return;
    System.out.println("Loading private dictionary (" + privateDict + ").....");
    try {
      DtBaseDictionary base = loadDictionary( new File(privateDict) );
      if (base != null)
        this.defaultDictionary = new Dictionary(base, true);
      else
        System.out.println("Private Dictionary can not be loaded.");
    }
    catch (DictException exception) {
      System.out.println("Private Dictionary can not be loaded.");
    }
    System.out.println("Private dictionary (" + privateDict + ") loaded.");    
  }

  /** Loads dictionary for specified level.
   * 
   * @param level the level of the dictionary to be loaded.
   */
  public void loadDictionary(String level) {
    System.out.println("Loading  dictionary for level " + level + "....");
    // The loading flag is shared by all instances and keyed by level; it is cleared on every
    // way out.
    dictIsLoading.put(level, true);
    final File directory = DictionariesManager.getGvrRoot();
    try {
      if (directory == null) {
        return;
      }
      File file = new File(directory, "lv" + level);

      if( !(file.isDirectory() && file.canRead()) )
        return;
      
      DtBaseDictionary base = loadDictionary( new File(file, "dict") );
      if( base != null ) {
        base.setLevel(level);
        dictionaries.put(level, new Dictionary(base, false));
      }
      else
        System.out.println("Dictionary for level " + level
            + " can not be loaded.");
    }
    catch (Exception exception) {
      // Any failure is caught, so no entry is stored and getDictionary falls back to the default
      // dictionary.
      System.out
          .println("Dictionary for level " + level + " can not be loaded.");
    }
    finally {
      dictIsLoading.put(level, false);
    }
    System.out.println("Dictionary for level " + level + " loaded.");
  }
  
  public static boolean IsDictloading(String dict){

    // Unknown levels report false.
    return dictIsLoading.get(dict) != null && dictIsLoading.get(dict);
    
  }

  /**
   * Loads specific dictionary from the given file.
   * 
   * @param file
   *        the file containing dictionary data.
   */
  private DtBaseDictionary loadDictionary(File file) throws DictException {
    if ( file == null )
      return null;
    return DtBaseDictionary.load(
        file.getAbsolutePath(), 
        false,
        false);
  }
  
  /**
   * Reads all patches of the patch directory of the root for given level.
   * 
   * @param level
   *        the level to load the patches.
   */
  protected synchronized SortedSet<DtPatch> loadPatches(String level) {
    // The progress value 30 is reported only on the first load and only when the level has no
    // cached patches.
    if( this.patches.get(level) == null && firstLoad ){
      System.out.println("Loading patches for level " + level + ".....");
      if(startupStatus_ != null){
        startupStatus_.setProgress("Loading patches for level " + level + ".....", 30);
      }
    }

    SortedSet<DtPatch> patches = new TreeSet<DtPatch>(DtPatch.getComparator());
    
    File[] directories = getPatchesDirectories(level);
    if (directories == null) return Collections.unmodifiableSortedSet(patches);

    // The cached set is returned as is whenever the number of patch directories on disk equals its
    // size, so a rescan happens only when that count changes.
    if ( (this.patches.get(level)!=null) && (getPatchesCount(level) ==  this.patches.get(level).size())) return this.patches.get(level);
    
    for (File directory:directories)
    {
      // Without patches.xml every entry passing isPatchDirectory is a patch. With it, the XML
      // element names are used instead, and those names are not checked against the directory or
      // against isPatchDirectory.
      if (getInstance().getXmlPatches(level) == null)
        directory.listFiles(new FileFilter() {
          public boolean accept(File file) {
            if (!isPatchDirectory(file))
              return false;
            // An already loaded DtPatch with the same name is reused, so callers holding patches
            // from an earlier load keep the same instances.
            DtPatch patch = getPatch(file.getName(),level);
            if ( patch == null )
              patch = new DtPatch(file, level);
          
            
            // Module holds space-separated module names; the patch is added under each one.
            // Patch4Mod is never cleared, so it accumulates entries across levels and reloads,
            // with duplicates removed by the comparator.
            String modStr = patch.getProperties().get("Module");
            if (modStr != null) {
              String[] mods = modStr.split(" ");
              for (String m:mods) {
                SortedSet<DtPatch> pats = Patch4Mod.get(m);
                if (pats == null) pats = new TreeSet<DtPatch>(DtPatch.getComparator());
                pats.add(patch);
                Patch4Mod.put(m, pats);
              }
            }
            
            // The set holds patches equal under DtPatch's comparator only once, so the add below
            // has no effect for such a duplicate.
            if (patches.contains(patch)) {
              System.out.println("Patch 1 : " + patch.getName() + "Patch 2 : " + patches.tailSet(patch).first());
            }
            
            patches.add(patch);
           
            return true;
          }
        });
      else {
        for( String patch_name : getInstance().getXmlPatchesJDomio(level).getElements()) {

          DtPatch p = getPatch(patch_name,level);
          File file = new File(directory, patch_name);
          if ( p == null )
            p = new DtPatch(file, level);

          String modStr = p.getProperties().get("Module");
          if (modStr != null) {
            String[] mods = modStr.split(" ");
            for (String m:mods) {
              SortedSet<DtPatch> pats = Patch4Mod.get(m);
              if (pats == null) pats = new TreeSet<DtPatch>(DtPatch.getComparator());
              pats.add(p);
              Patch4Mod.put(m, pats);
            }
          }
          patches.add(p);
        }
      }

    }
    // firstLoad is one flag for the whole manager, so the progress and summary messages appear
    // only for the first level loaded.
    if(firstLoad){
      firstLoad = false;
      System.out.println("Patches for level " + level + " loaded.("+ patches.size()+" patches loaded)");
    }

    
    // The returned set is read-only; the same object is stored by getPatches and handed back by
    // the count check above.
    return Collections.unmodifiableSortedSet(patches);
  }

  
  public JDOMIO getCurrentXmlPatchesJDomio()
  {
    // With no current dictionary the level is "none", which gives null here.
    String currentLevel = getCurrentLevel();
    return xmlJDomParser.get(currentLevel);
  }

  public JDOMIO getXmlPatchesJDomio(String level)
  {
    if (xmlJDomParser.get(level) == null)
      this.initXMLParser(level);
    return xmlJDomParser.get(level);
  }

  public File getXmlPatches(String level)
  {
    return xmlPatches.get(level);
  }
  
  public File getCurrentXmlPatches() {
    String currentLevel = getCurrentLevel();
    return xmlPatches.get(currentLevel);
  }
  
  public Map< String, SortedSet<DtPatch>> getPatch4Mod()
  {
    // The live map is returned; changes made by callers affect later patch loads.
    return Patch4Mod;
  }

  private SortedSet<DtPatch> loadDefaultPatches(String level)
  {
    SortedSet<DtPatch> patches = new TreeSet<DtPatch>(DtPatch.getComparator());
    Set<String> names = this.loadDefaultPatchNames(level);
    if( names.isEmpty() )
      return Collections.unmodifiableSortedSet(patches);
    for( DtPatch patch : this.getPatches(level) ) {
      // Default entries are matched against patch ids, not names.
      if( names.contains(patch.getId()) )
        patches.add(patch);
    }
    return Collections.unmodifiableSortedSet(patches);
  }

  private Set<String> loadDefaultPatchNames(String level) {
    Set<String> names = new HashSet<String>();
    File[] directories = getPatchesDirectories(level);
    if (directories == null) return names;
    for (File directory:directories)
    {
      BufferedReader reader = null;
      try {
        reader =  new BufferedReader( 
          new FileReader( 
              new File(
                  directory,
                  "patchdefaults" + File.separator + "patches"
                  )
              )
          );
        for(;;) {
          String name = reader.readLine();
          if( name == null )
            break;
          names.add( name );
        }
      }
      catch (IOException exception) {
      }
      finally {
        // The reader is closed whether or not reading failed.
        Util.close( reader );
      } 
    }
    return names;
  }

  /**
   * Just to stock the dictionary for a given level.
   */
  private class Dictionary {

    /** The dictionary */
    private final DtBaseDictionary dict;

    /** True if the dictionary is a pure user dictionary, that is to say with no
     * patches append to it. */
    private final boolean user;

    /** The patched version of the base dictionary. */
    private DtPatchedDictionary patched;

    Dictionary( DtBaseDictionary dict, boolean user ) {
      this.dict = dict;
      this.user = user;
    }

    /** Get the dictionary in its patched form with or without its associated 
     * patches.
     *  
     * @return the dictionary for the required level.
     */
    DtDictionary getDictionary() {
      // A user dictionary is wrapped without patches. Otherwise the patches and default patches of
      // its level are fetched on every call.
      if( this.user )
        return new DtPatchedUserDictionary( this.dict );
      return new DtPatchedDictionary( this.dict , DictionariesManager.this.getPatches(this.dict.getLevel()) , DictionariesManager.this.getDefaultPatches(this.dict.getLevel()), this.dict.getLevel());
    }

    /** Get the level of this dictionary.
     * 
     * @return the level of this dictionary.
     */
    String getLevel() {
      return this.dict.getLevel();
    }

    /** Returns the path of the level of the dictionary.
     * 
     * @return the path of the level of the dictionary.
     */
    String getPath() {
      return this.dict.getPath();
    }
    
    /** Returns the base dictionary.
     * 
     * @return the base dictionary.
     */
    DtBaseDictionary getBaseDictionary() {
      return this.dict;
    }

  }
  public void setStartUpStatus(Status startupStatus)
  {
    startupStatus_ = startupStatus;
    
  }
}
