/*
 * Converts a map from entity type to lists of resolved objects to and from a JSON object whose
 * member names are entity type names and whose values are arrays. Serialization hands each list to
 * the Gson context unchanged. Deserialization looks up the concrete class for each type through
 * EntityTypes and builds every element with deserializeBaseObject. For projects, templates and
 * document versions, the nested lists are detached from the element's JSON before default
 * deserialization and then rebuilt as Resolved* subclasses through the helper methods. Each helper
 * returns an empty collection when its list is missing or is not an array.
 */
package com.dorviza.webcenter.graph.json;

import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.graph.data.ResolvedDocumentVersionAttribute;
import com.dorviza.webcenter.graph.data.ResolvedProject;
import com.dorviza.webcenter.graph.data.ResolvedProjectAttribute;
import com.dorviza.webcenter.graph.data.ResolvedProjectDoc;
import com.dorviza.webcenter.graph.data.ResolvedProjectStatusesList;
import com.dorviza.webcenter.graph.data.ResolvedTemplate;
import com.dorviza.webcenter.ruleengine.RuleWrapper;
import com.dorviza.webcenter.src.root.DocVerAttrValue;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.ProjectAttribute;
import com.dorviza.webcenter.src.root.ProjectDoc;
import com.dorviza.webcenter.src.root.ProjectStatusesList;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ResolvedObjectMapAdapter implements JsonDeserializer<Map<EntityType, List<Object>>>, JsonSerializer<Map<EntityType, List<Object>>> {


    /**
     * Member names of the nested lists that deserializeBaseObject detaches and rebuilds by hand
     * instead of leaving them to Gson's default handling.
     */
    private static final String ATTRIBUTE_LIST_FIELD = "_AttributeList";
    private static final String ATTRIBUTE_VALUE_LIST_FIELD = "_AttributeValueList";
    private static final String PROJECT_DOCUMENT_LIST_FIELD = "_DocList";
    private static final String RULES_SETUP_LIST = "rulesList";
    private static final String PROJECT_STATUSES_LIST = "statuses";

    @Override
    public JsonElement serialize(Map<EntityType, List<Object>> src, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject result = new JsonObject();
        // A null map and an empty map both give an empty JSON object, so deserializing that result
        // yields an empty map rather than null.
        if (src == null || src.isEmpty()) {
            return result;
        }
        for (Map.Entry<EntityType, List<Object>> entry : src.entrySet()) {
            JsonElement entryResult = context.serialize(entry.getValue());
            // The key is written with toString while deserialize reads it back with
            // EntityType.valueOf, so a round trip works only while toString returns the constant's
            // name.
            result.add(entry.getKey().toString(), entryResult);
        }
        return result;
    }

    /**
     * Picks the build path by comparing class identity, so a subclass of ResolvedProject or
     * ResolvedTemplate falls through to the plain default branch.
     */
    private Object deserializeBaseObject(Class<?> obClass, JsonDeserializationContext context, JsonObject node) {
        if (ResolvedProject.class == obClass) {
            // remove mutates the caller's JSON node. The nested lists are taken out so that the
            // context deserializes only the remaining plain fields. The removed elements are null
            // when absent, and the helpers turn null into an empty collection.
            JsonElement attributeList = node.remove(ATTRIBUTE_LIST_FIELD);
            JsonElement projectDocList = node.remove(PROJECT_DOCUMENT_LIST_FIELD);
            JsonElement projectStatusesList = node.remove(PROJECT_STATUSES_LIST);
            ResolvedProject result = context.deserialize(node, ResolvedProject.class);
            result.setAttributeList(deserializeProjectAttributes(attributeList, context));
            result.setDocumentList(deserializeProjectDocuments(projectDocList, context));
            result.setProjectStatuses(deserializeProjectStatusesList(projectStatusesList, context));
            return result;
        } else if (ResolvedTemplate.class == obClass) {
            JsonElement attributeList = node.remove(ATTRIBUTE_LIST_FIELD);
            JsonElement projectDocList = node.remove(PROJECT_DOCUMENT_LIST_FIELD);
            // Templates carry the same lists as projects plus the rules list, whose elements are
            // read as RuleWrapper.
            JsonElement rulesSetupList = node.remove(RULES_SETUP_LIST);
            JsonElement projectStatusesList = node.remove(PROJECT_STATUSES_LIST);
            ResolvedTemplate result = context.deserialize(node, ResolvedTemplate.class);
            result.setAttributeList(deserializeProjectAttributes(attributeList, context));
            result.setDocumentList(deserializeProjectDocuments(projectDocList, context));
            result.setRulesList(deserializeRuleSetup(rulesSetupList, context));
            result.setProjectStatuses(deserializeProjectStatusesList(projectStatusesList, context));
            return result;
        } else if (DocVersion.class == obClass) {
            // Document versions use the _AttributeValueList name, not _AttributeList, and their
            // elements become ResolvedDocumentVersionAttribute.
            JsonElement attributeList = node.remove(ATTRIBUTE_VALUE_LIST_FIELD);
            DocVersion result = context.deserialize(node, DocVersion.class);
            result.setAttributeList(deserializeDocumentVersionAttributes(attributeList, context));
            return result;
        } else {
            return context.deserialize(node, obClass);
        }
    }

    private Vector<ProjectDoc> deserializeProjectDocuments(JsonElement list, JsonDeserializationContext context) {
        Vector<ProjectDoc> result = new Vector<>();
        if (list == null || !list.isJsonArray()) {
            return result;
        }
        JsonArray arr = list.getAsJsonArray();
        for (JsonElement child : arr) {
            // Each element is built as ResolvedProjectDoc and stored in a Vector typed by its
            // ProjectDoc base; the attribute and status helpers follow the same pattern.
            result.add(context.deserialize(child, ResolvedProjectDoc.class));
        }

        return result;
    }

    private List<RuleWrapper> deserializeRuleSetup(JsonElement list, JsonDeserializationContext context) {
        List<RuleWrapper> result = new ArrayList<>();
        if (list == null || !list.isJsonArray()) {
            return result;
        }
        JsonArray arr = list.getAsJsonArray();
        for (JsonElement child : arr) {
            result.add(context.deserialize(child, RuleWrapper.class));
        }

        return result;
    }

    private Vector<ProjectAttribute> deserializeProjectAttributes(JsonElement attributeList, JsonDeserializationContext context) {
        Vector<ProjectAttribute> attributes = new Vector<>();
        if (attributeList == null || !attributeList.isJsonArray()) {
            return attributes;
        }
        JsonArray arr = attributeList.getAsJsonArray();
        for (JsonElement child : arr) {
            attributes.add(context.deserialize(child, ResolvedProjectAttribute.class));
        }
        return attributes;
    }

    private Vector<DocVerAttrValue> deserializeDocumentVersionAttributes(JsonElement attributeList, JsonDeserializationContext context) {
        Vector<DocVerAttrValue> attributes = new Vector<>();
        if (attributeList == null || !attributeList.isJsonArray()) {
            return attributes;
        }
        JsonArray arr = attributeList.getAsJsonArray();
        for (JsonElement child : arr) {
            attributes.add(context.deserialize(child, ResolvedDocumentVersionAttribute.class));
        }

        return attributes;
    }

    @Override
    public Map<EntityType, List<Object>> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // EnumMap keeps entries in enum declaration order regardless of the order of members in
        // the JSON.
        Map<EntityType, List<Object>> result = new EnumMap<>(EntityType.class);
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            // An unknown member name makes valueOf throw IllegalArgumentException. A value that is
            // not an array, or an element that is not an object, makes getAsJsonArray or
            // getAsJsonObject throw IllegalStateException.
            EntityType type = EntityType.valueOf(entry.getKey());
            Class<?> obClass = EntityTypes.getHandler(type).getResolvedObjectClass();
            List<Object> entries = new ArrayList<>();
            JsonArray arr = entry.getValue().getAsJsonArray();
            for (JsonElement node : arr) {
                entries.add(deserializeBaseObject(obClass, context, node.getAsJsonObject()));
            }
            // A member holding an empty array still produces a key mapped to an empty list.
            result.put(type, entries);
        }
        return result;
    }

    private List<ProjectStatusesList> deserializeProjectStatusesList(JsonElement projectStatusesList, JsonDeserializationContext context) {
        List<ProjectStatusesList> projectStatuses = new ArrayList<>();
        if (projectStatusesList == null || !projectStatusesList.isJsonArray()) {
            return projectStatuses;
        }
        JsonArray arr = projectStatusesList.getAsJsonArray();
        for (JsonElement child : arr) {
            projectStatuses.add(context.deserialize(child, ResolvedProjectStatusesList.class));
        }

        return projectStatuses;
    }

}
