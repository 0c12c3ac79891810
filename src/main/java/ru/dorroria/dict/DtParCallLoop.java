package ru.dorroria.dict;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlIDREF;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * The DtParCallLoop class is a GSL parameter describing a processing loop
 * and the auxiliary buffers it uses.
 */
@XmlAccessorType (XmlAccessType.FIELD)
@XmlType (name = "ParCallLoop")
public class DtParCallLoop extends DtParCheckBox
    implements Checkable
{
    /** Using auxiliary_buffer variant, used for loop. */
    @XmlAttribute
    @XmlIDREF
    @XmlSchemaType (name = "IDREF")
    private DtParAuxBuffer buffer = null;
    
    /** Deprecated. Used for compatibility with old files. */
    @XmlAttribute
    private DtParAuxBuffer.BufferType bufferType = null;
    
    /** Buffers used for loop. */
    @XmlAttribute
    @XmlIDREF
    @XmlSchemaType (name = "IDREF")
    private List <DtParAuxBuffer> buffers = null;
    
    /** Main buffer used for loop. Not null if the loop uses a main
     * buffer. */
    @XmlAttribute
    private DtParAuxBuffer.BufferType mainBuffer = null;
    
    public DtParCallLoop()
    {
        super ();
    }

    public DtParCallLoop (DtGroup parent, String id, DtGSLCode gsl,
        Rectangle rect, Rectangle smallRect)
        throws DictException
    {
        super (parent, id, gsl, rect, smallRect);
    }
    
    /**
     * Convert old document with one buffer used for loop into using list of
     * buffers. Call this methon only if buffers variable is null.
     */
    private void convertOldSingleBuffer ()
    {
        // Moves the old single-buffer form into the list form: an explicit buffer joins the list,
        // otherwise the old bufferType becomes mainBuffer. Both old fields are cleared so the
        // conversion happens once.
        if (this.buffer != null)
        {
            buffers.add (buffer);
        }
        else
        {
            mainBuffer = bufferType;
        }
        
        buffer = null;
        bufferType = null;
    }
    
    /**
     * This method must call first in each method using <code>buffers</code>
     * to populate variable.
     */
    private void populateBuffers ()
    {
        // buffers is null after the no-argument constructor or after reading a document without
        // the list. The list must exist before convertOldSingleBuffer, which adds to it.
        if (buffers == null)
        {
            buffers = new ArrayList<> ();
            convertOldSingleBuffer ();
        }
    }

    /** Get buffers used for loop. */
    public List <DtParAuxBuffer> getBuffers ()
    {
        populateBuffers ();
        
        // Returns a copy with the main buffer appended as the shared constant, so changing the
        // result does not change the loop.
        List <DtParAuxBuffer> rtn = new ArrayList<> (buffers);
        if (mainBuffer != null)
        {
            rtn.add 
            (
                mainBuffer == DtParAuxBuffer.BufferType.INPUT 
              ? DtParAuxBuffer.MAIN_INPUT : DtParAuxBuffer.MAIN_OUTPUT
            );
        }
        return rtn;
    }
    
    /**
     * Remove all buffers from this loop.
     */
    public void clearBuffers ()
    {
        this.getGuard ().writeCheck ();
        populateBuffers ();
        
        this.buffers.clear ();
        this.mainBuffer = null;
    }

    /** 
     * Add some buffer used for this loop. Do nothing if this buffer already
     * added.
     */
    public void addBuffer (DtParAuxBuffer value)
    {
        this.getGuard ().writeCheck ();
        populateBuffers ();
        
        // Main buffers are matched by identity and kept only as a type, so the loop holds at most
        // one. Adding MAIN_OUTPUT replaces MAIN_INPUT.
        if (value == DtParAuxBuffer.MAIN_INPUT)
        {
            this.mainBuffer = DtParAuxBuffer.BufferType.INPUT;
        }
        else if (value == DtParAuxBuffer.MAIN_OUTPUT)
        {
            this.mainBuffer = DtParAuxBuffer.BufferType.OUTPUT;
        }
        else if (!buffers.contains (value))
        {
            buffers.add (value);
        }
    }
    
    /** 
     * Remove buffer from this loop. Do nothing if this buffer not added to
     * this loop.
     */
    public void removeBuffer (DtParAuxBuffer value)
    {
        this.getGuard ().writeCheck ();
        populateBuffers ();
        
        // A main constant clears mainBuffer only when it is the main buffer that was set.
        if (value == DtParAuxBuffer.MAIN_INPUT)
        {
            if (this.mainBuffer == DtParAuxBuffer.BufferType.INPUT)
                this.mainBuffer = null;
        }
        else if (value == DtParAuxBuffer.MAIN_OUTPUT)
        {
            if (this.mainBuffer == DtParAuxBuffer.BufferType.OUTPUT)
                this.mainBuffer = null;
        }
        else if (buffers.contains (value))
        {
            buffers.remove (value);
        }
    }
    
    protected boolean isTrueValue (String value)
    {
        return checkValue (value) == Result.Everything_is_OK;
    }
    
    public Result checkValue (String val)
    {
        try
        {
            // A null, empty or non-numeric string throws NumberFormatException and gives
            // Bad_value.
            int valint = Integer.parseInt (val);
            // Accepts 0 to 99 inclusive; leading zeros such as "07" also pass.
            if (valint < 0 || valint > 99)
                return Result.Bad_value;
        }
        catch (NumberFormatException nfe)
        {
            return Result.Bad_value;
        }
        return Result.Everything_is_OK;
    }
}
