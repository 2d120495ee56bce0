/*
 * Maps each accessor kind to an integer database code, its implementation class, a factory and a
 * function that prepares its configuration. Static maps filled once from values() look up a type
 * by code or by an accessor's runtime class. loadAccessorFromDB parses stored JSON directly.
 * getAccessor first runs the raw string through the type's prepare function, so for S3 it goes
 * through S3Accessor::encrypt.
 */
package com.dorviza.webcenter.filestore;

import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.json.JSONObject;

public enum AccessorType {
    /**
     * The negative-code kinds are built from config alone; their lambdas ignore the temp and
     * view-cache accessors the factory passes in.
     */
    JDF_HOTFOLDER(-3, JDFHotfolderAccessor.class, (t, vfc, config) -> new JDFHotfolderAccessor(config), JSONObject::new),
    VIEW_CACHE(-2, ViewCacheAccessor.class, (t, vfc, config) -> new ViewCacheAccessor(config), JSONObject::new),
    TEMPORARY(-1,TempAccessor.class,(t, vfc, config)->new TempAccessor(config),JSONObject::new),
   
    
    NTFS(0, NTFSAccessor.class, NTFSAccessor::new, JSONObject::new),
    NTFS_NO_SUBDIR(1, NTFSNoSubDirAccessor.class, NTFSNoSubDirAccessor::new, JSONObject::new),
    S3(2, S3Accessor.class, S3Accessor::new, S3Accessor::encrypt),
    /**
     * DATABASE ignores the supplied string in getAccessor and always gets the config
     * {"readonly":true}.
     */
    DATABASE(3, DatabaseAccessor.class, DatabaseAccessor::new, s -> new JSONObject().put("readonly", true)), ;

    /**
     * Despite its name, this map goes from accessor class to type, not to a code.
     */
    private static final Map<Class<? extends Accessor>,AccessorType> accessorToDBCode = new HashMap<>();
    private static final Map<Integer, AccessorType> dbCodeToAccessorType = new HashMap<>();


    static {
        for (final AccessorType type : AccessorType.values()) {
            dbCodeToAccessorType.put(type.dbCode, type);
            accessorToDBCode.put(type.accessorClass, type);
        }
    }
    
    /**
     * For example, 2 gives S3, while 5 matches no constant and throws.
     */
    public static AccessorType getTypeByDBCode(final int dbCode) {
        return Optional.ofNullable(dbCodeToAccessorType.get(dbCode))
                .orElseThrow(() -> new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                        "The specfied Accessor Type <"+ dbCode + "> is not known"));
    }
    
    public static AccessorType getTypeByAccessor(final Accessor accessor) {
        // The match is on the exact runtime class; any class not listed as a constant gives null.
        return accessorToDBCode.get(accessor.getClass());
    }

    private final int dbCode;
    private final Class<? extends Accessor> accessorClass;
    private final IAccessorConstructor accessorConstructor;
    private final Function<String, JSONObject> prepareConfig;

    AccessorType(final int dbCode, final Class<? extends Accessor> accessorClass,
                 final IAccessorConstructor accessorConstructor,
                 final Function<String, JSONObject> prepareConfig) {
        this.dbCode = dbCode;
        this.accessorClass = accessorClass;
        this.accessorConstructor = accessorConstructor;
        this.prepareConfig = prepareConfig;
    }
    
    /**
     * The stored string must already be JSON text; prepareConfig is skipped.
     */
    Accessor loadAccessorFromDB(final String config){
        return this.accessorConstructor.apply(FileAPI.tempAccessor,
                                              FileAPI.viewCacheAccessor,
                                              new JSONObject(config));
    }

    public Accessor getAccessor(final String config) {
        return this.accessorConstructor.apply(FileAPI.tempAccessor,
                                              FileAPI.viewCacheAccessor,
                                              prepareConfig.apply(config));
    }

    public int getDBCode() {
        return dbCode;
    }

    @FunctionalInterface
    private interface IAccessorConstructor {
        Accessor apply(TempAccessor tempAccessor, ViewCacheAccessor viewCacheAccessor, JSONObject config);
    }
}
