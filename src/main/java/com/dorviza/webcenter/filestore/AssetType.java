package com.dorviza.webcenter.filestore;

import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.json.JSONObject;

/**
 * Define the different type of asset that require to be stored.<br>
 * <br>
 * Each enum of this type defines a label as well as:<br>
 * <ul>
 * <li>The ID of the default accessor that should be used to store the assets of this type.</li>
 * <li>The ID of the accessor used before we started using one accessor by type. This is required to provide seamless
 * support for legacy installations.</li>
 * <li>The supplier of the default accessor for this type.</li>
 * <li>Enum that are subtype of other enum (i.e. DocumentData) do not have a legacy accessor ID/default accessor
 * ID/active accessor ID. Instead they have a fallback enum and a varargs of doctypeID. Those Enum are used as target
 * for the document referencing those doctypeID.</li>
 * </ul>
 */
public enum AssetType {

    // The main classes of asset types use explicitly declared variables
    DocumentData(0, "Document Data", "00001_0000000001", "00002_0000000001", LegacyAccessor::getDocumentAccessor),
    /**
     * Only the main types carry a legacy ID, an active ID and an accessor supplier; several share
     * a supplier, so they build accessors of the same kind under different IDs.
     */
    Perspective(1, "Perspectives", "00001_0000000002", "00002_0000000002", LegacyAccessor::getPerspectiveAccessor),
    ROMD(2, "ROMD Data", "00001_0000000003", "00002_0000000003", LegacyAccessor::getDocumentAccessor),
    DocumentThumbnail(3, "Document Thumbnails", "00001_0000000004", "00002_0000000004",
            LegacyAccessor::getDocumentThumbnailAccessor),
    ProjectThumbnail(4, "Project Thumbnails", "00001_0000000005", "00002_0000000005",
            LegacyAccessor::getThumbnailAccessor),
    FolderThumbnail(5, "Folder Thumbnails", "00001_0000000006", "00002_0000000006", LegacyAccessor::getThumbnailAccessor),
    AVATAR(21, "Avatars", "00001_0000000008", "00002_0000000007", LegacyAccessor::getAvatarAccessor),
    Icon(22, "Icons", "00001_0000000009", "00002_0000000008", LegacyAccessor::getIconAccessor),
    ViewFiles(23, "View Files", "00001_0000000010", "00002_0000000009", LegacyAccessor::getViewAccessor),
    /**
     * This type has no legacy ID, so getLegacyAccessors never builds an accessor for it, and its
     * default accessor is a database accessor built with a null config.
     */
    WORKFLOW_BLOB_STORAGE(25, "Workflow Blob Storage", null, "00002_0000000010", () -> AccessorType.DATABASE.getAccessor(null)),
    
    // All the sub types of DocumentData, the legacy and default ID/Accessor class are handled by DocumentData
    DOCTYPE_DESIGN(6, DocumentData,
            "ArtiosCAD Design Documents",
            "00001_0000000001"), 
    /**
     * Sub-types point at DocumentData as fallback and list the doctype IDs they answer for; each
     * doctype ID should appear in only one entry, because the last one registered wins in
     * docTypeMapByID.
     */
    DOCTYPE_MANUFACTURING(7, DocumentData,
            "ArtiosCAD Manufacturing Documents",
            "00001_0000000002"), 
    DOCTYPE_TREED(8, DocumentData, "ArtiosCAD 3D Documents", "00001_0000000003"), 
    DOCTYPE_OTHER(9, DocumentData, "Other Documents", "00001_0000000005"), 
    /**
     * Several doctype IDs can map to the same sub-type; every one of them resolves to
     * DOCTYPE_GRAPHICS through getAssetTypeFromDocTypeID.
     */
    DOCTYPE_GRAPHICS(10, DocumentData,
            "Graphics and Images Documents",
            "00001_0000000013", "00001_0000000009", "00001_0000000007", "00001_0000000004", "00001_0000000006", "00001_0000000011", "00001_0000000012"), 
    DOCTYPE_CAPE(11, DocumentData, "Cape Documents", "00001_0000000008"), 
    DOCTYPE_PAGELIST(12, DocumentData, "Page List Documents", "00001_0000000014"), 
    DOCTYPE_COLLADA(13, DocumentData, "Collada Documents", "00001_0000000017", "00001_0000000016"), 
    DOCTYPE_CHILI(14, DocumentData, "CHILI Package Documents", "00001_0000000018"), 
    DOCTYPE_TEXTCONTENT(15, DocumentData, "Text Content Documents", "00001_0000000019"), 
    DOCTYPE_CANVAS(16, DocumentData,
            "ArtiosCAD Canvas Documents",
            "00001_0000000020"), 
    DOCTYPE_COMPONENT(17, DocumentData, "Component Documents", "00001_0000000021"), 
    DOCTYPE_STRUCTUREDCONTENT(18, DocumentData, "Structured Content Documents", "00001_0000000022"),
    DOCTYPE_EXTERNAL_RESOURCE(19, DocumentData,
            "External Resource Documents",
            "00001_0000000010"), 
    DOCTYPE_CUSTOMERSPECIFIC(20, DocumentData, "Customer Specific Documents", "00001_0000000015"), 
    DOCTYPE_INDESIGN(24, DocumentData, "InDesign Documents", "00001_0000000023"),
    
