/*
 * Models an auxiliary buffer parameter: a checkbox-like GSL item whose code is built from a
 * two-letter buffer code and a buffer number, such as IS3=#,. The nested BufferType maps the XML
 * values Input and Output to the codes IS and OS. The full constructor passes that mapping through
 * generateAuxBufGSL to the superclass, and parseValue reads a two-character value back out of a
 * heap of coded text. Two shared constants, MAIN_INPUT and MAIN_OUTPUT, stand for the main
 * buffers. The setters for number, type and post-processing loop call the guard's write check
 * before storing.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Этот класс реализует значение GSL, которое хранит стандартное
 * вспомогательное значение буфера. Может принимать значения IS и OS
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "ParAuxBuffer")
public class DtParAuxBuffer extends DtParCheckBox
    implements Checkable
{
    // Matches exactly two word characters (letters, digits or underscore), the same width that
    // parseValue slices out of the heap.
    private final static Pattern re = Pattern.compile ("\\w{2}");
    // Built with the no-arg constructor, so their number stays 0. Their description and type are
    // set by the static block below, which runs after these initializers because static
    // initialization follows textual order.
    public final static DtParAuxBuffer MAIN_INPUT = new DtParAuxBuffer();
    public final static DtParAuxBuffer MAIN_OUTPUT = new DtParAuxBuffer();

    /** Варианты буферов: входной и выходной (IS и OS) */
    @XmlEnum
    public enum BufferType
    {
        @XmlEnumValue ("Input")
        INPUT ("Input"),
        @XmlEnumValue ("Output")
        OUTPUT ("Output");

        private final String value;

        BufferType (String v)
        {
            value = v;
        }
        
        public String value() 
        {
            return value;
        }

        /**
         * Gives "IS" for INPUT, "OS" for OUTPUT and "" for null. The full constructor treats an
         * empty code as an invalid type.
         */
        public static String getCode (BufferType t)
        {
            if (t == null)
                return "";
            switch (t)
            {
            case INPUT:
                return "IS";
            case OUTPUT:
                return "OS";
            default:
                return "";
            }
        }

        public String toString()
        {
            return value ();
        }

        /**
         * Searches the constants linearly by their XML string. Any string that matches none,
         * including null, raises IllegalArgumentException carrying that string.
         */
        public static BufferType fromValue (String v)
        {
            for (BufferType c: BufferType.values ())
            {
                if (c.value.equals (v))
                    return c;
            }
            throw new IllegalArgumentException (v);
        }
    }

    /** Номер буфера в слове gsl */
    @XmlAttribute (required = true)
    private byte number;

    /** Цикл постобработки, использующий буфер */
    @XmlAttribute
    @XmlIDREF
    @XmlSchemaType (name = "IDREF")
    private DtParCallLoop postProcessingLoop;

    /**Тип буфера*/
    @XmlAttribute (required = true)
    private BufferType type;
    
    /**
     * List of buffer attributes.
     */
    @XmlElement (name = "bufattrs")
    List <DtBufAttributeDef> bufattrs;
    
    // Used for XML unmarshalling and for the two main constants. The attribute list starts empty
    // rather than null.
    public DtParAuxBuffer ()
    {
        super ();
        bufattrs = new ArrayList <DtBufAttributeDef> ();
    }

    static
    {
        MAIN_INPUT.setDescription (new DtNativeDescription ("Main input"));
        MAIN_OUTPUT.setDescription (new DtNativeDescription ("Main output"));

        MAIN_INPUT.setType (BufferType.INPUT);
        MAIN_OUTPUT.setType (BufferType.OUTPUT);
    }

    // The GSL code is generated before validation because the super call must come first. For
    // example, INPUT with number 3 gives IS3=#,. A null type, or a number of zero or less, throws
    // DictException only after the superclass has been built.
    public DtParAuxBuffer (DtGroup parent, String id, Rectangle rect,
        Rectangle smallRect, BufferType type, byte number)
        throws DictException
    {
        super (parent, id, generateAuxBufGSL (type, number), rect, smallRect);
        bufattrs = new ArrayList <DtBufAttributeDef> ();
        if (type == null || BufferType.getCode (type).equals (""))
            throw new DictException
                ("Can't initialize type of new DtParAuxBuffer.");
        if (number <= 0)
            throw new DictException
                ("Can't initialize number of new DtParAuxBuffer.");
        setType (type);
        setNumber (number);
    }

    public byte getNumber()
    {
        return number;
    }

    public void setNumber(byte value)
    {
        this.getGuard().writeCheck();
        this.number = value;
    }

    public DtParCallLoop getPostProcessingLoop()
    {
        return postProcessingLoop;
    }

    public void setPostProcessingLoop(DtParCallLoop value)
    {
        this.getGuard().writeCheck();
        this.postProcessingLoop = value;
    }

    public boolean isSetPostProcessingLoop()
    {
        return (this.postProcessingLoop != null);
    }

    public BufferType getType()
    {
        return type;
    }

    public void setType(BufferType value)
    {
        this.getGuard().writeCheck();
        this.type = value;
    }
    
    /**
     * Return list of buffer attributes.
     * @return list of buffer attributes.
     */
    public List <DtBufAttributeDef> getListBufAttributes ()
    {
        return bufattrs; 
    }
    
    public void setListBufAttributes (List <DtBufAttributeDef> bufattrs) 
    { 
        this.bufattrs = bufattrs; 
    }


    // Returns -1 if the superclass comparison is non-zero or if number or type differ. Otherwise,
    // when this buffer has a post-processing loop, it returns 0 if that loop compares equal to the
    // other buffer's loop and 1 if not; with no loop it returns 0. The cast assumes ddo is a
    // DtParAuxBuffer once the superclass comparison returns 0.
    @Override
    public int compareTo (DtDrawObject ddo)
    {
        boolean areDifferent;
        if (super.compareTo (ddo) != 0)
            return -1;
        DtParAuxBuffer x = (DtParAuxBuffer) ddo;
        areDifferent = x.number != number || x.type != type;
        if (areDifferent)
            return -1;
        if (postProcessingLoop != null)
            if (postProcessingLoop.compareTo (x.getPostProcessingLoop ()) == 0)
            {
                return 0;
            }
            else
            {
                return 1;
            }
        else
            return 0;
    }

    // Concatenates the type code, the number in decimal and "=#,". For example, OUTPUT and 12 give
    // OS12=#,, while a null type gives 12=#,.
    public static DtGSLCode generateAuxBufGSL (BufferType type, byte number)
    {
        DtGSLCode gsl = new DtGSLCode ();
        String code = BufferType.getCode (type) + number + "=#,";
        gsl.setValue (code);
        return gsl;
    }

    // Takes the two characters at beginingOfValue as the value and requires the heap text after
    // them to equal the code's right part. For example, with right part "," and heap "xxAB,rest"
    // at offset 2, val is "AB", rightHeap is "," and the heap becomes "rest". Math.min clamps both
    // substrings, so a short heap fails a check instead of throwing.
    protected String parseValue (StringBuilder heap, String code,
        int beginingOfValue)
    {
        String val;
        String right = getRightPart (code, beginingOfValue);
        val = heap.substring (beginingOfValue,
                          Math.min (heap.length(), beginingOfValue + 2));
        String rightHeap =
            heap.substring
                (Math.min (heap.length (), beginingOfValue + 2),
                    Math.min (heap.length (),
                              beginingOfValue + 2 + right.length ()));
        if (!right.equals (rightHeap))
            return null;
        if (!isTrueValue (val))
            return null;
        // Deletes from index 0, which removes the text before the value as well as the value and
        // its right part.
        heap.delete (0, beginingOfValue + val.length() + right.length());
        return val;
    }

    protected boolean isTrueValue (String value)
    {
        return checkValue (value) == Result.Everything_is_OK;
    }

    // Any string that is not exactly two word characters is Bad_value, so "A1" passes and "A" or
    // "ABC" fail.
    public Result checkValue (String val)
    {
        if (re.matcher (val).matches ())
        {
            return Result.Everything_is_OK;
        }
        else
            return Result.Bad_value;
    }

    protected static DtParAuxBufferComparator getComparator()
    {
        return new DtParAuxBufferComparator();
    }

    // Orders buffers by number alone, ascending. Buffers with the same number compare equal
    // whatever their type.
    public static class DtParAuxBufferComparator implements
            Comparator<DtParAuxBuffer>
    {
        @Override
        public int compare (DtParAuxBuffer o1, DtParAuxBuffer o2)
        {
            return Byte.compare (o1.getNumber(), o2.getNumber());
        }
    }
}
