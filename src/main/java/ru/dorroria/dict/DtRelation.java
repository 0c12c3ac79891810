package ru.dorroria.dict;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * Свойства отношения между параметрами.
 * 
 * <p>
 * Класс-оболочка для
 * элемента <tt>Relation</tt>.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Relation")
public abstract class DtRelation implements Serializable
{

	/**
	 * Must be set before toString or check runs; both call methods on it without a null test.
	 */
	@XmlAttribute
	private DtEnumTypeOfRelation depend; // вид зависимости
	/**
	 * Written as a list of IDREFs, so every member needs an XML ID in the same document. Stays
	 * null until getMembers first creates it.
	 */
	@XmlAttribute
	@XmlIDREF
	@XmlSchemaType(name = "IDREF")
	private List<DtDrawObject> members; // ссылки на отображаемые объекты
	/**
	 * Not serialized. After unmarshalling it stays null until setCommonParent runs, and
	 * memberHasMultipleGroup stops its climb on it.
	 */
	@XmlTransient
	protected DtObject commonParent; // общий предок для всех членов отношения
	@XmlTransient
	private DictionaryGuard guard = DictionaryGuard.getBlindGuard(); // для разграничения доступа

	public DtEnumTypeOfRelation getDepend()
	{
		return depend;
	}

	public void setDepend( DtEnumTypeOfRelation value )
	{

		guard.writeCheck();

		this.depend = value;
	}

	protected void setGuard( final DictionaryGuard newGuard )
	{

		// Only a relation still holding the shared blind guard accepts a new one, so the first
		// real guard set here is final and later calls are ignored.
		if ( ( this.guard == DictionaryGuard.getBlindGuard() ) && ( newGuard != this.guard ) )
			this.guard = newGuard;
	}

	public List<DtDrawObject> getMembers()
	{

		// Created on first use, so this getter never returns null. It hands out the backing list
		// itself, and edits made through it skip the guard.
		if ( members == null )
			members = new ArrayList<DtDrawObject>();

		return members;
	}
	
	public DtObject getCommonParent()
	{
		return commonParent;
	}
	
	/**
	 * Sets commonParent to the deepest ancestor shared by all members. The first member's ancestor
	 * chain is built root first. Each other member then climbs until it meets that chain, and the
	 * smallest index met wins. With no members, commonParent keeps its old value.
	 */
	protected void setCommonParent()
	{
		final List<DtObject> parents = new ArrayList<DtObject>();
		Iterator<DtDrawObject> ddi = getMembers().iterator();
		if (!ddi.hasNext())
			return;
		// The first member itself never enters the chain, so the result is a strict ancestor and
		// never a member.
		DtObject parent = ddi.next();
		do
		{
			parent = ((DtDrawObject) parent).getParent();
			// Inserting at 0 keeps the root first and the direct parent last. The loop ends on the
			// first ancestor that is not a draw object, which becomes index 0.
			parents.add(0, parent);			
		}
		while (parent instanceof DtDrawObject);
		
		// Example: chain [module, G1, G2] starts at index 2. A member under G1 but not under G2
		// lowers it to 1, giving G1. Once the index reaches 0, nothing higher exists, so the scan
		// stops.
		int parIndex = parents.size() - 1;
		while (ddi.hasNext() && (parIndex > 0))
		{
			DtDrawObject ddo = ddi.next();
			DtObject candidate = ddo.getParent();
			// Assumes every member shares the first member's root, because the climb stops only on
			// an ancestor already in the chain.
			while (!parents.contains(candidate))
			{
				candidate = ((DtDrawObject) candidate).getParent();
			}
			int candIndex = parents.indexOf(candidate);
			if (candIndex < parIndex)
				parIndex = candIndex;			
		}
		commonParent = parents.get(parIndex);
	}

	// возвращает true, если среди родителей данного объекта имеется группа, для которой свойство MaxOccurs > 1
	public boolean memberHasMultipleGroup( final DtDrawObject member ) throws DictException
	{
		// The member must belong to this relation, otherwise DictException is thrown.
		if ( getMembers().indexOf( member ) < 0 )
			throw new DictException( "There is no member \"" + member + "\" in relation " + this );

		boolean hasMultipleGroupAsParent = false;
		// Only ancestors strictly below commonParent are examined; commonParent itself is never
		// counted.
		DtObject parent = member.getParent();
		while ( parent != commonParent && !hasMultipleGroupAsParent )
		{
			if ( parent instanceof DtGroup && ( (DtGroup) parent ).getMaxOccurs() > 1 )
				hasMultipleGroupAsParent = true;
			parent = ( (DtDrawObject) parent ).getParent();
		}

		return hasMultipleGroupAsParent;
	}

