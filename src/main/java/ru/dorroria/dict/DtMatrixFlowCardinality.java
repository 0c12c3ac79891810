package ru.dorroria.dict;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Множественность флоу матрицы. one - 1, many - много, т.е. >1
 * <p>Java class for MatrixFlowCardinality.
 * <pre>
 * &lt;simpleType name="MatrixFlowCardinality">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="one"/>
 *     &lt;enumeration value="many"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlEnum
public enum DtMatrixFlowCardinality {
    
    /**
     * The annotation strings must stay equal to the constructor values. JAXB maps by the
     * annotation, while fromValue matches on the stored value.
     */
    @XmlEnumValue("one")
    ONE("one"),
    @XmlEnumValue("many")
    MANY("many");
    private final String value;

    DtMatrixFlowCardinality(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * The match is exact and case-sensitive. "One" or null throws IllegalArgumentException.
     */
    public static DtMatrixFlowCardinality fromValue(String v) {
        for (DtMatrixFlowCardinality c: DtMatrixFlowCardinality.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
