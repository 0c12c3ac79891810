/*
 * A parameter that adds an access type and an optional unit, with EDITABLE as the default type. It
 * compares equal to another attribute only when the parameter data, type and unit all match. It
 * reports checks through a DtErrorCheckListener.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ParAttribute")
public class DtParAttribute extends DtParameter implements Checkable {

	@XmlAttribute(required = true)
	private AttributeType type = AttributeType.EDITABLE;
	@XmlAttribute
	private String unit;

	public DtParAttribute() {
	}

	/**
	 * The superclass builds the parameter first; a null type is then rejected with DictException.
	 */
	public DtParAttribute(DtGroup parent, String id, DtGSLCode gsl, Rectangle rect,
			Rectangle smallRect, AttributeType type) throws DictException {
		super(parent, id, gsl, rect, smallRect);
		if (type == null)
			throw new DictException("Can't initialize type of new DtParAttribute.");
		setType(type);
	}

	public AttributeType getType() {
		return type;
	}

	public void setType(AttributeType value) {
		getGuard().writeCheck();
		this.type = value;
	}

	/**
	 * A missing unit is returned as an empty string, although the field itself keeps null.
	 */
	public String getUnit() {
		if (unit == null)
			return "";
		else
			return unit;
	}

	public void setUnit(String value) {
		getGuard().writeCheck();
		this.unit = value;
	}

	/**
	 * Returns 0 only when the superclass finds the objects equal and both type and raw unit match,
	 * with two null units counting as equal; otherwise it returns -1, never a positive value.
	 */
	public int compareTo(DtDrawObject ddo) {
		if (super.compareTo(ddo) == 0) {
			DtParAttribute x = (DtParAttribute) ddo;
			if (x.type == this.type && Objects.equals(x.unit, this.unit))
				return 0;
		}
		return -1;
	}

	@XmlEnum
	public enum AttributeType {

		@XmlEnumValue("Read-only")
		READONLY("Read-only"),

		@XmlEnumValue("Editable")
		EDITABLE("Editable");
		private final String value;

		AttributeType(String v) {
			value = v;
		}

		public String value() {
			return value;
		}

		/**
		 * Matches the XML spelling, so "Read-only" gives READONLY; unknown strings throw
		 * IllegalArgumentException.
		 */
		public static AttributeType fromValue(String v) {
			for (AttributeType c : AttributeType.values()) {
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

	/**
	 * Uses the non-strict check and rejects a value only when the result is Bad_value.
	 */
	@Override
	protected boolean isTrueValue(String value) {
		return checkValue(value, false) != Checkable.Result.Bad_value;
	}

	/**
	 * Values that isAsproOperation recognizes are accepted immediately, before any strict
	 * handling.
	 */
	private Result checkValue(String value, boolean strict) {
		if (isAsproOperation(value))
			return Checkable.Result.Everything_is_OK;
		if (strict) {

		}
		return Checkable.Result.Everything_is_OK;
	}

	public Result checkValue(String value) {
		return checkValue(value, true);
	}

	/**
	 * Checks the GSL code first, then the default value.
	 */
	public void check(DtErrorCheckListener listener) {
		listener.checkStarted(new DtErrorCheckEvent(this, null));
		checkGSLCode(listener);
		checkDefaultValue(listener);
		listener.checkFinished(new DtErrorCheckEvent(this, null));
	}

	/**
	 * An attribute without a default value skips this check.
	 */
	void checkDefaultValue(DtErrorCheckListener listener) {
		if (getDefaultValue() == null)
			return;
		if (getDefaultValue().length() > 0) {
		}
	}
}
