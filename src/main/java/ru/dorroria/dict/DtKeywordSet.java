package ru.dorroria.dict;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Тип для хранения списка ключевых слов, ассоциированных с модулем dtm:module2kwset.
 *
 * <p>Java class for KeywordSet complex type.
 *
 * <p>The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType name="KeywordSet">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="keyword" type="Shorthelp" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "KeywordSet", propOrder = {
    "keyword"
})
public class DtKeywordSet implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlElement(required = true)
    protected List<String> keyword;

    /**
     * Определяет список ключевых слов. Название - любая непустая строка.
     */
    public List<String> getKeyword() {
        // Created lazily, so this never returns null.
        if (keyword == null) {
            keyword = new ArrayList<>();
        }
        return keyword;
    }

    // Stores the given list without copying. When it comes from Arrays.asList, add() on
    // getKeyword() throws. With field access, JAXB reads the field directly, so the setter's name
    // does not matter for the XML.
    public void setKeywords(List<String> keywords) {
        this.keyword = keywords;
    }
}
