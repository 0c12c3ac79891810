/*
 * Models one option of a DtModule: its codings, abbreviation, buffer bounds and flags, plus the
 * groups it references and the relations that constrain it. The group and relation lists are
 * exposed through guard-protected views built once on first access. Adding or removing a group
 * also updates the owning module's order. Codings found in the draw-object trees of the groups are
 * collected into sorted sets on first request and cached. check and checkIds walk the option, its
 * groups and its relations, reporting problems to a DtErrorCheckListener between checkStarted and
 * checkFinished events.
 */
package ru.dorroria.dict;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlList;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Option", propOrder = { "groups", "relations", "bufattrs" })
public class DtOption extends DtObject {
	@XmlTransient
	private static final long serialVersionUID = 433961172233796709L;
	// Serialized as a single space-separated list of group IDs, so on unmarshal each group must be
	// resolvable through its XML ID.
	@XmlList @XmlElement
	@XmlIDREF 
	@XmlSchemaType(name = "IDREFS")
	private List<DtGroup> groups = new ArrayList<DtGroup>();
	// The protected view is created on the first getGroups call and reused; changes still land in
	// the groups list.
	@XmlTransient
	private List<DtGroup> groupsWrapper;
	@XmlTransient
	private DtModule module;
	// The XML element name decides which relation subtype is created: relN, rel1 or rel2.
	@XmlElements({
		@XmlElement(name = "relN", type = DtRelForManyMembers.class),
		@XmlElement(name = "rel1", type = DtRelForOccurence.class),
		@XmlElement(name = "rel2", type = DtRelForTwoMembers.class)
	})
	private List<DtRelation> relations = new ArrayList<DtRelation>();
	@XmlTransient
	private List<DtRelation> relationsWrapper;
	@XmlAttribute
	private boolean blank = false;
	@XmlAttribute(required = true)
	private String coding;
	@XmlAttribute
	private boolean secondBlank = false;
	@XmlAttribute
	private String secondCoding;
	@XmlAttribute
	private BuffersType bufferType = BuffersType.DIFFERENT;
	@XmlAttribute (required = true)
	private String abbreviation;
	// The bounds come in min/max pairs; setMainInputBuffer and setMainOutputBuffer set both values
	// of a pair to 1 or to 0 together.
	@XmlAttribute
	private int inputsMin = 0;
	@XmlAttribute
	private int inputsMax = 0;
	@XmlAttribute
	private int outputsMin = 0;
	@XmlAttribute
	private int outputsMax = 0;
	@XmlElement (name = "bufattrs")
	List<DtBufAttributeDef> bufattrs = new ArrayList<DtBufAttributeDef>();
	@XmlAttribute
	private boolean multichannel = false;
	@XmlAttribute
	private boolean outofloop = false;

	// Filled from the group trees on the first call to either getter and not recomputed after
	// that, even if groups are added or removed later.
	@XmlTransient
	private Set<String> innerCodings;
	@XmlTransient
	private Set<String> innerCodingsWrapper;
	@XmlTransient
	private Set<String> innerSecondCodings;
	@XmlTransient
	private Set<String> innerSecondCodingsWrapper;
	// INPUT_BUFFER/OUTPUT_BUFFER are selectors for hasBuffers, and OPTION1/OPTION2 are selectors
	// for hasOption, so the shared values 0 and 1 do not clash.
	public static @XmlTransient final int INPUT_BUFFER = 0;
	public static @XmlTransient final int OUTPUT_BUFFER = 1;
	public static @XmlTransient final int OPTION1 = 0;
	public static @XmlTransient final int OPTION2 = 1;

	public DtOption() {
	}

	// The id is validated by the superclass first, then coding and abbreviation are set, and only
	// then is the option registered with its module.
	public DtOption(DtModule mod, String id, String coding, String abbreviation) throws DictException {
		super(id);
		if (mod == null)
			throw new DictException("Can't create DtOption without parent module.");
		setCoding(coding);
		setAbbreviation(abbreviation);
		mod.addOption(this);
	}

	public List<DtGroup> getGroups() {
		if(groupsWrapper == null)
			groupsWrapper = getGuard().<DtGroup>protectList(groups);
		return groupsWrapper;
	}
	
