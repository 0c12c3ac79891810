package ru.dorroria.dict;

import java.util.EventListener;

/**
 * Interface for DtErrorCheckListener
 * 
 */
public interface DtErrorCheckListener extends EventListener {

    /**
     * Extracted when begein check procedure
     *
     * @param ece  Contain an DtErrorType of event and GSL-coding if exist
     */
    public void checkStarted(DtErrorCheckEvent ece);

    /**
     * Extracted when check procedure finished
     *
     * @param ece  Contain an DtErrorType of event and GSL-coding if exist
     */
    public void checkFinished(DtErrorCheckEvent ece);

    /**
     * Extracted when error is finded
     *
     * @param ece  Contain an DtErrorType of event and GSL-coding if exist
     */
    public void errorFinded(DtErrorCheckEvent ece);

    /**
     * Extracted when correct found
     *
     * @param ece  Contain an DtErrorType of event and GSL-coding if exist
     */
    public void correctFinded(DtErrorCheckEvent ece);
}
