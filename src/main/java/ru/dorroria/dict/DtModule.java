package ru.dorroria.dict;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.dorroria.dict.adapters.AdapterForCalendar;

/**
 * This class contains all information about module: module name, 
 * matrix and so on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Module", propOrder = {"keywordset","options","optionGroups", "matrix"})
public class DtModule extends DtObject implements Previewable
{

    public DtModule() {}

    /**
     * Construct empty object.
     *
     * @param dict Parent dictionary.
     * @param chap Parent chapter.
     * @param id Module's name.
     * @param date Creation date.
     * @param author Author's name.
     *
     * @throws DictException If there is no parent chapter or dictionary.
    */
    public DtModule(DtBaseDictionary dict, DtChapter chap, String id, Calendar date, String author) throws DictException
    {
        // The parent checks run only after super(id), because Java requires the superclass
        // constructor to run first. A missing parent throws before anything is registered with the
        // dictionary.
        super(id);        
        if (dict == null)
            throw new DictException("Can't create DtModule without parent dictionary.");
        if (chap == null)
            throw new DictException("Can't create DtModule without parent chapter.");
        
        setDate(date);
        setAuthor(author);
        setVersion("$Id$");
        // Registration comes last, so the dictionary receives the module with its date, author and
        // version already set.
        dict.addModule(this, chap);
    }

    /**
     * Create new module and load it from file.
     *
     * @param fileName Name of XML-file with module definition.
     * @param dict Parent dictionary.
     * @return Newly created DtModule instance.
     * @throws DictException if the file is invalid.
     */
    public static DtModule load(String fileName, DtDictionary dict) throws DictException
    {
        // A null result means the file held no module. A loaded module is passed through init() so
        // that child lookups and parent links work before it is returned.
        DtModule mod = DtIO.loadModule(fileName, dict);
        if (mod == null)
        {
            throw new DictException(String.format("There is no PVR module in file %s", fileName));
        }
        else
            mod.init();

        return mod;
    }

    /**
     * Save module as an XML-file.
     *
     * @param fileName Module's file name.
     * @throws DictException If a problem occurs during saving.
     */
    public void save(String fileName)  throws DictException
    {
        // Options are renumbered as module id plus a 1-based position. For example, module "M"
        // with three options gives "M.1", "M.2" and "M.3". indexOf returns the first match, so
        // this numbering relies on each option appearing in the list only once.
        for (DtOption opt : options)
        {
            final int index = options.indexOf(opt);
            opt.setId(getId() + '.' + (index + 1));
        }
        // With the system property JXMODID set to "yes", every object in the lookup table gets a
        // generated id. The module is itself in that table, so its own id is saved first and
        // restored afterwards. The restoring setId also renumbers the options and rekeys the
        // chapter gist and dictionary.
        if (System.getProperty("JXMODID", "no").equals("yes"))
        {
            String base = getId();
            for (DtObject obj: this.objects.values())
            {
                IdGenerator.generateId(obj);
            }
            this.setId(base);
        }
        DtIO.saveModule(this, fileName);
    }
    
    /**
     * Gets the value of the keywordset property.
     *
     * @return possible object is {@link DtKeywordSet }
     *
*/
    public DtKeywordSet getKeywordset()
    {
        return keywordset;
    }

    /**
     * Sets the value of the keywordset property.
     *
     * @param value allowed object is {@link DtKeywordSet }
     *
*/
    public void setKeywordset(DtKeywordSet value)
    {
        keywordset = value;
    }

    /**
     * Gets the value of the opt property.
     *
     * <p>Objects of the following type(s) are allowed in the list {@link DtOption }
     *
     *
     * @return An UnmodifiableList object that contains all DtOptions of this module.
     *
*/
    public List<DtOption> getOptions()
    {
        // The unmodifiable view is created once and cached. Because it is a view, it still shows
        // later changes made through addOption and removeOption.
        if (optionsWrapper == null)
            optionsWrapper = Collections.unmodifiableList(options);
        return this.optionsWrapper;
    }
    
    /**
     * Gets the value of the grp property.
     *
     * <p> Objects of the following type(s) are allowed in the list
     * {@link DtGroup }
     *
     * @return A guarded list object that contains all DtGroups of this module.
*/
    public List<DtGroup> getOptionGroups()
    {
        // The guarded list is built on first use and reused afterwards.
        if (optionGroupsWrapper == null) optionGroupsWrapper = getGuard().protectList(optionGroups);
        return this.optionGroupsWrapper;
    }

    // Null groups and groups already in the list are ignored, so each group is held once.
    void add(DtGroup group)
    {
        if (group == null || optionGroups.contains(group)) return;
        optionGroups.add(group);
    }

    // direction is added to the position of next. With next at index 2, direction 0 inserts at 2
    // (before next) and 1 inserts at 3 (after it). A missing next is ignored. Unlike add(DtGroup),
    // this method does not check for duplicates.
    void add(DtGroup group, DtGroup next, int direction)
    {
        if (group == null || next == null) return;
        int index = optionGroups.indexOf(next);
        if (index == -1) return;
        optionGroups.add(index + direction, group);
    }

    // A group is dropped only when no option still refers to it. removeOption calls this after
    // taking the option out, so that option no longer counts.
    void remove(DtGroup group)
    {
        if (group == null) return;
        for (DtOption option: getOptions())
        {
            if (option.getGroups().contains(group)) return;
        }

        optionGroups.remove(group);
    }
    
    /**
     * Sets the module's id. 
     *
     * @param value new module's name.     
*/
    @Override
    public void setId(String value)
    {
        // The old id is captured before the change, because the chapter gist and the dictionary
        // keys are still stored under it.
        String oldValue = getId();
        super.setId(value);
        
		// options can be null if this runs from the superclass constructor, since field
		// initializers have not yet run at that point.
		if (options != null)
			for(DtOption opt : options) {
				int index = options.indexOf(opt);
				opt.setId(value + '.' + (index + 1));
        		}
		
        if (chapter != null)
        {
            // The gist is found under the old id and then renamed, so the chapter's entry follows
            // the module.
            DtModuleGist gist = chapter.getModuleGist(oldValue);

            if (gist != null)
            {
                gist.setID(getId());
            }
        }
        
     
      // обновляем ключи в таблица базоваго словаря
	  if(dict !=null && (dict instanceof DtBaseDictionary)){
		  ((DtBaseDictionary)dict).onModNameChanged(oldValue, getId());
          
	  }

	}


    /**
     * Gets the value of the matrix property.
     *
     * @return possible object is {@link DtMatrixProperties }
     *
*/
    public DtMatrixProperties getMatrix()
    {
        return matrix;
    }

    /**
     * Sets the value of the matrix property.
     *
     * @param value allowed object is {@link DtMatrixProperties }
     *
*/
    public void setMatrix(DtMatrixProperties value)
    {
        // Write access is checked before the field changes.
        getGuard().writeCheck();
        matrix = value;
    }

    /**
     * Gets the value of the author property.
     *
     * @return
     * possible object is
     * {@link String }
     *
*/
    public String getAuthor()
    {
        // A missing author reads as "UNKNOWN" and is never returned as null.
        if (author == null) return UNKNOWN;
        return author;
    }

    /**
     * Sets the value of the author property.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
*/
    public void setAuthor(String value)
    {
        getGuard().writeCheck();
        author = value;
    }
    
    /**
     * Gets the value of the category property.
     *
     * @return
     * possible object is
     * {@link String }
     *
*/
    public String getCategory()
    {
        if (category == null) return UNKNOWN;
        return category;
    }

    /**
     * Sets the value of the category property.
     *
     * @param value
     * allowed object is
     * {@link String }
     *
*/
    public void setCategory(String value)
    {
        category = value;
    }


    /**
     * Sets the value of the level property.
     *
     * @param value allowed object is {@link String }
     *
*/
    public void setVersion(String value)
    {
        // The version is stored in the level field. getLevel() does not read this field; it
        // returns the dictionary's level.
        getGuard().writeCheck();
        level = value;
    }


    /**
     * Gets the parent chapter for this module.
     *
     * @return Parent chapter.
*/
    public DtChapter getChapter()
    {
        // For a module of a base dictionary with no chapter, the dictionary's service chapter is
        // adopted. If that chapter does not exist yet, getServiceModules() is called first to
        // build it. The result can still be null.
        if (chapter == null && dict != null && dict instanceof DtBaseDictionary)
        {
			DtChapter dtServChapter=((DtBaseDictionary)dict).dtServChapter;
			if (dtServChapter==null){
				((DtBaseDictionary)dict).getServiceModules();
			}
                
			chapter = ((DtBaseDictionary)dict).dtServChapter;
        }
        return chapter;
    }

    /**
     * Set a new parent chapter for this module. If there were already assosiated
     * module gist, it will be set as ModulGist for the new chapter. If there
     * were no module gist, new one will be created.
     *
     * @param newChapter New chapter for this module.
*/    
    public void setChapter(DtChapter newChapter)
    {
        getGuard().writeCheck();

        // Setting the same chapter again does nothing. Otherwise the module's gist moves from the
        // old chapter to the new one. If there is no old gist, a new one is made with empty
        // keywords, the out-of-loop flag derived from the options, and the short help. A null
        // newChapter only detaches the module.
        if (chapter == newChapter) return;
        DtModuleGist gist = null;
        if (chapter != null)
        {
        	// нашли сборку О оглавления в базовом словаре
            gist = chapter.getModuleGist(getId());
            chapter.removeModule(getId());
        }
        if (newChapter != null)
        {
            if (gist == null)
            {
                gist = new DtModuleGist(getId(), "", canOutOfLoop(), getDescription().getShorthelp());//добавляем модуль в оглавление
                newChapter.addModule(gist);
            }
            else
                newChapter.addModule(gist);
        }

        chapter = newChapter;
    }


    /**
     * Gets parent dictionary for this module.
     *
     * @return object is {@link DtDictionary }
*/
    public DtDictionary getDict()
    {
        return dict;
    }

    /**
     * Sets parent dictionary for this module.
     *
     * @param value allowed object is {@link DtDictionary }
*/
    public void setDict(DtDictionary value)
    {
        getGuard().writeCheck();
        dict = value;
    }
    
    /**
     * Gets modules creation date.
     *
     * @return Date when the module was created.
*/
    public Calendar getDate()
    {
        return date;
    }

    /**
     * Sets modules creation date.
     *
     * @param value New value for module's creation date.
*/
    public void setDate(Calendar value)
    {
        getGuard().writeCheck();
        date = value;
    }

    /**
     * Gets the delimiter that will be used by the linker to split
     * module's options.
     *
     * @return delimiter's name.
*/
    public String getDelimiter()
    {
        // An unset delimiter reads as a comma.
        if (delimiter == null) return ",";
        return delimiter;
    }


    /**
     * Sets the delimiter that will be used by the linker to split
     * module's options.
     *
     * @param value New delimiter's name.
*/
    public void setDelimiter(String value)
    {
        getGuard().writeCheck();
        delimiter = value;
    }
    
    /**
     * Gets a value of the module's version.
     *
     * @return module's version
*/    
    public String getVersion()
    {
        return level;
    }
    
    public String getLevel(){
        return getDict().getLevel();
    }

    public String getLibraryType()
    {
        // The coding comes from the first option only. With no options, get(0) throws
        // IndexOutOfBoundsException.
        return getOptions().get(0).getCoding();
    }



    // Returns true as soon as any option is out of loop. No options, or a null list, gives false.
    public boolean canOutOfLoop()
    {
        if (options == null) return false;        
        for (DtOption option: options) if (option.isOutOfLoop()) return true;
        return false;
    }
    

    @Override
    protected void setGuard(DictionaryGuard g)
    {
        // The new guard is passed down to every group and option, so writes to them are checked
        // the same way as writes to the module.
        super.setGuard(g);
        for (DtGroup grp: getOptionGroups()) grp.setGuard(g);
        for (DtOption opt: getOptions()) opt.setGuard(g);
    }

    // index may range from 0 to the current size. Every option is renumbered after the insert,
    // because the positions after index all shift. The new option's groups are registered with the
    // module, and the option's module link is set last.
    public void addOption(int index, DtOption option)
    {
        getGuard().writeCheck();

        options.add(index, option);
        for (DtOption opt: options)
        {
            final int i = options.indexOf(opt);
            opt.setId(getId() + '.' + (i + 1));
        }

        for (DtGroup group: option.getGroups())
        {
            this.add(group);
        }
        option.setModule(this);
    }

    public void addOption(DtOption option)
    {
        addOption(options.size(), option);
    }

    public void removeOption(DtOption option)
    {
        getGuard().writeCheck();

        // The option leaves the list before its groups are considered, so remove(DtGroup) does not
        // count it as still using them.
        options.remove(option);
        for (DtGroup group: option.getGroups())
        {
            this.remove(group);
        }
        option.setModule(null);
    }

    public String getHelpFileName(String language)
    {
        // The help path is built as base + language part + separator + module id + ".xml". Without
        // a dictionary path, the base is the directory that contains modulePath.
        String sep = System.getProperty("file.separator");

        if (getDict() != null && getDict().getPath() != null)
            return getDict().getPath() + DtBaseDictionary.getPartOfPathToHelp(language) + sep + this.getId() + ".xml";
        else
        {
            String fullPath;
            fullPath = new File(modulePath).getParent();
            return fullPath + DtBaseDictionary.getPartOfPathToHelp(language) + sep + this.getId() + ".xml";
        }
    }

    
    public void setModulePath(String modulePath)
    {
        this.modulePath = modulePath;
    }
    

    public String getModulePath()
    {
        return modulePath;
    }

    
    
     /** 
     * Return the object with a given id.
     *
     * @param id id of the needed object
     * @return a DtObject with the given id or null if the object
     * with such id cannot be found
     */
    public DtObject getDtObject(String id)
    {
        // init() rebuilds the lookup table on every call, so the result reflects the current
        // options and groups.
        init();
        return getChild(id);
    }
    
    /**
    * Return all object that are contained in this module.
    * @return a Collection of the objects contained in this module
    */
    public List<DtObject> getDtObjects()
    {
        init();
        // A copy is returned, so callers can change it without affecting the table.
        return new ArrayList<DtObject>(getChildren());
    }

    @Override
    protected void finalize() {}

    @Override
    public int hashCode() 
    {
        // The hash follows the id. A module kept in a hash-based collection must be taken out
        // before its id changes and put back after.
        return this.getId().hashCode();
    }

    @Override
    public String toString()
    {
        return getId();
    }

    /**
     * Get an object in this module by its id.
     *
     * @param childID id of the desiring object
     * @return DtObject with the specified id or null if there are
     * no such object in this module
     */
    public DtObject getChild(String childID)
    {
        // The table is filled only by init(). Before that, every lookup returns null.
        return this.objects.get(childID);
    }

    public Collection<DtObject> getChildren()
    {
        return this.objects.values();
    }
    
    // Order matters here. The table is rebuilt first, then parent links are set, then invalid
    // relations are pruned, and only the remaining relations get their common parent.
    public void init()
    {
        rehashTableOfObjects();
        
        for (DtGroup grp: this.optionGroups) grp.setParent(this);
        for (DtOption opt: getOptions()) opt.setModule(this);
        
        // Relations with no dependency type or with no members are removed. The loop runs over a
        // copy, so removal does not disturb the iteration.
        for(DtOption opt: getOptions())
            for(DtRelation rel : new ArrayList<DtRelation>(opt.getRelations()))
            {
                if(rel.getDepend() == null)
                    opt.getRelations().remove(rel);

                if(rel.getMembers().size() == 0)
                    opt.getRelations().remove(rel);
            }

        for(DtOption opt : getOptions()) {
			for(DtRelation rel : opt.getRelations()) 
			{
				rel.setCommonParent(); // Устанавливаем родительский объект отношения.
				if(rel.getDepend() == DtEnumTypeOfRelation.INVERSION___DEPENDENCY && rel.getMembers().size() > 0) {
						DtDrawObject mem = rel.getMembers().get(0);
						if(mem instanceof DtParCheckBox) {		
							((DtParCheckBox)mem).needForRelation = true;
						}
					}

			}
        }

       // The flag becomes true when at least one object has XHTML help. Before the first init() it
       // keeps its default of true.
       xhtml = false;
       for (DtObject obj : this.objects.values())
       {
           if (obj.getDescription().getHelp() instanceof Xhelp)
            {
                xhtml = true;
            }

       }

    }

    public boolean isXhtml()
    {
        return xhtml;
    }
    
    
    
    private void rehashTableOfObjects()
    {
        this.objects.clear();
        // The module is entered under its own id. When ids collide, the later entry wins, and
        // groups are added after options.
        this.objects.put(this.getId(), this);
        putListOfDtObjects(this.getOptions());
        putListOfDtObjects(this.getOptionGroups());
    }
    
    @SuppressWarnings("unchecked")
    private void putListOfDtObjects(List<? extends DtObject> objs)
    {
        DtObject item;
        // The method recurses into group children and menu items, so nested objects can also be
        // found by id.
        for (int i = 0; i < objs.size(); i++) 
        {
            item = objs.get(i);
            this.objects.put(item.getId(), item);
            if (item instanceof DtGroup)
            {
                putListOfDtObjects(((DtGroup)item).getChildren());
            }
            else if(item instanceof DtParMenu)
            {
                putListOfDtObjects(((DtParMenu)item).getItems());
            }
        }        
    }
    
    /**
    * Return all options in this module that meet the given criterions (for ANSWER).
    * @param optCode a option code of the needed ANSWER.
    * @param opt2Code a second option code of the needed ANSWER.
    * @return a collection of the DtOptions that need for the given optCode and opt2Code
    */
    public List<DtOption> createListPobabliesOptions(String optCode, String opt2Code)
    {
    	List<DtOption> probablyOptions = new LinkedList<DtOption>();
    	for (DtOption opt : getOptions())
        {
    		// An option matches when its first coding matches, and its second coding either is not
    		// set or matches too. Both sides are trimmed before comparing.
    		if(DtModule.compareOptions(opt.getCoding().trim(), optCode.trim(), opt.isBlank()))
    			if( !opt.isSetSecondCoding() ||
    						DtModule.compareOptions(opt.getSecondCoding().trim(), opt2Code.trim(), opt.isSecondBlank()))
    			probablyOptions.add(opt);
        }
    	return probablyOptions;
        
    }
    
    // The rules are: an empty optionCode matches anything; an empty gslCode matches only when
    // isBlank is true; two numbers compare by value ("07" matches "7"); anything else must be
    // exactly equal ("A" does not match "a"). A number too large for int fails to parse and falls
    // back to string comparison.
    public static boolean compareOptions(String optionCode, String gslCode, boolean isBlank)
    {
        boolean result = false;
        if(optionCode.length() > 0)
        {
            if(gslCode.length() > 0)
            {
                try{
                    int num1 = Integer.parseInt(gslCode);
                    int num2 = Integer.parseInt(optionCode);
                    if(num1 == num2)
                        result = true;
                    else
                        result = false;
                }
                catch(NumberFormatException nfe)
                {
                    if(!optionCode.equals(gslCode))
                        result = false;
                    else
                        result = true;
                }
            }
            else
                result = isBlank;
        }
        else
            result = true;
            
        return result;
    }
    
    
    /**
    * Calculate, can this module have the first interrogative word?
    * @return true if the module can have the first interrogative word
    */
    public boolean isCodable()
    {
        // Returns true at the first option that has a non-blank coding or any inner codings. An
        // empty module gives false.
        boolean result = false;
        Iterator<DtOption> opti = options.iterator();
        while(opti.hasNext() && !result)
        {
            DtOption opt = opti.next();
            if(opt.getCoding().trim().length() > 0)
                result = true;
            else
            if(!opt.getInnerCodings().isEmpty())
                result = true;
        }
        return result;
    }
    
    /**
    * Calculate, can this module have the second interrogative word?
    * @return true if the module can have the second interrogative word
    */
    public boolean isSecondCodable()
    {
        boolean result = false;
        Iterator<DtOption> opti = options.iterator();
        while(opti.hasNext() && !result)
        {
            DtOption opt = opti.next();
            // A second coding counts only when it is set and not blank.
            if(opt.isSetSecondCoding() && opt.getSecondCoding().trim().length() > 0)
                result = true;
            else
            if(!opt.getInnerSecondCodings().isEmpty())
                result = true;
        }
        return result;
    }
    
    /**
     * Gets a module of this node (itself for the module and its
     * parent for all it's children).
     * 
     * @return a DtModule of this node
     */
    @Override
    public DtModule getModule()
    {
        return this;
    }   
    
    
    public void checkOptionsExisting(DtErrorCheckListener listener)
    {
        if (options == null || options.size() == 0)
            listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.MODULE_WITHOUT_OPTIONS));
    }
    
    public void check(DtErrorCheckListener listener)
    {
        listener.checkStarted(new DtErrorCheckEvent(this, null));
        checkOptionsExisting(listener);
        // The name is the key. Every repeat after the first is reported, so three options with the
        // same name produce two errors.
        HashMap<Object, Object> optNames = new HashMap<Object, Object>();
        int blankCount = 0;
        int secondBlankCount = 0;
        for (DtOption opt: this.getOptions())
        {
            if (!optNames.containsKey(opt.getName()))
            {
                optNames.put(opt.getName(), 0);
            }
            else
                // TODO: show name of option
                listener.errorFinded(new DtErrorCheckEvent(
                        this, DtErrorType.OPTIONS_NAME_NOT_UNIQUE));
            if(opt.isBlank())
                blankCount++;
            if(opt.isSecondBlank())
                secondBlankCount++;
            
        }
        // More than one blank option is reported once, however many there are.
        if(blankCount > 1)
            listener.errorFinded(new DtErrorCheckEvent(
                    this, DtErrorType.MORE_THAN_ONE_OPTION_BLANK));
        if(secondBlankCount > 1)
            listener.errorFinded(new DtErrorCheckEvent(
                    this, DtErrorType.MORE_THAN_ONE_OPTION_SECOND_BLANK));
        
        for (DtOption opt: this.getOptions())
        {
            opt.check(listener);
        }
        
        for (DtGroup grp: this.getOptionGroups())
        {
            grp.check(listener);
        }
        
        // Id and buffer checks run after the per-option and per-group checks, between the started
        // and finished events for the whole module.
        checkIds(listener);
        checkMainBuffers(listener);
        checkAuxBuffers(listener);
        checkCallLoops(listener);

        listener.checkFinished(new DtErrorCheckEvent(this, null));
    }

    void checkMainBuffers(DtErrorCheckListener listener)
    {
        for (DtGroup grp: this.getOptionGroups())
        {
            grp.checkMainBuffers(listener);
        }
    }

    void checkAuxBuffers(DtErrorCheckListener listener)
    {
        for (DtGroup grp: this.getOptionGroups())
        {
            grp.checkAuxBuffers(listener);
        }
    }

    void checkCallLoops(DtErrorCheckListener listener)
    {
        for (DtGroup grp: this.getOptionGroups())
        {
            grp.checkCallLoops(listener);
        }
    }
    
    void checkIds(DtErrorCheckListener listener)
    {
        // This check emits its own started and finished events, nested inside those sent by
        // check().
        listener.checkStarted(new DtErrorCheckEvent(this, null));
                
        HashMap<String, Integer> ids = new HashMap<String, Integer>();

        // The same map goes to the module's checkId and to every option, so ids are gathered
        // across the whole module.
        checkId(listener, ids);
        checkOptionsIds(listener);

        for (DtOption opt: getOptions())
        {
            opt.checkIds(listener, ids);
        }
        
        listener.checkFinished(new DtErrorCheckEvent(this, null));
    }
    
    String generateKeywords()
    {
        StringBuilder keyWords = new StringBuilder();        
        for (DtGroup grp: this.getOptionGroups())
        {
            // Each group name is followed by ";" and a newline. For example, groups A and B give
            // "A;\nB;\n".
            keyWords.append(grp.getName());
            keyWords.append(";\n");
        }
        return keyWords.toString();
    }    
        
    private void checkOptionsIds(DtErrorCheckListener listener)
    {
        for (DtOption opt: options)
        {
            // Option ids must begin with the module id and a dot. setId, addOption and save all
            // renumber the options to keep this true.
            if (!opt.getId().startsWith(getId() + "."))
                listener.errorFinded(new DtErrorCheckEvent(
                        opt, DtErrorType.OPTION_ID_IS_NOT_CORRECT));
        }
    }

    
    public boolean isUndefinedModule(){
    	return this.isUndefined;
    }
       
    public void setUndefined(boolean b){
    	this.isUndefined=b;
    }
    
    
    @XmlElement(name = "opt")
    private List<DtOption> options         = new ArrayList<DtOption>();

    @XmlTransient
    private List<DtOption> optionsWrapper;
    
    
    @XmlElement(name = "grp")
    private List<DtGroup> optionGroups    = new ArrayList<DtGroup>();	
	
    /**
     * Child node keywordset
     */
    @XmlElement(name = "keywordset")
    private DtKeywordSet     keywordset;	

    @XmlTransient
    private List<DtGroup> optionGroupsWrapper;		
	
	@XmlElement(name="matrix")
	private DtMatrixProperties matrix;    


    /**
     * Attribute author.
     */
    @XmlAttribute(required = true)
    private String     author;

    @XmlTransient
    private DtChapter chapter;
    
    @XmlTransient
    private DtDictionary dict;  
    
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(AdapterForCalendar.class) 
    private Calendar date;
    
    @XmlAttribute
    private String delimiter;
       
    @XmlAttribute
    protected String category;

    /**
     * Version of module.
     */
    @XmlAttribute(required = true)
    private String            level = "";
    
    @XmlTransient
    private HashMap<String, DtObject>      objects = new HashMap<String, DtObject>();

    @XmlTransient
    private String modulePath;

    // Stays true until init() recalculates it from the help of the child objects.
    @XmlTransient
    private boolean xhtml = true;

	@XmlTransient
	private boolean isUndefined = false;

    private static final String UNKNOWN = "UNKNOWN";
}
