/*
 * Converts rectangles to space-separated x, y, width, height text and back, and chapters to their
 * ids and back via the static current dictionary.
 */
package ru.dorroria.dict;

import java.awt.Rectangle;

public class DtReader
{
    static DtDictionary current = null;
    private static final Rectangle nullable = new Rectangle();

    public static String printRectangle(Rectangle o)
    {
        // Null and empty rectangles print as one space, which parseRectangle maps back to the
        // shared empty rectangle.
        if (o==null||o.equals(nullable)) return " ";
        return ""+o.x+" "+o.y+" "+o.width+" "+o.height;
    }

    public static Rectangle parseRectangle(String rect)
    {
        if (rect.equals(" ")) return nullable;
        try {
            int res[] = new int[4];
            for (int i=0,ind=0;i<res.length;i++,ind++)
            {
                // ind = newInd plus the loop's ind++ skips each space; for "10 20 30 40" the last
                // indexOf gives -1, so "40" runs to the end.
                int newInd = rect.indexOf(" ", ind);
                res[i]=Integer.parseInt(rect.substring(ind,newInd>0?newInd:rect.length()));
                ind = newInd;
            }
            return new Rectangle(res[0],res[1],res[2],res[3]);
        }  catch (Exception e) {
            System.err.println("DtReader.parseRectangle "+e.getClass().getName()+"! Please, ask programmer!");
            return nullable;
        }
    }
    public static String printDtChapterID(DtChapter chp)
    {
        return chp.getId();
    }

    public static DtChapter parseDtChapterID(String chpID)
    {
        for (DtChapter chapter : current.getChapters())
            if (chapter.getId().equals(chpID))
                return chapter;
        return null;
    }
}
