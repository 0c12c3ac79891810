package ru.dorroria.dict;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Дополнительная прослойка для работы с используемыми (выбранными) пользоваетлем модулями
 * и содержимым патчей.
 */
public class DtPatchedDictionary extends DtDictionary
{
	// -- Constants --

	private static final ResourceBundle BUNDLE = ResourceBundle.getBundle( "JobToolkit" );
	/**
	 * Display name of the patch chapter comes from the JobToolkit bundle. Modules are matched by
	 * PATCH_CHAPTER_ID, not by this name.
	 */
	private static final String PATCH_CHAPTER_NAME = BUNDLE.getString( "PATCH_MODULES" );
	private static final String PATCH_CHAPTER_ID = "patches_chapter_id";

	// -- Fields --

	private final DtBaseDictionary dict;
	private final String patchesLevel;
	private final SortedSet<DtPatch> allPossiblePatches;
	private final SortedSet<DtPatch> defaultPatches;
	/**
	 * Both sets are ordered and deduplicated by DtPatch.getComparator(), so two patches the
	 * comparator treats as equal are stored once.
	 */
	private final Set<DtPatch> writtenInJobPatches = new TreeSet<DtPatch>( DtPatch.getComparator() );
	private final Set<DtPatch> cameFromPVRModPatches = new TreeSet<DtPatch>( DtPatch.getComparator() );
	/**
	 * Maps each module to the first patch written in the job that declares it. Later patches for
	 * the same module do not replace the entry.
	 */
	private final HashMap<String, DtPatch> writtenPatch4Mod = new HashMap<String, DtPatch>();
	private boolean refreshModulesFromPatches = true;
	private List<DtChapter> extendedChapters = null;

	/**
	 * Создаёт патченный словарь. В него добавляются патчи, выбранные пользователем
	 */
	public DtPatchedDictionary(DtBaseDictionary dict, SortedSet<DtPatch> allPossiblePatches,
							   SortedSet<DtPatch> defaultPatches, String patchesLevel)
	{
		this.dict = dict;
		this.allPossiblePatches = allPossiblePatches;
		this.defaultPatches = defaultPatches;
		this.patchesLevel = patchesLevel;

		// The patches chapter must exist before the default patches are added, so that their
		// modules can be placed in it.
		addPatchesChapter();
		for (DtPatch patch : defaultPatches)
			addPatch( patch );
	}

	// -- DtDictionary Members --

	/** @see DtDictionary#getId() */
	public String getId() { return dict.getId(); }
		/** @see DtDictionary#setId( String ) */
		public void setId( String value ) { dict.setId( value ); }

	/** @see DtDictionary#getName() */
	public String getName() { return dict.getName(); }

	/** @see DtDictionary#getHelp() */
	public String getHelp() { return dict.getHelp(); }

	/** @see DtDictionary#setDescription( ru.dorroria.dict.DtDescription ) */
	public void setDescription( DtDescription desc ) { dict.setDescription( desc ); }
	/** @see DtDictionary#getDescription() */
	public DtDescription getDescription() { return dict.getDescription(); }

	/**
	 * @see DtDictionary#setGuard( DictionaryGuard )
	 */
	protected void setGuard( DictionaryGuard g ) { dict.setGuard( g ); }

	/**
	 * @see DtDictionary#getGuard()
	 */
	protected DictionaryGuard getGuard() { return dict.getGuard(); }

    /** @see ru.dorroria.dict.DtDictionary#getAuthor() */
    public String getAuthor() { return dict.getAuthor(); }

	/** @see ru.dorroria.dict.DtDictionary#getChapters() */
	public List<DtChapter> getChapters()
	{
		// Until the patches chapter has been added, the base dictionary's chapters are returned as
		// they are.
		if ( extendedChapters == null )
			return dict.getChapters();
		return extendedChapters;
	}

	/** @see DtDictionary#getDate() */
	public Calendar getDate() { return dict.getDate(); }

	/** @see DtDictionary#getLevel() */
	public String getLevel() { return dict.getLevel(); }
		/** @see DtUserDictionary#getPath() */
		public String getPath() { return dict.getPath(); }

    /** @see DtDictionary#getVersion() */
    public String getVersion() { return dict.getVersion(); }

    /** @see DtDictionary#getPossiblePatches() */
    public SortedSet<DtPatch> getPossiblePatches() { return allPossiblePatches; }

	public SortedSet<DtPatch> getDefaultPatches()
	{
		return defaultPatches;
	}

