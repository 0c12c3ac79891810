/*
 * Helpers for a module's tree of draw objects. They search names and ids recursively through
 * groups, and also through menu items for ids. They generate the first free numbered name or id,
 * fill in defaults for a new draw object, walk up to its top group, reassign ids, label objects by
 * type and export dictionary chapters to a spreadsheet. setDefaultDrawObject ties most of them
 * together: it uses getTopGroupOf to pick a free aux buffer number, getDefaultId for a menu item
 * id and getDefaultName for the object's name. Free names and ids are searched from
 * module.getOptionGroups(), so the module must already hold its groups.
 */
package ru.dorroria.util;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ru.dorroria.dict.DtChapter;
import ru.dorroria.dict.DtDictionary;
import ru.dorroria.dict.DtDrawObject;
import ru.dorroria.dict.DtGSLCode;
import ru.dorroria.dict.DtGroup;
import ru.dorroria.dict.DtModule;
import ru.dorroria.dict.DtModuleGist;
import ru.dorroria.dict.DtObject;
import ru.dorroria.dict.DtOption;
import ru.dorroria.dict.DtParAttribute;
import ru.dorroria.dict.DtParAuxBuffer;
import ru.dorroria.dict.DtParCallLoop;
import ru.dorroria.dict.DtParCheckBox;
import ru.dorroria.dict.DtParComment;
import ru.dorroria.dict.DtParDataBase;
import ru.dorroria.dict.DtParFile;
import ru.dorroria.dict.DtParLibrary;
import ru.dorroria.dict.DtParMainBuffer;
import ru.dorroria.dict.DtParMenu;
import ru.dorroria.dict.DtParMenuItem;
import ru.dorroria.dict.DtParSeries;
import ru.dorroria.dict.DtParText;
import ru.dorroria.dict.DtParValue;
import ru.dorroria.dict.DtParameter;
import ru.dorroria.dict.DtRelForTwoMembers;
import ru.dorroria.dict.DtRelation;
import ru.sovfransgeo.core.foundation.io.DataTransfer;
import ru.sovfransgeo.core.foundation.io.excel.ExcelXLSExporter;

public class DictionaryUtils {

	/**
	 * Throws instead of just being private, so even a reflective call cannot create an instance.
	 */
	private DictionaryUtils() { throw new Error("DictionaryUtils is just a container for static methods"); }

