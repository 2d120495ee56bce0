package com.dorviza.webcenter.search.model.io;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.search.fields.SearchInformationProvider;
import com.dorviza.webcenter.search.fields.SearchInformationProviderFactory;
import com.dorviza.webcenter.search.model.SearchLayoutOptions;
import com.dorviza.webcenter.search.model.SearchSetupInformation;
import com.dorviza.webcenter.search.model.SetupInfoCluster;
import com.dorviza.webcenter.search.model.dataentries.SearchDataEntryOriginEnum;
import com.dorviza.webcenter.search.model.utils.SearchModelUtilsShared;
import com.dorviza.webcenter.src.root.SavedSearch;
import com.dorviza.webcenter.src.util.i18n.LabelEntry;
import com.dorviza.webcenter.src.util.i18n.LabelEntryEncodingUtil;

import jakarta.servlet.http.HttpServletRequest;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless static helpers that translate the search setup model between XML, JSON and request
 * input, logging and returning null on parse failures.
 */
public abstract class SearchModelReadWriteUtilShared {
    private static Logger log = LogMgr.getLogger(SearchModelReadWriteUtilShared.class);

    /**
     * Reads search model setup from searchXml
     *
     * @param info providers
     * @param searchXml to read
     * @return read model
     */
    public static SearchSetupInformation readSearchSetupInformationFromXml(SearchInformationProvider info, String searchXml) {
        return SearchModelXmlReader.read(info, searchXml);
    }

    /**
     * Writes search model setup into searchXml
     *
     * @param info providers
     * @param searchSetup to write
     * @return xml of model
     */
    public static String writeSearchSetupInformationToXml(SearchInformationProvider info, SearchSetupInformation searchSetup) {
        return SearchModelXmlWriter.write(info, searchSetup);
    }

    /**
     * Reads SearchSetupInformation that is serialized as a json into a search model that is deserialized from the request parameter searchSetupModel
     * @param request value
     * @param factory that provides information needed for reading
     * @return the instantiated search model
     */
    public static SearchSetupInformation readSearchSetupInformationFromRequest(HttpServletRequest request, SearchInformationProviderFactory factory) {
        String searchSetupModelString = request.getParameter("searchSetupModel");
        // Input coming from the client is tagged FRONTEND so the JSON reader can treat it
        // differently from STORAGE data; a missing parameter is logged and gives null.
        return SearchModelReadWriteUtilShared.readSearchSetupInformationFromJson(factory, searchSetupModelString, SearchDataEntryOriginEnum.FRONTEND);
    }

    /**
     * Extracts the base-page name from the JSON representation of a setup-model
     * @param searchSetupModelString the json
     * @return the base-page information
     */
    public static String getBasePageNameFromJson(String searchSetupModelString) {
        try {
            JSONObject modelJsonData = new JSONObject(searchSetupModelString);
            return getBasePageNameFromJson(modelJsonData);
        } catch (JSONException e) {
            log.log(Level.SEVERE, "Search Setup Model JSON has wrong format.", e);
            return null;
        }
    }

    /**
     * Extracts the base-page name from the JSON representation of a setup-model
     * @param jsonObject the json
     * @return the base-page information
     */
    public static String getBasePageNameFromJson(JSONObject jsonObject){
        try {
            // The base-page name is kept under the "type" key; when that key is missing or not a
            // string, null is returned after logging.
            return jsonObject.getString("type");
        } catch (JSONException e) {
            log.log(Level.SEVERE, "Search Setup Model JSON has wrong format.", e);
            return null;
        }
    }

    /**
     * Reads SearchSetupInformation that is serialized as a json. Null is returned when something went wrong.
     * @param factory that provides information needed for reading
     * @param searchSetupModelString the json with the model
     * @param origin indicates where this json comes from
     *@return the instantiated search model
     */
    public static SearchSetupInformation readSearchSetupInformationFromJson(SearchInformationProviderFactory factory, String searchSetupModelString, SearchDataEntryOriginEnum origin) {
        // A null string is logged as a missing request parameter, since the request path is the
        // usual caller; malformed JSON is logged separately and also gives null.
        if (searchSetupModelString != null) {
            try {
                JSONObject modelJsonData = new JSONObject(searchSetupModelString);
                return readSearchSetupInformationFromJson(factory, modelJsonData, origin);
            } catch (JSONException e) {
                log.log(Level.SEVERE, "Search Setup Model JSON has wrong format.", e);
                return null;
            }
        } else {
            log.log(Level.SEVERE, "Search Setup Model was not passed in request parameters...");
            return null;
        }
    }

    /**
     * Reads SearchSetupInformation that is serialized as a json. Null is returned when something went wrong.
     * @param factory that provides information needed for reading
     * @param modelJsonData the json with the model
     * @param origin indicates where this json comes from
     * @return the instantiated search model
     */
    @Nullable
    public static SearchSetupInformation readSearchSetupInformationFromJson(SearchInformationProviderFactory factory, JSONObject modelJsonData, SearchDataEntryOriginEnum origin) {
        // Origin is checked before any parsing because a null origin is a programming error, so it
        // throws instead of being logged and turned into null like bad JSON.
        if (origin == null) throw new IllegalArgumentException("origin cannot be null");
        try {
            return SearchModelJsonReader.read(factory, modelJsonData, origin);
        } catch (JSONException e) {
            log.log(Level.SEVERE, "Search Setup Model JSON has wrong format.", e);
            return null;
        }
    }

