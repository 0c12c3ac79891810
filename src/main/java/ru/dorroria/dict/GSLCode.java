package ru.dorroria.dict;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.dorroria.util.GSLConstants;
import ru.dorroria.util.Util;

/** Класс хранения кодов форматирования.
 * 
 * <p>Предназначен для хранения информации о коде форматирования и его разборе.
 * 
 */
public class GSLCode implements Serializable {

	/**
	 * Уникальный идентификатор для сериализации.
	 */
	private static final long serialVersionUID = 958185141861362333L;

	/** Константа для обозначения первой опции кода.
	 */
	public static final int OPTION1 = 0;
	
	/** Константа для обозначения второй опции кода.
	 */
	public static final int OPTION2 = 1;
	
	// хранит оригинальный код форматирования.
	private final DtGSLCode code;

	// хранит указанный разделитель, который будет добавлен после кода форматирования.
	private final String delimiter;

	// признак наличия значения.
	private boolean value = false;
	
	// код форматирования для левой части.
	private String left = null;
	
	// код форматирования для правой части.
	private String right = null;
	
	// первая опция кода форматирования.
	private String option1 = null;
	
	// вторая опция кода форматирования.
	private String option2 = null;
	
	// признак начала с новой линии.
	private boolean startWithNewLine = false;
	
	// признак окончания новой линией.
	private boolean endWithNewLine = false;
	
	// признак наличия разделителя. 
	private boolean hasDelimiter = false;
	
	// хранит признак, влияет ли признак окончания строки на добавление разделителя.
	private boolean takeIntoAccountDelimiter = true;
	
	// хранит отступ параметра от левой границы.
	private int parameterOffset = -1;
	
	// хранит отступ значения от левой границы.
	private int valueOffset = -1;
	
	// хранит найденные блоки.
	private final List<GSLCodePart> parts = new ArrayList<GSLCodePart>();
	
	// оболочка для внешнего взаимодействия с данными code parts.
	private final List<GSLCodePart> partsWrapper = Collections.unmodifiableList(parts);

	/** Создает класс хранения информации о кода.
	 * 
	 * @param dtGSLCode код, для которого будет создан объект.
	 * @param delimiter разделитель.
	 */
	public GSLCode( final DtGSLCode dtGSLCode, String delimiter ) {
		// сохраняем код.
		code = dtGSLCode;
		
		// сохраняем разделитель.
		this.delimiter = delimiter;
		
		// если код не введен то все.
		if ( code != null ) {
			// берем и парсим опции.
			option1 = code.getCol910();
			// Blank options count as absent, so hasOption, hasOptions and isEmpty ignore
			// whitespace-only columns.
			if ( option1 != null && option1.trim().isEmpty() )
				option1 = null;
			
			option2 = code.getCol1213();
			if ( option2 != null && option2.trim().isEmpty() )
				option2 = null;
			
			// выполняем разбор.
			parse( code.getValue().trim() );
		}
	}
	
	/** Возвращает признак наличия значения
	 * 
	 * @return установленное значение.
	 */
	public boolean hasValue() {
		return this.value;
	}
	
	/** Возвращает признак наличия кода форматирования для левой части.
	 * 
	 * @return установленное значение.
	 */
	public boolean hasLeft() {
		return this.left != null;
	}
	
	/** Возвращает код форматирования для левой части.
	 * 
	 * @return установленное значение.
	 */
	public String left() {
		return this.left;
	}
	
	/** Возвращает признак наличия кода форматирования для правой части.
	 * 
	 * @return установленное значение.
	 */
	public boolean hasRight() {
		return this.right != null;
	}
	
	/** Возвращает код форматирования для правой части.
	 * 
	 * @return установленное значение.
	 */
	public String right() {
		return this.right;
	}
	
	/** Возвращает признак наличия разделителя.
	 * 
	 * @return установленное значение.
	 */
	public boolean hasDelimiter() {
		return this.hasDelimiter;
	}
	
	/** Возвращает разделитель.
	 * 
	 * @return установленное значение.
	 */
	public String delimiter() {
		return this.delimiter;
	}
	
	/** Возвращает признак наличия опций.
	 * 
	 * @return установленное значение.
	 */
	public boolean hasOptions() {
		return this.option1 != null || this.option2 != null; 
	}
	