	/**
	 * PVR-sourced patches come first, then patches written in the job. getPatchedModules and
	 * getModule depend on this order when they pick a patch.
	 */
	public List<DtPatch> getUsedPatches()
	{
		List<DtPatch> patches = new ArrayList<DtPatch>();
		patches.addAll( cameFromPVRModPatches );
		patches.addAll( writtenInJobPatches );
		return Collections.unmodifiableList( patches );
	}

	public Set<DtPatch> getwrittenInJobPatches()
	{
		return Collections.unmodifiableSet( writtenInJobPatches );
	}

	public Set<DtPatch> getCameFromPVRModPatches()
	{
		return Collections.unmodifiableSet( cameFromPVRModPatches );
	}

	public String getPatchesLevel()
	{
		return patchesLevel;
	}

	/**
	 * Returns the patch that would serve the module, using the same choice as getModule, or null
	 * if no used patch declares it.
	 */
	public DtPatch getUsedPatch( String name )
	{
		if ( getPatchedModules( true ) != null && getPatchedModules( true ).containsKey(name) )
		{

			List<DtPatch> patches = getPatchedModules( true ).get(name);

			if ( patches.size() != 1 )
			{
				for ( DtPatch p : patches )
					if (isComingFromPVRModPatch(p))
					{
						// The break is required: removing inside a for-each and then continuing
						// would throw ConcurrentModificationException. The list is a fresh copy
						// from getPatchedModules, so stored state is not changed.
						patches.remove( p );
						break;
					}
			}

			return patches.get( 0 );
		}
		return null;
	}

	/** @see ru.dorroria.dict.DtDictionary#isModuleExists(String name) */
	public boolean isModuleExists( String name )
	{
		boolean stat = false;
		// A module counts as present through patches only if it is in the patches chapter and some
		// used patch lists it in getModuleNames, not merely in getAllModuleNames.
		if ( getPatchesChapter().getModuleGist( name ) != null )
		{
			List<DtPatch> patches = getPatchedModules( true ).get(name);

			// если в выбранном языке нет реализации, то считаем, что этот модуль отсутствует.
			if ( patches != null )
				for ( DtPatch p : patches )
					if ( p.getModuleNames().contains( name ) )
						stat = true;
		}
		return dict.isModuleExists( name ) || stat;
	}

	public boolean isLibraryExists( String name )
	{
		return dict.isLibraryExists( name );
	}

	/**
	 * @see DtDictionary#getModule( String, boolean parsePatches  )
	 */
	public DtModule getModule( String name, boolean parsePatches )
	{
		if ( parsePatches )
			return getModule( name );
		else
			return dict.getModule( name );
	}
	
	/**
	 * @see DtDictionary#getModule( String moduleName )
	 */
	public DtModule getModule( String moduleName )
	{
		Map<String, List<DtPatch>> patches4Patch = getPatchedModules( true );
		
		if (patches4Patch != null && patches4Patch.containsKey( moduleName ))
		{
			List<DtPatch> patches = getPatchedModules( true ).get( moduleName );

			if ( patches == null )
				return dict.getModule( moduleName );

			DtPatch chosenPatch;

			// With several providers, only the first PVR-sourced patch is dropped. For PVR patches
			// A, B and a written patch C, the list [A, B, C] becomes [B, C] and B is chosen.
			if ( patches.size() != 1 )
			{
				for ( DtPatch p : patches )
					if (isComingFromPVRModPatch(p))
					{
						patches.remove( p );
						break;
					}

				chosenPatch = patches.get( 0 );
			}
			else
				chosenPatch = patches.get( 0 );
			
			// If the chosen patch yields null, lookup falls through to the base dictionary.
			DtModule dtModule = chosenPatch.getModule(moduleName, this );
			if (dtModule != null)
				return dtModule;
		}

        DtModule mod = dict.getModule(moduleName);
        // When neither a patch nor the base dictionary has the module, a module is loaded from the
        // "dict" directory under the cluster.dir property (default ".") and renamed to the
        // requested name. If loading fails, the trace is printed and null is returned.
        if (mod==null) {
            try {
                mod = DtIO.loadModule(System.getProperty("cluster.dir", ".")+System.getProperty("file.separator") +
					    "dict" + System.getProperty("file.separator") + "XXXXX.xml", this);
                mod.init();
                mod.setName(null,moduleName);
            } catch (DictException e) {
                e.printStackTrace();
                mod = null;
            }
        }
		return mod;
	}

