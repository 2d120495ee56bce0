package com.dorviza.webcenter.chili;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CHILIConst {

    //Workspace Default
    public static final String WS_DEFAULT = "Default"; //The name of the default workspace.
    public static final String WS_READONLY = "Read-Only";
//CHILI:Data Types
    //String
    public static final String CHILI_DATATYPE_STRING = "string";

    //Short Text
    public static final String CHILI_DATATYPE_SHORTTEXT = "shortext";

    //Long Text
    public static final String CHILI_DATATYPE_LONGTEXT = "longtext";

    //Formatted Text -> Long string with formatting.
    public static final String CHILI_DATATYPE_FORMATTEDTEXT = "formattedtext";

    //Unformatted Text -> Long string without formatting.
    public static final String CHILI_DATATYPE_UNFORMATTEDTEXT = "unformattedtext";

    //Number Value
    public static final String CHILI_DATATYPE_NUMBER = "number";

    //Checkbox Value
    public static final String CHILI_DATATYPE_CHECKBOX = "checkbox";

    //Date/Time Value
    public static final String CHILI_DATATYPE_DATE = "date";

    //List Value
    public static final String CHILI_DATATYPE_LIST = "list";

    //Coordinate Type Value
    public static final String CHILI_DATATYPE_COORDINATE = "coordinate";

    //Table Type Value
    public static final String CHILI_DATATYPE_TABLE = "table";

    //Image Type Value
    public static final String CHILI_DATATYPE_IMAGE = "image";

    //Color Value
    public static final String CHILI_DATATYPE_COLOR = "color";

    //Paragraph-style Value
    public static final String CHILI_DATATYPE_PARAGRAPHSTYLE = "paragraphstyle";

    //Character-style Value
    public static final String CHILI_DATATYPE_CHARACTERSTYLE = "characterstyle";

    //Font Type Value
    public static final String CHILI_DATATYPE_FONT = "font";

    //Divider, not actually a data type.
    public static final String CHILI_DATATYPE_DIVIDER = "divider";

    //Button bar, not actually a data type
    public static final String CHILI_DATATYPE_BUTTONBAR = "buttonbar";

    //CHILI document name suffixes. These are used to identify the version of
    //the document: a clone for editing or a clone for saving.

    //This is the name suffix for a CHILI document (document version) used with CHILI for edit.
    private static final String DOC_EDIT_CLONE_SUFFIX = "_edit";

    //This is the name suffix for a CHILI document (document version) used with CHILI to save document back to WebCenter.
    private static final String DOC_EDIT_SAVE_SUFFIX = "_save";

    //File extension for CHILI PUBLISHING documents
    public static final String CHILI_FILE_EXTENSION = ".chp";

    //Edit CHILI document (document version) used with CHILI to edit document.
    //Named to the original document version Id plus a suffix.
    public static String getEditCloneCHILIDocumentName(String docVersionId) {

        // A null id gives "null_edit", since string concatenation turns null into "null".
        return docVersionId + DOC_EDIT_CLONE_SUFFIX;
    }

    //Save CHILI document (document version) used with CHILI to save documents back to WebCenter.
    //Named to the original document version Id plus a suffix.
    public static String getSaveCloneCHILIDocumentName(String docVersionId) {

        return docVersionId + DOC_EDIT_SAVE_SUFFIX;
    }

    /**
     * Both maps are created lazily and only reach the 1000 entry cleanup after they grow past that
     * size; entries store creation time in milliseconds.
     */
    private static HashMap<String, Long> locks;
    private static HashMap<String, Long> tokens;

    /*
     Returns an object that can be used to synchronize chili logic for a docversion
     */
    public static synchronized Object getLock(String docVerId) {
        if (locks == null) {
            locks = new HashMap<String, Long>();
        }
        if (locks.get(docVerId) == null) {
            locks.put(docVerId, new Date().getTime());
            if (locks.size() > 1000) {
                //Try to clean up entries that are too old to matter
                long old = new Date().getTime() - 1000 * 60 * 2;
                ArrayList<String> tokensToRemove = new ArrayList<String>();
                for (String key : locks.keySet()) {
                    if (locks.get(key) < old) {
                        tokensToRemove.add(key);
                    }
                }
                for (String key : tokensToRemove) {
                    locks.remove(key);
                }
            }
        }
        // The returned Long is used as the monitor, so callers must synchronize on exactly this
        // object.
        return locks.get(docVerId);
    }

    /**
     * Like getLock this is synchronized, and the token value is also used as its age when
     * the map is purged, so tokens are expected to be timestamps in milliseconds.
     */
    public static synchronized void setToken(String docVerId, Long token) {
        if (tokens == null) {
            tokens = new HashMap<String, Long>();
        }
        tokens.put(docVerId, token);
        if (tokens.size() > 1000) {
            //Try to clean up entries that are too old to matter
            long old = new Date().getTime() - 1000 * 60 * 2;
            ArrayList<String> tokensToRemove = new ArrayList<String>();
            for (String key : tokens.keySet()) {
                // Null tokens are always dropped during a purge.
                if (tokens.get(key) == null || tokens.get(key) < old) {
                    tokensToRemove.add(key);
                }
            }
            for (String key : tokensToRemove) {
                tokens.remove(key);
            }
        }
    }

    public static synchronized Long getToken(String docVerId) {
        if (tokens == null) {
            tokens = new HashMap<String, Long>();
        }
        return tokens.get(docVerId);
    }

    /*
     Removes a token from the hash
     */
    public static synchronized void removeToken(String docVerId) {
        // On first use the map is created and there is nothing to remove.
        if (tokens == null) {
            tokens = new HashMap<String, Long>();
        } else {
            tokens.remove(docVerId);
        }
    }
}