	public List<DtRelation> getRelations(){
		if(relationsWrapper == null)
			relationsWrapper = getGuard().<DtRelation>protectList(relations);
		return relationsWrapper;
	}

	public void add(DtGroup group) {
		add(groups.size(), group);
	}
	
	// Inserts into this option's list at the index; an index out of range throws from ArrayList
	// before the module is touched. When the group's parent is a DtModule, the group is placed in
	// the module next to its new neighbour here: after the previous group, or before the next one
	// when index is 0, or appended when it is the only group.
	public void add(int index, DtGroup group) {
		if(group == null)
			return;
			
		groups.add(index, group);
		if (group.getParent() instanceof DtModule) {
			// keep the module's order in line with the neighbouring group (1 = after, 0 = before)
			if(index - 1 >= 0)
				((DtModule)group.getParent()).add(group, 
						groups.get(index - 1), 1);
			else
			if(index + 1 < groups.size())
				((DtModule)group.getParent()).add(group, 
						groups.get(index + 1), 0);
			else			
				((DtModule)group.getParent()).add(group);
		}
	}
	

	// Removes the group from this option and, when its parent is a DtModule, from that module too.
	public void remove(DtGroup group) {
		if(group == null)
			return;
		
		groups.remove(group);
		if (group.getParent() instanceof DtModule) {
			((DtModule)group.getParent()).remove(group);
		}
	}

	public boolean isBlank() {
		return blank;
	}

	// Takes a Boolean that is unboxed on assignment, so null throws NullPointerException.
	public void setBlank(Boolean value) {
		getGuard().writeCheck();
		this.blank = value;
	}

	public String getCoding() {
		return coding;
	}

	public void setCoding(String value) {
		getGuard().writeCheck();
		this.coding = value;
	}

	public boolean isSecondBlank() {
		return secondBlank;
	}

	public void setSecondBlank(Boolean value) {
		getGuard().writeCheck();
		this.secondBlank = value;
	}

	public String getSecondCoding() {
		return secondCoding;
	}

	public void setSecondCoding(String value) {
		getGuard().writeCheck();
		this.secondCoding = value;
	}

	public boolean hasMainInputBuffer() {
		return inputsMax > 0;
	}
	
	public void setMainInputBuffer(boolean _mainInput) {
		inputsMin = _mainInput ? 1 : 0;
		inputsMax = _mainInput ? 1 : 0;
	}
	
	public boolean hasMainOutputBuffer() {
		return outputsMax > 0;
	}
	
	public void setMainOutputBuffer(boolean _mainOutput) {
		outputsMin = _mainOutput ? 1 : 0;
		outputsMax = _mainOutput ? 1 : 0;
	}
	
	public BuffersType getBufferType() {
		return bufferType;
	}

	public void setBufferType(BuffersType value) {
		getGuard().writeCheck();
		this.bufferType = value;
	}

	public boolean isMultiChannel() {
		return multichannel;
	}

	public void setMultiChannel(boolean multichannel) {
		this.multichannel = multichannel;
	}

	public boolean isOutOfLoop() {
		return outofloop;
	}

	public void setOutOfLoop(boolean outofloop) {
		this.outofloop = outofloop;
	}

	// An option-level main buffer answers first; otherwise the group trees are searched for a
	// parameter main buffer of that direction. Any other selector gives false.
	public boolean hasBuffers(int type) {
		switch(type) {
		case INPUT_BUFFER :
			if(hasMainInputBuffer())
				return true;
			return getMainBuffer(DtParAuxBuffer.BufferType.INPUT) != null;
		case OUTPUT_BUFFER :
			if(hasMainOutputBuffer())
				return true;
			return getMainBuffer(DtParAuxBuffer.BufferType.OUTPUT) != null;
		default :
			return false;
		}
	}
	
	public boolean hasOptions() {
		return hasOption(OPTION1) || hasOption(OPTION2);
	}
		
