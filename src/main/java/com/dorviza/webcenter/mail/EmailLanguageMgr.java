package com.dorviza.webcenter.mail;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.AppConfig;
import com.dorviza.webcenter.src.util.XMLParser;
import com.dorviza.webcenter.src.util.XMLParserException;
import com.dorviza.webcenter.src.util.XMLUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

/**
 * Email Language Manager loads the email language strings (lang_string entries of the Email_Strings application)
 * from the wcstrings language files. English is the default language; labels missing in other languages
 * are filled in with the English ones.
 */
public class EmailLanguageMgr
{
    /* initialize logger */
    private static Logger _logger = Logger.getLogger(EmailLanguageMgr.class.getName() );
    
    // Singleton pattern implementation
    private static final EmailLanguageMgr instance = new EmailLanguageMgr();
    
    private InitialContext  _initialContext = null;
    
    private static final  String LANGUAGE = "language";
    private static final  String APPLICATION = "application";
    private static final  String NAMEATTRIBUTE = "name";
    private static final  String LANGATTRIBUTE = "xml:lang";
    private static final  String LANGSTRING = "lang_string";
    private static final  String KEYATTRIBUTE = "key";
    private static final  String VALUEATTRIBUTE = "value";
    
    private static final String EMAILSTRINGSAPP = "Email_Strings";
    private static final String APPCONFIGCONTEXTNAME = "webcenter.configuration.instance";    
    private static final String LANGUAGEDIR = "languages";
    private static final String LANGFILEPREFIX = "wcstrings_";
    private static final String XMLPOSTFIX = ".xml"; 
        
    private Hashtable languageStringTable = new Hashtable();
    private Hashtable languageStringXMLTable = new Hashtable();
    
    private Vector<String> languages = new Vector<String>();
    
    private AppConfig appConfig = null;
    
    /***************************************************************************
    * 
    * Constructor - call load language method
    *
    **************************************************************************/
    private EmailLanguageMgr()
    {
        // The language list must be read before anything else; with an empty list no file is
        // parsed and every lookup falls back to returning its generated key.
        loadLanguageList();
        if(languages.size()!=0)
            loadLanguages();
        else
        {
            // The thrown and caught exception only provides a stack-free marker for the two SEVERE
            // log lines; the constructor never fails, so getInstance always returns an instance,
            // possibly with empty tables.
            try{
                throw new Exception();
            }
            catch( Exception e)
            {
                    _logger.log(Level.SEVERE, "Exception raised during retrieving supported language list from the application configuration !");
                    _logger.log(Level.SEVERE, "Details: " + e.toString());
            }
            
        }
    }
    
    public static EmailLanguageMgr getInstance()
    {
        return  instance;
    }
    
