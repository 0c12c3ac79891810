/*
 * Describes a free-text parameter limited to maxLength characters. parseValue cuts a value out of
 * the heap, ending it at the first of its right part, the parent limiter and, for ids containing
 * GETRA or SETRA, the keywords. The value is kept only if the loose check accepts it, and
 * checkValue adds the length limit. Ids containing MODET change how the end and the parent limiter
 * are chosen.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParText")
public class DtParText extends DtParameter implements Checkable {

    /**
     * The strict check enforces this limit. The full constructor rejects zero or negative values
     * with DictException.
     */
    @XmlAttribute(required = true)
    private int maxLength;
    
    /**
     * Extra words that also end a value for GETRA and SETRA ids.
     */
    @XmlTransient
    private String[] keywords = {"ORDER", "WHERE", "USING", "AT"};
    
    public DtParText() {
        super();
    }

    public DtParText(DtGroup parent, String id, DtGSLCode gsl, Rectangle rect, Rectangle smallRect, int maxLength) throws DictException {
        super(parent, id, gsl, rect, smallRect);
        if (maxLength > 0) {
            setMaxLength(maxLength);
        } else {
            throw new DictException("Can't initialize type of new DtParFile.");
        }
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int value) {
        super.getGuard().writeCheck();
        maxLength = value;
    }

    /**
     * Returns 0 only when the superclass finds the objects equal and maxLength matches; otherwise
     * it returns -1 or the superclass result.
     */
    @Override
    public int compareTo(DtDrawObject ddo) {
        int res = super.compareTo(ddo);
        if(res == 0) {
            DtParText x = (DtParText) ddo;
            res = -1;
            
            if(x.maxLength == maxLength) {
                res = 0;
            }
        }
        return res;
    }


    @Override
    protected String parseValue(StringBuilder heap, String code, int beginingOfValue) {
        String right = getRightPart(code, beginingOfValue);
        if (right.length() == 0) {
            right = getDelimiter();
        }
        int indR = heap.indexOf(right, beginingOfValue);
        
		// For MODET ids with a comma right part, the end is reset to the last heap index, and an
		// empty inherited parentLimiter is set to "*".
		if (getId().contains("MODET") && right.equals(",")) {
			indR = heap.length()-1;
			if(parentLimiter.length()==0){
				parentLimiter="*";
			}
		}
        
        boolean useKeywords = getId().contains("GETRA") || getId().contains("SETRA");
        ArrayList<String> otherLimiters = new ArrayList<>((useKeywords ? keywords.length : 0) + 1);
        if(useKeywords){
            Collections.addAll(otherLimiters, keywords);
        }
        if(parentLimiter.length()>0 && !parentLimiter.equals(right)){
            otherLimiters.add(parentLimiter);
        }
        // The earliest occurrence of any extra limiter wins. Keywords are matched as plain
        // substrings, so AT also stops a value inside a word such as DATA.
        for (String item : otherLimiters) {
            int indR2 = heap.indexOf(item, beginingOfValue);
            if (indR2 >= 0 && (indR2 < indR || indR < 0)) {
                indR = indR2;
            }
        }
        if (indR < 0 || indR > heap.length()) {
            return null;
        }
        
        // For a value unique in a multiple group that ends at the delimiter, the end moves just
        // past the last delimiter reached before the parent limiter within maxLength, or to the
        // parent limiter if no delimiter comes first. A parent limiter missing from the heap counts
        // as the end of the heap.
        boolean getMaxLength = parentLimiter.length() > 0 && !parentLimiter.equals(right) && isUniqueValueInMultipleGroup() && right.equals(getDelimiter());
		// This end replaces the one found above. With heap "a,b,c*x", right part ",", parent "*",
		// start 0 and maxLength 10, the commas at 1 and 3 lie before the parent at 5, so the end
		// becomes 4 and the value is "a,b,".
		if (getMaxLength) {
			int indComma = heap.indexOf(right, beginingOfValue);
			int oldComma = indComma;
			int indParent = heap.indexOf(parentLimiter, beginingOfValue);
			if (indParent < 0) {
				indParent = heap.length();
			}
			while (indComma >= 0 && indComma < indParent
					&& Math.min(indComma, indParent) - beginingOfValue <= getMaxLength()) {
				oldComma = indComma;
				indComma = heap.indexOf(right, indComma+1);
			}
			if (oldComma >= 0 && oldComma < indParent) {
				indR = oldComma + 1;
			} else {
				indR = indParent;
			}
		}

        String val = heap.substring(beginingOfValue, indR);

        if (isTrueValue(val)) {
            removeMyselfFromHeap(heap, indR, (right.equals(getDelimiter()) ? "" : right));
            return val;
        }
        return null;
    }

    @Override
    protected boolean isTrueValue(String value) {
        return checkValue(value, false) != Result.Bad_value;
    }
    
    @Override
    public Checkable.Result checkValue(String value) {
        return checkValue(value, true);
    }

    /**
     * The loose mode rejects only empty text that isAsproOperation does not accept. The strict
     * mode also returns Bad_length for text longer than maxLength, checked before the empty case.
     */
    protected Checkable.Result checkValue(String value, boolean strict) {
        if (isAsproOperation(value)) {
            return Result.Everything_is_OK;
        } else if (strict && value.length() > getMaxLength()) {
            return Result.Bad_length;
        } else if (value.length() == 0) {
            return Result.Bad_value;
        } else {
            return Result.Everything_is_OK;
        }
    }
}
