package com.dorviza.webcenter.src.documentreference;

import com.dorviza.webcenter.log.LogMgr;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class to contain the one to many relation between referenced doc version and source doc versions. It will also contain
 * the expiry info of the individual doc versions. The class has some methods to retrieve the expiry infos.
 * 
 */
public class ReferenceDocExpiryInfo implements java.io.Serializable {
    private static final long serialVersionUID = -7028367659635333626L;
    private static final Logger _logger = LogMgr.getLogger(ReferenceDocExpiryInfo.class);    
    private static final int EXPIRED = 1;
    private static final int REF_EXPIRED = 2;
    private static final int NOT_EXPIRED = 0;
    private Map<String,ReferenceDocExpiryDetails> expiryMap = new HashMap<>();
    private Set<String> docVersionIds = new HashSet<>();

    /**
     * This method accepts a map of source doc version id to the list of its reference doc version ids.
     * 
     * @param refMap the source and reference doc version map
     */
    public void addReferenceDocExpiryMap(Map<String, List<String>> refMap) {
        // docVersionIds collects every source and reference id, independent of whether expiry info
        // is later added for them.
        for (Map.Entry<String, List<String>> entry : refMap.entrySet()) {
            String sourceID = entry.getKey();
            docVersionIds.add(sourceID);
            docVersionIds.addAll(entry.getValue());
            for (String refID : entry.getValue()) {
                addReferenceVerToSourceVer(sourceID, refID);
            }     
        }
    
    }

    /**
     * Utility method to add document versions and their associated expiry info. If a version is already present it will
     * be updated.
     * 
     * @param docAttrMap A map of doc version id to expiry date
     */
    public void addDocVersionsExpiryInfo(Map<String, String> docAttrMap) {
        for (Map.Entry<String, String> entry : docAttrMap.entrySet()) {
            String versionId = entry.getKey();
            addDocVerIfNotExist(versionId);
            addDocVersionExpiryInfo(versionId, entry.getValue());
        }
    }
    
    private void addReferenceVerToSourceVer(String sourceId, String referenceId) {
        addDocVerIfNotExist(sourceId);
        addDocVerIfNotExist(referenceId);
        // Both ends are registered first so the get never returns null and the reference id is
        // present as a key for later lookups.
        expiryMap.get(sourceId).addDocRef(referenceId);
    }    
    private void addDocVerIfNotExist(String docVersionId){
        if (!expiryMap.containsKey(docVersionId)) {
            expiryMap.put(docVersionId, new ReferenceDocExpiryDetails(docVersionId));
        }
    }
    /**
     * Will add document version expiryInfo
     * 
     * @param docVersionId The doc version id to be added
     * @param expiryDate The expiry date in milliseconds as string
     */
    public void addDocVersionExpiryInfo(String docVersionId, String expiryDate) {
        // Entries are created on demand, so expiry info may arrive before or after the reference
        // map.
        ReferenceDocExpiryDetails expiryDetails = expiryMap.get(docVersionId);
        if (null == expiryDetails) {
            expiryDetails = new ReferenceDocExpiryDetails(docVersionId);
            expiryMap.put(docVersionId,expiryDetails);            
        }
        // A null, empty or non-numeric value reaches the details as a null date.
        expiryDetails.addThisExpiryInfo(getDate(expiryDate));
    }

    /**
     * This method can be used during list processing. It will give the expiry info of the current and does not consider
     * the expiry info of references.
     * 
     * @param docVerId Doc version ID for which want to know the info
     * @return boolean True if expired othewise false.
     */
    public boolean findCurrentDocExpired(String docVerId) {
    	// Unknown ids count as not expired.
    	ReferenceDocExpiryDetails expiryDetails = expiryMap.get(docVerId);
    	if (null != expiryDetails) {
    		return expiryDetails.isCurrentDocExpired();
    	}
        return false;
    }

    /**
     * This method  finds the current source and it's reference docs expiry info. 
     * Will return true if any of the references is expired
     * @param docVerId Doc version ID for which want to know the info
     * @return boolean True if expired othewise false. 
     */
    public boolean findDocRefExpired(String docVerId) {
        // Starts a fresh visited set per call; only expired references count, not the doc itself.
        return findDocRefExpired(docVerId, new HashSet<String>(), true);
    }
    /**
     * This method will return the details for the version Id. If version id not found, then null will be returned.
     * @param docVerId doc version id for which want to find the expiry details
     * @return the expiry details, or null if not found
     */
    public ReferenceDocExpiryDetails getReferenceDocExpiryDetails(String docVerId) {
        return expiryMap.get(docVerId);
    }


