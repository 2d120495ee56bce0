/*
 * Decodes a polymorphic ContentSaveAction by reading the string in the JSON member "type" and
 * choosing a concrete save-action class from it. It then asks the Gson context to bind the whole
 * object to that class. The declared target type is never consulted, so a list declared as
 * ContentSaveAction can come back holding mixed subclasses. For example,
 * {"type":"ContentAddSaveAction", ...} reaches the ContentAddSaveAction case and returns a
 * ContentAddSaveAction built from the same JSON.
 */
package com.dorviza.webcenter.textcontent.util;

import com.dorviza.webcenter.textcontent.save.ContentAddSaveAction;
import com.dorviza.webcenter.textcontent.save.ContentAllowInheritContentSaveAction;
import com.dorviza.webcenter.textcontent.save.ContentAllowSingleSmartTextSaveAction;
import com.dorviza.webcenter.textcontent.save.ContentApprovalTypeSaveAction;
import com.dorviza.webcenter.textcontent.save.ContentAutoSuggestSaveAction;
import com.dorviza.webcenter.textcontent.save.ContentInheritContentFromSaveAction;
import com.dorviza.webcenter.textcontent.save.ContentInheritOnlySmartTextSaveAction;
import com.dorviza.webcenter.textcontent.save.ContentInvariantSaveAction;
import com.dorviza.webcenter.textcontent.save.ContentPermissionsSaveAction;
import com.dorviza.webcenter.textcontent.save.ContentRemoveSaveAction;
import com.dorviza.webcenter.textcontent.save.ContentSaveAction;
import com.dorviza.webcenter.textcontent.save.ContentSearchSourceSaveAction;
import com.dorviza.webcenter.textcontent.save.ContentTextTypeSaveAction;
import com.dorviza.webcenter.textcontent.save.PreformattedTextSaveAction;
import com.dorviza.webcenter.textcontent.save.TableContentApprovalSaveAction;
import com.dorviza.webcenter.textcontent.save.TableContentLayoutSaveAction;
import com.dorviza.webcenter.textcontent.save.TableContentLayoutTypeSaveAction;
import com.dorviza.webcenter.textcontent.save.TableContentManageLanguageSaveAction;
import com.dorviza.webcenter.textcontent.save.TableContentPreviewSaveAction;
import com.dorviza.webcenter.textcontent.save.TextContentAddElementSaveAction;
import com.dorviza.webcenter.textcontent.save.TextContentChangeMasterElementSaveAction;
import com.dorviza.webcenter.textcontent.save.TextContentElementApprovalSaveAction;
import com.dorviza.webcenter.textcontent.save.TextContentElementCommentsSaveAction;
import com.dorviza.webcenter.textcontent.save.TextContentElementInheritContentFromSaveAction;
import com.dorviza.webcenter.textcontent.save.TextContentElementSmartNameResolveAction;
import com.dorviza.webcenter.textcontent.save.TextContentElementTextDataSaveAction;
import com.dorviza.webcenter.textcontent.save.TextContentElementTypeSaveAction;
import com.dorviza.webcenter.textcontent.save.TextContentMasterToTranslation;
import com.dorviza.webcenter.textcontent.save.TextContentMaxCharSaveAction;
import com.dorviza.webcenter.textcontent.save.TextContentRemoveElementSaveAction;
import com.dorviza.webcenter.textcontent.save.TextContentReplaceMasterSaveAction;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Register this for ContentSaveAction itself with registerTypeAdapter. A type-hierarchy
 * registration would also cover the subclasses, so each context.deserialize call below would
 * return here with the same "type" and recurse until the stack overflows.
 */
public class ContentSaveActionDesirializer implements JsonDeserializer<ContentSaveAction>  {
	
	public ContentSaveActionDesirializer() {
	}

	/**
	 * typeOfT is ignored. The concrete class comes only from the "type" string inside the JSON.
	 */
	@Override
	public ContentSaveAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		
		// The input must be a JSON object. Gson's getAsJsonObject throws IllegalStateException for
		// arrays, primitives or null.
		final JsonObject jsonObject = json.getAsJsonObject();
	    // JsonObject.get returns null for a missing member, so JSON without "type" fails with
	    // NullPointerException on the next line, before any case is tried.
	    final JsonElement jsonType = jsonObject.get("type");
	    final String type = jsonType.getAsString();
	    
