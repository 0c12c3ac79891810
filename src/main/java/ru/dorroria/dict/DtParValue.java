/*
 * Numeric parameter of a dictionary group: it holds a number type, lower and upper bounds kept as
 * strings, and an optional unit, all serialized as XML attributes. checkValue validates an entered
 * string against the type and the bounds. isTrueValue is a looser form of the same check, and the
 * inherited parsing in DtParameter uses it to decide how far a value extends in a code buffer.
 * check reports problems to a listener between checkStarted and checkFinished events: the GSL
 * code, a minimum above the maximum, and a default that does not parse or falls outside the
 * bounds. Setters pass through the guard's writeCheck, while the overwrite methods skip it.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.Objects;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.dorroria.util.SymbolicValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParValue")
public class DtParValue extends DtParameter implements Checkable
{
    /**
     * Built without arguments, as JAXB unmarshalling requires; type stays null until it is set.
     */
    public DtParValue(){}
    /** @param parent - parent group */
    public DtParValue (DtGroup parent, String id,
            DtGSLCode gsl, Rectangle rect, Rectangle smallRect, ValueType type)
    throws DictException
    {
        super(parent, id, gsl, rect, smallRect);
        // A null type is rejected before setType, so an object built through this constructor
        // always has a type.
        if(type == null) {
            throw new DictException(
                    "Can't initialize type of new DtParValue.");
        }
        setType(type);
    }
    
    public String getMaxValue() {
        return maxValue;
    }
    public void setMaxValue(String v) {
        getGuard().writeCheck();
        this.maxValue = v;
    }

    public String getMinValue() {
        return minValue;
    }
    public void setMinValue(String v) {
        getGuard().writeCheck();
        this.minValue = v;
    }
    
    // CHECKSTYLE:OFF
    public void overwriteMinValue(String v) {
        this.minValue = v;
    }

    public void overwriteMaxValue(String v) {
        this.maxValue = v;
    }
    // CHECKSTYLE:ON

    public ValueType getType()
    {
        return type;
    }
    public void setType(ValueType v)
    {
        getGuard().writeCheck();
        this.type = v;
    }

    public String getUnit() {
        // A missing unit reads as the empty string, but the field itself stays null, so no unit
        // attribute is written.
        if( this.unit == null ) return "";
        return unit;
    }
    public void setUnit(String value) {
        getGuard().writeCheck();
        this.unit = value;
    }

    /** Two objects are equal when the base comparison matches and their type,
     *  minimum and maximum values and unit are the same */
    @Override
    public int  compareTo(DtDrawObject ddo) {
        if( super.compareTo( ddo)==0 ) {
            // The base comparison returns 0 only when both objects have the same class, so this
            // cast meets a DtParValue; type is an enum and is compared by identity.
            DtParValue x = (DtParValue)ddo;

            if( x.type == type
                    && Objects.equals(x.maxValue, maxValue)
                    && Objects.equals(x.minValue, minValue)
                    && Objects.equals(x.unit, unit) ) {
                return 0;
            }
        }
        return 0xffffffff;  //-1
    }

    @XmlAttribute(required = true)
    private ValueType type;
    @XmlEnum
    public
    enum ValueType {
        /**
         * The constant names differ from the strings used by value(), toString() and fromValue:
         * FLOAT reads as "Real", while its XML name is "Float".
         */
        @XmlEnumValue("Even") EVEN ("Even"),
        @XmlEnumValue("Float") FLOAT ("Real"),
        @XmlEnumValue("Integer") INTEGER ("Integer"),
        @XmlEnumValue("Odd") ODD ("Odd");
        
        private final String value;
        ValueType (String v) {
            value = v;
        }
        public String value() {
            return value;
        }
        
        @Override
        public String toString() {
            return value();
        }

        /**
         * Looks up by value(), not by XML name: fromValue("Real") gives FLOAT, but
         * fromValue("Float") throws IllegalArgumentException, and so does null.
         */
        public static ValueType fromValue(String v) {
            for (ValueType c: ValueType.values()) {
                if (c.value.equals(v)) {
                    return c;
                }
            }
            throw new IllegalArgumentException(v);
        }
    }
    
    /**
     * Unbounded by default: Float.toString gives "Infinity" and "-Infinity", which
     * Float.parseFloat reads back, while the INF tokens below are mapped to infinity explicitly.
     */
    @XmlAttribute
    private String maxValue = Float.toString( Float.POSITIVE_INFINITY);
    
    @XmlAttribute
    private String minValue = Float.toString( Float.NEGATIVE_INFINITY);
    /**
     * Tokens a bound may hold instead of a number to mean unbounded; only the bound checks map
     * them, so they do not pass as values.
     */
    @XmlTransient
    public static String POSITIVE_INFINITY = "INF";
    @XmlTransient
    public static String NEGATIVE_INFINITY = "-INF";

    @XmlAttribute
    private String unit;
    
    /** In strict mode the value must also match the numeric pattern */
    private DtParValue.Result checkValue( String value, boolean strict)
    {
        // Strings marked as operations (see isAsproOperation) are accepted without any numeric
        // check.
        if( isAsproOperation(value) ) return DtParValue.Result.Everything_is_OK;
        // The whole string must match the signed decimal pattern, so surrounding spaces, "NaN" and
        // "Infinity" fail in strict mode.
        if( strict && !REGEX_EXPON.matcher(value).matches()){
            return DtParValue.Result.Bad_value;
        }
        // Float.parseFloat accepts a trailing type suffix such as "2.5f", so these suffixes are
        // refused before parsing.
        if( value.endsWith("f")
                || value.endsWith("d")
                || value.endsWith("F")
                || value.endsWith("D") ) 
            return DtParValue.Result.Bad_value;
        try
        {
            float val = Float.parseFloat( value);

            // Non-float types must also parse as int. With INTEGER, "4.0" or "1e2" gives
            // Bad_type_of_value. With EVEN, "7" gives 7 % 2 = 1 and Bad_type_of_value. With ODD,
            // "-3" gives -1, which is nonzero, so it passes.
            if(getType()!=DtParValue.ValueType.FLOAT )
            {
                try
                {
                    int valint = Integer.parseInt( value.trim());
                    if( getType()==DtParValue.ValueType.EVEN ) 
                    {
                        if(valint%2!=0) return DtParValue.Result.Bad_type_of_value;
                    }
                    else  if(getType()==DtParValue.ValueType.ODD )
                    {
                        if(valint%2==0) return DtParValue.Result.Bad_type_of_value;
                    }
                    val = valint;
                }
                catch( NumberFormatException nfe)
                { 
                   return DtParValue.Result.Bad_type_of_value;
                }
            }

            // The range check runs only when both bounds are set, and a symbolic bound accepts any
            // value.
            if( getMinValue()!=null && getMaxValue()!=null)
            {
                if( SymbolicValue.isSymbolic(getMaxValue())
                        || SymbolicValue.isSymbolic(getMinValue()) ) return DtParValue.Result.Everything_is_OK;

                // Apart from "-INF", any text Float.parseFloat reads is a bound; a bound it cannot
                // read throws NumberFormatException, caught below as Bad_value. Example: min "0",
                // max "INF", value "-1" gives Out_of_range.
                float min_value =
                    getMinValue().equals( DtParValue.NEGATIVE_INFINITY) 
                    ? Float.NEGATIVE_INFINITY
                    : Float.parseFloat( getMinValue());
                float max_value =
                        getMaxValue().equals( DtParValue.POSITIVE_INFINITY)
                        ? Float.POSITIVE_INFINITY
                        : Float.parseFloat( getMaxValue());
                if( val > max_value || val < min_value)
                   return DtParValue.Result.Out_of_range;
            }

            return DtParValue.Result.Everything_is_OK;
        }
        catch( NumberFormatException nfe) { return DtParValue.Result.Bad_value; }
    }

    @Override
    public Result checkValue(String value)
    {
        return checkValue(value, true);
    }

    @XmlTransient
    private final static Pattern REGEX_FLOAT;
    @XmlTransient
    private final static Pattern REGEX_EXPON;
    static {
        REGEX_FLOAT = Pattern.compile(
                "[-+]?"
                + regex_float);
        REGEX_EXPON = Pattern.compile(
                REGEX_FLOAT
                + "([eE]" + REGEX_FLOAT + ")?");
    }
    @Override
    public void check(DtErrorCheckListener listener) {
        // The listener sees start and finish events around the checks, which run in this order.
        listener.checkStarted(new DtErrorCheckEvent(this, null));
        checkGSLCode(listener);
        checkMinMaxValue(listener);
        checkDefaultValue(listener);
        listener.checkFinished(new DtErrorCheckEvent(this, null));
    }

    @Override
    protected boolean isTrueValue(String value) {
        // Non-strict and lenient: out-of-range and wrong-type values still count as true, so
        // parsing in DtParameter only stops at text that is not a number at all.
        return checkValue(value, false) != Result.Bad_value;
    }
    
    void checkMinMaxValue(DtErrorCheckListener listener) {

        // Empty, missing or symbolic bounds skip the comparison, and bounds that do not parse are
        // ignored here. Example: min "10" and max "5" report MIN_VALUE_GREATER_THAN_MAX_VALUE.
        if (getMinValue() != null && getMaxValue() != null
                && getMinValue().length() > 0 && getMaxValue().length() > 0
                && !SymbolicValue.isSymbolic(getMaxValue()) 
                && !SymbolicValue.isSymbolic(getMinValue())) {
            try {
                float min_value = getMinValue().equals(
                        DtParValue.NEGATIVE_INFINITY) ? Float.NEGATIVE_INFINITY
                        : Float.parseFloat(getMinValue());
                float max_value = getMaxValue()
                        .equals(DtParValue.POSITIVE_INFINITY) ? Float.POSITIVE_INFINITY
                        : Float.parseFloat(getMaxValue());
                if (min_value > max_value) {
                    listener.errorFinded(new DtErrorCheckEvent(this,
                            DtErrorType.MIN_VALUE_GREATER_THAN_MAX_VALUE));
                }
            } catch (NumberFormatException e) {
            }
        }

    }

    void checkDefaultValue(DtErrorCheckListener listener) {
        boolean incorrect = false;
        // Example: default "12" with min "0" and max "10" reports INCORRECT_DEFAULT_VALUE. Any
        // exception raised while reading the default or the bounds marks the default incorrect in
        // the same way.
        if (getDefaultValue() != null && getDefaultValue().length() > 0 
                && !SymbolicValue.isSymbolic(getDefaultValue())) {
            try {
                float fDefaultValue;
                fDefaultValue = Float.parseFloat(getDefaultValue());

                if (!SymbolicValue.isSymbolic(getMaxValue()) 
                        && !SymbolicValue.isSymbolic(getMinValue())) {
                    float min_value = getMinValue().equals(
                            DtParValue.NEGATIVE_INFINITY) ? Float.NEGATIVE_INFINITY
                            : Float.parseFloat(getMinValue());
                    float max_value = getMaxValue().equals(
                            DtParValue.POSITIVE_INFINITY) ? Float.POSITIVE_INFINITY
                            : Float.parseFloat(getMaxValue());
                    if (min_value > fDefaultValue
                            || max_value < fDefaultValue) {
                        incorrect = true;
                    }
                }
            } catch (Exception e) {
                incorrect = true;
            }
            if (incorrect) {
                listener.errorFinded(new DtErrorCheckEvent(this,
                        DtErrorType.INCORRECT_DEFAULT_VALUE));
            }
        }

    }

}