	/** Возвращает признак наличия указанной опции.
	 * 
	 * @param type тип опции.
	 * @return установленное значение.
	 */
	public boolean hasOption( final int type ) {
		if ( type == OPTION1 && option1 != null )
			return true;
		
		if ( type == OPTION2 && option2 != null )
			return true;

		return false;
	}
	
	/** Возвращает опцию форматирования.
	 * 
	 * @param type тип опции.
	 * @return установленное значение.
	 */
	public String getOption( final int type ) {
		if ( type == OPTION1 )
			return this.option1;
		
		if ( type == OPTION2 )
			return this.option2;

		return null;
	}

	/** Возвращает признак учета разделителя.
	 * 
	 * @return установленное значение.
	 */
	public boolean isTakeIntoAccountDelim() {
		return this.takeIntoAccountDelimiter;
	}
	
	/** Возвращает признак начала строки с новой строки.
	 * 
	 * @return установленное значение.
	 */
	public boolean startWithNewLine() {
		return this.startWithNewLine;
	}

	/** Возвращает признак окончания строки с новой строки.
	 * 
	 * @return установленное значение.
	 */
	public boolean endWithNewLine() {
		return this.endWithNewLine;
	}
	
	/** Возвращает наименьший отступ параметра от границы таблицы.
	 * 
	 * @return установленное значение.
	 */
	public int parameterOffset() {
		return this.parameterOffset;
	}

	/** Возвращает наименьший отступ значения от границы таблицы.
	 * 
	 * @return установленное значение.
	 */
	public int valueOffset() {
		return this.valueOffset;
	}

	/** Получить содержащийся код.
	 * 
	 * @return код форматирования.
	 */
	public DtGSLCode getDtCode() {
		return this.code;
	}
	
	/** Возвращает список блоков.
	 * 
	 * @return список блоков.
	 */
	public List<GSLCodePart> getCodeParts() {
		return this.partsWrapper;
	}

	/** Инидкатор пустого кода.
	 * 
	 * @return <code>true</code>, если пуст.
	 */
	public boolean isEmpty() {
		// A code holding only a trailing delimiter or new lines still counts as empty, since those
		// set only flags.
		return left == null && right == null && option1 == null && option2 == null && !value;
	}
	
	/** Индикатор того, что код является только разделителем.
	 * 
	 * @return <code>true</code>, если является разделителем.
	 */
	public boolean isDelimiter() {
		// True when a trailing delimiter exists and nothing follows '#'. Left text may still be
		// present.
		return right == null && this.hasDelimiter;
	}
	
	/** Индикатор того, что код является AUTO_ANY value.
	 * 
	 * @return <code>true</code>, если является.
	 */
	public boolean isAny() {
		// Matches a code with no text besides '#' and a trailing delimiter. Options are not
		// considered.
		return left == null && right == null && value && this.hasDelimiter;
	}
	