	/**
	 * @return true, если модуль есть хотя бы в одном из используемых патчей
	 */
	public boolean isPatchedModule( String name )
	{
		return getPatchedModules( true ) != null && getPatchedModules( true ).containsKey(name);
	}

	/**
	 * @return перечень выбранных модулей, реализованных с помощью патчей по всем категориям
	 * выбранных патчей. Если модуль реализуется только реализацией из патча, то возвращается
	 * список, содержащий только одну ссылку на необходимый патч с требуемым модулем.
	 * Если модуль реализуется несколькими патчами, то возвращается оригинальный список
	 * всех таких патчей.
	 * ВНИМАНИЕ: результат этого метода не может служить основанием для удаления
	 * выбранного пользователем патча, так как возможно наличие полноценных модулей
	 * с их названиями.
	 */
	public synchronized Map<String, List<DtPatch>> getPatchedModules( boolean all )
	{
		// A new map and new lists are built on every call, so callers may change the returned
		// lists.
		Map<String, List<DtPatch>> modulesFromPatches = new HashMap<String, List<DtPatch>>();

		List<DtPatch> allPatchesUsed = getUsedPatches();

		for (DtPatch p : allPatchesUsed)
		{
			// When all is false, PVR-sourced patches are left out entirely.
			if ( !all && cameFromPVRModPatches.contains( p ) )
				continue;
			for ( String modName : p.getAllModuleNames() )
				if ( modulesFromPatches.containsKey( modName ) && modulesFromPatches.get( modName ) != null )
                    modulesFromPatches.get( modName ).add( p );
				else
				{
					List<DtPatch> patches = new ArrayList<DtPatch>();
					patches.add( p );
					modulesFromPatches.put( modName, patches );
				}
		}
		return modulesFromPatches;
	}
	
	/**
	 * Добавление в список использованных патчей
	 * @return список всех находящихся в данном патче модулей
	 */
	@Override
	public List<String> addPatch( DtPatch patch )
	{
		return addPatch(patch, false);
	}
	
	/**
	 * Добавление в список использованных патчей
	 * @return список всех находящихся в данном патче модулей
	 */
	@Override
	public List<String> addPatch( DtPatch patch, boolean comesFromPVRMod )
	{
		// A null patch is ignored and yields an empty list.
		if(patch == null)
			return Collections.emptyList();
		
		if (comesFromPVRMod)
			cameFromPVRModPatches.add(patch);
		else
			writtenInJobPatches.add(patch);


		if ( !patch.getAllModuleNames().isEmpty() )
			refreshModulesFromPatches = true;
		
		for (String moduleID : patch.getAllModuleNames())
		{
			// Only patches written in the job are recorded in writtenPatch4Mod.
			if (! comesFromPVRMod)
				if ( !writtenPatch4Mod.containsKey(moduleID) )
					writtenPatch4Mod.put( moduleID, patch );

			// Modules already in some chapter, including the patches chapter, are not added again.
			if (getChapterOfModule( moduleID ) != null)
				continue;

			DtChapter patchesChapter = getPatchesChapter();
			if ( patchesChapter == null )
				patchesChapter = addPatchesChapter();

			if ( patchesChapter == null )
				continue;

			patchesChapter.addModule(new DtModuleGist( moduleID, "", false, "" ));
		}
		// The loop covers getAllModuleNames, but only getModuleNames is returned.
		return patch.getModuleNames();
	}
	
	/**
	 * Исключить патч из списка использованных
	 * @return список всех удалённых модулей
	 */
	@Override
	public List<String> removePatch( DtPatch p )
	{
		return removePatch(p, false);
	}
	
	/**
	 * Исключить патч из списка использованных
	 * @return список всех удалённых модулей
	 */
	@Override
	public List<String> removePatch( DtPatch p, boolean comesFromPVRMod )
	{
		if (isComingFromPVRModPatch(p))
			cameFromPVRModPatches.remove( p );

		// Only a patch written in the job gets its modules cleaned up. Otherwise the result is
		// empty and the chapter is left unchanged.
		if ( p == null || ! writtenInJobPatches.remove( p ) )
			return Collections.emptyList();

		// values().remove drops one mapping per call, so the loop repeats until every module
		// mapped to this patch is released.
		while (writtenPatch4Mod.containsValue( p ))
			writtenPatch4Mod.values().remove( p );

		if ( p.getAllModuleNames().isEmpty() )
			return p.getModuleNames();

		refreshModulesFromPatches = true;

		Map<String, List<DtPatch>> patchedModules = getPatchedModules( true );

		for (String moduleID : p.getAllModuleNames())
		{
			// A module still provided by another used patch stays in the patches chapter, and the
			// first written one among them now provides it.
			if ( patchedModules.get( moduleID ) != null )
			{
				for ( DtPatch other : patchedModules.get( moduleID ) )
					if ( writtenInJobPatches.contains( other ) && !writtenPatch4Mod.containsKey( moduleID ) )
						writtenPatch4Mod.put( moduleID, other );
				continue;
			}

			DtChapter patchesChapter = getPatchesChapter();
			if ( patchesChapter == null )
				continue;
			patchesChapter.removeModule( moduleID );
		}

		return p.getModuleNames();
	}

