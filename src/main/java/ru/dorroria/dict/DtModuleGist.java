package ru.dorroria.dict;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Entry for one module inside a chapter. It holds the id, keywords, short description and
 * out-of-loop flag shown in the "Chapters and Modules" dialog, and is bound to XML field by field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ModuleGist")
public class DtModuleGist implements Serializable
{
    
    /**
     * No-argument constructor used by JAXB when reading XML. It leaves every field at its default.
     */
    DtModuleGist(){}

    /**
     * Creates an object with the given module's id, list of keywords and
     * short description. There are all informations about module,
     * that displays in "Chapters and Modules" dialog. Also, the module can be marked as
     * OutOfLoop module.
     * @param moduleID String.
     * @param keywords String.
     * @param outOfLoop boolean.
     * @param shortdesc String.
     */
	public DtModuleGist(String moduleID, String keywords, boolean outOfLoop, String shortdesc)
	{
        this.moduleID = moduleID;
        this.keywords = keywords;
        this.outOfLoop = outOfLoop;
        this.shortdesc = shortdesc;
	}


	/**
	 * Gets the value of the moduleID property.
	 *
	 * @return
	 * possible object is
	 * {@link String }
	 *
*/
	public String getModuleID()
	{
		return moduleID;
	}

	/**
	 * Gets the value of the ASLID property.
	 *
	 * @return
     * possible object is
	 * {@link String }
	 *
     */    
	public String getASLID()
	{
		return ASLID;
	}

	/**
	 * Gets the value of the GSLextID property.
	 *
	 * @return
	 * possible object is
	 * {@link String }
	 *
*/
	public String getGSLextID()
	{
		return GSLextID;
	}

	/**
	 * Gets the value of the ASLextID property.
	 *
	 * @return
	 * possible object is
	 * {@link String }
	 *
*/
	public String getASLextID()
	{
		return ASLextID;
	}

	/**
	 * Gets the value of the cyrillicID property.
	 *
	 * @return
	 * possible object is
	 * {@link String }
	 *
*/
	public String getCyrillicID()
	{
		return CyrillicID;
	}

	/**
	 * Gets the value of the keywords property.
	 *
	 * @return
	 * possible object is
	 * {@link String }
	 *
*/
	public String getKeywords()
	{
		return keywords;
	}

	/**
	 * Sets the value of the keywords property.
	 *
	 * @param keywords
	 * allowed object is
	 * {@link String }
	 *
*/
	public void setKeywords(String keywords)
	{
        this.keywords = keywords;
	}


    /**
	 * Gets the value of the shortdesc property.
	 *
	 * @return
	 * possible object is
	 * {@link String }
	 *
*/
	public String getShortDesc()
	{
		return shortdesc;
	}

    /**
	 * Sets the value of the shortdesc property.
	 *
	 * @param shortdesc
	 * allowed object is
	 * {@link String }
	 *
*/
	public void setShortDesc(String shortdesc)
	{
        this.shortdesc = shortdesc;
	}

	/**
	 * Package-private so that DtModule.setId can keep the gist's id in step with a renamed module.
	 */
	void setID(String moduleID)
	{
		this.moduleID = moduleID;
	}

    void setASLID(String ASLID)
	{
		this.ASLID = ASLID;
	}

	/**
	 * Sets the value of the GSLextID property.
	 *
	 * @param GSLextID allowed object is {@link String }
	 *              
	 */
	public void setGSLextID(String GSLextID)
	{
		this.GSLextID = GSLextID;
	}


	/**
	 * Sets the value of the ASLextID property.
	 *
	 * @param ASLextID allowed object is {@link String }
	 *              
	 */
	public void setASLextID(String ASLextID)
	{
		this.ASLextID = ASLextID;
	}

	/**
	 * Sets the value of the cyrillicID property.
	 *
	 * @param cyrillicID allowed object is {@link String }
	 *              
	 */
	public void setCyrillicID(String cyrillicID)
	{
		this.CyrillicID = cyrillicID;
	}


	@Override
	public String toString()
	{
        // Shows the module id, which is null if it has never been set.
        return getModuleID();
	}


    public boolean canOutOfLoop()
    {
        return outOfLoop;
    }

    public void setOutOfLoop(boolean outOfLoop)
    {
        this.outOfLoop = outOfLoop;
    }
	
	
	
    
    /**
     * A gist read from XML without this attribute is not out of loop.
     */
    @XmlAttribute
    private boolean outOfLoop = false;
    
    @XmlAttribute
    private String keywords;
    
    /**
     * required only marks these attributes in a generated schema. The four-argument constructor
     * leaves ASLID, GSLextID, ASLextID and CyrillicID null.
     */
    @XmlAttribute(required = true)
	private String moduleID;
    
    /**
     * Attribute ASLID.
     */    
    @XmlAttribute(name = "ASLID", required = true)
    private String ASLID;
    
    
    /**
     * Attribute GSLextID.
     */    
    @XmlAttribute(name = "GSLextID", required = true)
    private String GSLextID;

    /**
     * Attribute ASLextID.
     */    
    @XmlAttribute(name = "ASLextID", required = true)
    private String ASLextID;
    
    /**
     * Attribute CyrillicID.
     */    
    @XmlAttribute(name = "CyrillicID", required = true)
    private String CyrillicID;

    @XmlElement
    private String shortdesc;
	
	

}
