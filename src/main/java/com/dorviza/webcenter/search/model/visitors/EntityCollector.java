/*
 * Gathers entity references in insertion order, with duplicates judged by EntityReference's
 * equality, and keeps an optional context reference for each source reference. Callers add
 * references either from a type plus an identifier or key string, or as ready-made objects. They
 * can attach a context to any reference and merge whole collectors with addAll. The set returned
 * by getValues is the collector's own live set.
 */
package com.dorviza.webcenter.search.model.visitors;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.src.util.IdGenerator;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class EntityCollector {
    private Set<EntityReference> values;
    
    private Map<EntityReference, EntityReference> contextMap;
    
    public EntityCollector() {
        this.values = new LinkedHashSet<EntityReference>();
        this.contextMap = new HashMap<EntityReference, EntityReference>();
    }
    
    /**
     * Returns empty, and adds nothing, when StringUtils.checkForValue rejects idOrKey. A string in
     * ID format is passed as the third constructor argument; any other string is passed as the
     * first.
     */
    public Optional<EntityReference> addReference(EntityType t, String idOrKey) {
    	EntityReference ret;
    	
    	if(StringUtils.checkForValue(idOrKey)) {
    		if(IdGenerator.isIDFormat(idOrKey)) {
    			ret = addReference(new EntityReference(null, t, idOrKey));
    		}
    		else {
    			ret = addReference(new EntityReference(idOrKey, t, null));
    		}
    		
    		return Optional.of(ret);
    	}
    	else {
    		return Optional.empty();
    	}
    }
    
    
    
    /**
     * If an equal reference is already present, the set keeps the earlier instance and its
     * position, but this method still returns the argument.
     */
    public EntityReference addReference(EntityReference reference) {
        values.add(reference);
        
        return reference;
    }
    
    /**
     * A null source or context is ignored silently, and a later call for the same source replaces
     * the earlier context.
     */
    public void setContext(EntityReference source, EntityReference context) {
        if((source == null) || (context == null)) {
            return;
        }
        
        contextMap.put(source, context);
    }
    
    public Optional<EntityReference> getContext(EntityReference source) {
        return Optional.ofNullable(contextMap.get(source));
    }
    
    /**
     * Returns the live set, so changes made by callers alter this collector.
     */
    public Set<EntityReference> getValues() {
        return values;
    }
    
    /**
     * Contexts from the other collector overwrite this collector's contexts for equal sources.
     */
    public void addAll(EntityCollector collector) {
        values.addAll(collector.getValues());
        contextMap.putAll(collector.contextMap);
    }
}