    ;

    private final int code;
    private final String legacyAccessorID;
    private final String defaultAccessorID;
    /**
     * The only mutable field: it is replaced by updateFromList, and the change is seen by every
     * user of this enum constant across the JVM.
     */
    private String activeAccessorID;
    private final Supplier<Accessor> accessorConstructor;
    private final AssetType fallback;
    private final String label;
    /**
     * Empty for main types, so they are never reachable by doctype ID.
     */
    private final Optional<String[]> doctypeIDs;
    private static final Map<Integer, AssetType> codeToTypeMap = new HashMap<>();
    private static final Map<String, AssetType> docTypeMapByID = new HashMap<>();
    private static final Map<String, AssetType> labelToTypeMap = new HashMap<>();

    static {
        // Codes and labels must be unique; a duplicate silently overwrites an earlier entry in the
        // lookup maps instead of failing.
        for (AssetType type : AssetType.values()) {
            codeToTypeMap.put(type.code, type);
            labelToTypeMap.put(type.getLabel(), type);
            type.doctypeIDs.ifPresent(docTypeIDs -> {
                for (String docTypeID : docTypeIDs) {
                    docTypeMapByID.put(docTypeID, type);
                }
            });
        }
    }

    /**
     * Returns the AssetType associated with a doctype ID.<br>
     * 
     * <b>Beware</b>: this throws a WebCenterRemoteException if no asset type matches the given ID. This is done on
     * purpose to fail fast when trying to get the AssetType of an Asset Type not yet defined in this Enum
     * 
     * @param doctypeID
     *            the doctype ID of which we want to retrieve the associated asset type.
     * @return the AssetType associated with the given doctypeID.
     */
    public static AssetType getAssetTypeFromDocTypeID(String doctypeID) {
        // An unknown or null ID both give null here, so both end in the exception below.
        AssetType type = docTypeMapByID.get(doctypeID);
        if (type == null) {
            throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
                    "Trying to get the AssetType of an unknown document type ID, please make sure to extend the AssetType enum when adding a new DocTypeID");
        }
        return type;
    }

    /**
     * Looks up by the numeric code, not by ordinal; codes are not contiguous with declaration
     * order, for example AVATAR is 21 and DOCTYPE_INDESIGN is 24.
     */
    public static AssetType getAssetTypeByTypeCode(int typeCode) {
        AssetType type = codeToTypeMap.get(typeCode);
        if (type == null) {
            throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
                    "Trying to get the AssetType of an unknown type, please make sure to extend the AssetType enum when adding an Asset Type.");
        }
        return type;
    }

    /**
     * The label must match exactly, including case and spaces.
     */
    public static AssetType getAssetTypeByLabel(String label) {
        AssetType type = labelToTypeMap.get(label);
        if (type == null) {
            throw new WebCenterRemoteException(FileAPIErrorTags.UNSUPPORTED_OPERATION,
                    "Trying to get the AssetType of an unknown label, please make sure to extend the AssetType enum when adding an Asset Type.");
        }
        return type;
    }

    /**
     * Returns the list of asset types for which the accessor with the given ID is set as active accessor.
     * 
     * @param accessorID
     *            the accessor ID.
     * @return the list of asset types for which the accessor with the given ID is set as active accessor.
     */
    public static List<AssetType> getAssetTypesForWhichAccessorIsActive(String accessorID) {
        List<AssetType> assetTypes = new ArrayList<>();

        for (AssetType type : AssetType.values()) {
            // Uses the resolved active ID, so a sub-type without its own ID is listed under its
            // fallback's accessor as well.
            if (Objects.equals(accessorID, type.getActiveAccessorID())) {
                assetTypes.add(type);
            }
        }

        return assetTypes;
    }

    public int getTypeCode() {
        return this.code;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns all the legacy accessors, i.e. the accessors that we should use if the asset type is not currently
     * linked to an Accessor.
     * 
     * @return all the legacy accessors
     */
    public static List<Accessor> getLegacyAccessors() {
        Set<String> knownLegacyIDs = new HashSet<>();
        List<Accessor> accessors = new ArrayList<>();

        for (AssetType type : AssetType.values()) {
            // Main types sharing a legacy ID yield one accessor only, named after the first such
            // type in declaration order.
            if (type.legacyAccessorID != null && !knownLegacyIDs.contains(type.legacyAccessorID)) {
                Accessor accessor = type.accessorConstructor.get();
                accessor.setObjectID(type.legacyAccessorID);
                accessor.setName("ACCESSOR_" + type.name().toUpperCase() + "_LEGACY");
                accessors.add(accessor);
                knownLegacyIDs.add(type.legacyAccessorID);
            }
        }

        return accessors;
    }

    /**
     * Returns the list of default accessors for the given asset types.<br>
     * 
     * @param defaultAssetTypes
     *            the asset types for which a default accessor is built.
     * @return the unmodifiable list of default accessors for the given asset types.
     */
    public static List<Accessor> getDefaultAccessors(Set<AssetType> defaultAssetTypes) {
        // Builds a new accessor for each type on every call; the set's iteration order decides the
        // list order.
        return Collections
                .unmodifiableList(defaultAssetTypes.stream().map(AssetType::getDefaultAccessor).collect(Collectors.toList()));
    }

    private static Accessor getDefaultAccessor(AssetType assetType) {
        Accessor accessor = assetType.accessorConstructor.get();
        // Uses the current active ID, not the declared default ID, so the result follows the last
        // updateFromList call; for a sub-type this is its own field, which may be null.
        accessor.setObjectID(assetType.activeAccessorID);
        accessor.setName("ACCESSOR_" + assetType.name().toUpperCase());
        return accessor;
    }

    /**
     * At most one type is kept per active ID; when types share an ID, which one is kept depends on
     * the order of values().
     */
    public static Set<AssetType> getDefaultAssetTypes() {
        Set<String> knownDefaultAccessorIDs = new HashSet<>();
        Set<AssetType> defAssetTypes = new HashSet<>();

        for (AssetType type : AssetType.values()) {
            // Reads the raw field, so sub-types whose own ID is null are skipped rather than
            // resolved through their fallback.
            if (type.activeAccessorID != null && !knownDefaultAccessorIDs.contains(type.activeAccessorID)) {
                defAssetTypes.add(type);
                knownDefaultAccessorIDs.add(type.activeAccessorID);
            }
        }

        return Collections.unmodifiableSet(defAssetTypes);
    }

    /**
     * This loads the active accessors for each AssetType from the DB.
     */
    static void loadFromDB(AppContext ctx) {
        List<AccessorSetup> setupList = new AccessorSetupDB().loadActiveAccessors(ctx);
        updateFromList(setupList);
    }

    /**
     * Update the internal active accessors from the list of accessor setup given as param.
     * 
     * @param setupList
     *            the list of accessorID to load.
     */
    public static void updateFromList(List<AccessorSetup> setupList) {
        // Collectors.toMap throws IllegalStateException if two setups name the same asset type,
        // before any type has been updated.
        Map<AssetType, String> newConfig = setupList.stream().collect(Collectors.toMap(AccessorSetup::getAssetType,
                AccessorSetup::getAccessorID));

        // An exception for a main type missing from the list stops the loop part way, leaving
        // earlier types already updated.
        for (AssetType type : AssetType.values()) {
            String newActiveID = newConfig.get(type);
            if (newActiveID != null) {
                type.updateActiveAccessorID(newActiveID);
            }
            // If not present in the config, the type must be supported by a fallback and its active ID is reset,
            // otherwise throw an exception because the active ID would be null
            else {
                if (type.fallback == null) {
                    throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                            "No Active accessorID for asset type: " + type.name());
                }
                // Clearing a sub-type's own ID makes getActiveAccessorID resolve through the
                // fallback again.
                type.updateActiveAccessorID(null);
            }

        }
    }

    private AssetType(int code, String label, String legacyAccessorID, String activeAccessorID,
            Supplier<Accessor> accessorConstructor) {
        this.code = code;
        this.legacyAccessorID = legacyAccessorID;
        this.activeAccessorID = activeAccessorID;
        // The default ID keeps the declared value even after the active ID is later replaced.
        this.defaultAccessorID = activeAccessorID;
        this.accessorConstructor = accessorConstructor;
        this.fallback = null;
        this.label = label;
        this.doctypeIDs = Optional.empty();
    }

    private AssetType(int code, AssetType fallback, String label, String... doctypeIDs) {
        this.code = code;
        this.legacyAccessorID = null;
        this.activeAccessorID = null;
        this.defaultAccessorID = null;
        this.accessorConstructor = null;
        this.fallback = fallback;
        this.label = label;
        this.doctypeIDs = Optional.of(doctypeIDs);
    }

    public String getDefaultAccessorID() {
        return defaultAccessorID;
    }

    public String getActiveAccessorID() {
        // An ID that is not in the ID format, including null, defers to the fallback; main types
        // have no fallback and return their field as it stands.
        if (!IdGenerator.isIDFormat(this.activeAccessorID) && this.fallback != null) {
            return this.fallback.getActiveAccessorID();
        }
        return this.activeAccessorID;
    }

    public String getLegacyAccessorID() {
        // Sub-types always have a null legacy ID, so this always resolves to DocumentData's legacy
        // ID.
        if (!IdGenerator.isIDFormat(this.legacyAccessorID) && this.fallback != null) {
            return this.fallback.getLegacyAccessorID();
        }
        return this.legacyAccessorID;
    }

    public boolean supportsFallback() {
        return fallback != null;
    }

    private void updateActiveAccessorID(String activeID) {
        this.activeAccessorID = activeID;
    }
    
    public JSONObject toJSON() {
        // Serialises only the numeric code; getAssetTypeByTypeCode reverses it.
        return new JSONObject().put("type", this.code);
    }
}
