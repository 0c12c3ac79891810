/*
 * Defines a check of a string value that reports its outcome as a Result constant. Each constant
 * carries a message for the user, and Everything_is_OK carries an empty one, so callers should
 * compare constants rather than message text.
 */
package ru.dorroria.dict;

public interface Checkable {
    public enum Result {Everything_is_OK(""), Bad_value("Value isn't correct value of selected DtParameter"), Out_of_range("Value(s) out of range (see 'minValue' and 'maxValue' properties)"), Bad_type_of_value("Wrong type of value for DtParValue"), Bad_direction("Values of series grow incorrectly"), Bad_increment("Increment less zero or isn't adapted to the interval of values"), Bad_group("Group must be lower or equal than increment"), Bad_length("Too great length of value of DtParText");

        public String getMessage()
        {
            return message;
        }

        private Result(String m)
        {
            message = m;
        }

        private String message;
    }
    
    public Result checkValue(String s);

}