    /*********************************************************************************
     * Method Name:  loadLanguages
     * Description:
     *              loads English first, then the other supported languages,
     *              fills missing labels with the English ones and finally
     *              loads the customized labels, which overwrite existing keys.
     *
     **********************************************************************************/
    public boolean loadLanguages()
    {   
         
        // English is the default language, the application would not work with out English
        int index = languages.indexOf("en");
        // Without "en" nothing is loaded at all, not even other languages, because every fallback
        // label is copied from the English entries.
        if (index == (-1))
        {
            _logger.log(Level.WARNING, "EmailLanguageMgr::initialization > English language code not found in the list of supported languages. Email language cannot be initialized!");
            return false; //English language code was not found in supported languages -> bail out
        }
        
        // "en" is removed from the shared list so the later loops only see the non-default
        // languages; after this call the list no longer contains "en", and a second call would
        // return false at the check above.
        languages.remove("en");
        // Load the En.xml file
        // Get application path
        String enLangPathName = getLanguagePathname("en", false);

        if(enLangPathName == null || enLangPathName.length() == 0)
        {
            _logger.log(Level.WARNING, "Email Language Manager > Cannot load English language file. Appropriate file path is invalid. Email language cannot be initialized!");
            return false; //File path is invalid or not found -> bail out
        }
        
        LanguageContentHandler languageContentHandler = new LanguageContentHandler(this);
        XMLParser xmlParser = new XMLParser();
        try
        {
            // One handler and one parser are reused for every file, so all entries land in the
            // same table keyed as "lang.app.key"; a later file overwrites an earlier one on equal
            // keys.
            xmlParser.parse(new FileInputStream(new File(enLangPathName)), languageContentHandler, false);
        }
        catch (FileNotFoundException ex)
        {
            _logger.throwing("EmailLanguageMgr", "Cannot load English language file. File Not Found raised. Email language cannot be initialized!", ex);
            return false;
        }
        catch (XMLParserException ex)
        {
           _logger.throwing("EmailLanguageMgr", "Cannot load English language file. Parser raised an exception. Email language cannot be initialized!", ex); 
           return false;
        }
        
        // Keys loaded from the English file (fallback labels)
        HashSet<String> englishKeys = new HashSet<String>(languageStringTable.keySet());
        
        // Now load those other languages in to the global hashtable
        for (int i=0; i<languages.size();i++)
        {
            // A missing or unparsable language file is logged and skipped; that language then has
            // no keys and gets no English fallback below, since the fallback needs at least one
            // own key.
            String languageKey = languages.elementAt(i);
            String languagePathname = getLanguagePathname(languageKey, false);
            if(languagePathname == null || languagePathname.length() == 0)
            {
                _logger.log(Level.FINE, "Email Language Manager > Cannot load language file for language code " + languageKey +". Language file path is invalid. This language will not be available.");
                continue; //File path is invalid or not found for this language -> skip the language
            }
            try
            {
                xmlParser.parse(new FileInputStream(new File(languagePathname)), languageContentHandler, false);
            }
            catch (XMLParserException ex)
            {
               _logger.throwing("EmailLanguageMgr", "loadLoanguages - File: " + languagePathname, ex); 
            } 
            catch (FileNotFoundException ex)
            {
               _logger.throwing("EmailLanguageMgr", "loadLoanguages - Language file (" + languagePathname + ") not found", ex);   
            }            
        }  
        
        //Fallback mechanism for missing labels in language packs
        
        HashSet<String> languageKeys = new HashSet<String>(languageStringTable.keySet());
            
        // Keys are mapped between languages by swapping the leading "code." prefix, e.g.
        // "de.Email_Strings.x" becomes "en.Email_Strings.x" for comparison with the English key
        // set.
        String englishCodeKeyPrefix = "en" + ".";
        for (int i=0; i<languages.size();i++)
        {
            Iterator<String> languageKeysIter = languageKeys.iterator();
            String curLanguageCode = languages.elementAt(i);
            String curLanguageCodeKeyPrefix = curLanguageCode + ".";            
            String curLangKeyPrefix = curLanguageCode + "." + EmailLanguageMgr.EMAILSTRINGSAPP;
            
            Vector<String> curLanguageKeyList = new Vector<String>(20,5);
            // first select all keys starting with the right prefix
            while (languageKeysIter.hasNext())
            {
                String curLangKey = languageKeysIter.next();
                // Only Email_Strings keys count, so languages whose file holds just other
                // applications are treated as empty here.
                if (curLangKey.startsWith(curLangKeyPrefix))
                    curLanguageKeyList.add(curLangKey);
            }
            
            // check for missing keys
            if(curLanguageKeyList.size()>0)
            {
                Vector<String> curLangKeyCopy = new Vector<String>(20,5);
                Iterator<String> curLanguageKeyListIter = curLanguageKeyList.iterator();
                while (curLanguageKeyListIter.hasNext())
                {
                    String curLanguageKey = curLanguageKeyListIter.next();
                    // String.replace swaps every occurrence, not only the prefix; a key whose
                    // later part also contains "de." would be altered there too.
                    curLanguageKey = curLanguageKey.replace(curLanguageCodeKeyPrefix, englishCodeKeyPrefix);
                    curLangKeyCopy.add(curLanguageKey);
                }
     
                // Copying the English set keeps it intact for the next language; removeAll then
                // leaves exactly the English keys this language lacks.
                HashSet<String> missingKeys = (HashSet<String>) englishKeys.clone();
                missingKeys.removeAll(curLangKeyCopy);
                // English keys of other applications are never in the compared list, so they are
                // always reported missing and copied for this language too.
                addMissingLabelsInEnglish(curLanguageCode, missingKeys);
            }   
            
            //load development labels replacing all eventually existing localized or english labels
            loadCustomizedLabels(curLanguageCode, languageContentHandler, xmlParser);
            //Create the xml string for this language
            getLanguageStringsInXml(curLanguageCode);
        }
        
        //load development labels for the default language
        loadCustomizedLabels("en", languageContentHandler, xmlParser);
        //Create the xml string for this language
        getLanguageStringsInXml("en");

        //The operation of this method went well, return result as TRUE
        return true;
    }
    
