/*
 * Opens a PDF through iText's PdfReader once, at construction, and answers questions from that
 * reader: the page count and the reading direction set in the catalog's viewer preferences.
 */
package com.dorviza.webcenter.src.pagelist;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.internal.PdfViewerPreferencesImp;

import java.io.IOException;

public class PDFInfo 
{
    /**
     * Return codes of getReadingDirection.
     */
    public static final int ReadingDirectionL2R = 1;
    public static final int ReadingDirectionR2L = 2;

    private PdfReader reader;

    @SuppressWarnings("unused")
    private String fileref;

    public PDFInfo(String fileref) throws IOException
    {
        this.fileref = fileref;
        // An unreadable file fails here with IOException, not in later calls.
        reader = new PdfReader(fileref);
    }

    public int getPageCount()
    {
        return reader.getNumberOfPages();
    }

    /**
     * Only an R2L name under the Direction key yields ReadingDirectionR2L; a missing key or any
     * other value falls back to L2R.
     */
    public int getReadingDirection()
    {
        PdfDictionary catalog = reader.getCatalog();
        PdfDictionary preferences = PdfViewerPreferencesImp.getViewerPreferences(catalog).getViewerPreferences();
        PdfObject d = preferences.get(PdfName.DIRECTION);
        if (PdfName.R2L.equals(d))
            return ReadingDirectionR2L;
        return ReadingDirectionL2R;
    }

}
