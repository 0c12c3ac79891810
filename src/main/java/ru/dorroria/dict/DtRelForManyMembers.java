/*
 * Builds a relation among any number of draw objects, requiring a type and a non-empty member
 * list, both checked in the constructor, which throws DictException otherwise.
 */
package ru.dorroria.dict;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name="RelForManyMembers" )
public class DtRelForManyMembers
    extends DtRelation
{
    public DtRelForManyMembers()
    {}
    /**
     * Создаёт связь между неограниченным числом объектов.
     */
    @SuppressWarnings("unchecked")
	public DtRelForManyMembers( DtEnumTypeOfRelation type, List<DtDrawObject> members ) throws DictException
    {
        setDepend( type );

        if ( getDepend() == null )
            throw new DictException( "Can't create new DtRelation (for many members) without type of relation!" );

        if ( members == null || members.size() == 0 )
            throw new DictException( "Can't create new DtRelation (for many members) without members!" );

        // The members are appended in their list order.
        getMembers().addAll( members );
    }

    /**
     * Установить тип связи между объектами.
     */
    @Override
	public void setDepend( DtEnumTypeOfRelation type )
    {
        // Unlike the two-member and occurrence relations, any type is accepted, including null,
        // which the constructor then rejects.
        super.setDepend( type );
    }

}
