/*
 * Turns a "file:" URL string into an existing local File by trying several readings of the string
 * in turn, stopping at the first one whose file exists. FileURL2File drives this chain and uses
 * URI2File, BG_TURL and TestFile, and TestFile's existence check is what moves it from one attempt
 * to the next. RelativeFileURI2File applies the same existence check to a path resolved against a
 * directory. convert maps a status-query device-detail value to the device-filter value of the
 * same name.
 */
package com.dorviza.jdf.core;

import com.barco.bg.core.server.bgtypes.BG_TURL;

import java.io.File;
import java.net.URI;
import java.text.SimpleDateFormat;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cip4.jdflib.auto.JDFAutoDeviceFilter;
import org.cip4.jdflib.auto.JDFAutoStatusQuParams;

public final class JDF_TUtl
    {
    private static Logger sLogger = LogManager.getLogger(JDF_TUtl.class);

    public static final short sFilePolicyMove = 0;
    public static final short sFilePolicyCopy = 1;
    public static final short sFilePolicyIgnore = 2;
    private JDF_TUtl()
        {
        }
    /**
     * Each of the six named values maps to the constant of the same name; null or any other value
     * ends at the None fallback below.
     */
    static JDFAutoDeviceFilter.EnumDeviceDetails convert(JDFAutoStatusQuParams.EnumDeviceDetails details)
        {
        if(details == JDFAutoStatusQuParams.EnumDeviceDetails.Brief)
            return JDFAutoDeviceFilter.EnumDeviceDetails.Brief;
        if(details == JDFAutoStatusQuParams.EnumDeviceDetails.Capability)
            return JDFAutoDeviceFilter.EnumDeviceDetails.Capability;
        if(details == JDFAutoStatusQuParams.EnumDeviceDetails.Details)
            return JDFAutoDeviceFilter.EnumDeviceDetails.Details;
        if(details == JDFAutoStatusQuParams.EnumDeviceDetails.Full)
            return JDFAutoDeviceFilter.EnumDeviceDetails.Full;
        if(details == JDFAutoStatusQuParams.EnumDeviceDetails.Modules)
            return JDFAutoDeviceFilter.EnumDeviceDetails.Modules;
        if(details == JDFAutoStatusQuParams.EnumDeviceDetails.None)
            return JDFAutoDeviceFilter.EnumDeviceDetails.None;
        
        return JDFAutoDeviceFilter.EnumDeviceDetails.None;
        }
    /**
     * Returns null at once for null or any string not starting with "file:" (the check is
     * case-sensitive, so "FILE:" is rejected). Every attempt swallows any Throwable, so a parse
     * failure only passes control to the next attempt, and null means no reading named an existing
     * file.
     */
    public static File FileURL2File(String jdfUrl)
        {
       if(jdfUrl == null || !jdfUrl.startsWith(sFileProto))
           {
           return null;       
           }
       File retval=null;

       URI uri=null;
       BG_TURL url=null;

       // try as uri/HTTP URL
       try
            {
            // If the string is not valid URI syntax (for example an unescaped space), this throws,
            // uri stays null, and the third attempt is skipped.
            uri=new URI(jdfUrl);
            File f=URI2File(uri);
            if (f != null)
                {
                // A File built from the URI but missing on disk still leaves retval null, so the
                // later attempts run.
                retval=TestFile(f);
                }
            }
        catch (Throwable e)
            {
            // nop
            }
        
        // try as conventional URL (i.e. already escaped)
        if(retval == null)
           {
            try
                {
                url=new BG_TURL(jdfUrl);
                retval=TestFile(new File(url.LocalName()));
                }
            catch (Throwable e)
                {
                // nop
                }
            }

        // check if URI works
        if(retval == null && uri != null)
           {
            try
                {
                // Reached only when the string parsed as a URI but neither earlier attempt found
                // an existing file.
                url=new BG_TURL(uri.toString());
                retval=TestFile(new File(url.LocalName()));
                }
            catch (Throwable e)
                {
                // nop
                }
            }

        // try as unprocessed as hex encoded to utf8 octets
        if(retval == null)
           {
            try
                {
                url=new BG_TURL(BG_TURL.FromHex(jdfUrl,true));
                retval=TestFile(new File(url.LocalName()));
                }
            catch (Throwable e)
                {
                // nop
                }
            }

        // try as lazy as hex encoded to utf8 octets
        if(retval == null)
           {
            try
                {
                // The five-character "file:" prefix is stripped before ToHex and added back, so
                // only the part after the scheme is transformed.
                url=new BG_TURL(sFileProto + BG_TURL.ToHex(jdfUrl.substring(sFileProto.length())));
                retval=TestFile(new File(url.LocalName()));
                }
            catch (Throwable e)
                {
                // nop
                }
            }

        return retval;

    }
    
    /**
     * Returns the file only if it exists, otherwise null; this null is the signal the fallback
     * chain in FileURL2File tests for.
     */
    private static File TestFile(File fil)
        {
        File retval = null;
        if (fil != null && fil.exists())
            {
            retval = fil;
            }
        return retval;
        
        }
    /**
     * File(URI) rejects a URI that has a query, fragment or authority, so URIs with a query or
     * fragment give null here. A URI with an authority is rebuilt with "//" plus the authority
     * passed as the host argument. If File still rejects the result, the catch turns that into
     * null.
     */
    private static File URI2File(URI uri)
        {
        File retval = null;
        try
            {
            
            String auth=uri.getAuthority();
            String query=uri.getQuery();
            String fragm=uri.getFragment();
            if (query == null && fragm == null)
                {
                URI cand = uri;
                if (auth != null)
                    {
                    cand = new URI(uri.getScheme(), "//" + auth, uri.getPath(),null);
                    }
                retval = new File(cand);
                }
            }
        catch(Throwable e)
            {
            retval = null;
            }
        return retval;
        
        }

    /**
     * Returns null when dir is null, when building the child URL fails, or when the resolved file
     * does not exist.
     */
    public static File RelativeFileURI2File(String relUri, File dir)
        {
        File retval = null;
        if(dir != null)
            {
            try
                {
                BG_TURL dirUrl = BG_TURL.LocalToBG_TURL(dir.toString());
                BG_TURL rUrl = dirUrl.Child(BG_TURL.FromHex(relUri,true));
                retval=TestFile(new File(rUrl.LocalName()));
                }
            catch(Throwable e)
                {
                // nop
                }
            }
      return retval;
        
        }

    /**
     * Used both as the prefix check and, through its length, to split the scheme from the rest of
     * the string.
     */
    public static final String sFileProto = "file:";
    public static final String sCidProto  = "cid:";
    public static final String sHttpProto = "http:";
    public static final String sHttpsProto = "https:";
    public static final String sFtpProto  = "ftp:";
    private static final String sSubscription = "Subscription";
    private static DocumentBuilderFactory sBuilderFactory;
    /**
     * Formats a timestamp as 17 digits, running from the four-digit year down to milliseconds.
     */
    private static SimpleDateFormat sDateFormatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");


    }
