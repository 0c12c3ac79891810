package ru.dorroria.dict;

import java.io.Serializable;

/** Класс блока кода GSL
 * 
 * <p>Предназначен для хранения информации о блоке кода форматирования и его разборе.
 * 
 */
public class GSLCodePart implements Serializable {
	
	/**
	 * Уникальный идентификатор для сериализации.
	 */
	private static final long serialVersionUID = 7542105857889118116L;

	/** Тип блока кода.
	 */
	public static enum Type {
		/** Переход на новую строку
		 */
		NewLine, 
		
		/** Конец строки
		 */
		EndOfLine, 
		
		/** Отступ
		 */
		Offset, 
		
		/** Обозначение для значения
		 */
		Value, 
		
		/** Текст
		 */
		Constant, 
		
		/** Разделитель
		 */
		Delimiter	
	}
	
	private final Type type;
	/**
	 * Stays -1 unless the part was built as an Offset; GSLCode stores the 0-based column here.
	 */
	private int offset = -1;
	/**
	 * Null except for Constant parts, which hold the text, and Delimiter parts, which hold the
	 * delimiter string.
	 */
	private String constant = null;
	
	/** Создание нового класса для представления блока кода
	 * 
	 * @param type тип блока.
	 */
	public GSLCodePart( final Type type ) {
		this.type = type;
	}

	/** Создание нового класса для представления блока кода
	 * 
	 * @param type тип блока.
	 * @param offset установленное значение отступа.
	 */
	public GSLCodePart( final Type type, int offset ) {
		this( type );
		this.offset = offset;
	}

	/** Создание нового класса для представления блока кода
	 * 
	 * @param type тип блока.
	 * @param constant установленное значение разделителя или текста.
	 */
	public GSLCodePart( final Type type, String constant ) {
		this( type );
		this.constant = constant;
	}

	/** Возвращает признак проверки типа блока кода.
	 * 
	 * @param type тип для проверки.
	 * @return <code>true</code>, если блок кода соответствует запрошенному типу.
	 */
	public boolean isType( final Type type ) {
		return this.type == type;
	}
	
	/** Возвращает тип блока кода.
	 * 
	 * @return тип блока кода.
	 */
	public Type getType() {
		return type;
	}
	
	/** Возвращает значение отступа.
	 * 
	 * @return значение отступа.
	 */
	public int getOffset() {
		return offset;
	}
	
	/** Возвращает текст или значение разделителя.
	 * 
	 * @return значение разделителя или текста.
	 */
	public String getConstant() {
		return constant;
	}
	
	/** Переводит объект в строковое представление.
	 * 
	 * @return текстовое значение объекта.
	 */
	public String toString() {
		// Produces e.g. "Offset: 9" or "Constant: AB"; other types print only the type name.
		String result = type.toString();
		
		switch ( type ) {
		case Offset:
			result += ": " + offset;
			break;

		case Constant:
		case Delimiter:
			result += ": " + constant;
			break;
			
		default:
			break;
		}
		
		return result;
	}
}
