/*
 * Checked exception for dictionary errors; a given message is prefixed with "Dictionary exception:
 * ".
 */
package ru.dorroria.dict;

public class DictException extends Exception
{
    public DictException()
    {
        super("DictException");
    }

    public DictException(String message)
    {
        super("Dictionary exception: " + message);
    }
    
}
