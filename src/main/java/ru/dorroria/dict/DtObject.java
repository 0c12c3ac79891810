/*
 * Abstract base for dictionary entries that JAXB maps field by field: the id becomes the required
 * XML ID attribute, and the description is written as a nativeDescript element. Every setter that
 * changes id or description first calls guard.writeCheck(), so the installed DictionaryGuard
 * decides whether a change is allowed. The description is created on first read, and name and help
 * text are read and written through it. Help is either plain text or an Xhelp tree, which
 * getXHTMLHelp turns into an XHTML fragment.
 */
package ru.dorroria.dict;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.dorroria.util.JAXBIO;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Object", propOrder = { "description" })
@XmlSeeAlso({DtModule.class, DtOption.class, DtDrawObject.class})
public abstract class DtObject implements Serializable {
	@XmlElements(@XmlElement(name = "nativeDescript", type = DtNativeDescription.class))
	private DtDescription description;
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	@XmlID
    @XmlSchemaType(name = "ID")
	private String id;
	
	// Starts as the shared blind guard; setGuard replaces it at most once, and it is never
	// serialized.
	@XmlTransient
	private DictionaryGuard guard = DictionaryGuard.getBlindGuard();

	protected DtObject() {
	}

	// Rejects null and whitespace-only ids (for example "  ") with DictException, then goes
	// through setId so the guard check still runs.
	protected DtObject(String id) throws DictException {
		if (id == null || id.trim().length() == 0)
			throw new DictException("Incorrect ID");
		setId(id);
	}

	public String getId() {
		return id;
	}

	public void setId(String value) {
		guard.writeCheck();
		this.id = value;
	}

	// getModule returns null here, so the generator only receives a module when a subclass
	// overrides it, as DtOption does.
	public void generateId() {
		setId(IdGenerator.getUniqueID(getModule()));
	}
	
	public String getName() {
		return getName("english");
	}

	public String getHelp() {
		return getHelp("english");
	}

	public String getName(String language) {
		return getDescription().getName();
	}
	// Help is stored either as an Xhelp tree, returned through getXhelpStr, or as plain text,
	// returned by a String cast.
	public String getHelp(String language) {
		if (getDescription().getHelp() instanceof Xhelp)
			return getDescription().getXhelpStr();
		else 
			return (String)getDescription().getHelp();
	}
	
	public boolean isHelpXHTML() {
		return getDescription().getHelp() instanceof Xhelp;
	}
	
	// For XHTML help, marshals the Xhelp tree and keeps the text from the first "<xhtml:p" up to,
	// but not including, "</xhtml:body>". It returns null when the tree or its content is null,
	// when either marker is missing, or when marshalling fails.
	public String getXHTMLHelp() {
		if(this.isHelpXHTML()) {
			StringWriter sw = new StringWriter();
			
			Xhelp h = (Xhelp)getDescription().getHelp();
			if(h == null || h.getAny() == null)
				return null;
			
			try {
				Marshaller marshaller;
				marshaller = JAXBIO.getMarshaller(
						DtBaseDictionary.class.getPackage().getName(),
						null);
				marshaller.marshal(h, sw);
				int firstindex = sw.toString().indexOf("<xhtml:p");
				int lastIndex = sw.toString().indexOf("</xhtml:body>");
				
				if(firstindex == -1 || lastIndex == -1)
					return null;
				
				String res = sw.toString().substring(firstindex, lastIndex);
				// Rewrites element prefixes using the Xhelp patterns, then expands empty
				// "<xhtml:p/>" into a paragraph holding a character reference for a space, so
				// empty paragraphs are kept as real elements.
				res = res.replaceAll(Xhelp.regexpB, "<xhtml:");
				res = res.replaceAll(Xhelp.regexpE, "</xhtml:");
				res = res.replaceAll("<xhtml:p/>", "<xhtml:p>&#x20;</xhtml:p>");
				return res;
				
			} catch (JAXBException e) {
				e.printStackTrace();
				return null;
			}
		} else
			return (String)getDescription().getHelp();
	}
	
	// Requires the description to be a DtNativeDescription; getDescription creates one when none
	// is set.
	public void setName(String language, String name) {
		 ((DtNativeDescription) getDescription()).setName(name);
	}

	// Keeps whatever help format (plain or XHTML) the object already has.
	public void setHelp(String language, String help) {
		setHelp(language, help, isHelpXHTML());
	}
	
	public void setHelp(String language, String help, boolean isXHTML) {
		 ((DtNativeDescription) getDescription()).setHelp(help, isXHTML);
	}
	
	public void setXHelp(String language, Xhelp help) {
		 ((DtNativeDescription) getDescription()).setXhelp(help);
	}

	public void setDescription(DtDescription desc) {
		guard.writeCheck();
		this.description = desc;
	}

	public DtDescription getDescription() {
		if (description == null) {
			description = new DtNativeDescription();
		}
		return description;
	}

	// Only the first non-blind guard takes effect; once replaced, later calls are ignored.
	protected void setGuard(DictionaryGuard g) {
		if (guard == DictionaryGuard.getBlindGuard() && g != guard)
			guard = g;
	}
	
	protected DictionaryGuard getGuard() {
		return guard;
	}

	public DtModule getModule() {
		return null;
	}

	// The map is used as a set of ids already seen: the first occurrence is recorded with value 0,
	// and any later duplicate reports ID_NOT_UNIQUE without changing the map.
	void checkId(DtErrorCheckListener listener, HashMap<String, Integer> ids) {
		if (ids.containsKey(this.id))
			listener.errorFinded(new DtErrorCheckEvent(this,
					DtErrorType.ID_NOT_UNIQUE));
		else
			ids.put(this.id, 0);
	}
}