	public HashMap<String, DtPatch> getWrittenPatch4Mod()
	{
		return writtenPatch4Mod;
	}

	/**
	 * @see DtDictionary#containsPatch( DtPatch p )
	 */
	public boolean containsPatch( DtPatch p )
	{
		return getUsedPatches().contains( p );
	}

	/**
	 * @see DtDictionary#isUsedPatch( DtPatch p )
	 */
	public boolean isUsedPatch( DtPatch p )
	{
		// A patch written in the job counts as used only while it is the first provider recorded
		// for some module.
		if ( writtenPatch4Mod.containsValue( p ) )
			return true;

		// A PVR-sourced patch counts as used only if it is the sole provider of at least one of
		// its modules.
		if ( isComingFromPVRModPatch( p ) )
			for ( String moduleName : p.getAllModuleNames() )
			{
				List<DtPatch> patches = getPatchedModules( true ).get(moduleName);
				if ( patches.size() == 1)
					return true;
			}

		return false;
	}

	/**
	 * @see DtUserDictionary#isComingFromPVRModPatch( ru.dorroria.dict.DtPatch )
	 */
	public boolean isComingFromPVRModPatch( DtPatch p )
	{
		return cameFromPVRModPatches.contains( p );
	}


	/**
	 * @return патч, директория которого равна указанной
	 */
	public DtPatch getPossiblePatch( File patchDir )
	{
		try
		{
			// Canonical paths make differently spelled paths to the same directory match. I/O
			// errors are logged and give null.
			String path = patchDir.getCanonicalPath();
			for (DtPatch dtPatch : getPossiblePatches())
				if (dtPatch.getDirectory().getCanonicalPath().equals( path ))
					return dtPatch;
		}
		catch (Exception ex)
		{
			System.err.println("Cannot compare patches directories: " + ex.getMessage());
		}

		return null;
	}

    /**
     * @return Возвращает патч по имени патча
     */
    public DtPatch getPossiblePatch(String name){
        for (DtPatch dtPatch : getPossiblePatches())
            if (dtPatch.getName().equals( name ))
                return dtPatch;
        return null;
    }

	/**
	 * @return глава для хранения всех модулей, реализованных только патчами
	 */
	public DtChapter getPatchesChapter()
	{
		// Returns null until addPatchesChapter has succeeded.
		for ( DtChapter chapter : getChapters() )
			if ( chapter.getId().equals( PATCH_CHAPTER_ID ) )
				return chapter;

		return null;
	}

	/**
	 * Добавить раздел для хранения всех модулей, реализованных только патчами
	 */
	private DtChapter addPatchesChapter()
	{
		try
		{
			DtChapter dtChapter = new DtChapter( PATCH_CHAPTER_ID, PATCH_CHAPTER_NAME );
			dtChapter.setIcon( new DtChapterIconInfo("") );
			dtChapter.getIcon().setShapeKind(null);

			// The chapter list is copied and the patches chapter appended. From then on
			// getChapters returns this unmodifiable list instead of the base one.
			List<DtChapter> newChapters = new ArrayList<DtChapter>(getChapters());
			newChapters.add( dtChapter );
			extendedChapters = Collections.unmodifiableList(newChapters);

			return dtChapter;
		}
		catch ( DictException e )
		{
			// On failure null is returned, and addPatch then skips placing modules in a chapter.
			System.err.println("Cannot add the chapter for modules from patches: " + e.getMessage());
			return null;
		}
	}

	/**
	 * Проверяет, построен ли этот словарь на указанном базовом словаре
	 */
	public boolean compare( DtBaseDictionary dictionary )
	{
		if (dictionary == null)
			return false;

		// Compares identity: an equal but distinct dictionary does not match.
		return dictionary == dict;
	}
}