		// A String switch matches by equals, so the match is exact and case-sensitive. For
		// example, "contentaddsaveaction" matches no case.
		switch(type) {
	    // Each case passes the unchanged json, including its "type" member, to the context
	    // together with a concrete class. Field binding is then left to whatever Gson uses for
	    // that class.
	    case "ContentSearchSourceSaveAction":
	        return context.deserialize(json, ContentSearchSourceSaveAction.class);
	    case "ContentAutoSuggestSaveAction":
	        return context.deserialize(json, ContentAutoSuggestSaveAction.class);
	    case "ContentInvariantSaveAction":
	        return context.deserialize(json, ContentInvariantSaveAction.class);
	    case "ContentAllowInheritContentSaveAction":
	        return context.deserialize(json, ContentAllowInheritContentSaveAction.class);
	    case "ContentInheritOnlySmartTextSaveAction":
	        return context.deserialize(json, ContentInheritOnlySmartTextSaveAction.class);
	    case "ContentAllowSingleSmartTextSaveAction":
	        return context.deserialize(json, ContentAllowSingleSmartTextSaveAction.class);
	    case "ContentInheritContentFromSaveAction":
	        return context.deserialize(json, ContentInheritContentFromSaveAction.class);
	    case "TextContentAddElementSaveAction":
	        return context.deserialize(json, TextContentAddElementSaveAction.class);
	    case "TextContentRemoveElementSaveAction":
	        return context.deserialize(json, TextContentRemoveElementSaveAction.class);
	    case "TextContentElementTextDataSaveAction":
	        return context.deserialize(json, TextContentElementTextDataSaveAction.class);
	    case "TextContentElementSmartNameResolveAction":
	        return context.deserialize(json, TextContentElementSmartNameResolveAction.class);
	    case "TextContentElementApprovalSaveAction":
	        return context.deserialize(json, TextContentElementApprovalSaveAction.class);
	    case "TextContentElementTypeSaveAction":
	        return context.deserialize(json, TextContentElementTypeSaveAction.class);
	    case "TextContentMaxCharSaveAction":
	        return context.deserialize(json, TextContentMaxCharSaveAction.class);
	    case "ContentApprovalTypeSaveAction":
	        return context.deserialize(json, ContentApprovalTypeSaveAction.class);
	    case "ContentPermissionsSaveAction":
	        return context.deserialize(json, ContentPermissionsSaveAction.class);
	    case "ContentTextTypeSaveAction":
	        return context.deserialize(json, ContentTextTypeSaveAction.class);
	    case "TableContentLayoutTypeSaveAction":
	        return context.deserialize(json, TableContentLayoutTypeSaveAction.class);
	    case "TableContentLayoutSaveAction":
	        return context.deserialize(json, TableContentLayoutSaveAction.class);
	    // The key "TextContentCommentsSaveAction" differs from the class it selects,
	    // TextContentElementCommentsSaveAction. Senders must use the key as written here.
	    case "TextContentCommentsSaveAction":
	        return context.deserialize(json, TextContentElementCommentsSaveAction.class);
	    case "TextContentElementInheritContentFromSaveAction":
	        return context.deserialize(json, TextContentElementInheritContentFromSaveAction.class);
	    case "ContentAddSaveAction":
	        return context.deserialize(json, ContentAddSaveAction.class);
	    case "ContentRemoveSaveAction":
	        return context.deserialize(json, ContentRemoveSaveAction.class);
	    case "TableContentPreviewSaveAction":
	        return context.deserialize(json, TableContentPreviewSaveAction.class);
	    case "TableContentApprovalSaveAction":
	        return context.deserialize(json, TableContentApprovalSaveAction.class);
	    // The key "TableContentManageLanguage" has no SaveAction suffix, yet it selects
	    // TableContentManageLanguageSaveAction.
	    case "TableContentManageLanguage":
	        return context.deserialize(json, TableContentManageLanguageSaveAction.class);
	    case "PreformattedTextSaveAction":
	        return context.deserialize(json, PreformattedTextSaveAction.class);
	    case "TextContentChangeMasterElementSaveAction":
	        return context.deserialize(json, TextContentChangeMasterElementSaveAction.class);
	    case "TextContentReplaceMasterSaveAction":
	        return context.deserialize(json, TextContentReplaceMasterSaveAction.class);
	    case "TextContentMasterToTranslation":
	        return context.deserialize(json, TextContentMasterToTranslation.class);
	    }

	    // A "type" string that matches no case returns null rather than throwing. Inside a list,
	    // that null becomes a null entry.
	    return null;
	}
}