	// выполняет парсинг кода.
	private void parse( final String code ) {
		// length is reused. It first holds the code length; in the second pass it holds the column
		// span of the left text laid out so far.
		int end, length, offset;
		int pos = 0; 
		length = code.length();
		parts.clear();
		
		// парсим до конца.
		while ( pos < length )
			pos = matchConstant( pos, code );

		// Second pass. offset holds the column of the last \C marker and is cleared after each
		// constant, so a marker applies only to the text right after it.
		offset = -1;
		for ( int i = 0; i < parts.size(); i++ ){
			GSLCodePart block = parts.get( i );

			switch ( block.getType() ) {
				case NewLine:
					// A new line is special only as the very first part, or when nothing but new
					// lines, offsets and line ends follow. Elsewhere it stays in the text as the
					// literal \N.
					if ( i == 0 ) {
						startWithNewLine = true;
					} else if ( isLast( i + 1 ) ) {
						endWithNewLine = true;
					} else if ( value ) {
						right = add( right, "\\N" );
					} else {
						left = add( left, "\\N" );
					}
				break;
				
				case EndOfLine:
					// \R matters only after the '#' marker, where it clears
					// takeIntoAccountDelimiter.
					if (value)
						takeIntoAccountDelimiter = false;
				break;
				
				case Offset:
					offset = block.getOffset();
				break;
				
				case Value:
					// The first '#' splits left from right and takes the pending column as
					// valueOffset. Any later '#' is kept as literal text on the right.
					if ( value ) {
						right = add( right, "#" );
					} else {
						value = true;
						valueOffset = offset;
					}
				break;

				case Constant:
					if ( value ) {
						right = add( right, block.getConstant() );
					} else {
						// The first left constant fixes parameterOffset, which is -1 if no \C
						// precedes it. A later constant preceded by \C is padded to its column
						// relative to that. Example: "\C5AB\C10CD" gives offsets 4 and 9. After
						// "AB" the span is 2, so end = 9 - 4 - 2 = 3 padding characters from
						// Util.getEmptyString, then "CD", and the span becomes 7. A constant that
						// gets no padding widens the span by its own length.
						if ( parameterOffset == -1 ) {
							parameterOffset = offset;
							length = block.getConstant().length();
						} else {
							end = offset - parameterOffset - length;
							if ( end > 0 ) {
								left = add( left, Util.getEmptyString( end ) );
								length = offset - parameterOffset + block.getConstant().length();
							} else {
								length += block.getConstant().length();
							}
						}
						
						left = add( left, block.getConstant() );
					}
					
					offset = -1;
				break;
				
				case Delimiter:
					// Only a trailing delimiter becomes the hasDelimiter flag; one in the middle
					// is copied into the text.
					if ( isLast( i + 1 ) ) {
						hasDelimiter = true;
					} else if ( value ) {
						right = add( right, delimiter );
					} else {
						left = add( left, delimiter );
					}
				break;
			}
		}

		// Leading whitespace of the left part is dropped, and an all-blank left becomes null so
		// hasLeft reports false.
		left = stripLeftSpaces( left );
		
		// убираем неопределенность.
		if ( parameterOffset == -1 )
			parameterOffset = 0;
		
		// Both offsets fall back to 0 when no \C marker preceded the text.
		if ( valueOffset == -1 )
			valueOffset = 0;
	}
	
	/*
	 * Пытается найти новую строку.
	 */
	private int matchNewLine( final int pos, final String code ) {
		// Matches exactly "\N". On any mismatch every matcher returns the start position
		// unchanged, which is how matchConstant tells that nothing was found.
		int old = pos;
		int result = pos;
		
		// если вышли за пределы.
		if ( result >= code.length() )
			return old;
		
		char c = code.charAt( result );
		
		// найден ли символ.
		if ( c != '\\' )
			return old;
		
		result++;

		// если вышли за пределы.
		if ( result == code.length() )
			return old;
		
		c = code.charAt( result );
		
		// найден ли символ.
		if ( c != 'N' )
			return old;
		
		parts.add( new GSLCodePart( GSLCodePart.Type.NewLine ) );
		result++;
		return result;
	}

	/*
	 * Пытается найти конец строки.
	 */
	private int matchEndOfLine( final int pos, final String code ) {
		int old = pos;
		int result = pos;

		// если вышли за пределы.
		if ( result >= code.length() )
			return old;
		
		char c = code.charAt( result );
		
		// найден ли символ.
		if ( c != '\\' )
			return old;
		
		result++;
		
		// если вышли за пределы.
		if ( result == code.length() )
			return old;

		c = code.charAt( result );
		
		// найден ли символ.
		if ( c != 'R' )
			return old;
		
		parts.add( new GSLCodePart(GSLCodePart.Type.EndOfLine) );
		result++;
		
		return result;
	}
	
	/*
	 * Пытается найти обозначение отступа.
	 */
	private int matchOffset( final int pos, final String code ) {
		int old = pos;
		int result = pos;
		
		// если вышли за пределы.
		if ( result >= code.length() )
			return old;

		char c = code.charAt( result );
		
		// найден ли символ.
		if ( c != '\\' )
			return old;
		
		result++;
		
		// если вышли за пределы.
		if ( result == code.length() )
			return old;
		
		c = code.charAt( result );
		
		// найден ли символ.
		if ( c != 'C' )
			return old;
		
		// Consumes the digits after "\C". Example: "\C10" gives column 9. A "\C" with no digits is
		// rejected.
		do {
			result++;		
		}
		while ( result < code.length() && Character.isDigit( code.charAt( result ) ) );
		
		if ( old + 2 == result )
			return old;
		
		// The marker is 1-based and is stored 0-based. Only \C3 to \C80 pass the range check;
		// anything else is read as plain text.
		int offset = Integer.parseInt( code.substring( old + 2, result ) ) - 1;
		
		// проверка на величину отступа.
		if ( offset < 2 || offset >= GSLConstants.MAX_GSL_STRING_LENGTH )
			return old;
		
		parts.add( new GSLCodePart( GSLCodePart.Type.Offset, offset ) );
		
		return result;
	}

