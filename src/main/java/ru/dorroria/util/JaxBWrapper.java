/*
 * Reads JAXB-bound objects of type T from strings, files and URLs, and writes them to writers. The
 * constructor takes a JAXB context path and fetches an unmarshaller and a marshaller from static
 * caches, creating the JAXBContext, also cached, on first use. Later wrappers for the same path
 * get the very same marshaller and unmarshaller objects.
 */
package ru.dorroria.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;

/**
 * Performs Marshaling/Unmarshaling of JAXB objects.
 * Uses Strings, files, URLs and writers.
 */
@SuppressWarnings("unchecked")
public final class JaxBWrapper<T> {

	private final Unmarshaller unmarshaller;

	private final Marshaller marshaller;
	
	/**
	 * Cache key for a context path, equal when the trimmed paths are equal; a null path makes the
	 * constructor throw NullPointerException.
	 */
	private static class ContextDescriptor  {
		
		@Override
		public boolean equals(Object o){
			if (o instanceof ContextDescriptor){
				ContextDescriptor other = (ContextDescriptor)o;
				    return jaxbContext.equals(other.jaxbContext) ;
			}
			return false;
		}
		
		@Override
		public int hashCode(){
			return jaxbContext.hashCode();
		}
		
		private final String jaxbContext;
		ContextDescriptor(String jaxbContext){
			this.jaxbContext = jaxbContext.trim();
		}
	}
	
	/**
	 * Keyed on the untrimmed path, unlike the two caches below, which use the trimmed descriptor.
	 */
	private static final Map<String,JAXBContext> contextCache = new HashMap<String,JAXBContext>();
	private static final Map<ContextDescriptor, Unmarshaller> unmarshallerCache = new HashMap<ContextDescriptor, Unmarshaller>();
	private static final Map<ContextDescriptor, Marshaller> marshallerCache = new HashMap<ContextDescriptor, Marshaller>();

	public JaxBWrapper(String jaxbContext) {
		ContextDescriptor contextDescriptor = new ContextDescriptor(jaxbContext);
		unmarshaller = getUnmarshallerInstance(jaxbContext, contextDescriptor);
		marshaller = getMarshallerInstance(jaxbContext, contextDescriptor);
	}
	
	private static Unmarshaller getUnmarshallerInstance(String jaxbContext, ContextDescriptor contextDescriptor){
		Unmarshaller unmarshaller = unmarshallerCache.get(contextDescriptor);
		if (unmarshaller == null){
			// Example: wrappers for "a.b" and " a.b" share one unmarshaller, created from
			// whichever path came first.
			unmarshallerCache.put(contextDescriptor, unmarshaller = newUnmarshallerInstance(jaxbContext));
		}
		return unmarshaller;
	}

	private static Unmarshaller newUnmarshallerInstance(String jaxbContext){
		try {
			return getContext(jaxbContext).createUnmarshaller();
		} catch (JAXBException e) {
			// A failing context creation surfaces as an unchecked RuntimeException, so the
			// constructor declares no checked exception.
			throw new RuntimeException("Exception occured creating JAXB unmarshaller for context=" + jaxbContext, e);
		}
	}

	private static Marshaller getMarshallerInstance(String jaxbContext, ContextDescriptor contextDescriptor){
		Marshaller marshaller = marshallerCache.get(contextDescriptor);
		if (marshaller == null){
			marshallerCache.put(contextDescriptor, marshaller = newMarshallerInstance(jaxbContext));
		}
		return marshaller;
	}
	
	private static Marshaller newMarshallerInstance(String jaxbContext){
		try {
			Marshaller result = getContext(jaxbContext).createMarshaller();
			// Output is indented and declared as UTF-8, which the URL reader below relies on.
			result.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			result.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			return result;
		} catch (JAXBException e) {
			throw new RuntimeException("Exception occured creating JAXB marshaller for context=" + jaxbContext, e);
		}
	}
	
	private static JAXBContext getContext(String jaxbContext) throws JAXBException{
		JAXBContext context = contextCache.get(jaxbContext);
		if (context == null){
		     contextCache.put(jaxbContext, context = JAXBContext.newInstance(jaxbContext));
		}
		return context;
	}

	public T unmarshallXMLString(String xmlString) throws Exception {
		// Trimming drops leading whitespace, which would otherwise precede an XML declaration and
		// make the document invalid.
		StringReader sr = new StringReader(xmlString.trim());
		InputSource is = new InputSource(sr);
		// The cast to T is unchecked, so a document of another bound type fails only where the
		// caller uses the result.
		return (T)unmarshaller.unmarshal(is);			
	}

	public T unmarshallXMLString(File file) throws Exception {
		return (T)unmarshaller.unmarshal(file);			
	}
	
	public T unmarshallXMLString(final URL url) throws Exception {
		// The stream is opened inside a privileged action; an IOException is rethrown as
		// UncheckedIOException because run() cannot throw checked exceptions.
		InputStreamReader reader = AccessController.doPrivileged(new PrivilegedAction<InputStreamReader>() {
			
			@Override
			public InputStreamReader run() {
				try {
					// Decoded as UTF-8, the encoding the marshaller writes.
					return new InputStreamReader(url.openStream(), StandardCharsets.UTF_8);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		});
		
		// A URL that cannot be opened throws above; the stream is closed once read.
		try {
			return (T)unmarshaller.unmarshal(reader);
		} finally {
			reader.close();
		}
	}

	public void marshal(T element, Writer writer) throws JAXBException {
		marshaller.marshal(element, writer);
	}

	static Source[] toStreamSources(URI stream) {
		// Wraps the URI's string form as the system id of a single StreamSource.
		return new Source[]{new StreamSource(stream.toString())};
	}
}
