package ru.dorroria.dict;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name="RelForOccurence" )
public class DtRelForOccurence
    extends DtRelation
{
    public DtRelForOccurence()
    {}

    /**
     * Создаёт условие на возможность вывода объекта. В качестве типов отношения
     * допускаются только отношения >, >=, < и <=
     */
    public DtRelForOccurence( DtEnumTypeOfRelation type, DtParValue member ) throws DictException
    {
        // setDepend stores a type outside the four comparisons as null, so such a type is rejected
        // below like a missing one.
        setDepend( type );

        if ( getDepend() == null )
            throw new DictException( "Can't create new DtRelation (for occurrence) without type of relation!" );

        if ( member == null )
            throw new DictException( "Can't create new DtRelation (for occurrence) for null member)!" );

        getMembers().add( member );
    }

    /**
     * Установить связь между объектами. В качестве типов отношения допускаются
     * только отношения >, >=, < и <=
     */
    @Override
	public void setDepend( DtEnumTypeOfRelation depend )
    {
        // Any other type, including EQUAL, is stored as null.
        if ( depend == DtEnumTypeOfRelation.GREATER ||
             depend == DtEnumTypeOfRelation.GREATER___OR___EQUAL ||
             depend == DtEnumTypeOfRelation.LOWER ||
             depend == DtEnumTypeOfRelation.LOWER___OR___EQUAL )
            super.setDepend( depend );
        else
            super.setDepend( null );
    }

    @Override
    protected void setCommonParent()
    {
        super.setCommonParent();

        // The common parent is moved one level up from the one the superclass found; the cast
        // assumes it is a DtDrawObject.
        if ( commonParent != null )
            commonParent = ((DtDrawObject) commonParent).getParent();
    }

}
