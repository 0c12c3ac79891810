package ru.dorroria.dict;

import java.util.List;

/**
 *  It is an error detected by the Analyze procedure
 * 
 */
public class DtError {

    private DtErrorType type;
    private List<Object> path;

    public DtError() {
    }

    /**
     * Both arguments are stored as given. The no-argument constructor leaves type and path null.
     */
    public DtError(DtErrorType type, List<Object> path) {
        this.type = type;
        this.path = path;
    }

    public DtErrorType getType() {
        return type;
    }

    public List<Object> getPath() {
        return path;
    }
}
