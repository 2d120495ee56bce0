/*
 * Base for database DAOs that load one BaseObject subtype by ID: loadByID screens the ID, calls
 * the subclass's loadID and passes the result through BaseObjectPredicates.filter. Subclasses
 * supply the class token and the actual load.
 */
package com.dorviza.webcenter.dao.db;

import com.dorviza.webcenter.functional.BaseObjectPredicates;
import com.dorviza.webcenter.src.root.BaseObject;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.IdGenerator;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.inject.Inject;

import java.util.Optional;

public abstract class ADBDao<T extends BaseObject> {
    @Inject
    protected AppContext ctx;
    private final Class<T> dataClass;

    protected ADBDao(Class<T> dataClass) {
        this.dataClass = dataClass;
    }

    public Optional<T> loadByID(String id) {
        // IDs not in the generator's format return empty without calling loadID.
        if (!IdGenerator.isIDFormat(id)) {
            return Optional.empty();
        }
        return WebCenterRemoteException.wrap(() -> {
            T result = loadID(id);
            return BaseObjectPredicates.filter(result);
        });
    }

    protected abstract T loadID(String id) throws Exception;

    public Class<T> getDataClass() {
        return dataClass;
    }
}