    /**
     * Copies each missing English label under the given language code, e.g. "en.Email_Strings.x"
     * becomes "fr.Email_Strings.x" with the English value.
     */
    private void addMissingLabelsInEnglish(String curLangCode, Set<String> missingKeys)
    {
            _logger.log(Level.FINE, "Email Language Manager Fallback Mechanism: There are " + missingKeys.size() + " labels missing for " + curLangCode + " language. They will be replaced by Enlglish labels.");
            
            Iterator<String> missingKeysIter = missingKeys.iterator();
            
            //add missing English keys to the language hashtable
            while(missingKeysIter.hasNext())
            {
                String curKey = missingKeysIter.next();
                String englishLabel = (String) languageStringTable.get(curKey);
                // Replaces every "en." occurrence in the key, not just the leading one.
                curKey = curKey.replace("en.", curLangCode+".");
                languageStringTable.put(curKey, englishLabel);
            }
    }
    
    /**
     * loads customized language strings
     * @param langCode
     */
    private void loadCustomizedLabels(String langCode, LanguageContentHandler languageContentHandler, XMLParser xmlParser)
    {
        //Check if the file with customized labels exists
        String langPathName = getLanguagePathname(langCode, true);
        // A missing customized file is normal and silently means no overrides.
        if(langPathName != null && langPathName.length() != 0)
        {
            //load file
            try
            {
                xmlParser.parse(new FileInputStream(new File(langPathName)), languageContentHandler, false);
            } 
            catch (XMLParserException ex)
            {
               _logger.throwing("EmailLanguageMgr", "Cannot parse language file " + langPathName + ". Parser raised an exception. No customized labels will be loaded from this file!", ex); 
            }
            catch (FileNotFoundException ex)
            {
               _logger.throwing("EmailLanguageMgr", "Cannot load language file " + langPathName + ". File Not Found. No customized labels will be loaded from this file!", ex);   
            }            
        }
    }
    
    /**
     * Method for the path retrieval of the server language file for the language code provided.
     * @param languageKey language code for which the path is retrieved
     * @param locateCustomFile whether the customized language file is to be located
     * @return String pathname for the language file
     */
    private String getLanguagePathname(String languageKey, boolean locateCustomFile)
    {
        // File names follow "wcstrings_<code>.xml", e.g. "wcstrings_fr.xml"; the flag selects the
        // customized copy instead of the standard one.
        String fileName = LANGFILEPREFIX + languageKey + XMLPOSTFIX;
        
        return TemplateDirectoryUtil.chooseLanguageFile(LANGUAGEDIR, fileName, locateCustomFile);
    }
    
    /**
     * Builds "lang.app.string"; a null or empty language or application part is left out with its
     * dot, e.g. (null, "en", "x") gives "en.x".
     */
    public String genStringKey(String appCode, String langCode, String stringCode)
    {
        StringBuffer retvalBuf = new StringBuffer();
        if( null != langCode && 0 != langCode.length() )
        {
            retvalBuf.append(langCode);
            retvalBuf.append(".");
        }
        if( null != appCode && 0 != appCode.length() )
        {
            retvalBuf.append(appCode);
            retvalBuf.append(".");
        }
        retvalBuf.append(stringCode);
        
        return retvalBuf.toString();
    }
    
    /**
     * Returns the string value from the hash table for the given key.
     * @param appKey Application key
     * @param languageKey Language key
     * @param stringKey Language Key String
     * @return Corresponding string for the given language key set, or the key string if the string is not found.
     */
    public String getKeyValue(String appKey, String languageKey, String stringKey)
    {
        // An absent or empty value returns the full generated key, so callers never receive null.
        String retval=null;
        String key = genStringKey(appKey, languageKey, stringKey);
        
        retval = (String)languageStringTable.get(key);
        // if there was no value set in the xml file, use the key string as the
        // value we want to see in the UI.
        if(null==retval || 0 == retval.length())
        {
            retval = key;
        }
        return retval;
    }
    
