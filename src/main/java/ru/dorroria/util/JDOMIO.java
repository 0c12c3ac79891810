/*
 * Parses an XML file once and keeps the root's direct children with a given tag name, then answers
 * queries on that fixed list. The constructor parses with external entities switched off.
 * getElements, exist and getAttributes each read one attribute of every kept element, and
 * getProperties flattens the element with a matching "name" into an ordered key/value map.
 */
package ru.dorroria.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class JDOMIO {
	private List<Element> listElements = new ArrayList<Element>();
	
	public JDOMIO(final File xmlFile, final String children_name) {
		SAXBuilder sxb = new SAXBuilder();
		// do not resolve external entities
		sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		try {
			Document document = sxb.build(xmlFile);
			Element racine = document.getRootElement();

			listElements = racine.getChildren(children_name);
		} catch (Exception exception) {
			// If parsing fails, listElements stays empty, so the readers find no element.
			exception.printStackTrace();
		}
	}

	public List<String> getElements() {
		final List<String> result = new ArrayList<String>(listElements.size());

		for (Element courant : listElements) {
			// An element without a "name" attribute adds null, so the result matches the kept list
			// in length and order.
			result.add(courant.getAttributeValue("name"));
		}

		return result;
	}
	
	public boolean exist(final String name) {
		for( Element courant : listElements ) {
			if( courant.getAttributeValue("name") == null )
				continue;
			
			if( courant.getAttributeValue("name").equals( name ) ) {
				return true;
			}
		}

		return false;
	}

	public List<String> getAttributes(final String attribute_name) {
		List<String> names = new ArrayList<String>();

		if( listElements != null ) {
			for( Element courant : listElements ) {
				if( courant.getAttributeValue(attribute_name) != null ) {
					names.add( courant.getAttributeValue(attribute_name) );
				}
			}
		}

		return names;
	}

	public Map<String, String> getProperties(final String name) {
		Iterator<Element> i = listElements.iterator();
		final LinkedHashMap<String, String> properties = new LinkedHashMap<String, String>();
			while( i.hasNext() ) {
				Element courant = i.next();

				// Only the first element whose "name" equals the argument is used; an unknown name
				// gives an empty map.
				if( ( courant.getAttributeValue("name") != null ) && ( courant.getAttributeValue("name").equals(name) ) ) {
					// output attributes
					final List<Attribute> attributes =  courant.getAttributes();
					for( Attribute attribute: attributes ) {
						String key = attribute.getName();
						// Keys get their first letter upper-cased, so "unit" becomes "Unit".
						key = Character.toUpperCase(key.charAt(0)) + key.substring(1);
						properties.put(key, attribute.getValue());
					}
					// output elements
					courant.getChildren();

					for (Iterator<?> iterator = courant.getDescendants(); iterator.hasNext();) {
						Object obj = iterator.next(); 
						if( !(obj instanceof Element) ) continue; // don't output text values, comments or instructions from subelemnts
					    Element element = (Element)obj;

						// Only leaf elements are output; a parent is skipped, but its leaf
						// descendants are still visited by the iterator.
						if( element.getChildren().size() != 0 ) continue; // don't output submodules
						
						String key = element.getName();
						key = Character.toUpperCase(key.charAt(0)) + key.substring(1);
						String value = element.getValue();
						
						// e.g. leaves <val>1</val> and <val>2</val> give "Val" -> "1 2"; a leaf
						// named like an attribute is appended to that attribute's value as well.
						if( properties.containsKey(key) ) { // fill (key,value) -> (key, value1 value2)
							value = properties.get(key) + " " + value;
						}
						properties.put(key, value);
					}
					break;
				}
		}
		return properties;
	}
}
