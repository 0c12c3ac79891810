package ru.dorroria.dict;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for MatrixProperties complex type.
 *
 * <pre>
 * &lt;complexType name="MatrixProperties">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="name" use="required" type="ModuleName" />
 *       &lt;attribute name="version" use="required" type="Version" />
 *       &lt;attribute name="path" type="PathToFile" />
 *       &lt;attribute name="inputFlow" type="MatrixFlowCardinality" default="one" />
 *       &lt;attribute name="outputFlow" type="MatrixFlowCardinality" default="one" />
 *       &lt;attribute name="outputGroups" type="NonNegativeInt" default="0" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DtMatrixProperties")
public class DtMatrixProperties {

    /**
     * With field access, JAXB reads and writes these fields directly, so the getter defaults below
     * never reach the XML. An absent attribute stays null and is written back as absent. The
     * setters accept null even for required attributes.
     */
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(required = true)
    protected String version;
    @XmlAttribute
    protected String path;
    /**
     * Null means the attribute was absent. The getters then report ONE, matching the schema
     * default.
     */
    @XmlAttribute
    protected DtMatrixFlowCardinality inputFlow;
    @XmlAttribute
    protected DtMatrixFlowCardinality outputFlow;
    /**
     * Integer rather than int, so an absent attribute can be told apart from an explicit 0. The
     * setter does not enforce the schema's non-negative rule.
     */
    @XmlAttribute
    protected Integer outputGroups;

    /**
     * Имя матрицы, может отличаться от имени модуля
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Версия матричной структуры
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * Полный путь к файлу с описанием данной матрицы
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getPath() {
        return path;
    }
    
    /**
     * Sets the value of the path property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setPath(String value) {
        this.path = value;
    }

    /**
     * множественность входного потока
     *
     * @return
     *     possible object is
     *     {@link DtMatrixFlowCardinality }
     *
     */
    public DtMatrixFlowCardinality getInputFlow() {
        // Falls back to ONE, the schema default "one", only for reading. The field itself stays
        // null.
        if (inputFlow == null) {
            return DtMatrixFlowCardinality.ONE;
        } else {
            return inputFlow;
        }
    }

    /**
     * Sets the value of the inputFlow property.
     *
     * @param value
     *     allowed object is
     *     {@link DtMatrixFlowCardinality }
     *
     */
    public void setInputFlow(DtMatrixFlowCardinality value) {
        this.inputFlow = value;
    }

    /**
     * множественность выходного потока
     *
     * @return
     *     possible object is
     *     {@link DtMatrixFlowCardinality }
     *
     */
    public DtMatrixFlowCardinality getOutputFlow() {
        if (outputFlow == null) {
            return DtMatrixFlowCardinality.ONE;
        } else {
            return outputFlow;
        }
    }

    /**
     * Sets the value of the outputFlow property.
     *
     * @param value
     *     allowed object is
     *     {@link DtMatrixFlowCardinality }
     *
     */
    public void setOutputFlow(DtMatrixFlowCardinality value) {
        this.outputFlow = value;
    }

    /**
     * Количество выходных групп, влияет на мощность образующих для исходящих связей, а не на конструктор матрицы (число исходящих связей не задано в конструкторе)
     *
     * @return
     *     the number of output groups, 0 if not set
     *
     */
    public int getOutputGroups() {
        // The null check avoids an unboxing NullPointerException. Absent reads as 0, so 0 and
        // unset look the same to callers.
        if (outputGroups == null) {
            return 0;
        } else {
            return outputGroups;
        }
    }

    /**
     * Sets the value of the outputGroups property.
     *
     * @param value
     *     allowed object is
     *     {@link Integer }
     *
     */
    public void setOutputGroups(Integer value) {
        // Passing null removes the attribute from the output, and the getter then returns 0.
        this.outputGroups = value;
    }

}
