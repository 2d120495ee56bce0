/*
 * Parses and rebuilds the otherprops string by which a reference inside a DITA document points at
 * stored content. A subclass supplies the prefix. The constructor parses whatever follows the
 * prefix as a bare id, a JSON object or a semicolon-separated KEY:value list, filling the document
 * version id, element type, language, reference id and editor document id. The other methods write
 * the string back for storage or for the editor, or add fields to its JSON form.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class InDITAReference implements Serializable {
    private static final long serialVersionUID = 1L;
    protected static final String XML_ELEMENT_TYPE = "ELEMENT_TYPE";
    protected static final String XML_ID = "ID";
    protected static final String XML_SCID = "SCID";
    protected static final String XML_LANGUAGE = "LANGUAGE";
    /**
     * Separates KEY:value entries after the prefix, while ':' separates a key from its value.
     */
    protected static final String XML_DIVIDER = ";"; //field divider inside other props
    protected static final String JSON_fontoDocumentId = "fontoDocumentId";
    protected static final String JSON_language= "language";
    protected static final String JSON_fontoDocumentIdLatestVersion= "fontoDocumentIdLatestVersion";
    protected static final String JSON_docVersionIdLatestVersion= "docVersionIdLatestVersion";

    protected String otherprops;
    protected String docVersionId;
    protected String elementType;
    protected String language;
    protected String scReferenceId;
    protected String fontoDocumentId;

    protected abstract String identPrefix();

    /**
     * Parsing runs in the constructor before subclass fields are set, so a subclass's identPrefix
     * must not depend on its own instance fields.
     */
    protected InDITAReference(String otherprops) {
        this.otherprops = otherprops;
        extractInfoFromOtherprops(otherprops);
    }

    /*
     * Called from the constructor; not designed to be overridden.
     */ 
    protected void extractInfoFromOtherprops(String otherprops) {
        // do not extract info, if it is NOT an InDITAReference prefix
        if (startsWithIdentPrefix(otherprops, identPrefix())) {
            // Strings without the prefix leave every parsed field null.
            String info = removeIdentPrefix(otherprops, identPrefix());
            if (StringUtils.checkForValue(info)) {
                // info holds only the id
                if (IdGenerator.isIDFormat(info)) {
                    // A bare id becomes the document version id, and no other field is set.
                    this.docVersionId = info;
                }
                else {
                    boolean isJSONFormat = false;
                    if (info.startsWith("{")) {
                        // Malformed JSON falls back to the key-value parse below instead of
                        // failing; the JSON form never sets the document version id.
                        try{
                            JSONObject json = new JSONObject(info);
                            String fontoDocumentIdString = json.optString(JSON_fontoDocumentId);
                            if (StringUtils.checkForValue(fontoDocumentIdString))
                                this.fontoDocumentId = fontoDocumentIdString;

                            String languageString = json.optString(JSON_language);
                            if (StringUtils.checkForValue(languageString))
                                this.language = languageString;

                            isJSONFormat = true;
                        }catch( JSONException e ){
                            isJSONFormat = false;
                        }
                    }
                    // another format for InDITA references says: SCID:;ELEMENT_TYPE:keyref;ID:47ugr4g9to;LANGUAGE:default
                    if(!isJSONFormat ) {
                        String keyValues[] = info.split(XML_DIVIDER);
                        String keyValue[];
                        for (int i = 0; i < keyValues.length; i++) {
                            // Values are cut at the next colon, so a value containing ':' keeps
                            // only its first part. An entry such as "SCID:" splits to one element,
                            // because split drops trailing empty strings, and is skipped; unknown
                            // keys are ignored.
                            keyValue = keyValues[i].split(":");
                            // skip keys without a value
                            if (keyValue.length < 2) {
                                continue;
                            }
                            if (XML_ELEMENT_TYPE.equals(keyValue[0])) {
                                this.elementType = keyValue[1];
                            }
                            else if (XML_ID.equals(keyValue[0])) {
                                this.docVersionId = keyValue[1];
                            }
                            else if (XML_LANGUAGE.equals(keyValue[0])) {
                                this.language = keyValue[1];
                            }
                            else if (XML_SCID.equals(keyValue[0])) {
                                // A reference id is kept only if StructuredContentMgr accepts its
                                // format.
                                if (StructuredContentMgr.isSCReferenceId(keyValue[1])) {
                                    this.scReferenceId = keyValue[1];
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public static boolean startsWithIdentPrefix(String str, String identPrefix) {
        // The prefix's last character is replaced by a choice of ':' or ';' followed by anything,
        // or by the end of the string. For prefix "abc:", the strings "abc", "abc:x" and "abc;x"
        // match, but "abcd" does not. The prefix text becomes part of a regular expression.
        return StringUtils.checkForValue(str) && str.matches(identPrefix.substring(0, identPrefix.length() - 1) + "((:|;).*|$)");
    }

    public static String removeIdentPrefix(String str, String identPrefix) {
        // Cuts off the prefix minus its last character, then one ':' or ';'. For prefix "abc:",
        // "abc;ID:x" gives "ID:x" and "abc" gives an empty string. Callers check
        // startsWithIdentPrefix first.
        String result = str.substring(identPrefix.length() - 1);
        if (result.startsWith(":") || result.startsWith(";")) {
            result = result.substring(1); // strip colon or semicolon
        }
        return result;
    }

    public String getOtherprops() {
        return this.otherprops;
    }

    public String getDocVersionId(){
        return this.docVersionId;
    }

    public String getElementType() {
        return this.elementType;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getScReferenceId() {
        return this.scReferenceId;
    }

    public void setScReferenceId(String scReferenceId) {
        this.scReferenceId = scReferenceId;
    }

    public String getFontoDocumentId() {
        return this.fontoDocumentId;
    }

    public void setFontoDocumentId(String fontoDocumentId) {
        this.fontoDocumentId = fontoDocumentId;
    }

    public String getOtherpropsForStoringInWebCenter(boolean includeLanguage) {
        // The prefix is prepended unchanged and so carries its own separator, followed by "SCID:"
        // and the reference id, plus ";LANGUAGE:" and the language when requested.
        return identPrefix() + XML_SCID + ":" + scReferenceId +
                ((includeLanguage) ? XML_DIVIDER + XML_LANGUAGE + ":" + this.language : "");
    }

    public String getOtherpropsForFonto(String fontoDocumentIdLatestVersion, String docVersionIdLatestVersion, String latestDocVersionNumber) {
        return generateOtherpropsForFonto(identPrefix(), fontoDocumentId, this.language, fontoDocumentIdLatestVersion, docVersionIdLatestVersion, latestDocVersionNumber);
    }

    public static String generateOtherpropsForFonto(String identPrefix, String fontoDocumentId, String language, String fontoDocumentIdLatestVersion, String docVersionIdLatestVersion, String latestDocVersionNumber) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JSON_fontoDocumentId, fontoDocumentId);
        if( StringUtils.checkForValue( language ) ) {
            jsonObject.put(JSON_language, language);
        }

        // add links to the latest version, if known
        if(StringUtils.checkForValue(fontoDocumentIdLatestVersion)) {
            jsonObject.put(JSON_fontoDocumentIdLatestVersion, fontoDocumentIdLatestVersion);
            jsonObject.put(JSON_docVersionIdLatestVersion, docVersionIdLatestVersion);
        }

        return identPrefix + jsonObject.toString();
    }

    public void addExtraFieldsToOtherprops(String ...keyValues) {
        // keyValues must alternate key and value, and an odd count throws on the missing last
        // value. Only otherprops already in JSON form are changed. JSON that fails to parse throws
        // here rather than falling back as in the constructor.
        if (startsWithIdentPrefix(otherprops, identPrefix())) {
            String info = removeIdentPrefix(otherprops, identPrefix());
            if (info.startsWith("{")) {         // info is in JSON format
                JSONObject json = new JSONObject(info);
                for (int i = 0; i < keyValues.length; i+=2) {
                    json.put(keyValues[i], keyValues[i+1]);
                }
                otherprops = identPrefix() + json.toString();
            }
        }
    }

    public boolean isSegment(){
        // A type test on the subclass, not on the parsed content.
        return (this instanceof SegmentInDITAReference);
    }

    public boolean isPCMStatement(){
        return (this instanceof PCMInDITAReference);
    }

}
