package ru.dorroria.dict;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AbstractDictionary")
public abstract class DtDictionary extends DtObject
{
    /**
     * Not written to XML, so it is false after unmarshalling.
     */
    @XmlTransient
    boolean testMode;

	/** Конструктор для JAXB. Не использовать! */
	protected DtDictionary()
	{
	}
	/** Конструктор */
	protected DtDictionary(String id) throws DictException
	{
		super(id);
	}
	/** Получить список глав */
    public abstract List<DtChapter> getChapters();
	/** Получить служебную главу "Библиотеки". Если таковой нет, то возвращает null */
	public DtChapter getLibrariesChapter()
	{
		// The first chapter marked as a library wins.
		for( DtChapter chp : getChapters() ) if( chp.isLibrary() ) return chp;
		return null;
	}
	/** Получить главу по идентификатору модуля
	 * @param moduleID модуль
	 * @return глава или null, если такой главы нет */
	public DtChapter getChapterOfModule( String moduleID )
	{
		for( DtChapter chapter : getChapters() )
		{
			if( chapter.getModuleGist(moduleID) != null ) return chapter;
		}
		return null;
	}

	/** Получить главу по имени
	 * @param language язык
	 * @param name название
	 * @return глава или null, если такой главы нет */
	public DtChapter getChapter( String language, String name )
	{
		for( DtChapter chapter : getChapters() )
		{
			// The first chapter whose name in the given language equals name exactly wins.
			if( chapter.getName(language).equals(name) ) return chapter;
		}
		return null;
	}

	/** Получить библиотеку определенного типа

	* @param type тип
	* @return описание модуля-библиотеки
	*/
	public DtModule getLibrary( String type )
	{
		// Library module IDs are "LIB" plus the type, so type "AB" looks up "LIBAB".
		String moduleID = "LIB" + type;
		return getModule(moduleID);
	}

	/** Получить список типов библиотек */
	public List<NodeData> getLibrariesTypes()
	{
		// A library chapter must exist; with none, the loop below throws NullPointerException.
		DtChapter libChapter = getLibrariesChapter();
		List<NodeData> types = new ArrayList<NodeData>();
		for( DtModuleGist moduleGist : libChapter.getModules() )
		{
			// Takes the two characters after "LIB": "LIBAB" gives "AB". An ID shorter than five
			// characters throws StringIndexOutOfBoundsException.
			types.add( new NodeData( moduleGist.getModuleID().substring(3, 5), moduleGist.getShortDesc() ) );
		}

		// Types are returned sorted by ID, not in chapter order.
		return types.stream().sorted(Comparator.comparing(NodeData::getId)).collect(Collectors.toList());
	}

	/** Получить список идентификаторов модулей, которые могут использоваться вне внешнего цикла */
	public List<String> getOutOfLoopModules()
	{
		// Results follow chapter order, then module order within each chapter.
		List<String> modules = new ArrayList<String>();
		for( DtChapter chapter : getChapters() )
		{
			for( DtModuleGist module : chapter.getModules() )
			{
				if( module.canOutOfLoop() )
				{
					modules.add( module.getModuleID() );
				}
			}
		}
		return modules;
	}
	/** Получить описание модуля
	 * @param moduleID идентификатор модуля
	 * @return описание или null */
	public DtModuleGist getModuleGist( String moduleID )
	{
		// A null ID returns null at once instead of being compared.
		if( moduleID == null ) return null;
		
		for( DtChapter chapter : getChapters() )
		{
			for( DtModuleGist module : chapter.getModules() )
			{
				if( module.getModuleID().equals(moduleID) ) return module;
			}
		}
		return null;
	}

	/** Получить признак окончания слова */
	private boolean isEdgeOfWord( char ch )
	{
		// Letters, digits, '-' and '_' belong to a word; every other character counts as an edge.
		boolean ret=true;
		if( Character.isLetterOrDigit(ch) ) ret=false;
		switch(ch )
		{
			case '-':
			case '_' :  ret=false;
		}
		return ret;
	}
    public boolean testMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    /** Возвращает имя автора версии */
	public abstract String getAuthor();
	/** Возвращает дату версии */
	public abstract Calendar getDate();
	/** Возвращает уровень версии */
	public abstract String getLevel();
	/** Возвращает путь к файлу со словарем */
	public abstract String getPath();
	/** Возвращает версию словаря */
	public abstract String getVersion();
	/** Возвращает все модификации словаря */
	public abstract SortedSet<DtPatch> getPossiblePatches();
	public abstract SortedSet<DtPatch> getDefaultPatches();
	/** Получит модуль по его коду и модификациям словаря */
	public abstract DtModule getModule( String moduleID, boolean preDefinedModule );
	public abstract DtModule getModule( String moduleID );
	/** Проверить модуль на наличие в словаре */
	public abstract boolean isModuleExists( String moduleID );
	/** Проверить библиотеку на присутствие в словаре */
	public abstract boolean isLibraryExists( String type );
	/** Добавить патч к словарю */
	public abstract List<String> addPatch( DtPatch patch );
	/** Удалить патч к словарю */
	public abstract List<String> removePatch( DtPatch patch );
	/** Добавить патч к словарю */
	public abstract List<String> addPatch( DtPatch patch, boolean lite );
	/** Получить описание ошибок, возникающих при удалении патча */
	public abstract List<String> removePatch( DtPatch patch, boolean lite );
	/** Проверить патч на наличие в словаре */
	public abstract boolean containsPatch( DtPatch patch );
	/** Проверить патч на использование в словаре */
	public abstract boolean isUsedPatch( DtPatch patch );
	/** Словарь пришёл из патча PVRMOD */
	public abstract boolean isComingFromPVRModPatch( DtPatch patch );
}