	// A coding that is null or only whitespace counts as absent; for example, "  " gives false.
	public boolean hasOption(int type) {
		switch(type) {
		case OPTION1 :
			return coding != null && !coding.trim().isEmpty();
		case OPTION2 :
			return secondCoding != null && !secondCoding.trim().isEmpty();
		default :
			return false;
		}
	}

	// Returns the first matching DtParMainBuffer, taken in group order and in the order
	// getAllDrawObjects yields them, or null when there is none.
	private DtParMainBuffer getMainBuffer(DtParAuxBuffer.BufferType type) {
		for(DtGroup topGroup : getGroups()) {
			for(DtParMainBuffer mainBuf : topGroup.<DtParMainBuffer>getAllDrawObjects(DtParMainBuffer.class)) {
				if(mainBuf.getType().equals(type))
					return mainBuf;
			}
		}

		return null;
	}
	
	// Only tests for null, so an empty or blank secondCoding gives true here, while
	// hasOption(OPTION2) gives false.
	public boolean isSetSecondCoding() {
		return (this.secondCoding != null);
	}

	public String getAbbreviation() {
		return abbreviation;
	}

	public void setAbbreviation(String value) {
		getGuard().writeCheck();
		this.abbreviation = value;
	}

	public List<DtBufAttributeDef> getListBufAttributes() {
		return bufattrs;
	}

	public void setListBufAttributes(List<DtBufAttributeDef> bufattrs) {
		this.bufattrs = bufattrs;
	}
	
	// Calls super first, so a relations view created by this first getRelations call is built from
	// the new guard; each relation then gets the same guard.
	protected void setGuard(DictionaryGuard g) {
		super.setGuard(g);
		for(DtRelation rel : getRelations())
			rel.setGuard(g);
	}

	@XmlEnum
	public enum BuffersType {
	    @XmlEnumValue("Different")
	    DIFFERENT("Different"),
	    @XmlEnumValue("Equal")
	    EQUAL("Equal"),
	    @XmlEnumValue("Possible equal")
	    POSSIBLE___EQUAL("Possible equal");

	    private final String value;

	    BuffersType(String v) {
	        this.value = v;
	    }

	    public String value() {
	        return this.value;
	    }

	    /**
	     * Matches the exact XML spelling, so "Possible equal" gives POSSIBLE___EQUAL; any other
	     * string, including a different case, throws IllegalArgumentException.
	     */
	    public static BuffersType fromValue(String v) {
	        for (BuffersType c: BuffersType.values()) {
	            if (c.value.equals(v)) {
	                return c;
	            }
	        }
	        throw new IllegalArgumentException(v);
	    }
	    
	    public String toString() {
	    	return value();
	    }
	}

	@Override
	public String toString() {
		return getName();
	}

	// One initInnerCodings call fills both sets, and callers receive unmodifiable views of them.
	public Set<String> getInnerCodings() {
		if (innerCodings == null)
			initInnerCodings();
		
		if (innerCodingsWrapper == null)
			innerCodingsWrapper = Collections.unmodifiableSet(innerCodings);
		
		return innerCodingsWrapper;
	}

	public Set<String> getInnerSecondCodings() {
		if (innerSecondCodings == null)
			initInnerCodings();

		if (innerSecondCodingsWrapper == null)
			innerSecondCodingsWrapper = Collections.unmodifiableSet(innerSecondCodings);

		return innerSecondCodingsWrapper;
	}

	// TreeSet keeps the codes sorted and collapses duplicates that come from different objects.
	private void initInnerCodings() {
		innerCodings = new TreeSet<String>();
		innerSecondCodings = new TreeSet<String>();

		for (DtGroup grp : getGroups()) {
			initInnerCodingsOf(grp);
		}
	}

	// Visits the object and then, for a DtGroup, each child recursively. Trimmed col910 codes go
	// into innerCodings and trimmed col1213 codes into innerSecondCodings; for example, " A1 " is
	// stored as "A1", and blank codes are skipped.
	private void initInnerCodingsOf(DtDrawObject ddo) {

		if (ddo.getDefaultGSLCode().isSetCol910()) {
			String code = ddo.getDefaultGSLCode().getCol910().trim();
			if (code.length() > 0)
				innerCodings.add(code);
		}
		if (ddo.getDefaultGSLCode().isSetCol1213()) {
			String code = ddo.getDefaultGSLCode().getCol1213().trim();
			if (code.length() > 0)
				innerSecondCodings.add(code);
		}

		if (ddo instanceof DtGroup) {
			for (DtDrawObject ch : ((DtGroup)ddo).getChildren()) {
				initInnerCodingsOf(ch);
			}
		}
	}

