/*
 * Base for drawable dictionary objects, each with a parent, a rectangle relative to that parent
 * and one or more GSL codings. Objects nest through their parents, so the global position and the
 * common ancestors are found by walking up the parent chain. The guard adopted from the parent is
 * pushed down to every coding, and the coding list reaches callers through a guard-protected
 * wrapper. Checks report to a listener and wrap each object's coding rules in start and finish
 * events.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.dorroria.dict.adapters.AdapterForRectangle;

/** Описание объекта рисования. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DrawObject",propOrder = "codes")
public abstract class DtDrawObject extends DtObject implements Comparable<DtDrawObject>
{
    /**
     * Order matters here, because compareTo pairs codings by index.
     */
    @XmlElement(name = "code")
    private List<DtGSLCode> codes = new ArrayList<DtGSLCode>();
	/** Обертка для codes */
    @XmlTransient
    private List<DtGSLCode> codesWrapper;
	/** Родительский объект */
    @XmlTransient
    private DtObject parent;
	/** Габарит */
    @XmlAttribute(required = true)
    @XmlJavaTypeAdapter(AdapterForRectangle.class)
    private Rectangle rectangle;

	/** Создает объект рисования у заданного родителя с указанным идентификатором, GSL-кодом и габаритом
		@param parent родительский объект
		@param id идентификатор
		@param gsl GSL-код
		@param rect габарит
	*/
	protected DtDrawObject(DtObject parent, String id, DtGSLCode gsl, Rectangle rect) throws DictException
	{
		// A null parent, rectangle or coding is rejected with DictException, after super(id) has
		// already run.
		super(id);
		if( parent == null ) throw new DictException("Empty parent");
		if( rect == null ) throw new DictException("Empty rectangle");
		if( gsl == null ) throw new DictException("Empty GSL-code");
		// These writes are checked against the object's initial guard; the parent's guard is
		// adopted only at the end and then passed on to the codes. The code goes into the raw list,
		// so the wrapper is first built under the parent's guard.
		setParent(parent);
		setRectangle(rect);
		codes.add(gsl);
		setGuard(parent.getGuard());
	}
	/** Получить список раскодировок */
    public List<DtGSLCode> getCodes()
	{
		if( codesWrapper == null )
		{
			// Built once, under the guard current at the first call, and then cached.
			codesWrapper = getGuard().protectList(codes);
		}
		return codesWrapper;
	}
	/** Получить родительский объект */
    public DtObject getParent()
	{
		return parent;
	}
	/** Задать родительский объект */
	public void setParent( DtObject value )
	{
		getGuard().writeCheck();
		parent = value;
	}
	/** Получить габарит */
    public Rectangle getRectangle()
	{
		return rectangle;
	}
	/** Получить глобальный габарит */
    public Rectangle getGlobalRectangle()
	{
		// Copies the rectangle so the stored one is untouched; only x and y gain the offsets,
		// while width and height stay. For example, own (5,5) under a parent at (10,20) whose own
		// parent is not a draw object gives (15,25).
		Rectangle retrect = new Rectangle(rectangle);
		for( DtObject parent = getParent(); parent != null && parent instanceof DtDrawObject; parent = ((DtDrawObject)parent).getParent() )
		{
			Rectangle parrect = ((DtDrawObject)parent).getRectangle();
			retrect.x += parrect.x;
			retrect.y += parrect.y;
		}
		return retrect;
	}
	/** Задать габарит */
	public void setRectangle(Rectangle value)
	{
		getGuard().writeCheck();
		rectangle = value;
	}
	protected void setGuard(DictionaryGuard g)
	{
		super.setGuard(g);
		for( DtGSLCode code : getCodes() )
		{
			code.setGuard(g);
		}
	}
	/** Сравнить раскодировки двух объектов */
	public int compareTo(DtDrawObject ddo)
	{
		// Returns only 0 or -1: 0 when both objects hold the same number of codings and every pair
		// at the same index is equal; any difference, or a null argument, gives -1.
		if( ddo == null || ddo.getCodes().size() != codes.size() ) return -1;
		for( int i=0; i<codes.size(); i++ )
		{
			if( !codes.get(i).equal(ddo.getCodes().get(i)) ) return -1;
		}
		return 0;
	}
	/** Получить общего родителя */
	public DtObject getCommonParent( DtDrawObject ddo )
	{
		// Collects this object's ancestors up to and including the first one that is not a draw
		// object, then climbs from ddo's parent until it reaches one of them. The two objects must
		// share such an ancestor.
		HashSet<DtObject> parents = new HashSet<DtObject>();
		DtObject parent = this;
		do
		{
			parent = ((DtDrawObject)parent).getParent();
			parents.add(parent);
		} while( parent instanceof DtDrawObject );
		for( parent = ddo.getParent(); !parents.contains(parent); parent = ((DtDrawObject)parent).getParent() );
		return parent;
	}
	/** Получить раскодировку по умолчанию */
	public DtGSLCode getDefaultGSLCode()
	{
		// The first coding marked default wins; with none marked, the first coding is used, and an
		// empty list throws IndexOutOfBoundsException.
		for( DtGSLCode code : getCodes() )
		{
			if( code.isDefault() ) return code;
		}
		return getCodes().get(0);
	}
	/** Получить текстовое описание ДО */
	@Override
	public String toString() {
		return (getName()!=null)?getName()+"("+getId()+")":getClass().getName();
	}

	/** Получить модуль ДО */
	public DtModule getModule() { return getParent().getModule(); }

	/** Проверить ДО */
	public void check(DtErrorCheckListener listener)
	{
		// Only the coding rules run here; identifier checks go through checkIds.
		listener.checkStarted(new DtErrorCheckEvent(this,null));
		checkGSLCode(listener);
		listener.checkFinished(new DtErrorCheckEvent(this,null));
	}

	/** Проверить идентификатор */
	void checkIds( DtErrorCheckListener listener,HashMap ids)
	{
		listener.checkStarted(new DtErrorCheckEvent(this,null));
		checkId(listener,ids);
		listener.checkFinished(new DtErrorCheckEvent(this,null));
	}
	/** Проверить GSL-код */
	void checkGSLCode(DtErrorCheckListener listener)
	{
	    boolean isEmpty=false;
		// An empty list is reported here, and the default count of 0 below then reports a second
		// error.
		if( codes==null || codes.size() == 0 ) listener.errorFinded(new DtErrorCheckEvent(this,DtErrorType.EMPTY_GSL_CODING));
		int defaultCount=0;
		for( DtGSLCode code : codes)
		{
		    isEmpty=false;
			// The class tests use exact equality, so a subclass of these four types is checked
			// like any other object.
			if( code.isEmpty() && (!(this.getClass()==DtParCheckBox.class || this.getClass()==DtGroup.class || this.getClass() == DtParComment.class || this.getClass() == DtParMenuItem.class)) )
			{
				listener.errorFinded(new DtErrorCheckEvent(this,DtErrorType.EMPTY_GSL_CODING));
				isEmpty=true;
			}
			// The rules below read the value joined with the getCol910 and getCol1213 text, each
			// only when it is set.
			StringBuilder  all =new  StringBuilder(code.getValue());
			if(code.isSetCol910())all.append(code.getCol910());
			if(code.isSetCol1213())all.append(code.getCol1213());
			// Check boxes and menu items must not contain '#' anywhere in the joined text.
			if( all.indexOf("#")>=0 && (this.getClass()==DtParCheckBox.class || this.getClass() == DtParMenuItem.class)) listener.errorFinded(new DtErrorCheckEvent(this,DtErrorType.GSL_CODING_CONTAIN_VALUE,code));
			// Any space anywhere in the joined text is an error.
			if( all.indexOf(" ")>=0) listener.errorFinded(new DtErrorCheckEvent(this,DtErrorType.GSL_CODING_BLANK_SYMBOL,code));
			// For the other classes the joined text must hold exactly one '#': "AB#" passes, while
			// "AB" or "A#B#" fails. Codings already reported as empty are not reported again.
			if( ((all.indexOf("#")<0) || (all.indexOf("#")!=all.lastIndexOf("#")))&&(this.getClass()!=DtParComment.class && this.getClass()!=DtGroup.class && this.getClass()!=DtParCheckBox.class && getClass() != DtParMenuItem.class)&&isEmpty==false) listener.errorFinded(new DtErrorCheckEvent(this,DtErrorType.GSL_CODING_MUST_CONTAINS_ONE_VALUE,code));
			if(code.isDefault())defaultCount++;
			if (!(this instanceof DtParMainBuffer))
            {
                if(this instanceof DtParAuxBuffer);
            }
		}
		// Exactly one coding must be the default, so none, or two or more, both give an error.
		if( defaultCount != 1 ) listener.errorFinded(new DtErrorCheckEvent(this,DtErrorType.DEFAULT_GSL_CODING_ERROR));
	}

    protected DtDrawObject() {
    }

}