    /**
     * Creates a deep copy of a SearchSetupInformation.
     * Null is returned when something went wrong.
     * @param factory that provides information needed for reading
     * @param setup to copy
     * @return a copy of setup
     */
    public static SearchSetupInformation deepCopy(SearchInformationProviderFactory factory, SearchSetupInformation setup){
        // The copy is made by serializing to JSON and reading it back, both with STORAGE origin so
        // the round trip is symmetric; anything the JSON writer does not persist is lost in the
        // copy, and a read failure yields null rather than an exception.
        return readSearchSetupInformationFromJson(factory,writeSearchSetupInformationToJson(factory, setup, SearchDataEntryOriginEnum.STORAGE),SearchDataEntryOriginEnum.STORAGE);
    }


    /**
     * Read SearchInfoCluster
     * @param factory that provides information needed for reading
     * @param modelJsonData to read into cluster
     * @param origin indicates where this json comes from
     * @return the read cluster
     */
    public static SetupInfoCluster readSearchSetupInfoClusterFromJson(SearchInformationProviderFactory factory, JSONObject modelJsonData, SearchDataEntryOriginEnum origin) {
        // Same contract as reading a whole setup: a null origin throws, and malformed cluster JSON
        // is logged and returns null.
        if (origin == null) throw new IllegalArgumentException("origin cannot be null");
        try {
            return SearchModelJsonReader.readCluster(factory, modelJsonData, origin);
        } catch (JSONException e) {
            log.log(Level.SEVERE, "Search Setup Model JSON has wrong format.", e);
            return null;
        }
    }

    /**
     * Writes a SearchSetupInformation into a JSONObject
     * @param factory that provides information needed for writing
     * @param searchSetup to write into json
     *@param origin indicates where the model came from
     *@return json object presenting the searchSetup
     */
    public static JSONObject writeSearchSetupInformationToJson(SearchInformationProviderFactory factory, SearchSetupInformation searchSetup, SearchDataEntryOriginEnum origin) {
        // The origin is passed to the writer so the same setup can be serialized differently for
        // frontend and storage use.
        if (origin == null) throw new IllegalArgumentException("origin cannot be null");
        JSONObject modelJsonData = new JSONObject();
        SearchModelJsonWriter.write(factory, searchSetup, modelJsonData, origin);
        return modelJsonData;
    }

    /**
     * WRite cluster into a json object
     * @param factory providers
     * @param cluster to write
     * @param origin of model
     * @return json object
     */
    public static JSONObject writeSearchSetupInfoClusterToJson(SearchInformationProviderFactory factory, SetupInfoCluster cluster, SearchDataEntryOriginEnum origin) {
        if (origin == null) throw new IllegalArgumentException("origin cannot be null");
        JSONObject modelJsonData = new JSONObject();
        SearchModelJsonWriter.writeCluster(factory, cluster, modelJsonData, origin);
        return modelJsonData;
    }

    /**
     * Ensures that a search xml is written in the latest version
     * @param info to provide context for xml
     * @param searchXml to upgrade
     * @return the upgraded xml
     */
    public static String upgradeXml(SearchInformationProvider info, String searchXml) {
        // Reading with the current reader and writing again with the current writer is what brings
        // older XML up to the latest version; content the reader does not understand is not kept.
        SearchSetupInformation searchSetup = readSearchSetupInformationFromXml(info, searchXml);
        return writeSearchSetupInformationToXml(info, searchSetup);
    }

    /**
     * Fetches search data needed as data in SavedSearch objects.
     * Use this method instead of setting each property individually.
     * @param info of search xml
     * @param savedSearch with xml to read
     */
    public static void updateSavedSearchInfo(SearchInformationProvider info, SavedSearch savedSearch) {
        String newNameI18n = "";

        // The XML criteria is parsed before the title is chosen because the title depends on the
        // layout options stored inside it; getName() is used only when the configured title is
        // switched off.
        SearchSetupInformation searchSetup = readSearchSetupInformationFromXml(info, savedSearch.getXmlCriteria());
        
        //get title
        if (searchSetup.getLayoutOptions().getBooleanOption(SearchLayoutOptions.Setting.SEARCHTITLE_USE)) {
            //configured i18n title
            newNameI18n = searchSetup.getLayoutOptions().getStringOption(SearchLayoutOptions.Setting.SEARCHTITLE_TITLE);
        } else {
            //static string
            newNameI18n = LabelEntryEncodingUtil.convertLabelEntriesToString(new LabelEntry[] {LabelEntry.makeStaticStringLabelEntry(savedSearch.getName())});
        }

        // Remove the runtime information
        searchSetup = SearchModelUtilsShared.cleanupRuntimeInformation(searchSetup);

        //write xml
        savedSearch.setXmlCriteria(writeSearchSetupInformationToXml(info, searchSetup));

        //Uses conditional formatting ?
        boolean hasConditionalFormatting = searchSetup.getConditionalFormattingConfiguration().getCellRules().getStyles().size() > 0
                || searchSetup.getConditionalFormattingConfiguration().getRowRules().getStyles().size() > 0;

        // The flag is true when at least one cell rule style or one row rule style exists; with
        // both lists empty it is false.
        savedSearch.setHasConditionalFormatting(hasConditionalFormatting);

        //capture smartname state
        savedSearch.setIsSmartNameContext(searchSetup.getFeatures().getUseSmartNames());

        //persist title
        savedSearch.setNameI18nLabel(newNameI18n);

    }
}
