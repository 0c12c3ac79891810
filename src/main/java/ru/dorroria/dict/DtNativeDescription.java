package ru.dorroria.dict;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;
import javax.xml.stream.FactoryConfigurationError;

import ru.dorroria.util.JAXBIO;
import ru.dorroria.util.JaxBWrapper;

/**
 * Description of an entity with a name, a short help and a help that is
 * either plain text (<help> tag) or XHTML (<xhelp> tag).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NativeDescription", propOrder = {"shorthelp", "helpXhelp"})
public class DtNativeDescription extends DtDescription 
{
	/**
	 * Creates a description with an empty name and an empty XHTML help.
	 */
	public DtNativeDescription()
	{
		// Starts with an empty Xhelp, so a new description counts as XHTML.
		name = "";
		helpXhelp = new Xhelp();
	}
	
	/**
	 * Creates a description with the only one attribute.
	 * @param name The name of the described entity.
	 */
	public DtNativeDescription(String name)
	{
		this.name = name;
		helpXhelp = new Xhelp();
	}
	
	/**
	 * Creates an object with the specific value of
	 * the attribute help.
	 * @param name The name of the described entity.
	 * @param help The value of property help (systax with different tags).
	 */
	public DtNativeDescription(String name, String help)
	{
                // this(name) installs an Xhelp first, and this line replaces it with plain text,
                // so isXHTML() becomes false.
                this(name);
               
		this.helpXhelp = help;
	}
	
	/**
	 * Creates an object with the specific values of
	 * attributes shortHelp and help.
	 * @param name The name of the described entity.
	 * @param shorthelp The value of property shortHelp.
	 * @param help The value of property help (systax with different tags).
	 */
	public DtNativeDescription(String name, String shorthelp, String help)
	{
                this(name);
               
		this.helpXhelp = help;
		this.shorthelp = shorthelp;
	}

        public DtNativeDescription(String name, Xhelp xhelp)
        {
                this(name);

                this.helpXhelp = xhelp;
	        // Short help becomes "" here, whereas the two-argument String constructor leaves it
	        // null.
	        this.shorthelp = "";
        }

        public DtNativeDescription(String name, String shorthelp, Xhelp xhelp)
        {
                this(name);

                this.helpXhelp = xhelp;
	        this.shorthelp = shorthelp;
        }

	
        /**
	 * Gets the value of the shorthelp property.
	 *
	 * @return
	 * possible object is
	 * {@link String }
	 *
*/
        @Override
	public String getShorthelp()
	{
		return shorthelp;
	}

	/**
	 * Sets the value of the shorthelp property.
	 *
	 * @param value
	 * allowed object is
	 * {@link String }
	 *
*/
	public void setShorthelp(String value)
	{
		shorthelp = value;
	}
	

        /**
	 * Gets the value of the help property.
	 *
	 * @return
	 * possible object is
	 * {@link String } or {@link Xhelp }
	 *
*/

        @Override
	public Object getHelp()
        {
                return this.helpXhelp;
        }

        public static String initXhelpStr()
        {
            // Minimal XHTML body with an empty paragraph, usable as initial help content.
            return "<body xmlns='http://www.w3.org/1999/xhtml'><p></p></body>";
        }

	@Override
	public String getXhelpStr()
        {
            StringWriter sw = new StringWriter();
            try
            {
                // Call this only when isXHTML() is true. Plain-text help makes this cast throw
                // ClassCastException, which is not caught. An Xhelp with no content is replaced by
                // a fresh one, and a body with a single space is returned.
                if (((Xhelp)helpXhelp).getAny() == null)
                {
                    helpXhelp = new Xhelp();
                    return "<body xmlns='http://www.w3.org/1999/xhtml'><p>&#x20;</p></body>";
                }
                else
                {
                    Marshaller marshaller = JAXBIO.getMarshaller(DtBaseDictionary.class.getPackage().getName(), null);
                    marshaller.marshal(helpXhelp, sw);
                    String help = sw.toString();
                    // The marshalled text is cut from the body start tag up to the closing xhelp
                    // tag, which drops the wrapper element. If either marker is missing, the
                    // method returns null.
                    int firstindex = help.indexOf("<xhtml:body");
                    int lastIndex = help.indexOf("</xhelp>");
                    if (firstindex != -1 && lastIndex != -1)
                    {
                        sw.flush();
                        sw.close();
                        return help.substring(firstindex, lastIndex).replaceAll(Xhelp.regexpB, "<xhtml:").replaceAll(Xhelp.regexpE, "</xhtml:");

                    }
                    else return null;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch(FactoryConfigurationError e)
            {
                e.printStackTrace();
            }
            catch (JAXBException e)
            {
                // A JAXB failure is reported in a dialog, while I/O and factory errors are only
                // printed. Every failure path returns null.
                String message = BUNDLE.getString("HELP_LOAD_PROBLEM") + "\n";
                JOptionPane.showMessageDialog(null, message, BUNDLE.getString("LOADING_ERROR"), JOptionPane.ERROR_MESSAGE);
            }

            return null;

            
        }



        public void setXhelp(String value)
        {
             // The fragment is wrapped in an xhelp element in the "ru.dorroria.dict" namespace,
             // matching the mapping on helpXhelp, so it can be unmarshalled. If parsing fails, the
             // exception is printed and the current help is left unchanged.
             String valueAll = "<xhelp xmlns=\"ru.dorroria.dict\">"+value+"</xhelp>";

              try
              {
                Xhelp hp = new JaxBWrapper<JAXBElement<Xhelp>>(DtBaseDictionary.class.getPackage().getName()).unmarshallXMLString(valueAll).getValue();
                setXhelp(hp);
              }
              catch (Exception e){
                  e.printStackTrace();
              }



        }

	/**
	 * Sets the value of the help property.
	 *
	 * @param value
	 * allowed object is
	 * {@link String }
	 * @param isXHTML whether the value is XHTML markup
	 *
	 */
	public void setHelp(String value, boolean isXHTML)
        {

            // The flag decides the stored type: a String for plain help, or an Xhelp parsed from
            // the markup.
            if(!isXHTML){
                this.helpXhelp = value;
            } else{
                setXhelp(value);
            }

        }
// Метод установки аттрибута в веб формате
	public void setXhelp(Xhelp value) {

            this.helpXhelp =value;

		
	}	
	
	
	
	/**
	 * Gets the value of the name property.
	 *
	 * @return
	 * possible object is
	 * {@link String }
	 *
*/
	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the value of the name property.
	 *
	 * @param value
	 * allowed object is
	 * {@link String }
	 *
*/
	public void setName(String value)
	{
		name = value;
	}

        @Override
        public boolean isXHTML()
        {
            // The result depends on the runtime type, so null help counts as not XHTML.
            return this.helpXhelp instanceof Xhelp;
        }

	
    /**
     * Attribute name.
     */
    @XmlAttribute(name = "name", required = true)
    private String name;
    
    /**
     * Child node help or xhelp.
     */
    @XmlElements({
        // The element written is chosen by the runtime type: a String is written as help, and an
        // Xhelp as xhelp.
        @XmlElement(name="help", type=String.class),
        @XmlElement(name="xhelp", type=Xhelp.class, namespace = "ru.dorroria.dict")
    })
    private Object helpXhelp;

    /**
     * Child node shorthelp.
     */
    @XmlElement(name="shorthelp")
    private String shorthelp;

     // The bundle is loaded when the class initializes, so a missing "JobToolkit" bundle makes the
     // class itself fail to load.
     private final static ResourceBundle BUNDLE = ResourceBundle.getBundle("JobToolkit");

}
