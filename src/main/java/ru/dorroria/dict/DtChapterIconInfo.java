/*
 * Holds a chapter's icon file name and shape, and loads the image from the dictionary's resources
 * folder at half size. Writes to the file name and shape go through a guard that starts as the
 * blind guard and is replaced once, by the first other guard handed in. The image is transient and
 * exists only after loadIcon succeeds.
 */
package ru.dorroria.dict;

import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.FilteredImageSource;
import java.awt.image.ReplicateScaleFilter;
import java.io.Serializable;

import javax.swing.ImageIcon;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChapterIconInfo")

public class DtChapterIconInfo implements Serializable
{
	@XmlEnum
	@XmlType(name = "", namespace = "ru.dorroria.dict")
	public static enum ShapeType
	{
		@XmlEnumValue("Rectangle")
		RECTANGLE("Rectangle"),
		@XmlEnumValue("Rhomb")
		RHOMB("Rhomb"),
		@XmlEnumValue("Oval")
		OVAL("Oval");
		private final String value;

		private ShapeType(String v)
		{
			value = v;
		}

		public String value()
		{
			return value;
		}

		public static ShapeType fromValue(String v)
		{
			for (ShapeType c: ShapeType.values())
			{
				if (c.value.equals(v))
				{
					return c;
				}
			}
			throw new IllegalArgumentException(v);
		}

	}

	/** Файл иконки */
    @XmlAttribute(required = true)
    private String iconFile;
	/** Форма иконки */
    @XmlAttribute
    private ShapeType shapeKind;
	/** Иконка */
    @XmlTransient
    private ImageIcon icon;
	@XmlTransient
	private DictionaryGuard guard = DictionaryGuard.getBlindGuard();

    public DtChapterIconInfo() {
    }
	public String getIconFile()
	{
		return iconFile;
	}
	public void setIconFile(String value)
	{
		guard.writeCheck();
		iconFile = value;
	}
	public ShapeType getShapeKind()
	{
		// An unset shape reads as RECTANGLE, but the field stays null, so JAXB leaves the
		// attribute out of the XML.
		if( shapeKind == null ) return ShapeType.RECTANGLE;
		return shapeKind;
	}
	public void setShapeKind(ShapeType value)
	{
		guard.writeCheck();
		shapeKind = value;
	}
	protected void setGuard(DictionaryGuard g)
	{
		// Only the first non-blind guard is adopted; every later call leaves the guard unchanged.
		if( guard == DictionaryGuard.getBlindGuard() && g != guard )
		{
			guard = g;
		}
	}

	/** Конструктор */
	public DtChapterIconInfo(String str)
	{
		// The guard field already holds the blind guard here, because field initializers run
		// before this body.
		setIconFile(str);
	}

	/** Получить иконку */
	public ImageIcon getIcon()
	{
		return icon;
	}

    /** Загрузить иконку */
	public void loadIcon( String dictPath )
	{
		// A null or empty file name leaves the current icon unchanged.
		if( getIconFile() != null && !getIconFile().equals("") )
		{
			String sep = System.getProperty("file.separator");
			// For example, dictPath /d and file a.png give /d/resources/a.png on a system whose
			// separator is '/'.
			String fileName = dictPath + sep + "resources" + sep + getIconFile();
			icon = new ImageIcon( fileName );
			// A failed or incomplete load clears the icon instead of keeping a broken image.
			if( icon.getImageLoadStatus() != MediaTracker.COMPLETE )
			{
				icon = null;
			}
			else
			{
			    // Scales to half size by area averaging, using integer division: a 33x20 image
			    // becomes 16x10.
			    ReplicateScaleFilter filter = new AreaAveragingScaleFilter( icon.getIconWidth()/2, icon.getIconHeight()/2 );
			    icon = new ImageIcon( Toolkit.getDefaultToolkit().createImage(
			        new FilteredImageSource( icon.getImage().getSource(), filter )));
			}
		}
	}
}