    /**
     * <pre>
     * This method will calculate currentSourcedocExpired and refExpired for all the docVersion added to this instance.
     * Will calculate status for all doc versions and store the int values in a map. The id of the doc version in a key and status in the value.
     * The status may have one of the values:
     * NOT_EXPIRED => For docs which were not found in expiryMap or have neither expired nor expired references
     * EXPIRED => If current doc has expired
     * REF_EXPIRED => If current doc has not expired but one of the reference doc has been expired.
     * 
     * @return Map<String,Integer> will reutrn the map with int status
     */
    public Map<String, Integer> resolveAllDocRefExpiry() {
        Map<String, Integer> result = new HashMap<>();
        Set<String> uniqueDocVerIds = new HashSet<>();
        for (Map.Entry<String, ReferenceDocExpiryDetails> entry : expiryMap.entrySet()) {
            uniqueDocVerIds.add(entry.getKey());
            uniqueDocVerIds.addAll(entry.getValue().getDocRefIds());
        }
        // Ids come from both keys and referenced ids, so a referenced id with no details entry
        // still gets NOT_EXPIRED in the result.
        for (String docVerId : uniqueDocVerIds) {
            // Called for its side effect of filling the cached status flags read below; the return
            // value is not needed.
            findDocRefExpired(docVerId);
            ReferenceDocExpiryDetails expiryDetails = expiryMap.get(docVerId);
            if (null == expiryDetails) {
                result.put(docVerId, NOT_EXPIRED);
            } else {
                // Own expiry is checked first, so EXPIRED wins over REF_EXPIRED when both hold.
                if (expiryDetails.isCurrentDocExpired()) {
                    result.put(docVerId, EXPIRED);
                } else if (expiryDetails.isRefsExpired()) {
                    result.put(docVerId, REF_EXPIRED);
                } else {
                    result.put(docVerId, NOT_EXPIRED);
                }
            }
        }
        return result;
    }

    /**
     * Evaluates the expiry status of the doc version and its references, skipping ids already processed.
     * 
     * @return boolean True if expired otherwise false
     */
    private boolean findDocRefExpired(String docVerId, Set<String> parsedIds, boolean isOnlyRefConsidered) {
        ReferenceDocExpiryDetails docExpiryDetails = expiryMap.get(docVerId);
        if (docExpiryDetails == null) {
            return false;
        }
        parsedIds.add(docVerId);
        // if status is not evaluated then go ahed else return the evaluated
        // value
        if (!docExpiryDetails.isStatusCalculated()) {
            List<String> docRefIds = docExpiryDetails.getDocRefIds();
            int noOfDocRef = docRefIds.size();
            boolean pending = false;
            if (noOfDocRef > 0) {
                for (int i = 0; i < noOfDocRef; i++) {
                    boolean isExpired = false;
                    String refDocVerId = docRefIds.get(i);
                    // A reference reached again within this walk is not re-entered, which stops A
                    // -> B -> A from recursing forever.
                    if (!parsedIds.contains(refDocVerId)) {
                        isExpired = findDocRefExpired(refDocVerId, parsedIds, false);
                    } else {
                        isExpired = null == expiryMap.get(refDocVerId) ? false : expiryMap.get(refDocVerId).isExpired();
                    }
                    ReferenceDocExpiryDetails refDetails = expiryMap.get(refDocVerId);
                    if (!isExpired && null != refDetails && !refDetails.isStatusCalculated()) {
                        pending = true;
                    }
                    // The first expired reference marks this doc as both ref-expired and expired
                    // and ends the loop; the remaining references are not evaluated.
                    if (isExpired) {
                        docExpiryDetails.setRefsExpired(true);
                        docExpiryDetails.setExpired(true);
                        break;
                    }
                }
            } else {
                docExpiryDetails.setExpired(docExpiryDetails.isCurrentDocExpired());
            }
            docExpiryDetails.setStatusCalculated(docExpiryDetails.isExpired() || !pending);
        }
        return isOnlyRefConsidered ?  docExpiryDetails.isRefsExpired() : docExpiryDetails.isExpired();
    }

    /**
     * Parses the expiry date given in milliseconds.
     * 
     * @param expiryDate The expiry date value in milliseconds as string
     * @return The parsed date. If failed date parsing will return null. If succeeds will return the expiry date
     */
    private static Date getDate(String expiryDate) {
        // Null or empty returns null without logging; only unparsable text is logged. Example:
        // "1700000000000" parses as epoch milliseconds.
        if (expiryDate != null && !expiryDate.isEmpty()) {
            try {
                return new Date(Long.parseLong(expiryDate));
            } catch (Exception e) {
                _logger.log(Level.SEVERE, "ReferenceDocExpiryUtil::getIsPastDate", e);
                return null;
            }
        }
        return null;
    }

    /**
     * 
     * @return Set of all docVersionIds
     */
    public Set<String> getDocVersionIds() {
        // The live internal set is returned, so callers' changes affect this instance.
        return docVersionIds;
    }
}