	/*
	 * Пытается найти обозначение для задания параметра.
	 */
	private int matchValue( final int pos, final String code ) {
		int result = pos;
		
		// если вышли за пределы.
		if ( result >= code.length() )
			return result;
		
		char c = code.charAt( result );
		
		// найден ли символ.
		if ( c != '#' )
			return pos;
		
		parts.add( new GSLCodePart( GSLCodePart.Type.Value ) );

		result++;
		
		return result;
	}

	/*
	 * Пытается найти обозначение разделителя.
	 */
	private int matchDelimiter( final int pos, final String code ) {
		int result = pos;
		
		// With a null or empty delimiter nothing is recognised as a delimiter, so those characters
		// stay in constants.
		if ( delimiter == null || delimiter.isEmpty() )
			return result;
		
		if ( result + delimiter.length() > code.length() )
			return result;
		
		for ( int i = 0; i  < delimiter.length(); ++i )
			if ( delimiter.charAt( i ) !=  code.charAt( result + i ) )
				return result;
		
		parts.add( new GSLCodePart( GSLCodePart.Type.Delimiter, delimiter ) );
		
		result += delimiter.length();
		
		return result;
	}
	
	/*
	 * Пытается найти константу.
	 */
	private int matchConstant( final int pos, final String code ) {
		// Markers are tried in the order '#', \N, \C, delimiter, \R, so a delimiter beginning with
		// '#' or one of these escapes is read as that marker. Returns the position after the
		// marker, or the end of the code.
		int stop, start, result, index;
		start = result = pos;
		stop = pos;
		// Saved so the text before a marker can be inserted ahead of the marker's part, keeping
		// parts in source order.
		index = parts.size();
		
		// если вышли за пределы строки.. выходим сразу.
		while ( result < code.length() ) {
			// проверим, не встречаем ли мы обозначение для значения.
			result = matchValue( result, code );
			if ( result != stop )
				break;
			
			// проверим, не встречаем ли мы обозначение для новой строки.
			result = matchNewLine( result, code );
			if ( result != stop )
				break;

			// проверим, не встречаем ли мы обозначение для смещения.
			result = matchOffset( result, code );
			if ( result != stop )
				break;
			
			// проверим, не встречаем ли мы обозначение для разделителя.
			result = matchDelimiter( result, code );
			if ( result != stop )
				break;
			
			// проверим, не встречаем ли мы обозначение для конца строки.
			result = matchEndOfLine( result, code );
			if ( result != stop )
				break;

			// продвигаемся дальше.
			result++;
			// No marker here, so this character joins the constant.
			stop = result;
		}

		if ( start != stop )
			parts.add( index, new GSLCodePart( GSLCodePart.Type.Constant, code.substring( start, stop ) ) );
		
		return result;
	}

	/*
	 * Убираем ведущие пробельные символы.
	 */
	private String stripLeftSpaces( String string ) {
		// Null, empty or whitespace-only input yields null.
		if ( string == null || string.length() == 0 )
			return null;
		
		int index = 0;
		while ( index < string.length() && Character.isWhitespace( string.charAt( index ) ) )
			++index;
		
		if ( index == 0 )
			return string;
		
		if ( index == string.length() )
			return null;
		
		return string.substring( index );
	}
	
	/*
	 * Добавляет вторую строку к первой и возвращает результат.
	 */
	private String add( final String part, final String text ) {
		// A null side is skipped, so add(null, null) stays null.
		if ( part == null )
			return text;
		
		if ( text == null )
			return part;
		
		return part + text;
	}

	/*
	 * Определяем – последняя ли часть кода.
	 */
	private boolean isLast( final int index ) {
		// True when the parts from index on are only new lines, offsets and line ends, or when
		// there are none.
		for ( int i = index; i < parts.size(); i++ ) {
			GSLCodePart block = parts.get( i );
			
			if ( !block.isType( GSLCodePart.Type.NewLine ) && !block.isType( GSLCodePart.Type.Offset ) && !block.isType( GSLCodePart.Type.EndOfLine ) )
				return false;
		}

		return true;
	}
}
