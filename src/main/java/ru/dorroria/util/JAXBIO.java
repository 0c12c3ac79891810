/*
 * Builds JAXB marshallers and unmarshallers for a context path and attaches a listener when one is
 * given. If setup fails, it prints the error and returns null, so callers must check the result.
 */
package ru.dorroria.util;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class JAXBIO {

	/**
	 * A new JAXBContext is created on every call. The marshaller is set to write indented UTF-8
	 * output.
	 */
	public static synchronized Marshaller getMarshaller(String context, Marshaller.Listener listener) {
		try {
			JAXBContext jc = JAXBContext.newInstance(context);
			Marshaller marshal=jc.createMarshaller();
			marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshal.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			if(listener != null) {
				marshal.setListener(listener);
			}
			return marshal;
		} catch (JAXBException jaxbException) {
			jaxbException.printStackTrace();
			System.err.println("JAXB output: can't initialize JAXB-environment. Please, check your JAXB-libraries!");
			return null;
		}
	}

	public static synchronized Unmarshaller getUnmarshaller(String context, Unmarshaller.Listener listener) {
		try {
			JAXBContext jc = JAXBContext.newInstance(context);
			Unmarshaller u = jc.createUnmarshaller();
			if(listener != null) {
				u.setListener(listener);
			}
			return u;
		} catch(JAXBException jaxbException) {
			jaxbException.printStackTrace();
			System.err.println("JAXB input: can't initialize JAXB-environment. Please, check your JAXB-libraries!");
			return null;
		}
	}

}
