/*
 * Describes a numeric series parameter whose flags choose which text forms a value may take: a
 * single number, a comma list of numbers, a range from-to, a range with an increment (,I) and a
 * range with both an increment and a group size (,G). parseValue cuts a value out of the heap and
 * uses the loose check to accept it. The end comes either from the right part or, when there is
 * none, from the furthest end that any enabled form accepts. checkValue applies the strict check,
 * which adds bounds and direction. The delimiter-dependent patterns are built lazily by init(), so
 * every path that matches them calls init() first.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParSeries")
public class DtParSeries extends DtParameter implements Checkable {

	@XmlEnum
	public enum Direction {
		@XmlEnumValue("Any")
		ANY("Any"),
		@XmlEnumValue("Decrease")
		DECREASE("Decrease"),
		@XmlEnumValue("Increase")
		INCREASE("Increase");

		private final String value;

		Direction(String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		@Override
		public String toString() {
			return this.value();
		}

		public static Direction fromValue(String v) {
			for (Direction c : Direction.values()) {
				if (c.value.equals(v)) {
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

	}

	private static final long serialVersionUID = -2481666946241105586L;
	private static final Pattern reUNIQ;
	private static final Pattern reRANDOM;

	static {
		// reUNIQ accepts one number with an optional minus, such as 5, -2.5, 3. or .5. reRANDOM
		// needs at least two such numbers separated by commas and allows one trailing comma, so
		// 1,2 and 1,2, match but 1 alone does not.
		String seriesUNIQ = "(-)?(((\\d+))|(\\d+\\.\\d*)|(\\d*\\.\\d+))";
		String seriesRANDOM = "(" + seriesUNIQ + ",)+" + seriesUNIQ + "(,)?";
		reUNIQ = Pattern.compile(seriesUNIQ);
		reRANDOM = Pattern.compile(seriesRANDOM);
	}
	/**
	 * These patterns depend on the delimiter and are not serialized. They stay null until init()
	 * runs, and setSeriesDelimiter clears init so they are rebuilt.
	 */
	@XmlTransient
	private Pattern reSIMPLE, reINC, reGRP;
	@XmlTransient
	boolean init = false;
	@XmlAttribute
	private String seriesDelimiter;
	@XmlAttribute
	private Direction direction;
	@XmlAttribute
	private boolean directionForAllOccurs = false;
	/**
	 * Infinite bounds mean unbounded. The strict list check skips its per-number pass only while
	 * both bounds stay infinite and the direction is ANY.
	 */
	@XmlAttribute
	private float maxValue = Float.POSITIVE_INFINITY;
	@XmlAttribute
	private float minValue = Float.NEGATIVE_INFINITY;
	@XmlAttribute
	private boolean random = false;
	@XmlAttribute
	private boolean seriesGrp = false;
	@XmlAttribute
	private boolean seriesInc = false;
	@XmlAttribute
	private boolean seriesSimple = false;
	@XmlAttribute
	private boolean unique = false;
	@XmlAttribute
	private String unit;

	public DtParSeries() {
		super();
	}

	public DtParSeries(DtGroup parent, String id, DtGSLCode gsl, Rectangle rect, Rectangle smallRect) throws DictException {
		super(parent, id, gsl, rect, smallRect);
		init();
	}

	public Direction getDirection() {
		if (direction == null) {
			return Direction.ANY;
		} else {
			return direction;
		}
	}

	public void setDirection(Direction value) {
		getGuard().writeCheck();
		direction = value;
	}

	public boolean isDirectionForAllOccurs() {
		return directionForAllOccurs;
	}

	/**
	 * This and the other boxed setters unbox their argument, so passing null throws
	 * NullPointerException.
	 */
	public void setDirectionForAllOccurs(Boolean value) {
		getGuard().writeCheck();
		directionForAllOccurs = value;
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Float value) {
		getGuard().writeCheck();
		maxValue = value;
	}

	public float getMinValue() {
		return minValue;
	}

	public void setMinValue(Float value) {
		getGuard().writeCheck();
		minValue = value;
	}

	public boolean isRandom() {
		return random;
	}

	public void setRandom(Boolean value) {
		getGuard().writeCheck();
		random = value;
	}

	public boolean isSeriesGrp() {
		return seriesGrp;
	}

	public void setSeriesGrp(Boolean value) {
		getGuard().writeCheck();
		seriesGrp = value;
	}

	public boolean isSeriesInc() {
		return seriesInc;
	}

	public void setSeriesInc(Boolean value) {
		getGuard().writeCheck();
		seriesInc = value;
	}

	public boolean isSeriesSimple() {
		return seriesSimple;
	}

	public void setSeriesSimple(Boolean value) {
		getGuard().writeCheck();
		seriesSimple = value;
	}

	public boolean isUnique() {
		return unique;
	}

	public void setUnique(Boolean value) {
		getGuard().writeCheck();
		unique = value;
	}

	public String getUnit() {
		if (unit == null) {
			return "";
		} else {
			return unit;
		}
	}

	public void setUnit(String value) {
		getGuard().writeCheck();
		unit = value;
	}

	/**
	 * When unset, the default "-" is stored on first read, so later reads and the patterns built
	 * by init() agree on it.
	 */
	public String getSeriesDelimiter() {
		if (seriesDelimiter == null) {
			seriesDelimiter = "-";
		}
		return seriesDelimiter;
	}

	public void setSeriesDelimiter(String delimiter) {
		getGuard().writeCheck();
		seriesDelimiter = delimiter;
		init = false;
	}

	/**
	 * Returns 0 only when the superclass finds the objects equal and every series attribute
	 * matches; otherwise it returns -1 or the superclass result. It therefore acts as an equality
	 * test, not an ordering. The raw direction field is compared, so null and ANY differ.
	 */
	@Override
	public int compareTo(DtDrawObject ddo) {
		int res = super.compareTo(ddo);
		if (res == 0) {
			DtParSeries x = (DtParSeries) ddo;
			res = -1;
			if (x.directionForAllOccurs == directionForAllOccurs
					&& x.direction == direction
					&& x.maxValue == maxValue
					&& x.minValue == minValue
					&& x.random == random
					&& x.seriesGrp == seriesGrp
					&& x.seriesInc == seriesInc
					&& x.seriesSimple == seriesSimple
					&& x.unique == unique
					&& x.getUnit().equals(getUnit())
					&& x.getSeriesDelimiter().equals(getSeriesDelimiter())) {
				res = 0;
			}
		}
		return res;
	}

	/**
	 * A length of exactly 50 still passes.
	 */
	private boolean maxLengthReached(int length) {
		return length > 50;
	}

	/**
	 * Returns the value at beginingOfValue with spaces removed, or null when no valid value is
	 * found. On success, removeMyselfFromHeap receives the end index and the right part.
	 */
	@Override
	protected String parseValue(StringBuilder heap, String code, int beginingOfValue) {
		String right = getRightPart(code, beginingOfValue);
		// A right part equal to the parameter delimiter counts as absent, so the end is found by
		// pattern scanning instead.
		if (right.equals(getDelimiter())) {
			right = "";
		}
		boolean withoutRightPart = right.length() == 0;
		boolean uniqueValueInMultipleGroup = isUniqueValueInMultipleGroup();
		int indR;

		if (!withoutRightPart) {
			indR=heap.indexOf(right, beginingOfValue);
			if(indR<0){
				return null;
			}
			String str=heap.substring(beginingOfValue, indR).replaceAll(" ", "");
			int indold=indR;
			// Each pass moves the end to the next occurrence of the right part while the prefix so
			// far is loosely valid and at most 50 characters long; indold keeps the last end whose
			// prefix was valid. Example with list values, heap "1,2;3;" and right part ";": the
			// end at 3 gives "1,2", which is valid; the end at 5 gives "1,2;3", which is invalid,
			// so the end falls back to 3.
			while (isTrueValue(str)
					&& !maxLengthReached(str.length())) {
				indold=indR;
				indR = heap.indexOf(right, indR+1);
				if(indR<0 || indR>heap.length()){
					break;
				}
				str=heap.substring(beginingOfValue, indR).replaceAll(" ", "");
			}
			// If the prefix at the first occurrence was already invalid, indold still holds that
			// occurrence and the check below returns null.
			indR=indold;
		} else {
			indR = getMaxString(heap, beginingOfValue, uniqueValueInMultipleGroup);
		}

		String val = heap.substring(beginingOfValue, indR).replaceAll(" ", "");
		if (isTrueValue(val)) {
			removeMyselfFromHeap(heap, indR, right);
			return val;
		}
		return null;
	}

	/**
	 * Only the form of the value matters here, because the non-strict check ignores bounds,
	 * direction and increments and yields only Everything_is_OK or Bad_value.
	 */
	@Override
	protected boolean isTrueValue(String value) {
		return checkValue(value, false) != Result.Bad_value;
	}

	/**
	 * Each enabled form proposes an end index and the largest one wins. A scanner that finds
	 * nothing returns beginingOfValue, so a result equal to it means no form matched and the
	 * caller's substring is empty.
	 */
	private int getMaxString(StringBuilder heap, int beginingOfValue,
							 boolean uniqueValueInMultipleGroup) {
		int indR = beginingOfValue;
		if (isRandom()) {
			indR = Math.max(indR,
					getMaxRandomString(heap, beginingOfValue, uniqueValueInMultipleGroup));
		}
		// Unique numbers and simple ranges share one scanner, which accepts any prefix the loose
		// check passes, not only its own form.
		if (isUnique()) {
			indR = Math.max(indR, getMaxSimpleString(heap, beginingOfValue));
		}
		if (isSeriesSimple()) {
			indR = Math.max(indR, getMaxSimpleString(heap, beginingOfValue));
		}
		if (isSeriesInc()) {
			indR = Math.max(indR, getMaxSerIncrementString(heap, beginingOfValue));
		}
		if (isSeriesGrp()) {
			indR = Math.max(indR, getMaxSerGroupString(heap, beginingOfValue));
		}
		return indR;
	}

	/**
	 * Candidate ends run from just after the first comma up to the next comma, keeping the last
	 * one whose prefix matches reRANDOM, so at most two numbers are taken. For heap "1,2,3" at 0,
	 * ends 2 and 3 give "1," and "1,2", and 3 wins. A value unique in a multiple group never takes
	 * this form.
	 */
	private int getMaxRandomString(StringBuilder heap, int beginingOfValue,
			boolean uniqueValueInMultipleGroup) {
		int i, indR, leftBound, oldind;

		leftBound = indexOfNextComma(heap, beginingOfValue, 1);
		indR = -1;

		oldind = indR;
		if (!uniqueValueInMultipleGroup) {
			int maxI;
			i = (indR < 0 ? leftBound : indR) + 1;
			maxI = indexOfNextComma(heap, i, 1);

			// The scan ends once a candidate end lies more than 50 characters beyond
			// beginingOfValue.
			for (; i <= maxI && !maxLengthReached(i - beginingOfValue); i++) {
				String compare = heap.substring(beginingOfValue, i).replaceAll(" ", "");
				if (reRANDOM.matcher(compare).matches()) {
					indR = i;
				}
			}
		}
		// When any range form is enabled and the next character is a literal '-', the list match
		// is dropped; because oldind is -1, the method then reports no match.
		if (indR > oldind) {
			if ((isSeriesSimple() || isSeriesInc() || isSeriesGrp()) && indR < heap.length() && heap.charAt(indR) == '-') {
				indR = oldind;
			}
		}
		return indR < 0 ? beginingOfValue : indR;
	}

	/**
	 * Tries each end from one past the start up to the first comma, with the comma itself
	 * excluded, and keeps the longest prefix the loose check accepts. For heap "12,5" at 0 it
	 * tries "1" and then "12", and returns 2.
	 */
	private int getMaxSimpleString(StringBuilder heap, int beginingOfValue) {
		int indR;
		int i, maxI;

		indR = -1;
		for (i = beginingOfValue + 1,
				maxI = indexOfNextComma(heap, i, 1);
				i <= maxI;
				i++) {
			if (isTrueValue(heap.substring(beginingOfValue, i).replaceAll(" ", ""))) {
				indR = i;
			}
		}
		return indR < 0 ? beginingOfValue : indR;
	}

	/**
	 * Ends are tried between the first and second comma after the start. For "1-10,I2,G4" at 0 the
	 * ends run from 5 to 7, and "1-10,I2", ending at 7, matches reINC.
	 */
	private int getMaxSerIncrementString(StringBuilder heap, int beginingOfValue) {
		init();
		int i, maxI;
		int indR = -1;

		for (i = indexOfNextComma(heap, beginingOfValue, 1) + 1,
				maxI = indexOfNextComma(heap, i, 1);
				i <= maxI;
				i++) {
			if (reINC.matcher(heap.substring(beginingOfValue, i).replaceAll(" ", "")).matches()) {
				indR = i;
			}
		}

		return indR < 0 ? beginingOfValue : indR;
	}

	/**
	 * This is the same scan one comma further: ends run from after the second comma to the third
	 * comma or the heap end, so "1-10,I2,G4" is taken whole, ending at 10.
	 */
	private int getMaxSerGroupString(StringBuilder heap, int beginingOfValue) {
		init();
		int i, maxI;
		int indR = -1;

		for (i = indexOfNextComma(heap, beginingOfValue, 2) + 1,
				maxI = indexOfNextComma(heap, i, 1);
				i <= maxI;
				i++) {
			if (reGRP.matcher(heap.substring(beginingOfValue, i).replaceAll(" ", "")).matches()) {
				indR = i;
			}
		}
		return indR < 0 ? beginingOfValue : indR;
	}

	/**
	 * Returns the index of the comaNumber-th comma strictly after startIndex, or the heap length
	 * when fewer commas follow.
	 */
	private int indexOfNextComma(StringBuilder str, int startIndex, int comaNumber) {
		int ind = startIndex;
		for (int i = 0; i < comaNumber; i++) {
			ind = str.indexOf(",", ind + 1);
			if (ind < 0) {
				return str.length();
			}
		}
		return ind;
	}

	@Override
	public Checkable.Result checkValue(String value) {
		return checkValue(value, true);
	}

	/**
	 * Forms are tried in the order list, group, increment, simple, unique, and the first enabled
	 * form whose pattern matches decides. With strict false, any match is Everything_is_OK; with
	 * strict true, bounds and direction are checked as well. Text matching no enabled form is
	 * Bad_value.
	 */
	private Checkable.Result checkValue(String value, boolean strict) {
		init();
		try {
			if (isAsproOperation(value)) {
				return Result.Everything_is_OK;
			}
			if (isRandom() && reRANDOM.matcher(value).matches()) {
				if (strict) {
					if (getMinValue() != Float.NEGATIVE_INFINITY
							|| getMaxValue() != Float.POSITIVE_INFINITY
							|| getDirection() != Direction.ANY) {
						// reRANDOM allows a trailing comma, but it would leave an empty last
						// number to parse, so it is cut first.
						if (value.endsWith(",")) {
							value = value.substring(0, value.length() - 1);
						}
						int comma = value.indexOf(",");
						float lastValue = Float.parseFloat(value.substring(0, comma));
						float curValue;
						if (checkSingleValue(lastValue)) {
							return Result.Out_of_range;
						}
						// Walks the list pairwise. Each number must lie within the bounds; for
						// INCREASE it must not be smaller than the one before, and for DECREASE
						// not larger. Equal neighbours pass. With INCREASE, "1,3,2" fails at 2
						// with Bad_direction.
						while (comma < value.length()) {
							int ind = value.indexOf(",", comma + 1);
							if (ind < 0) {
								ind = value.length();
							}
							curValue = Float.parseFloat(value.substring(comma + 1, ind));
							if (checkSingleValue(curValue)) {
								return Result.Out_of_range;
							}
							if (getDirection() == Direction.INCREASE && lastValue > curValue) {
								return Result.Bad_direction;
							}
							if (getDirection() == Direction.DECREASE && curValue > lastValue) {
								return Result.Bad_direction;
							}
							comma = ind;
							lastValue = curValue;
						}
					}
				}
				return Result.Everything_is_OK;
			}
			if (isSeriesGrp() && reGRP.matcher(value).matches()) {
				if (strict) {
					return checkSeries(value);
				} else {
					return Result.Everything_is_OK;
				}
			}
			if (isSeriesInc() && reINC.matcher(value).matches()) {
				if (strict) {
					return checkSeries(value);
				} else {
					return Result.Everything_is_OK;
				}
			}
			if (isSeriesSimple() && reSIMPLE.matcher(value).matches()) {
				if (strict) {
					return checkSeries(value);
				} else {
					return Result.Everything_is_OK;
				}
			}
			if (isUnique() && reUNIQ.matcher(value).matches()) {
				if (strict) {
					if (checkSingleValue(Float.parseFloat(value))) {
						return Result.Out_of_range;
					}
				}
				return Result.Everything_is_OK;
			}
		} catch (StackOverflowError e) {
		}

		return Result.Bad_value;
	}

	/**
	 * True means the value is out of range. A value equal to minValue or maxValue passes.
	 */
	private boolean checkSingleValue(float value) {
		return (value < getMinValue() || value > getMaxValue());
	}

	/**
	 * Splits "from<delim>to[,Iinc[,Ggrp]]". The delimiter search starts at index 1 so a leading
	 * minus of from is not taken for it; for example, "-5--1" splits at 2 into -5 and -1. The +2
	 * offsets skip ",I" and ",G", and a missing increment or group defaults to 1.
	 */
	private Checkable.Result checkSeries(String value) {
		int minus, comma, comma2;
		minus = value.indexOf(getSeriesDelimiter(), 1);
		comma = value.indexOf(",", minus + 1);
		comma2 = comma > 0 ? value.indexOf(",", comma + 1) : -1;
		float from = Float.parseFloat(value.substring(0, minus));
		float to = Float.parseFloat(value.substring(minus + getSeriesDelimiter().length(), comma < 0 ? value.length() : comma));
		float inc = comma > 0 ? Float.parseFloat(value.substring(comma + 2, comma2 < 0 ? value.length() : comma2)) : 1;
		float grp = comma2 > 0 ? Float.parseFloat(value.substring(comma2 + 2)) : 1;
		if (checkSingleValue(from) || checkSingleValue(to)) {
			return Result.Out_of_range;
		} else if ((to - from > 0 && inc < 0) || (to - from < 0 && inc > 0)) {
			return Result.Bad_increment;
		} else if (comma2 != -1 && (inc >= 0 && grp > inc || (inc < 0 && grp < inc))) {
			return Result.Bad_group;
		} else if (getDirection() == Direction.INCREASE && to - from < 0) {
			return Result.Bad_direction;
		} else if (getDirection() == Direction.DECREASE && to - from > 0) {
			return Result.Bad_direction;
		} else {
			return Result.Everything_is_OK;
		}
	}

	@Override
	public void check(DtErrorCheckListener listener) {
		listener.checkStarted(new DtErrorCheckEvent(this, null));
		checkGSLCode(listener);
		checkDefaultValue(listener);
		listener.checkFinished(new DtErrorCheckEvent(this, null));
	}

	/**
	 * When min exceeds max, the default is not checked. Otherwise a non-empty default must pass
	 * the strict check.
	 */
	void checkDefaultValue(DtErrorCheckListener listener) {
		if (getMinValue() > getMaxValue()) {
			listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.MIN_VALUE_GREATER_THAN_MAX_VALUE));
		} else {
			String defaultValue = getDefaultValue();
			if (defaultValue != null
					&& !defaultValue.isEmpty()
					&& checkValue(defaultValue) != Result.Everything_is_OK) {
				listener.errorFinded(new DtErrorCheckEvent(this, DtErrorType.INCORRECT_DEFAULT_VALUE));
			}
		}
	}

	/**
	 * Builds the three delimiter-dependent patterns once; repeat calls return at once until
	 * setSeriesDelimiter clears the flag.
	 */
	private void init() {
		if (init) {
			return;
		}
		// The delimiter is quoted, so its characters are matched literally. With the default "-",
		// reSIMPLE matches "1-10", reINC matches "1-10,I2" and reGRP matches "1-10,I2,G4".
		String seriesSIM = "(-)?(((\\d+))|(\\d+\\.\\d*)|(\\d*\\.\\d+))" + Pattern.quote(getSeriesDelimiter())
				+ "(-)?(((\\d+))|(\\d+\\.\\d*)|(\\d*\\.\\d+))";
		String seriesINC = seriesSIM + ",I(-)?(((\\d+))|(\\d+\\.\\d*)|(\\d*\\.\\d+))";
		String seriesGRP = seriesINC + ",G(-)?(((\\d+))|(\\d+\\.\\d*)|(\\d*\\.\\d+))";
		reSIMPLE = Pattern.compile(seriesSIM);
		reINC = Pattern.compile(seriesINC);
		reGRP = Pattern.compile(seriesGRP);
		init = true;
	}
}
