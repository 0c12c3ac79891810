package ru.dorroria.dict;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name="RelForTwoMembers" )
public class DtRelForTwoMembers
	extends DtRelation
{
	public DtRelForTwoMembers()
	{}

	/**
	 * Создаёт связь между двумя объектами. Значением может быть
	 * >, >=, =, *, зависимость, инверсия зависимости и связь зависимости
	 */
	public DtRelForTwoMembers( DtEnumTypeOfRelation type, DtDrawObject left, DtDrawObject right ) throws DictException
	{
		// Members are checked before the type, so missing members are reported first.
		if ( left == null || right == null )
			throw new DictException( "Can't create new DtRelation (for two members) without members!" );

		// setDepend stores an unaccepted type as null, so it is rejected like a missing one.
		setDepend( type );

		if ( getDepend() == null )
			throw new DictException( "Can't create new DtRelation (for two members) without type of relation!" );

		// Dependency kinds accept any draw objects. Comparison kinds require both members to be
		// DtParValue.
		if ( type != DtEnumTypeOfRelation.INVERSION___DEPENDENCY &&
				type != DtEnumTypeOfRelation.LINK___DEPENDENCY &&
				type != DtEnumTypeOfRelation.DEPENDENCY &&
				(! (left instanceof DtParValue) || ! (right instanceof DtParValue)) )
			throw new DictException( "Can't create new DtRelation (for two value members) with incorrect members!" );

		getMembers().add( left );
		getMembers().add( right );
	}

	/**
	 * Установить связь между объектами. Значением может быть
	 * >, >=, =, *, зависимость, инверсия зависимости и связь зависимости
	 */
	@Override
	public void setDepend( DtEnumTypeOfRelation type )
	{

		// LOWER and LOWER___OR___EQUAL are not accepted here and become null.
		if ( type == DtEnumTypeOfRelation.INVERSION___DEPENDENCY ||
				type == DtEnumTypeOfRelation.DEPENDENCY ||
				type == DtEnumTypeOfRelation.LINK___DEPENDENCY ||
				type == DtEnumTypeOfRelation.GREATER ||
				type == DtEnumTypeOfRelation.GREATER___OR___EQUAL ||
				type == DtEnumTypeOfRelation.EQUAL ||
				type == DtEnumTypeOfRelation.MULTIPLE )
			super.setDepend( type );
		else
			super.setDepend( null );
	}
}
