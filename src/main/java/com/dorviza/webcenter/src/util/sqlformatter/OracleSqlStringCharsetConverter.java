/*
 * Converts between Java strings and Oracle text when the charset is UTF-8 or UTF-16. For those
 * charsets it reads column bytes and decodes them with that charset, and it writes string literals
 * as unistr calls of escaped code units. For any other charset, each method defers to the parent
 * converter.
 */
package com.dorviza.webcenter.src.util.sqlformatter;

import java.sql.ResultSet;

public class OracleSqlStringCharsetConverter extends SqlStringCharsetConverter implements java.io.Serializable
{
    private static final long serialVersionUID = 1L;

    public OracleSqlStringCharsetConverter( String charSet)
    {
        super( charSet);
    }
    
    @Override
    public String getDbString( ResultSet rs, String fieldName) throws Exception
    {
        String retval = "";
        
        if ( isUnicodeCharset())
        {
            // A null column gives the empty string set above, not null.
            byte[] b = rs.getBytes( fieldName);
            if ( null != b)
                retval = new String( b, _charSet);
        }
        else
            retval = super.getDbString( rs, fieldName);
            
        return retval;
    }
    
    @Override
    public String getDbString( ResultSet rs, int columnIndex) throws Exception
    {
        String retval = "";
        
        if ( isUnicodeCharset())
        {
            byte[] b = rs.getBytes( columnIndex);
            if ( null != b)
                retval = new String( b, _charSet);
        }
        else
            retval = super.getDbString( rs, columnIndex);
            
        return retval;
    }
    
    @Override
    public String createString( String s)
    {
        StringBuffer buf = new StringBuffer();
        
        // A null input yields the empty literal ''.
        if ( null != s)
        {
            if ( isUnicodeCharset())
            {
                // Each UTF-16 code unit becomes a backslash plus four hex digits. The input it's
                // gives unistr('\0069\0074\0027\0073'), and the input a''b collapses its doubled
                // quote to give unistr('\0061\0027\0062').
                buf.append( "unistr('");
                
                //search the input string for single quotes.  Escape any single quotes we find.
                //  Don't escape instances where there is a 2nd consecutive single quote (this is VERY troubling to UNISTR)
                int lastSingleQuote = -2;
                boolean bAppend = true;
                for ( int i = 0; i < s.length(); i++)
                {
                    bAppend = true;
                    if ( s.charAt( i) == '\'')
                    {
                        // A quote right after a kept quote is dropped and resets the tracker, so a
                        // run of three quotes keeps the first and the third.
                        if ( i-1 == lastSingleQuote)
                        {
                            lastSingleQuote = -2; //reset to an invalid position
                            bAppend = false; //we just append a single quote
                         }
                         else
                         {
                             lastSingleQuote = i;
                             bAppend = true; //append a single quote;
                         }
                    }
                    
                    if ( bAppend)
                        buf.append ( String.format( "\\%1$04x", (int) s.charAt(i))); 
                }
                
                buf.append( "')");
            }
            else
                buf.append( super.createString( s));
        }
        else
            buf.append( "''");

        return buf.toString();
    }
    
    protected boolean isUnicodeCharset()
    {
        boolean status = false;
        
        // A null or empty charset counts as non-Unicode. The names are matched case-insensitively,
        // so utf-16 matches but UTF8 does not.
        if (( null != _charSet) && ( _charSet.length() > 0))
            status = ( _charSet.compareToIgnoreCase( "UTF-8")  == 0) || ( _charSet.compareToIgnoreCase( "UTF-16") == 0);
            
        return status;
    }

}
