/*
 * Builds DocumentTypeSettings from JSON that holds a systemConfig object and a docTypesConfig
 * array. The system config is read either from a flat legacy layout, chosen by the presence of one
 * marker key, or by normal Gson binding of DocTypeSystemConfig. Each array entry is split into its
 * docType and autonameSettings members. The context binds each one, and the two are paired in a
 * DocTypeWrapper.
 */
package com.dorviza.webcenter.graph.json;

import com.dorviza.webcenter.doctypes.DocTypeSystemConfig;
import com.dorviza.webcenter.doctypes.DocTypeWrapper;
import com.dorviza.webcenter.src.root.DocType;
import com.dorviza.webcenter.src.root.DocTypeAutonaming;
import com.dorviza.webcenter.src.root.DocumentTypeSettings;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DocumentTypesSettingAdapter implements JsonDeserializer<DocumentTypeSettings> {

    private static final String SYSTEM_CONFIG = "systemConfig";
    private static final String DOC_TYPES_CONFIG = "docTypesConfig";
    private static final String DOC_TYPE = "docType";
    private static final String AUTONAMING_SETTINGS = "autonameSettings";

    @Override
    public DocumentTypeSettings deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        DocTypeSystemConfig config;

        // Both systemConfig and docTypesConfig must be present. A missing key makes get return
        // null, and the next call on it throws NullPointerException.
        JsonObject systemConfig =  json.getAsJsonObject().get(SYSTEM_CONFIG).getAsJsonObject();

        // check for old JSON syntax, where all were flattened attributes
        if(systemConfig.has("WC_DOCTYPE_AUTONAME_BLANK_PROJECT")){

            // The first legacy key alone chooses this path. The flat reader then needs all five
            // legacy keys.
            config = getSystemConfigOldSyntax(systemConfig);
        }else{
            config = context.deserialize(systemConfig,DocTypeSystemConfig.class);
        }


        JsonElement docTypesConfig =json.getAsJsonObject().get(DOC_TYPES_CONFIG);
        List<DocTypeWrapper> docTypes =  new ArrayList<DocTypeWrapper>();
        // A docTypesConfig that is not an array, such as an object or JSON null, gives an empty
        // type list instead of an error.
        if(docTypesConfig.isJsonArray()){
            JsonArray arr=  docTypesConfig.getAsJsonArray();
            for(JsonElement element : arr){
                DocTypeWrapper wrapper = deserializeDocTypeWrapper(element,context);
                docTypes.add(wrapper);
            }
        }


        return new DocumentTypeSettings(config,docTypes);
    }


    /**
     * Takes the old JSON syntax into account, which had flat  attributes.
     */
    private DocTypeSystemConfig getSystemConfigOldSyntax(JsonObject systemConfig){
        // Each of the five keys must exist, or get(...).getAsBoolean() throws
        // NullPointerException. A string value is parsed as a boolean, so any text other than
        // true, in any case, becomes false.
        DocTypeSystemConfig _config = new DocTypeSystemConfig();
        _config.setAutonameDocInBlankProject(systemConfig.getAsJsonObject().get("WC_DOCTYPE_AUTONAME_BLANK_PROJECT").getAsBoolean());
        _config.setAttCatToDocInBlankProject(systemConfig.getAsJsonObject().get("WC_DOCTYPE_CATEGORY_BLANK_PROJECT").getAsBoolean());
        _config.setTaskToDocInBlankProject (systemConfig.getAsJsonObject().get("WC_DOCTYPE_STARTTASK_NEW_BLANK_PROJECT").getAsBoolean());
        _config.setTaskToDocVersionInBlankProject(systemConfig.getAsJsonObject().get("WC_DOCTYPE_STARTTASK_VERSION_BLANK_PROJECT").getAsBoolean());
        _config.setDocAutonameTypeSpecific(systemConfig.getAsJsonObject().get("WC_AUTONAME_INCLUDE_DOCTYPE").getAsBoolean());
        return _config;
    };


    private DocTypeWrapper deserializeDocTypeWrapper(JsonElement json, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();



        // A missing docType or autonameSettings member reaches context.deserialize as null and
        // comes back as null, so the wrapper can hold null parts.
        DocType docType = context.deserialize(jsonObject.get(DOC_TYPE), DocType.class);
        DocTypeAutonaming autonameSettings = context.deserialize(jsonObject.get(AUTONAMING_SETTINGS), DocTypeAutonaming.class);

        return new DocTypeWrapper(docType,autonameSettings);

    }
}