    /**
     * Made public because it is generic
     * @param value String to encode
     * @param force If true, the String is re-decoded from its bytes as UTF-8
     * @return the encoded string, or the passed value if not forced or the encoding failed
     */
    public String encodeString(String value,boolean force)
    {
        if(force)
        {
            String normalizedString = null;
            try
            {
                // getBytes uses the platform default charset, so a forced re-decode changes text
                // only when that default differs from UTF-8.
                normalizedString = new String(value.getBytes(), "UTF8");
            }
            catch(UnsupportedEncodingException ex)
            {
                _logger.log(Level.SEVERE, "EmailLanguageMgr::encodeString", ex);
                normalizedString = value;
            }
            finally {
                // The null check in finally is a second guard that guarantees the original value
                // is returned whenever decoding produced nothing.
                if(null==normalizedString)
                    normalizedString = value;
            }
            return normalizedString;
        }
        return value;
    }
    
    
    /**
     * Returns all Email_Strings entries of one language as lang_string elements, built once and
     * cached per language code.
     */
    public String getLanguageStringsInXml(String languageKey)
    {
        String languageXML = (String) languageStringXMLTable.get(languageKey);
        if( languageXML == null )
        {
            StringBuffer buf = new StringBuffer();
            StringBuffer outputBuf = new StringBuffer();
            StringBuffer finalBuf = new StringBuffer();
            
            buf.append( languageKey );
            buf.append( "." );
            buf.append( EmailLanguageMgr.EMAILSTRINGSAPP);
            
            Enumeration keys = languageStringTable.keys();
            while(keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                // The prefix check has no trailing dot, so a language code that begins another
                // code's prefix can match more keys than intended.
                if ( key.startsWith(buf.toString()) ) {
                    // The "+ 1" drops the dot after the application name, e.g.
                    // "en.Email_Strings.subject" yields "subject".
                    String strippedKey = key.substring( buf.toString().length() + 1 );
                    
                    outputBuf.setLength( 0 );
                    outputBuf.append( "<" ).append( EmailLanguageMgr.LANGSTRING ).append(" ").append(EmailLanguageMgr.KEYATTRIBUTE).append( "=\"" );
                    outputBuf.append( strippedKey ).append( "\" " ).append(EmailLanguageMgr.VALUEATTRIBUTE).append( "=\"" );
                    // need to escape " and &
                    outputBuf.append ( XMLUtils.adjustXMLEntitiesInString((String)languageStringTable.get(key)));
                    outputBuf.append( "\"/>" ).append( "\r\n" );
                    
                    finalBuf.append( outputBuf.toString() );
                }
            }
            languageXML = finalBuf.toString();
            
            languageStringXMLTable.put( languageKey, languageXML );
        }
        return languageXML;
    }

    public String getEmailLangString(String userLang, String langStringKey)
    {
        // pass in Email_Strings, and get the value from the const file
       return getKeyValue(EMAILSTRINGSAPP, userLang, langStringKey);
    }
    
    /**
     * The naming context is created lazily once and reused; a creation failure is logged and
     * rethrown, and the next call tries again.
     */
    private InitialContext getContext() throws NamingException
    {
        try
        {
            if(_initialContext==null)
            {
                _initialContext = new InitialContext();
            }
        }
        catch (NamingException ex)
        {
            _logger.log(Level.SEVERE, "EmailLanguageMgr::getContext", ex);
            throw ex;
        }
        return _initialContext;
    }
    
    /********************************************************************************
     * Method Name: loadLanguageList()
     * Desription:  load the language Vector<String> with all supported email languages
     *              from the application configuration
     ********************************************************************************/
    private void loadLanguageList()
    {
         // if the _appConfig is null then try to load the appconfig, if it was already loadded then skip this part.
        if(appConfig == null)
        {
		try
		{
			appConfig = (AppConfig) getContext().lookup(APPCONFIGCONTEXTNAME);
		} catch (NamingException e)
		{
                        Logger.getLogger(EmailLanguageMgr.class.getName()).log(Level.SEVERE, "Loading AppConfig has failed. AppConfig probably not initialized");
		}
        }
        // A failed lookup leaves the list empty, which the constructor treats as no supported
        // languages.
        if(appConfig != null)
        {
            // The list object from the configuration replaces the local one, so later removal of
            // "en" acts on that returned list.
            languages = appConfig.getEmailLanguages();
        }
    }
    
    /**
     * Substitutes params for the values provided in the label value.
     * label value is expected to contain placeholders in the form {0}, {1}, {2}, ...
     * @param labelVal label text containing the placeholders
     * @param param1 value that should replace the placeholder in label text
     * @return parametrized label (if value was passed in proper format)
     */
    public static final String getLabelWithParams(String labelVal, String param1)
    {
        return replaceParamsImpl(labelVal, param1);
    }

    public static final String getLabelWithParams(String labelVal, String param1, String param2)
    {
        return replaceParamsImpl(labelVal, param1, param2);
    }

    public static final String getLabelWithParams(String labelVal, String param1, String param2, String param3)
    {
        return replaceParamsImpl(labelVal, param1, param2, param3);
    }

    public static final String getLabelWithParams(String labelVal, String param1, String param2, String param3, String param4)
    {
        return replaceParamsImpl(labelVal, param1, param2, param3, param4);
    }
    
    public static final String getLabelWithParams(String labelVal, String param1, String param2, String param3, String param4, String param5)
    {
        return replaceParamsImpl(labelVal, param1, param2, param3, param4, param5);
    }
    