	/**
	 * Depth-first: a group's children are searched before the group's own name is compared, and
	 * the first match returns true. name must not be null, because equals is called on it.
	 */
	public static boolean findName(List<DtDrawObject> drawObjects, String name) {
		for(DtDrawObject drawObject : drawObjects) {
			if(drawObject instanceof DtGroup) {
				if(findName(((DtGroup)drawObject).getChildren(), name)) {
					return true;
				}
			}
			if(name.equals(drawObject.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Counts up from 1 and returns the first name plus number not used anywhere under the module's
	 * option groups. For example, with "Group1" and "Group2" taken, "Group" yields "Group3". The
	 * groups are copied into a List<DtDrawObject> only to fit findName's parameter type.
	 */
	public static String getDefaultName(DtModule module, String name) {
		int i = 0;
		while(true) {
			i++;
			List<DtDrawObject> drawObjects = new ArrayList<DtDrawObject>(module
					.getOptionGroups());
			if(!findName(drawObjects, name + i)) {
				break;
			}
		}
		return name + i;
	}

	/**
	 * Same walk as findName, but a DtParMenu's items are searched as well, so menu item ids also
	 * count as taken.
	 */
	public static boolean findId(List<? extends DtDrawObject> drawObjects, String id) {
		for(DtDrawObject drawObject : drawObjects) {
			if(drawObject instanceof DtGroup) {
				if(findId(((DtGroup)drawObject).getChildren(), id)) {
					return true;
				}
			}
			if ((drawObject instanceof DtParMenu)&&findId(((DtParMenu)drawObject).getItems(), id)){
				return true;
			}

			if(id.equals(drawObject.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same counting as getDefaultName, but checked against ids, including menu item ids. For
	 * example, prefix "MI." with "MI.1" taken gives "MI.2".
	 */
	public static String getDefaultId(DtModule module, String id) {
		int i = 0;
		while(true) {
			i++;
			List<DtDrawObject> drawObjects = new ArrayList<DtDrawObject>(
					module.getOptionGroups());
			if(!findId(drawObjects, id + i)) {
				break;
			}
		}
		return id + i;
	}
	
	/**
	 * Only the given items and anything nested under them are checked, not the whole module, so
	 * the result is unique within that menu.
	 */
	public static String getDefaultMIId(List<DtParMenuItem> menuItems, String idPrefix){
		int i = 0;
		while(true) {
			i++;
			List<DtDrawObject> drawObjects = new ArrayList<DtDrawObject>(menuItems);
			if(!findId(drawObjects, idPrefix + i)) {
				break;
			}
		}
		return idPrefix + i;
		
	}

	/**
	 * Attaches the new object to parent, or to module when parent is null, and gives it an id,
	 * bounds, type defaults, a reset code list and a name. Buffer type and number must be set
	 * before the codes and the name, because both are built from them.
	 */
	@SuppressWarnings("deprecation")
	public static void setDefaultDrawObject(DtDrawObject dtDrawObject, DtModule module, DtOption option, DtDrawObject parent){
		// setting the default draw object params
		// note : module must be set
		String name = getTypeOfDtObject(dtDrawObject);

		if(parent != null)		dtDrawObject.setParent(parent);
		else dtDrawObject.setParent(module);

		dtDrawObject.generateId();

		// 250x30 is the base size. Groups and parameters override it below, and a top-level group
		// is resized again at the end.
		dtDrawObject.setRectangle(new Rectangle(0, 0, 250, 30));

		if(dtDrawObject instanceof DtGroup)			dtDrawObject.setRectangle(new Rectangle(0, 0, 380, 90));
		if(dtDrawObject instanceof DtParameter)     ((DtParameter)dtDrawObject).setSmallRectangle(new Rectangle(140,3, 77, 21));
		if(dtDrawObject instanceof DtParValue)		((DtParValue) dtDrawObject).setType(DtParValue.ValueType.INTEGER);
		// Attributes and database parameters replace the parameter small rectangle set just above
		// with a wider one starting at x=100.
		if(dtDrawObject instanceof DtParAttribute){
			((DtParAttribute) dtDrawObject).setType(DtParAttribute.AttributeType.READONLY);
			((DtParameter)dtDrawObject).setSmallRectangle(new Rectangle(100,3, 177, 21));
		}
		if(dtDrawObject instanceof DtParDataBase){
			((DtParameter)dtDrawObject).setSmallRectangle(new Rectangle(100,3, 177, 21));
		}


		// Main buffers are fixed to INPUT and go through the else branch, so they never receive an
		// aux number.
		if(dtDrawObject instanceof DtParMainBuffer) {
			((DtParMainBuffer)dtDrawObject).setType(DtParAuxBuffer.BufferType.INPUT);
		} else {
			if(dtDrawObject instanceof DtParAuxBuffer) {
				DtParAuxBuffer.BufferType bt = DtParAuxBuffer.BufferType.OUTPUT;
				((DtParAuxBuffer) dtDrawObject).setType(bt);
				// Numbering happens only under a group. It gathers every OUTPUT aux buffer in the
				// whole top group and takes the lowest unused number from 1 to 126. For example,
				// existing #1 and #3 give #2.
				if (parent instanceof DtGroup){
					DtGroup topGr = getTopGroupOf(parent);
					List<DtParAuxBuffer> auxBuffers = topGr.getAllDrawObjects(DtParAuxBuffer.class);
					HashMap<DtParAuxBuffer, Byte> auxBuffersMap = new HashMap<DtParAuxBuffer, Byte>();
					for (int i = 0; i < auxBuffers.size(); ++i){
						DtParAuxBuffer auxBuf = auxBuffers.get(i);
						if(auxBuf.getType().equals(bt)) 	{
							auxBuffersMap.put(auxBuf, auxBuf.getNumber());
						}
					}
					for (int i = 1; i<127; ++i){
						if(!auxBuffersMap.containsValue((byte)i)){
							((DtParAuxBuffer) dtDrawObject).setNumber((byte)i);
							break;
						}
					}
				}
				// Fallback for a parent that is not a group, or when no number was free: the
				// number is raised to at least 1.
				if(((DtParAuxBuffer) dtDrawObject).getNumber() < 1) {
					((DtParAuxBuffer) dtDrawObject).setNumber((byte)1);
				}
			}
		}

		if(dtDrawObject instanceof DtParSeries){
			((DtParSeries) dtDrawObject).setUnique(Boolean.TRUE);
			((DtParSeries)dtDrawObject).setSeriesSimple(Boolean.TRUE);
		}

		if(dtDrawObject instanceof  DtParText){
			((DtParText)dtDrawObject).setMaxLength(8);
		}
		if(dtDrawObject instanceof DtParFile){
			((DtParFile)dtDrawObject).setMaxLength(72);
		}
		// A call loop starts with exactly one buffer, the main input.
		if(dtDrawObject instanceof DtParCallLoop) {
			((DtParCallLoop)dtDrawObject).clearBuffers();
			((DtParCallLoop)dtDrawObject).addBuffer(DtParAuxBuffer.MAIN_INPUT);
		}
		// A new menu gets one item holding one empty code, an id unique in the module under the
		// "MI." prefix, and that item's id as its default value.
		if(dtDrawObject instanceof DtParMenu) {
			DtParMenuItem menuItem = new DtParMenuItem();
			((DtParMenu)dtDrawObject).getItems().add(menuItem);
			menuItem.getCodes().add(0, new DtGSLCode());
			menuItem.setId(getDefaultId(module, "MI."));
			((DtParMenu)dtDrawObject).setDefaultValue(menuItem.getId());
		}

		// Runs after the menu block and clears only this object's codes, not the menu item's.
		// Buffers get a generated code marked as default; every other type gets one empty
		// DtGSLCode.
		dtDrawObject.getCodes().clear();
		if (dtDrawObject instanceof DtParMainBuffer){
			DtGSLCode gsl = DtParMainBuffer.generateMainBufGSL(((DtParMainBuffer)dtDrawObject).getType());
			dtDrawObject.getCodes().add(gsl);
			gsl.setDefault(Boolean.TRUE);
		}
		else{
			if (dtDrawObject instanceof  DtParAuxBuffer){
				DtParAuxBuffer.BufferType bt = ((DtParAuxBuffer)dtDrawObject).getType();
				DtGSLCode gsl = DtParAuxBuffer.generateAuxBufGSL(bt, ((DtParAuxBuffer)dtDrawObject).getNumber());
				dtDrawObject.getCodes().add(gsl);
				gsl.setDefault(Boolean.TRUE);
			} else {
				dtDrawObject.getCodes().add(new DtGSLCode());
			}
		}

		// An aux OUTPUT buffer #2 is named "Auxiliary output buffer #2 / ", followed by
		// BufferType.getCode for its type and "2". A main input buffer becomes "Main input buffer
		// / BUFF". Other objects get their type label numbered, for example "Group1".
		StringBuilder defName = new StringBuilder();
		if (dtDrawObject instanceof DtParMainBuffer){
			defName.append("Main ").append(((DtParMainBuffer)dtDrawObject).getType().toString().toLowerCase())
				.append(" buffer ").append(" / BUFF");
		} else 	if (dtDrawObject instanceof DtParAuxBuffer){
			defName.append("Auxiliary ").append(((DtParAuxBuffer)dtDrawObject).getType().toString().toLowerCase())
				.append(" buffer").append(" #").append(((DtParAuxBuffer)dtDrawObject).getNumber()).append(" / ")
				.append(DtParAuxBuffer.BufferType.getCode(((DtParAuxBuffer)dtDrawObject).getType()))
				.append(((DtParAuxBuffer)dtDrawObject).getNumber());
		} else 	defName.append(getDefaultName(module, name));
		dtDrawObject.setName(null, defName.toString());

		// Placed last so that a group directly under the module ends at 786x200 rather than the
		// 380x90 set earlier.
		if (!(parent instanceof DtGroup) && (dtDrawObject instanceof DtGroup)){
			dtDrawObject.setRectangle(new Rectangle(0, 0, 786, 200));
		}
	}

	/**
	 * Climbs while the parent is still a draw object, then returns the topmost one if it is a
	 * group. Otherwise it returns null, for example for a parameter attached directly to the
	 * module.
	 */
	public static DtGroup getTopGroupOf(DtDrawObject drawObject) {
		while (drawObject.getParent() instanceof DtDrawObject) {
			drawObject = (DtDrawObject) drawObject.getParent();
		}
		return drawObject instanceof DtGroup ? (DtGroup) drawObject : null;
	}

	/**
	 * True only for a group whose parent is not a draw object. A non-group at the top gives null
	 * here, so the result is false.
	 */
	public static boolean isTopGroup(DtDrawObject drawObject) {
		return getTopGroupOf(drawObject) == drawObject;
	}

	/**
	 * Non-groups get a new empty list, so adding to it changes nothing in the tree.
	 */
	public static List<DtDrawObject> getChildrenOf(DtDrawObject drawObject) {
		return (drawObject instanceof DtGroup) ? ((DtGroup)drawObject).getChildren() : new ArrayList<DtDrawObject>();
	}

	/**
	 * Regenerates ids for drawObject and, recursively, for its group children or menu items. A
	 * menu's default value holds an item id, so the default item's index is recorded before the
	 * recursion and the default is pointed at that item's new id afterwards. An index of -1 leaves
	 * it unchanged.
	 */
	public static void setIds(DtModule module, DtDrawObject drawObject) {
		getDefaultId(module, "id.");
		drawObject.generateId();
		List<? extends DtDrawObject> children = new ArrayList<DtDrawObject>();
		if(drawObject instanceof DtGroup){
			children = ((DtGroup)drawObject).getChildren();
		}
		int defIndex=0;
		if(drawObject instanceof DtParMenu){
			defIndex = ((DtParMenu)drawObject).getItems().indexOf(((DtParMenu)drawObject).getDefaultItem());
			children = ((DtParMenu)drawObject).getItems();
		}
		for (DtDrawObject ddo : children){
			setIds(module, ddo);
		}
		if (drawObject instanceof DtParMenu){
			if (defIndex>=0) ((DtParMenu)drawObject).setDefaultValue(((DtParMenu)drawObject).getItems().get(defIndex).getId());
		}
	}

	/**
	 * Libraries are recognised by the same "LIB" prefix as GSLConstants.LIBRARY_PREFIX.
	 */
	public static boolean isLibrary(DtModule mod) {
		return mod.getId().startsWith("LIB");
	}

	public static boolean isLibrary(DtModuleGist mod) {
		return mod.getModuleID().startsWith("LIB");
	}

	/**
	 * A two-member relation needs at least 2 members; any other relation needs at least 1.
	 */
	public static boolean isCorrectSizeOfRelation(DtRelation relation) {
		return ((relation.getMembers().size()>1)||(!(relation instanceof DtRelForTwoMembers)&&(relation.getMembers().size()>0)));
	}

	/**
	 * The first matching instanceof wins, so a type checked earlier takes precedence over any
	 * supertype listed later. These labels are the base names setDefaultDrawObject numbers through
	 * getDefaultName.
	 */
	public static String getTypeOfDtObject(DtObject obj) {
		if(obj instanceof DtChapter) 		{		return "Chapter";			}
		if(obj instanceof DtOption)			{		return "Option";			}
		if(obj instanceof DtGroup) 			{		return "Group";				}
		if(obj instanceof DtParMainBuffer)	{		return "MainBuffer";		}
		if(obj instanceof DtParAuxBuffer) 	{		return "AuxBuffer";			}
		if(obj instanceof DtParCallLoop) 	{		return "CallLoop";			}
		if(obj instanceof DtParCheckBox)    {		return "CheckBox";			}
		if(obj instanceof DtParComment) 	{		return "Comment";			}
		if(obj instanceof DtParLibrary) 	{		return "Library";			}
		if(obj instanceof DtParMenu) 		{		return "Menu";				}
		if(obj instanceof DtParMenuItem) 	{		return "MenuItem";			}
		if(obj instanceof DtParSeries) 		{		return "Series";			}
		if(obj instanceof DtParFile)		{		return "File";				}
		if(obj instanceof DtParText)		{		return "Text";				}
		if(obj instanceof DtParValue)   	{		return "Value";				}
		if(obj instanceof DtParAttribute)   {		return "Attribute";			}
		if(obj instanceof DtParDataBase)   {		return "DataBase";			}
		return "Unknown type"	;
	}

	/**
	 * Collects the options of the module whose group list contains the object's top group.
	 */
	public static List<DtOption> getOptionsWithDefiniteDrawObject(DtDrawObject drObj){
		DtGroup topGroup = DictionaryUtils.getTopGroupOf(drObj);
		List<DtOption> opts = new ArrayList<DtOption>();
		DtModule mod = topGroup.getModule();

		for (DtOption option : mod.getOptions()){
			if (option.getGroups().contains(topGroup))   opts.add(option);
		}
		return opts;
	}

	/**
	 * Writes a header row and then one row per module of every chapter. Each row is a string of
	 * five cells, joined by the DataTransfer separators, in the order chapter name, module id,
	 * keywords, canOutOfLoop and short description.
	 */
	public static boolean exportDictionaryToXLS(DtDictionary dict, String file_path){
		DataTransfer dt = new DataTransfer();

		List<DtChapter> chapters = dict.getChapters();
		StringBuffer headerRow = new StringBuffer();
		headerRow.append("Chapter").append(dt.cellSeparator_)
			.append("ModuleID").append(dt.cellSeparator_)
			.append("keywords").append(dt.cellSeparator_)
			.append("outOfLoop").append(dt.cellSeparator_)
			.append("shortdesc").append(dt.rowSeparator_);

		dt.addHeaderRow(headerRow);
		for (DtChapter chapter : chapters){
			List<DtModuleGist> modules = chapter.getModules();
			for (DtModuleGist module : modules){
				StringBuffer dataRow = new StringBuffer();
				dataRow.append(chapter.getName()).append(dt.cellSeparator_)
					.append(module.getModuleID()).append(dt.cellSeparator_)
					.append(module.getKeywords()).append(dt.cellSeparator_)
					.append(module.canOutOfLoop()).append(dt.cellSeparator_)
					.append(module.getShortDesc());
				dt.addDataRow(dataRow);
			}
		}
		dt.setFileName(file_path);
		ExcelXLSExporter exporter = new ExcelXLSExporter(dt);
		exporter.doExport(null);
		return true;
	}

}