	/** Определяет: является ли отношение глобальным для данного объекта.
	 * 
	 * <p>Проверяется следующий критерий: если общий родитель объектов отношения является родительским 
	 * либо совпадет с объектом, отношение является глобальным для данного объекта.
	 * 
	 * @param object объект, с которым производится сравнение отношения.
	 * @return <code>true</code>, если отношение глобальное.
	 */
	public boolean isGlobalFor(final DtDrawObject object) {
		DtObject par = object;
		while ((par != commonParent) && (par instanceof DtDrawObject)) {
			par = ((DtDrawObject) par).getParent();
		}
		return par == commonParent;
	}

/**
 * Заменяет один член отношения на другой аналог
 * Если элемент старый нашелся в отношении, то он будет заменен на нужный новый
 * Если нет, то мы проваливаемся еще глубже, если сохраняется структура
 * Проваливание по структуре имеет место быть пока работает только с таблицами
 * с одинаковым количеством элементов внутри на одинаковых позициях 
 * 
 * @param old_member - предыдущий член отношения на замену
 * @param new_member - новый член отношения, подставляемый на замену
 * 
 * */
	public void replaceMember(DtDrawObject old_member,
			DtDrawObject new_member) {
		// Only the first occurrence is replaced.
		int index = this.getMembers().indexOf(old_member);
		if (index >= 0) {
			this.getMembers().set(index, new_member);
		} else {
			// Not a direct member, so the method descends pairwise into menu items or group
			// children. It does so only when both sides are the same kind with the same count;
			// otherwise nothing changes.
			if ((old_member instanceof DtParMenu)
					&& (new_member instanceof DtParMenu)
					&& (((DtParMenu) old_member).getItems().size() == ((DtParMenu) new_member)
							.getItems().size())) {
				for (int i = 0; i < ((DtParMenu) old_member).getItems().size(); i++) {
					this.replaceMember(
							((DtParMenu) old_member).getItems()
									.get(i),
							((DtParMenu) new_member).getItems()
									.get(i));
				}
			} else if ((old_member instanceof DtGroup)
					&& (new_member instanceof DtGroup)
					&& (((DtGroup) old_member).getChildren().size() == ((DtGroup) new_member)
							.getChildren().size())) {
				for (int i = 0; i < ((DtGroup) old_member).getChildren().size(); i++) {
					this.replaceMember(
							((DtGroup) old_member).getChildren()
									.get(i),
							((DtGroup) new_member).getChildren()
									.get(i));
				}
			}
		}

	}

	/**
	 * Проверяет есть ли среди участников данного отношения в том числе
	 * в претомках (для составных объектов типа таблиц) текущий объект
	 * 
	 * @param object - объект, который ищем
	 * @return <code>true</code>, если объект или один из его потомков участвует в отношении.
	 */
	public boolean isDrawObjectPresentsInRelation(DtDrawObject object)
	{
		// Menu items and group children are searched recursively, and the search stops at the
		// first hit.
		if (this.getMembers().contains(object))
			return true;
		if (object instanceof DtParMenu)
			for (DtDrawObject chil_object : ((DtParMenu) object).getItems()) {
				if (isDrawObjectPresentsInRelation(chil_object)) {
					return true;
				}
			}
		if (object instanceof DtGroup)
			for (DtDrawObject chil_object : ((DtGroup) object).getChildren()) {
				if (isDrawObjectPresentsInRelation(chil_object)) {
					return true;
				}
			}

		return false;
	}

	public String toString()
	{
		return "\"" + getDepend().toString() + "\" between " + new ArrayList<DtDrawObject>( getMembers() );
	}

	public void check( final DtErrorCheckListener listener )
	{

		// checkStarted and checkFinished always bracket the findings. Problems go to the listener
		// and nothing is thrown.
		listener.checkStarted( new DtErrorCheckEvent( this, null ) );

		// список параметров, для которых задана связь
		if ( getMembers() == null || getMembers().size() == 0 )
			listener.errorFinded( new DtErrorCheckEvent( this, DtErrorType.RELATION_WITHOUT_MEMBERS ) );

		// Exact class comparison, so subclasses of DtRelForTwoMembers are not checked by these
		// rules.
		if (this.getClass() == DtRelForTwoMembers.class) {

			// количество членов отношения
			if ( getMembers().size() != 2 )
				listener.errorFinded( new DtErrorCheckEvent( this, DtErrorType.NUMBER_OF_RELATION_MEMBERS ) );

			// типы параметров разных типов
			if ( getDepend().equals( DtEnumTypeOfRelation.GREATER ) || getDepend().equals( DtEnumTypeOfRelation.GREATER___OR___EQUAL )
					|| getDepend().equals( DtEnumTypeOfRelation.MULTIPLE ) )
				for ( DtDrawObject memb : getMembers() )
					if ( !( memb instanceof DtParValue ) )
						listener.errorFinded( new DtErrorCheckEvent( this, DtErrorType.MEMBER_OF_RELATION_MUST_BE_VALUE ) );
		}

		// An occurrence relation needs exactly one member, and that member must be a value.
		if (this.getClass() == DtRelForOccurence.class) {
			if (this.getMembers().size() != 1)
				// количество членов отношения
				listener.errorFinded(new DtErrorCheckEvent(this,
						DtErrorType.NUMBER_OF_RELATION_MEMBERS));
			else if (!(this.getMembers().get(0) instanceof DtParValue))
				listener.errorFinded(new DtErrorCheckEvent(this,
						DtErrorType.MEMBER_OF_RELATION_MUST_BE_VALUE));
		}
		
		// Applies to every relation class. One error is reported for each non-value member.
		if (getDepend().equals(DtEnumTypeOfRelation.ALL___DIFFERENT)) {
			for (DtDrawObject memb : getMembers()) {
				if (!(memb instanceof DtParValue)) {
					listener.errorFinded(new DtErrorCheckEvent(this,
							DtErrorType.MEMBER_OF_RELATION_MUST_BE_VALUE));
				}
			}
		}

		// Each member's topmost draw-object ancestor must sit directly in a DtModule; otherwise
		// the member is reported as incorrect.
		for (DtDrawObject drawObject : getMembers()) {
			DtDrawObject par = drawObject;
			while (par.getParent() instanceof DtDrawObject)
				par = (DtDrawObject) par.getParent();
			DtModule mod = null;
			if (par.getParent() instanceof DtModule) {
				mod = (DtModule) par.getParent();
			}
			if (mod == null)
				listener.errorFinded(new DtErrorCheckEvent(this,
						DtErrorType.INCORRECT_MEMBER_OF_RELATION));
		}

		listener.checkFinished(new DtErrorCheckEvent(this, null));
	}
}
