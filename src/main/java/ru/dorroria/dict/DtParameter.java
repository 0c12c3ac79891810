/*
 * Abstract base for a dictionary parameter that sits inside a group and reads its value out of
 * mnemocode text. matches tries the parameter's GSL codes in turn against three StringBuilder
 * buffers. In a code, '#' marks where the value starts, and the text after it is the right part
 * that ends the value. parseValue cuts the value out, calling isTrueValue, which subclasses
 * override, to check it and, when there is no right part, to extend it one character at a time; on
 * success the consumed text is deleted from the buffer. The parentLimiter field, set by matches,
 * and the delimiter cached from the enclosing DtModule steer where a value stops.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.dorroria.dict.adapters.AdapterForRectangle;
import ru.dorroria.util.CharSequenceComparator;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DtParameter")
@XmlSeeAlso({DtParLibrary.class, DtParMenu.class, DtParComment.class,
            DtParAttribute.class, DtParMenuItem.class,
            DtParDataBase.class, DtParValue.class, DtParText.class,
            DtParSeries.class, DtParCheckBox.class})
public abstract class DtParameter extends DtDrawObject
{
    // Unsigned integer or decimal with digits on at least one side of the point: "12", "12.", ".5"
    // and "1.5" match, "." alone does not; DtParValue adds a sign and an exponent.
    protected static final String regex_int = "(\\d+)";
    protected static final String regex_float = "((" +
            regex_int + ")|" +
            "(\\d+\\.\\d*)" + "|" + 
            "(\\d*\\.\\d+)" + ")";
    protected DtParameter(){}
    @SuppressWarnings("all")
    protected DtParameter( DtDrawObject parent, String id,
            DtGSLCode gsl, Rectangle rect, Rectangle smallRect)
	throws DictException 
    {
        super( parent, id, gsl, rect);
        // The inner rectangle is required; a null one raises DictException.
        if( smallRect == null)
         throw new DictException("Empty inner rectangle");
         
        setSmallRectangle( smallRect);

    }

    /** @param parent - parent group */
    protected DtParameter( DtGroup parent, String id,
            DtGSLCode gsl, Rectangle rect, Rectangle smallRect)
	throws DictException 
    {
        this( (DtDrawObject) parent, id, gsl, rect, smallRect);
		// Only this constructor registers the parameter among the group's children, after base
		// initialisation; the DtDrawObject form does not.
		parent.getChildren().add(this);
    }

    public static boolean isAsproOperation(String value)
    {
        // A value shorter than two characters is never an operation. Otherwise it must contain a
        // non-empty span between two '#', two '%', or '{' and '}': "#A#" matches but "##" does
        // not. The value must not be null.
        if( value.length()<2) return false;
        return Pattern.matches( "(.*#.+#.*)|(.*%.+%.*)|(.*\\{.+}.*)", value );
    }

    /** Default value of the parameter */
    public String getDefaultValue()
    {
        return defaultValue;
    }
    public void setDefaultValue(String value)
    {
        getGuard().writeCheck();
        this.defaultValue =  value;
   }
   
   // CHECKSTYLE:OFF
    public void overwriteDefaultValue(String value)
    {
        // Bypasses getGuard().writeCheck(), unlike setDefaultValue.
        this.defaultValue =  value;
   }
   // CHECKSTYLE:ON

    @SuppressWarnings( "all")
    public Rectangle getSmallRectangle()
    {
        return smallRectangle;
    }
    public void setSmallRectangle( Rectangle value)
    {
        getGuard().writeCheck();
        this.smallRectangle = value;
    }
    
    /**
     * Extracts the value of this parameter from the code buffers.
     * On success the consumed text is removed from the buffers.
     * @param cod9 code of columns 9-10
     * @param cod12 code of columns 12-13
     * @param cod31 main code buffer (modified)
     * @param parentLimiter limiter of the enclosing parameter
     * */
    public ValueOfIndexedCode matches(
            StringBuilder cod9,
            StringBuilder cod12, StringBuilder cod31, String parentLimiter) {
        // Position of the current code in getCodes(), returned with the value so callers can tell
        // which code matched.
        byte indexOfCode = 0;
        // Leading spaces are dropped from cod31 and stay dropped even when no code matches.
        while (cod31.length() > 0 && cod31.charAt(0) == ' ') {
            cod31.deleteCharAt(0);
        }
        Iterator<DtGSLCode> gsli = getCodes().iterator();
        while (gsli.hasNext()) {
            DtGSLCode gsl = gsli.next();
            // The brief value before '#' (all of it if there is no '#') must be found in cod31 by
            // CharSequenceComparator.includes before this code is tried further.
            int indL = gsl.getBriefValue().indexOf("#");
            if (indL < 0) {
                indL = gsl.getBriefValue().length();
            }
            if (!CharSequenceComparator.includes(cod31, gsl.getBriefValue()
                    .substring(0, indL))) {
                indexOfCode++;
                continue;
            }
            // Kept because indL may be replaced below by the '#' position of a column code, while
            // the brief prefix length is still needed to trim cod31.
            int smallIndL = indL;

            StringBuilder containValue = cod31;
            String gslCode = gsl.getBriefValue();
            boolean removeCod9 = false;
            boolean removeCod12 = false;
            // A column code without '#' is fixed text that must equal the trimmed buffer and is
            // cleared on success. With '#', the value is read from that buffer instead of cod31;
            // if both columns hold '#', columns 12-13 win.
            if (gsl.isSetCol910()) {
                int indGrate = gsl.getCol910().indexOf("#");
                if (indGrate < 0) {
                    if (!gsl.getCol910().trim()
                            .equals(cod9.toString().trim())) {
                        indexOfCode++;
                        continue;
                    } else {
                        removeCod9 = true;
                    }
                } else {
                    containValue = cod9;
                    gslCode = gsl.getCol910();
                    indL = indGrate;
                }
            }
            if (gsl.isSetCol1213()) {
                int indGrate = gsl.getCol1213().indexOf("#");
                if (indGrate < 0) {
                    if (!gsl.getCol1213().trim()
                            .equals(cod12.toString().trim())) {
                        indexOfCode++;
                        continue;
                    } else {
                        removeCod12 = true;
                    }
                } else {
                    containValue = cod12;
                    gslCode = gsl.getCol1213();
                    indL = indGrate;
                }
            }
            // Stored in a field so getIndexOfRightPart can see it; it must be set before
            // parseValue runs.
            this.parentLimiter = parentLimiter;
            String val = parseValue(containValue, gslCode, indL);
            if (val != null)
            {
                if (removeCod9) {
                    cod9.setLength(0);
                }
                if (removeCod12) {
                    cod12.setLength(0);
                }
                // the value came from another buffer, so drop the brief code prefix here
                if (containValue != cod31) {
                    cod31.delete(0, smallIndL);
                }
                // The value is trimmed. A failed code leaves every buffer as it was, apart from
                // the leading spaces already removed from cod31.
                return new ValueOfIndexedCode(val.trim(), indexOfCode);
            }
            indexOfCode++;
        }
        // Null when no code yields a value.
        return null;
    }
    @XmlTransient
    protected String parentLimiter;
    /**
     * @param heap - modified on success
     * */
    protected String parseValue(StringBuilder heap, String code,
            int beginingOfValue) {

        // Example: code "AB#;" with the value at 2 gives right part ";". Heap "AB12;XY" then gives
        // indR 4 and value "12", and on success the heap becomes "XY".
        String right = getRightPart(code, beginingOfValue);
        boolean withoutRightPart = right.length() == 0;
        int indR = getIndexOfRightPart(heap, right, beginingOfValue);

        // A missing right part gives -1, and a value starting at the very end of the heap gives an
        // index past its length.
        if (indR < 0 || indR > heap.length()) {
            return null;
        }
        String val = heap.substring(beginingOfValue, indR);
        if (withoutRightPart) {
            // With no right part, the value grows one character at a time and keeps the longest
            // valid prefix: heap "AB12X" from 2 tries "1", "12" and "12X", then settles on "12". A
            // single character always gets one more try, so "-5" is reached through "-", and blank
            // text keeps growing unless the delimiter is a space.
            int indold = indR;
            
            // widen the value while it stays valid
            while (isTrueValue(val) 
                    || indR - beginingOfValue == 1
                    || (val.trim().equals("") && !getDelimiter().equals(" "))
                ) {
                indold = indR;
                indR++;
                // Reaching the end of the heap keeps the last length tried.
                if (indR > heap.length()) {
                    break;
                }
                val = heap.substring(beginingOfValue, indR);
            }
            indR = indold;
            val = heap.substring(beginingOfValue, indR);
        }
        // On failure the heap is left untouched.
        if (!isTrueValue(val)) {
            return null;
        }
        
        removeMyselfFromHeap(heap, indR, right);
        return val;
    }

    // The base rule rejects everything, so a parameter type that does not override it never yields
    // a value.
    protected boolean isTrueValue(String value) {
        return false;
    }

    /**
     * @return index where the right part begins, or -1 if it is missing
     */
    protected int getIndexOfRightPart(
            /*in*/StringBuilder heap,
            /*in*/String right,
            /*in*/int beginingOfValue) {

        boolean withoutRightPart = right.length() == 0;

        // Without a right part, the first guess ends one character after the start; otherwise it
        // is the next occurrence of the right part, or -1.
        int indR =  withoutRightPart
                ? (beginingOfValue + 1)
                : heap.indexOf(right, beginingOfValue);
        
        // When a comma ends this value but the enclosing parameter uses another limiter, an
        // earlier limiter wins: right ",", limiter ";" and heap "A5;B," give 2 instead of 4. A
        // missing comma still yields -1, since no index is below it. parentLimiter must not be
        // null here.
        if (parentLimiter.length() > 0 
                && !parentLimiter.equals(",")
                && right.equals(",")) {
            int indR2 = heap.indexOf(parentLimiter,
                    beginingOfValue);
            if (indR2 >= 0 && indR2 < indR) {
                indR = indR2;
            }
        }
    
        return indR;
    }
    
    /**
     * @param code - brief code of the parameter
     * @param beginingOfValue - position of the value in the code
     */
    protected String getRightPart( String code, int beginingOfValue) {
        // The one character at beginingOfValue is the '#' placeholder, so everything after it is
        // the right part; a '#' in the last position means there is none.
        if( beginingOfValue>= code.length()-1) return "";
        return code.substring( beginingOfValue + 1);
    }

    @XmlTransient
    private String delimiter = null;
    /**
     * @return delimiter of mnemocode
     */
    protected String getDelimiter() {
        // Resolved once, by walking up the parents to the first DtModule, and then cached. Every
        // ancestor below the module must be a DtDrawObject, and a module must exist above.
        if(delimiter==null) {
            DtObject par = getParent(); 
            while(!( par instanceof DtModule)) {
                par = ((DtDrawObject)par).getParent(); 
            }
	        delimiter = ((DtModule)par).getDelimiter();
        }
        return delimiter;
    }
    protected void removeMyselfFromHeap(/*in*/StringBuilder heap, int indR, String right)
    {
        // Deletes everything up to the value's end, plus the right part only when it really
        // follows. When getIndexOfRightPart stopped at the parent limiter, that limiter stays in
        // the heap for the enclosing parameter.
        heap.delete( 0,
                        indR + (( heap.substring(indR, indR + right.length()).equals( right) )
                            ? right.length() : 0)
         );
    }
    
	protected boolean isUniqueValueInMultipleGroup() {
        if (getParent() instanceof DtGroup) {
            // True only when the parent group may repeat and this parameter is its only child.
            return ((DtGroup) getParent()).getMaxOccurs() > 1
                    && ((DtGroup) getParent()).getChildren().size() == 1;
        }
		return false;
    }

    public static void main(String[] args)
    {
        // A standalone run of the unsigned float pattern: " -.9" has a leading space and a sign,
        // so both tests print NO, followed by "bye!Hello".
        String input = " -.9";
        Pattern auxBufPattern = Pattern.compile( "(((\\d+))|(\\d+\\.\\d*)|(\\d*\\.\\d+))");
        Matcher m = auxBufPattern.matcher(input);
        if(m.matches()) {
            System.out.println( "YES " + m.end());
        }
    	else
        {  
            System.out.println( "NO");
        }

        if(input.matches(  "(((\\d+))|(\\d+\\.\\d*)|(\\d*\\.\\d+))"))
        {
            System.out.println( "YES");
        }
    	else
        {
            System.out.println( "NO");
        }
        StringBuilder p = new StringBuilder( "Hello");
        p.insert( 0, "bye!");
        System.out.println( p);
    }
    
    /** Two objects are equal when the base comparison matches
     *  and they are of the same class.
     * */
    @Override
    public int compareTo(DtDrawObject ddo) {
        // The same-class requirement lets subclasses such as DtParValue cast the argument after
        // calling this.
        if(super.compareTo(ddo)==0 
                && ddo.getClass().equals( this.getClass())) return 0;
        return 0xffffffff;//-1
    }

    /** Describing of parameter defaultValue and smallRectangle attributes */
    @XmlAttribute
    private String defaultValue;
    @XmlAttribute
    @XmlJavaTypeAdapter( AdapterForRectangle.class)
    private Rectangle smallRectangle;
    
    /** 
     * Parsed value together with the index of the matching code. */
    public static class ValueOfIndexedCode{
        /**
         * The index is the position of the matching code in getCodes().
         */
        private final String value;
        private final byte index;
        public ValueOfIndexedCode( String val, byte ind) {
            this.value =  val;
            this.index = ind;
        }
        public String getValue(){
            return value;
        }
        public byte getIndex(){
            return index;
        }
    }
}
