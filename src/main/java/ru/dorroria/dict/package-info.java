/**
 * Places every JAXB-mapped element of this package in one XML namespace, with local elements
 * written and read namespace-qualified.
 */
@XmlSchema(namespace = "ru.dorroria.dict", elementFormDefault = XmlNsForm.QUALIFIED)
package ru.dorroria.dict;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