	@Override
	public DtModule getModule() {
		return module;
	}

	void setModule(DtModule module) {
		this.module = module;
	}

	// Reports a missing or empty name, checks each group and each relation, then checks main and
	// aux buffers, all between the started and finished events.
	public void check(DtErrorCheckListener listener) {
		listener.checkStarted(new DtErrorCheckEvent(this, null));

		if (this.getName() == null || this.getName().length() == 0)
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.OPTION_WITHOUT_NAME));

		for (DtGroup grp : getGroups()) {
			grp.check(listener);
		}
		for (DtRelation rel : getRelations()) {
			rel.check(listener);
		}

		checkMainBuffers(listener);
		checkAuxBuffers(listener);

		listener.checkFinished(new DtErrorCheckEvent(this, null));
	}

	// The option's own id goes into the shared map, while each top group gets a fresh map, so ids
	// below a group are only compared within that group.
	void checkIds(DtErrorCheckListener listener, HashMap<String, Integer> ids) {
		listener.checkStarted(new DtErrorCheckEvent(this, null));
		checkId(listener, ids);
		for (DtGroup grp : getGroups()) {
			grp.checkIds(listener, new HashMap<String, Integer>());
		}
		listener.checkFinished(new DtErrorCheckEvent(this, null));
	}

	// Reports OPTION_MAINBUF_AND_PARAM_MAINBUF once for each parameter main buffer whose direction
	// already has an option-level main buffer.
	void checkMainBuffers(DtErrorCheckListener listener) {
		for(DtGroup topGroup : getGroups()) {
			List<DtParMainBuffer> allDrawObjects = topGroup.<DtParMainBuffer>getAllDrawObjects(DtParMainBuffer.class);

			for(DtParMainBuffer mainBuf : allDrawObjects) {
				if(mainBuf.getType().equals(DtParAuxBuffer.BufferType.INPUT)) {
					if(hasMainInputBuffer())
						listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.OPTION_MAINBUF_AND_PARAM_MAINBUF));
				} else if(mainBuf.getType().equals(DtParAuxBuffer.BufferType.OUTPUT)) {
					if(hasMainOutputBuffer())
						listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.OPTION_MAINBUF_AND_PARAM_MAINBUF));
				}
			}
		}
	}

	// Collects the aux buffers of every top group by direction and sorts each list with the
	// DtParAuxBuffer comparator.
	void checkAuxBuffers(DtErrorCheckListener listener) {
		ArrayList<DtParAuxBuffer> inputAuxBuffers = new ArrayList<DtParAuxBuffer>();
		ArrayList<DtParAuxBuffer> outputAuxBuffers = new ArrayList<DtParAuxBuffer>();

		for(DtGroup topGroup : getGroups()) {
			List<DtParAuxBuffer> objs = topGroup.<DtParAuxBuffer>getAllDrawObjects(DtParAuxBuffer.class);

			for(int i = 0; i < objs.size(); i++) {
				DtParAuxBuffer auxBuf1 = objs.get(i);
				
				if(auxBuf1.getType().equals(DtParAuxBuffer.BufferType.INPUT)) {
					inputAuxBuffers.add(auxBuf1);
				}
				else if(auxBuf1.getType().equals(DtParAuxBuffer.BufferType.OUTPUT)) {
					outputAuxBuffers.add(auxBuf1);
				}
				
				for(int j = i + 1; j < objs.size(); j++) {
					DtParAuxBuffer buffer = objs.get(j);
				}
			}
		}//end of all groups in module

			DtParAuxBuffer.DtParAuxBufferComparator comp = DtParAuxBuffer.getComparator();
			inputAuxBuffers.sort(comp);
			outputAuxBuffers.sort(comp);
	}
}
