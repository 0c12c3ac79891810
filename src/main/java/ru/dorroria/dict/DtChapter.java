/*
 * Represents a chapter that groups module summaries, with an optional icon, a library flag and a
 * link to its dictionary. Modules are kept in insertion order, unique by module ID, and reach
 * callers only through a read-only view. The guard set on the chapter is passed on to its icon.
 */
package ru.dorroria.dict;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/** Описание узла дерева модулей - группы, главы */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Chapter", propOrder = {
        "icon",
        "modules"
})

public class DtChapter extends DtObject
{
	/** Признак того, что глава вспомогательная (Библиотеки) */
    @XmlAttribute
    private boolean library;
    /** Информация об иконке */
    @XmlElement
    private DtChapterIconInfo icon;
	/** Список модулей */
    @XmlElement(name = "module")
    private List<DtModuleGist> modules = new ArrayList<DtModuleGist>();
	/** Обёртка для коллекции */
    @XmlTransient
    private List<DtModuleGist> modulesWrapper;
	/** Словарь */
    @XmlTransient
    private DtDictionary dict;

    public DtChapter() {
    }
	/** Конструктор */
	public DtChapter(String id) throws DictException
	{
		super(id);
	}
	/** Конструктор */
	public DtChapter(String id, String name) throws DictException
	{
		super(id);
		setName(null, name);
	}
	public DtChapterIconInfo getIcon()
	{
		return icon;
	}
	public void setIcon(DtChapterIconInfo value)
	{
		getGuard().writeCheck();
		icon = value;
	}
	// Forwards the guard to the icon, which keeps only the first non-blind guard it receives.
	protected void setGuard(DictionaryGuard g)
	{
		super.setGuard(g);
		if( icon != null ) icon.setGuard(g);
	}
	/** Получить словарь */
    public DtDictionary getDict()
    {
    	return dict;
    }
	/** Задать словарь */
	void setDict(DtDictionary value)
	{
		dict = value;
	}
	/** Проверить */
	public void check(DtErrorCheckListener listener)
	{
		// Reports start and finish with nothing checked in between, so a chapter itself raises no
		// errors.
		listener.checkStarted(new DtErrorCheckEvent(this,null));
		listener.checkFinished(new DtErrorCheckEvent(this,null));
	}
	/** Получить список модулей */
    public List<DtModuleGist> getModules()
	{
		// The view is built once and cached; because it is a view, it shows later additions and
		// removals.
		if( modulesWrapper == null )
		{
			modulesWrapper = Collections.unmodifiableList(modules);
		}
		return modulesWrapper;
	}
	/** Получить описание модуля
	 * @param moduleID идентификатор модуля
	 * @return описание или null */
	public DtModuleGist getModuleGist( String moduleID )
	{
		// Linear search in insertion order; returns the first summary whose ID equals moduleID.
		for( DtModuleGist gist : modules )
		{
			if( gist.getModuleID().equals(moduleID) ) return gist;
		}
		return null;
	}
	/** Добавить описание модуля */
	public void addModule( DtModuleGist moduleGist )
	{
		// A summary whose ID is already present is silently ignored, which keeps IDs unique.
		if( getModuleGist(moduleGist.getModuleID()) != null ) return;
		modules.add(moduleGist);
	}
	/** Удалить описание модуля по идентификатору */
	public boolean removeModule( String moduleID )
	{
		// Removes only the first match and returns true; false means no summary had that ID.
		for( int i=0; i<modules.size(); i++ ) if( modules.get(i).getModuleID().equals(moduleID) )
		{
			modules.remove(i);
			return true;
		}
		return false;
	}

    public boolean isLibrary() {
        return library;
    }

    public void setLibrary(boolean library) {
        this.library = library;
    }
}