    /**
     * Returns "N/A" when the label is empty or no parameters are given, so callers always receive
     * a non-null string.
     */
    private static final String replaceParamsImpl(String labelVal, String... params)
    {

        String langStr = "N/A";
        if(StringUtils.checkForValue(labelVal))
        {
            if(params == null || params.length == 0)
            {
                _logger.log(Level.WARNING, "Trying to process a parametrized label failed - no valid parameters passed for a replacement.");
            }
            else
            {
                // MessageFormat treats single quotes as quoting characters; doubling them keeps
                // apostrophes in labels literal while {0}-style placeholders still get replaced.
                labelVal = labelVal.replaceAll("'", "''");
                langStr = MessageFormat.format(labelVal, (Object[]) params);
            }
        }
        else
        {
            _logger.log(Level.WARNING, "Trying to process a parametrized label failed - value for the label was not found.");
        }
        return langStr; 
    }
    
    /********************************************************************************
     *
     * class LangugeContentHandler
     *      implementation of the ContentHandler SAX Interface
     * Used for processing the language xml strings.
     ********************************************************************************/
    class LanguageContentHandler implements ContentHandler
    {
        /**
         * Parsing state is held between callbacks, so one handler must not parse two documents at
         * the same time.
         */
        private boolean _parsingLang = false;
        private String _languageTag = null;
        private boolean _parsingApp = false;
        private String _appTag = null;
        private EmailLanguageMgr _languageMgr = null;
        
        /**
         * Constructor
         * @param emailLanguageMgr Language Manager that is processing the XML Strings.
         */
        public LanguageContentHandler(EmailLanguageMgr emailLanguageMgr)
        {
            _languageMgr = emailLanguageMgr;
        }
        
        /** -- ContentHandler implementation
         * @see org.xml.sax.ContentHandler#setDocumentLocator(Locator)
         */
        public void setDocumentLocator(Locator locator)
        {
        }
        
        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#startPrefixMapping(String, String)
         */
        public void startPrefixMapping(String prefix, String uri)
        {
        }
        
        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#endPrefixMapping(String)
         */
        public void endPrefixMapping(String prefix)
        {
        }
        
        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#startElement(String,String,String,Attributes)
         */
        public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
        {
            // Element names match case-insensitively; the xml:lang attribute of language sets the
            // language prefix for all following keys.
            if( qName.equalsIgnoreCase(LANGUAGE) )
            {
                _parsingLang = true;
                _languageTag = atts.getValue(LANGATTRIBUTE);
            }
            else if( _parsingLang )
            {
                if(qName.equalsIgnoreCase(APPLICATION) )
                {
                    _parsingApp = true;
                    _appTag = atts.getValue(NAMEATTRIBUTE);
                }
                else if( _parsingApp && qName.equalsIgnoreCase(LANGSTRING))
                {
                    // Entries without a key or without a value are skipped, so an empty value
                    // attribute is stored but a missing one is not.
                    String tag = atts.getValue(KEYATTRIBUTE);
                    // if there is no tag, skip this.
                    if(tag != null)
                    {
                        String key = genStringKey(_appTag, _languageTag, tag);
                        String value = atts.getValue(VALUEATTRIBUTE);
                        if(value!=null)
                        {
                            String encodedString = encodeString(value, false);
                            _languageMgr.languageStringTable.put(key, encodedString);
                        }
                    }
                }
            }
        }
        
        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#endElement(String,String,String)
         */
        public void endElement(String namespaceURI, String localName, String qName)
        {
            if(qName.equalsIgnoreCase(LANGUAGE))
            {
                // Closing the language element keeps the last language and application codes; only
                // the application code is cleared on its close.
                _parsingLang = false;
            }
            else if( qName.equalsIgnoreCase(APPLICATION) )
            {
                _parsingApp = false;
                _appTag = null;
            }
        }
        
        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#characters(char[],int,int)
         */
        public void characters(char[] ch, int start, int length)
        {
        }
        
        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[],int,int)
         */
        public void ignorableWhitespace(char[] ch, int start, int length)
        {
        }
        
        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#processingInstruction(String,String)
         */
        public void processingInstruction(String target, String data)
        {
        }
        
        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#skippedEntity(String)
         */
        public void skippedEntity(String s){}
        
        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#startDocument()
         */
        public void startDocument()
        {
        }
        
        /* (non-Javadoc)
         * @see org.xml.sax.ContentHandler#endDocument()
         */
        public void endDocument()
        {
        }
    }//END class EmailLanguageMgr.LanguageContentHandler

}
