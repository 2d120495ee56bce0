/*
 * Parses a JSON request for loading a deep-copy tree into a destination project, folder name, copy
 * operation type and root node, and keeps the raw JSON text as the identifier. The prefix of the
 * root identifier picks the DeepDoc subclass, mirroring the toString forms of those subclasses.
 * Any parse failure surfaces as an exception from the constructor.
 */
package com.dorviza.webcenter.renderfw.deepcopyloading;

import com.dorviza.webcenter.search.model.instanceconfig.types.SourceSavedSearchInstanceConfig;

import java.io.Serializable;

import org.json.JSONObject;

public class LoadDeepCopyTreeRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    public final String identifier;
    public final String destinationProjectUid;
    public final String destinationFolderName;
    public final DeepDoc rootDoc;
    public final SourceSavedSearchInstanceConfig.CopyOperationType copyOperationType;

    public LoadDeepCopyTreeRequest(String requestJson) {
        this.identifier = requestJson;
        JSONObject requestDetails = new JSONObject(requestJson);
        this.destinationProjectUid = requestDetails.getString("destinationProjectUid");
        this.destinationFolderName = requestDetails.getString("destinationFolderName");
        String rootDocIdentifier = requestDetails.getString("rootDocIdentifier");
        // getString throws JSONException when a key is missing, and valueOf throws
        // IllegalArgumentException for an unknown operation name.
        copyOperationType = SourceSavedSearchInstanceConfig.CopyOperationType.valueOf(requestDetails.getString("copyOperationType"));

        // basicCopy requests are rejected here with an IllegalArgumentException that carries no
        // message.
        if (copyOperationType == SourceSavedSearchInstanceConfig.CopyOperationType.basicCopy) {
            throw new IllegalArgumentException();
        }

        if (rootDocIdentifier.startsWith("new:")) {
            rootDoc = new DeepDocTemplate(rootDocIdentifier.substring("new:".length()));
        } else if (rootDocIdentifier.startsWith("new_default_copy:")) {
            String contents = rootDocIdentifier.substring("new_default_copy:".length());
            // Splits at the first colon. "new_default_copy:abc:docx" yields fallback source "abc"
            // and extension "docx", so any further colons stay in the extension part.
            int indexOfSplit = contents.indexOf(':');
            rootDoc = new DeepDocTemplateByFileExtension(contents.substring(indexOfSplit + 1), contents.substring(0, indexOfSplit));
        } else if (rootDocIdentifier.startsWith("new_default:")) {
            rootDoc = new DeepDocTemplateByFileExtension(rootDocIdentifier.substring("new_default:".length()), null);
        } else {
            // Every other identifier is treated as a copy, and its first five characters are
            // dropped whether or not they read "copy:".
            rootDoc = new DeepDocCopy(rootDocIdentifier.substring("copy:".length()));
        }
    }

}
