package ru.dorroria.dict;

import java.io.Serializable;

/** Класс-фабрика для генерации уникальных идентификаторов.
 * 
 * 
 */
public class IdGenerator implements Serializable
{

	/** Создает уникальный идентификатор для данного объекта на основе поиска наибольшего из уже назначенных.
	 * 
	 * @param module Корневой модуль.
	 * 
	 * @return Созданный идентификатор.
	 */
	public static String getUniqueID( final DtModule module )
	{
		int index;
		index = extractUpperNumber( module );

		index++;
		// Example: module "M" with objects "M.3" and "M.x" gives "M.4". With no numbered ids the
		// result is "M.2", because the search starts at 1.
		return module.getId() + "." + index;
	}

	/**
	 * Вычисляет наибольший номер в иерархии.
	 *  
	 * @param module Корневой модуль.
	 * 
	 * @return текущее значение максимального номера.
	 */
	private static int extractUpperNumber( final DtModule module )
	{
		int index, i;
		index = 1;
		for ( DtObject obj : module.getDtObjects() )
			if ( obj.getId().contains( module.getId() + "." ) )
			{
				try
				{
					// Parses what follows the module id and the dot; a suffix that is not a plain
					// integer is skipped.
					i = Integer.parseInt( obj.getId().substring( module.getId().length() + 1 ) );
				}
				catch ( NumberFormatException nfe )
				{
					continue;
				}
				if ( i > index )
					index = i;
			}
		return index;
	}

	/** Присваивает уникальный идентификатор данному объекту на основе поиска наибольшего из уже 
	 * назначенных в родительском модуле.
	 * 
	 * @param object Объект для которого вычисляется идентификатор.
	 */
	public static void generateId( final DtObject object )
	{

		object.setId( getUniqueID( object.getModule() ) );
	}

}
