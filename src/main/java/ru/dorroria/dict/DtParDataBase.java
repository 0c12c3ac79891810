/*
 * Implements a data-store parameter. It records the kind of store (DataBaseIdentifiers), a
 * business type string and a link to another DtParDataBase, all as XML attributes, with the link
 * stored as an IDREF. The getters substitute NONE and "TYPE_ALL" when a field is unset, and every
 * setter calls the guard's write check first. check brackets the GSL-code and default-value checks
 * between started and finished events sent to the listener.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParDataBase")
public class DtParDataBase extends DtParameter implements Checkable{

    /**
     * As an IDREF, the XML holds the id of the linked parameter, which JAXB resolves to that
     * object when unmarshalling.
     */
    @XmlAttribute
    @XmlIDREF
    @XmlSchemaType(name = "IDREF")
    private DtParDataBase linkedDtDataBase;
    @XmlAttribute
    private String businessType;
    @XmlEnum
    public enum DataBaseIdentifiers{

        @XmlEnumValue("SdsI")
        SDS_I("SdsI"),
        @XmlEnumValue("SdsP")
        SDS_P("SdsP"),
        @XmlEnumValue("SdsV")
        SDS_V("SdsV"),
        @XmlEnumValue("SdsSite")
        SDS_SITE("SdsSite"),
        @XmlEnumValue("XpsI")
        XPS_I("XpsI"),
        @XmlEnumValue("XpsP")
        XPS_P("XpsP"),
        @XmlEnumValue("XpsV")
        XPS_V("XpsV"),
        @XmlEnumValue("WzI")
        WZ_I("WzI"),
        @XmlEnumValue("WzP")
        WZ_P("WzP"),
        @XmlEnumValue("WzV")
        WZ_V("WzV"),
        @XmlEnumValue("WzSite")
        WZ_SITE("WzSite"),
        @XmlEnumValue("none")
        NONE("none");

        private final String value;

        DataBaseIdentifiers (String v) {
            value = v;
        }

		public String value() {
          return value;
		}

		public String toString() {
          return value();
		}

        /**
         * Searches linearly by XML string. An unknown string, or null, throws
         * IllegalArgumentException.
         */
        public static DataBaseIdentifiers fromValue(String v) {
            for (DataBaseIdentifiers c:DataBaseIdentifiers.values()) {
                if (c.value.equals(v))
                    return c;
            }
			throw new IllegalArgumentException(v);
		}		
    }

    @XmlAttribute(required = true)
    private DataBaseIdentifiers dataStoreType;


    public DtParDataBase (){
        super();
    }

    public DtParDataBase(DtGroup parent, String id, DtGSLCode gsl, Rectangle rect, Rectangle smallRect)
            throws DictException
    {
        super(parent, id, gsl, rect, smallRect);

    }

    /**
     * An absent attribute reads as NONE, so callers can switch on the result without a null check.
     */
    public DataBaseIdentifiers getDataStoreType (){
        if(this.dataStoreType == null){
            return DataBaseIdentifiers.NONE;
        }
        return this.dataStoreType;
    }

    /**
     * An absent business type reads as "TYPE_ALL".
     */
    public String getBusinessType ()
    {
        if (this.businessType == null)
        {
            return "TYPE_ALL";
        }
        return this.businessType;
    }

    public void setLinkedDtParDataBase(DtParDataBase dtParDataBase){
        this.getGuard().writeCheck();
        this.linkedDtDataBase = dtParDataBase;
    }

    public DtParDataBase getLinkedDtParDataBase(){
        return this.linkedDtDataBase;
    }

    public void setDataStoreType(DataBaseIdentifiers value){
        this.getGuard().writeCheck();
        this.dataStoreType = value;
    }

    public void setBusinessType(String value){
        this.getGuard().writeCheck();
        this.businessType = value;
    }

    /**
     * Uses the non-strict check. A value is refused only when that check returns Bad_value.
     */
    protected boolean isTrueValue(String value){
        return (checkValue (value, false) != Result.Bad_value);
    }

    private Result checkValue(String value, boolean strict){
        if(isAsproOperation(value))
            return Result.Everything_is_OK;
        if (strict){
            return Result.Everything_is_OK;
        }
        else{
            return Result.Everything_is_OK;
        }
    }

    /**
     * The public entry point for checking uses strict mode.
     */
    public Result checkValue (String value){
        return checkValue (value, true);
    }

    /**
     * Events are sent in a fixed order: started, GSL code check, default value check, then
     * finished. The event carries this parameter and no error detail.
     */
    public void check(DtErrorCheckListener listener){
        listener.checkStarted(new DtErrorCheckEvent(this, null));

        checkGSLCode (listener);
        checkDefaultValue (listener);

        listener.checkFinished(new DtErrorCheckEvent(this, null));

    }

    void checkDefaultValue(DtErrorCheckListener listener){
        // With no default value there is nothing to check.
        if(getDefaultValue()==null)
            return;
        if(getDefaultValue().length() > 0){

        }
    }
}
