/*
 * Wraps a base dictionary as a patched one with no possible or default patches, using the base
 * dictionary's level as patches level.
 */
package ru.dorroria.dict;

import java.util.TreeSet;

public class DtPatchedUserDictionary
    extends DtPatchedDictionary
{
    /** serialVersionUID */
    private static final long serialVersionUID = -7484810544210445633L;

    public DtPatchedUserDictionary( DtBaseDictionary dictionary )
    {
        super( dictionary , new TreeSet<DtPatch>(), new TreeSet<DtPatch>(), dictionary.getLevel() );
    }
}
