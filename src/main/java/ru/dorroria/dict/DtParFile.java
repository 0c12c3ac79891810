/*
 * Implements a text parameter holding a file or directory name. It adds XML attributes for coding
 * only the name, for the kind of project resource (DataStoreType) and for directory selection.
 * parseValue ends the value at the code's right part, or at the delimiter when the code has none,
 * or earlier at the parent limiter. In directory-selection mode, with the file separator as the
 * right part, it extends the value across separators. checkValue refuses empty values and values
 * containing commas, then defers to the text checks.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "ParFile")
public class DtParFile extends DtParText
{
    // Stored as an XML attribute and false unless set.
    @XmlAttribute
    private boolean codedOnlyName = false;
    @XmlEnum
    public enum DataStoreType
    {
        @XmlEnumValue("inputMacros")
        INPUT_MACROS("inputMacros"),
        @XmlEnumValue("outputMacros")
        OUTPUT_MACROS("outputMacros"),
        @XmlEnumValue("inputTextLibrairies")
        INPUT_TEXT_LIBRARIES("inputTextLibrairies"),
        @XmlEnumValue("outputTextLibrairies")
        OUTPUT_TEXT_LIBRARIES("outputTextLibrairies"),
        @XmlEnumValue("inputSeismicData")
        INPUT_SEISMIC_DATAS("inputSeismicData"),
        @XmlEnumValue("outputSeismicData")
        OUTPUT_SEISMIC_DATAS("outputSeismicData"),
        @XmlEnumValue("inputSds")
        INPUT_SDS("inputSds"),
        @XmlEnumValue("outputSds")
        OUTPUT_SDS("outputSds"),
        @XmlEnumValue("inputXpsP")
        INPUT_XPS_P("inputXpsP"),
        @XmlEnumValue("inputXpsI")
        INPUT_XPS_I("inputXpsI"),
        @XmlEnumValue("inputXpsV")
        INPUT_XPS_V("inputXpsV"),
        @XmlEnumValue("outputXpsP")
        OUTPUT_XPS_P("outputXpsP"),
        @XmlEnumValue("outputXpsI")
        OUTPUT_XPS_I("outputXpsI"),
        @XmlEnumValue("outputXpsV")
        OUTPUT_XPS_V("outputXpsV"),
        @XmlEnumValue("outputXps")
        OUTPUT_XPS("outputXps"),
        @XmlEnumValue("inputFile")
        INPUT_FILE("inputFile"),
        @XmlEnumValue("outputFile")
        OUTPUT_FILE("outputFile"),
        @XmlEnumValue("none")
        NONE("none");

        private final String value;

        DataStoreType(String v)
        {
            value = v;
        }

        public String value()
        {
            return value;
        }

        public String toString()
        {
            return value();
        }
        
        /**
         * Searches linearly by XML string. An unknown string throws IllegalArgumentException.
         */
        public static DataStoreType fromValue (String v)
        {
            for (DataStoreType c : DataStoreType.values())
            {
                if (c.value.equals(v))
                    return c;
            }
            throw new IllegalArgumentException(v);
        }
    }
    
    // When absent, getGctProjectResource reports NONE.
    @XmlAttribute
    private DataStoreType gctProjectResource;
    
    @XmlAttribute
    private boolean selectionDir = false;
    
    public DtParFile()
    {
        super();
    }

    public DtParFile(DtGroup parent, String id, DtGSLCode gsl, Rectangle rect,
            Rectangle smallRect, int maxLength) throws DictException
    {
        super(parent, id, gsl, rect, smallRect, maxLength);
    }

    public boolean isCodedOnlyName ()
    {
        return codedOnlyName;
    }

    // Takes a Boolean that is auto-unboxed into the field, so passing null throws
    // NullPointerException after the write check.
    public void setCodedOnlyName (Boolean value)
    {
        this.getGuard().writeCheck();
        this.codedOnlyName = value;
    }

    public DataStoreType getGctProjectResource ()
    {
        if (this.gctProjectResource == null)
            return DataStoreType.NONE;
        return this.gctProjectResource;
    }

    public void setGctProjectResource (DataStoreType value)
    {
        this.getGuard().writeCheck();
        this.gctProjectResource = value;
    }

    public boolean isSelectionDir ()
    {
        return this.selectionDir;
    }

    // Also auto-unboxes, so null throws NullPointerException.
    public void setSelectionDir (Boolean value)
    {
        this.getGuard().writeCheck();
        this.selectionDir = value;
    }
    
    @Override
    public ValueOfIndexedCode matches (StringBuilder cod9, StringBuilder cod12,
        StringBuilder cod31, String parentLimiter)
    {
        // Delegates unchanged to the text parameter's matching.
        return super.matches (cod9, cod12, cod31, parentLimiter);
    }
    
    protected String parseValue(StringBuilder heap, String code,
            int beginingOfValue)
    {
        String val;
        // An empty right part means the value runs up to the parameter's delimiter.
        String right = getRightPart(code, beginingOfValue);
        if (right.length() == 0)
            right = getDelimiter();
        // Searches from the value start. A result of -1 means no end marker was found.
        int indR = heap.indexOf(right, beginingOfValue);
        //Если ограничитель родителя встречается раньше правой части слова,
        //значение заканчивается на нём
        if ((parentLimiter.length() > 0) && (parentLimiter.equals(right) == false)) 
        {
            // The parent limiter is used only when it differs from the right part, and only if it
            // is found before indR or indR is -1.
            int indR2 = heap.indexOf(parentLimiter, beginingOfValue);
            if (indR2 >= 0 && (indR2 < indR || indR < 0))
                indR = indR2;
        }
        
        if(indR < 0 || indR > heap.length())
        {
            return null;
        } 
        else
        {
            // Separator mode applies only when directory selection is on and the right part equals
            // the platform file separator.
            boolean bySeparator = 
                 (isSelectionDir() && right.equals (System.getProperty 
                                     ("file.separator")) == true);
            if (bySeparator)
            {
                // Take the longest directory path that is still a valid value
                int indSlash = indR > beginingOfValue ?
                                indR : heap.indexOf (right, indR + 1);
                int oldSlash = indSlash, indParent;
                indParent = parentLimiter.length () > 0 
                                ? heap.indexOf (parentLimiter,beginingOfValue)
                                    : heap.length();
                // A limiter that is not found bounds the search at the end of the heap.
                if (indParent < 0)
                    indParent = heap.length ();
                while (indSlash < indParent && indSlash >= 0 &&
                        isTrueValue (heap.substring (beginingOfValue,
                                                     indSlash)) &&
                        indSlash - beginingOfValue <= getMaxLength())
                {
                    oldSlash = indSlash;
                    indSlash = heap.indexOf (right, indSlash + 1);
                }
                // A parentLimiter that is not found bounds the path at the end of the heap.
                indR = Math.min (oldSlash, indParent);
            }
            // The value is the heap text from its start up to the chosen end.
            val = indR >= 0 ? heap.substring(beginingOfValue, indR) : "";
            if (isTrueValue(val))
            {
                // The value is removed only after it passes validation. The right part is passed
                // as empty when it is the delimiter, so only an explicit right part is handed on
                // to be consumed.
                removeMyselfFromHeap (heap, indR, (right.equals (getDelimiter ()) ? "" : right));
            }
            else
                return null;
        }
        
        return val;
    }

    // For example, "" and "a,b" are Bad_value, while "data/in" goes to the text parameter's check.
    protected Result checkValue (String value, boolean strict)
    {
        if (value.length () > 0 && value.indexOf (',') < 0)
            return super.checkValue (value, strict);
        return Result.Bad_value;
    }

}
