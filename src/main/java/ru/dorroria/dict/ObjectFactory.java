package ru.dorroria.dict;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Объект, содержащий фабричные методы для создания новых экземпляров классов.
 * 
 * <p>Позволяет программно создавать новые объекты.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

	private final static QName _Modul_QNAME = new QName( "ru.dorroria.dict", "modul" );
	private final static QName _Dict_QNAME = new QName( "ru.dorroria.dict", "dict" );
	private final static QName _Matrix_QNAME = new QName( "ru.dorroria.dict", "matrix" );
	private final static QName _Xhelp_QNAME = new QName( "ru.dorroria.dict", "xhelp" );

	/**
	 * Создаёт новый экземпляр класса.
	 */
	public ObjectFactory()
	{
	}

	/**
	 * Создаёт новый объект класса {@link DtModule}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtModule createDtModule()
	{
		// When a JAXBContext is created for this package, JAXB reads this @XmlRegistry class, and
		// each create method registers its return type as a bound class.
		return new DtModule();
	}

	/**
	 * Создаёт новый объект класса {@link DtModuleGist}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtModuleGist createDtModuleGist()
	{
		return new DtModuleGist();
	}

	/**
	 * Создаёт новый объект класса {@link DtParMenuItem}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParMenuItem createDtParMenuItem()
	{
		return new DtParMenuItem();
	}

	/**
	 * Создаёт новый объект класса {@link DtGroup}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtGroup createDtGroup()
	{
		return new DtGroup();
	}

	/**
	 * Создаёт новый объект класса {@link DtParSeries}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParSeries createDtParSeries()
	{
		return new DtParSeries();
	}	
	
	/**
	 * Создаёт новый объект класса {@link DtChapterIconInfo}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtChapterIconInfo createDtChapterIconInfo()
	{
		return new DtChapterIconInfo();
	}

	/**
	 * Создаёт новый объект класса {@link DtParValue}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParValue createDtParValue()
	{
		return new DtParValue();
	}

	/**
	 * Создаёт новый объект класса {@link DtParRange}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParRange createDtParRange()
	{
		return new DtParRange();
	}

	/**
	 * Создаёт новый объект класса {@link DtParAttribute}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParAttribute createDtParAttribute()
	{
		return new DtParAttribute();
	}

	/**
	 * Создаёт новый объект класса {@link DtParDataBase}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParDataBase createDtParDataBase()
	{
		return new DtParDataBase();
	}

	/**
	 * Создаёт новый объект класса {@link DtOption}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtOption createDtOption()
	{
		return new DtOption();
	}

	/**
	 * Создаёт новый объект класса {@link DtParText}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParText createDtParText()
	{
		return new DtParText();
	}

	/**
	 * Создаёт новый объект класса {@link DtParFile}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParFile createDtParFile()
	{
		return new DtParFile();
	}

	/**
	 * Создаёт новый объект класса {@link DtChapter}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtChapter createDtChapter()
	{
		return new DtChapter();
	}

	/**
	 * Создаёт новый объект класса {@link DtParCheckBox}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParCheckBox createDtParCheckBox()
	{
		return new DtParCheckBox();
	}

	/**
	 * Создаёт новый объект класса {@link DtBaseDictionary}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtBaseDictionary createDtBaseDictionary()
	{
		return new DtBaseDictionary();
	}

	/**
	 * Создаёт новый объект класса {@link DtRelForTwoMembers}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtRelForTwoMembers createDtRelForTwoMembers()
	{
		// DtRelation itself is abstract and has no method here; relations are created as one of
		// the concrete relation classes.
		return new DtRelForTwoMembers();
	}

	/**
	 * Создаёт новый объект класса {@link DtRelForOccurence}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtRelForOccurence createDtRelForOccurence()
	{
		return new DtRelForOccurence();
	}

	/**
	 * Создаёт новый объект класса {@link DtGSLCode}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtGSLCode createDtGSLCode()
	{
		return new DtGSLCode();
	}

	/**
	 * Создаёт новый объект класса {@link DtKeywordSet}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtKeywordSet createKeywordSet()
	{
		// Named without the Dt prefix the other methods use. JAXB goes by the return type, not the
		// method name.
		return new DtKeywordSet();
	}

	/**
	 * Создаёт новый объект класса {@link DtParMenu}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParMenu createDtParMenu()
	{
		return new DtParMenu();
	}

	/**
	 * Создаёт новый объект класса {@link DtParComment}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParComment createDtParComment()
	{
		return new DtParComment();
	}

	/**
	 * Создаёт новый объект класса {@link DtRelForManyMembers}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtRelForManyMembers createDtRelForManyMembers()
	{
		return new DtRelForManyMembers();
	}	

	/**
	 * Создаёт новый объект класса {@link DtParCallLoop}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParCallLoop createDtParCallLoop() 
	{
		return new DtParCallLoop();
	}
	
	/**
	 * Создаёт новый объект класса {@link DtParLibrary}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParLibrary createDtParLibrary() {
		return new DtParLibrary();
	}
	
	/**
	 * Создаёт новый объект класса {@link DtParAuxBuffer}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParAuxBuffer createDtParAuxBuffer() {
		return new DtParAuxBuffer();
	}	

	/**
	 * Создаёт новый объект класса {@link DtParMainBuffer}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtParMainBuffer createDtParMainBuffer() {
		return new DtParMainBuffer();
	}
	
	/**
	 * Создаёт новый объект класса {@link DtMatrixProperties}.
	 * 
	 * @return Новый объект класса.
	 */
	public DtMatrixProperties createDtMatrixProperties() {
		return new DtMatrixProperties();
	}

	/**
	 * Создаёт новый экземпляр класса {@link JAXBElement &lt;{@link DtModule}&gt;}
	 * 
	 * @param value
	 *            Новое значение.
	 * @return Новый экземпляр класса.
	 */
	@XmlElementDecl( namespace = "ru.dorroria.dict", name = "modul" )
	public JAXBElement<DtModule> createModul( DtModule value )
	{
		// A null scope makes the declaration global, so "modul" can be a document root.
		return new JAXBElement<DtModule>( _Modul_QNAME, DtModule.class, null, value );
	}

	/**
	 * Создаёт новый экземпляр класса {@link JAXBElement &lt;{@link Xhelp}&gt;}
	 * 
	 * @param value
	 *            Новое значение.
	 * @return Новый экземпляр класса.
	 */
	@XmlElementDecl( namespace = "ru.dorroria.dict", name = "xhelp" )
	public JAXBElement<Xhelp> createXhelp( Xhelp value )
	{
		// Xhelp also carries @XmlRootElement(name = "xhelp"), so the two names must stay equal.
		return new JAXBElement<Xhelp>( _Xhelp_QNAME, Xhelp.class, null, value );
	}

	/**
	 * Создаёт новый экземпляр класса {@link JAXBElement &lt;{@link DtBaseDictionary}&gt;}
	 * 
	 * @param value
	 *            Новое значение.
	 * @return Новый экземпляр класса.
	 */
	@XmlElementDecl( namespace = "ru.dorroria.dict", name = "dict" )
	public JAXBElement<DtBaseDictionary> createDict( DtBaseDictionary value )
	{
		// Marshalling a DtBaseDictionary as a document under the "dict" name goes through this
		// wrapper.
		return new JAXBElement<DtBaseDictionary>( _Dict_QNAME, DtBaseDictionary.class, null, value );
	}
	
	/**
	 * Создаёт новый экземпляр класса {@link JAXBElement &lt;{@link DtMatrixProperties}&gt;}
	 * 
	 * @param value
	 *            Новое значение.
	 * @return Новый экземпляр класса.
	 */
	@XmlElementDecl( namespace = "ru.dorroria.dict", name = "matrix" )
	public JAXBElement<DtMatrixProperties> createMatrix( DtMatrixProperties value )
	{
		// Same pattern as above, for DtMatrixProperties under the "matrix" name.
		return new JAXBElement<DtMatrixProperties>( _Matrix_QNAME, DtMatrixProperties.class, null, value );
	}
}
