/*
 * Records the outcome of saving a user's delegations as five lists: new, modified, old, removed
 * and unchanged. Callers fill them through the add methods. mustNotify then decides whether an
 * email is needed, and splitByDelegateId regroups the lists into one SavedDelegations per delegate
 * so each can be rendered by DelegationUtils.toEmailXML. The getters return the live internal
 * lists, so a caller that changes a returned list changes this object.
 */
package com.dorviza.webcenter.delegation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavedDelegations implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private List<Delegation> newDelegations = new ArrayList<Delegation>();
	private List<Delegation> modifiedDelegations = new ArrayList<Delegation>();
	/**
	 * Neither mustNotify nor splitByDelegateId reads this list, and the email XML never renders
	 * it.
	 */
	private List<Delegation> oldDelegations = new ArrayList<Delegation>();
	private List<Delegation> removedDelegations = new ArrayList<Delegation>();
	private List<Delegation> unchangedDelegations = new ArrayList<Delegation>();
	
	public void addNewDelegation(Delegation delegation) {
		newDelegations.add(delegation);
	}
	
	public List<Delegation> getNewDelegations() {
		return newDelegations;
	}
	
	public void addModifiedDelegation(Delegation delegation) {
		modifiedDelegations.add(delegation);
	}
	
	public List<Delegation> getModifiedDelegations() {
		return modifiedDelegations;
	}

	public void addOldDelegation(Delegation delegation) {
		oldDelegations.add(delegation);
	}

	public List<Delegation> getOldDelegations() {
		return oldDelegations;
	}

	public void addRemovedDelegation(Delegation delegation) {
		removedDelegations.add(delegation);
	}
	
	public List<Delegation> getRemovedDelegations() {
		return removedDelegations;
	}

	public void addUnchangedDelegation(Delegation delegation) {
	    unchangedDelegations.add(delegation);
	}

	public List<Delegation> getUnchangedDelegations() {
	    return unchangedDelegations;
	}

	/**
	 * Only new, modified or removed entries call for a notification. A save that left everything
	 * unchanged returns false.
	 */
	public boolean mustNotify() {
		return !newDelegations.isEmpty() || !modifiedDelegations.isEmpty() || !removedDelegations.isEmpty();
	}

	/**
	 * Each delegation keeps its category within its delegate's entry, in its original order. A
	 * delegate whose only entries are unchanged delegations still gets a map entry, but that
	 * entry's mustNotify returns false. A null delegate id becomes a null HashMap key. Old
	 * delegations are not carried over.
	 */
	public Map<String, SavedDelegations> splitByDelegateId() {
	    Map<String, SavedDelegations> result = new HashMap<String, SavedDelegations>();

	    for (Delegation delegation : newDelegations) {
		String delegateId = delegation.getDelegateId();

		if (!result.containsKey(delegateId)) {
		    result.put(delegateId, new SavedDelegations());
		}
		result.get(delegateId).addNewDelegation(delegation);
	    }

	    for (Delegation delegation : modifiedDelegations) {
		String delegateId = delegation.getDelegateId();

		if (!result.containsKey(delegateId)) {
		    result.put(delegateId, new SavedDelegations());
		}
		result.get(delegateId).addModifiedDelegation(delegation);
	    }

	    for (Delegation delegation : removedDelegations) {
		String delegateId = delegation.getDelegateId();

		if (!result.containsKey(delegateId)) {
		    result.put(delegateId, new SavedDelegations());
		}
		result.get(delegateId).addRemovedDelegation(delegation);
	    }

	    for (Delegation delegation : unchangedDelegations) {
		String delegateId = delegation.getDelegateId();

		if (!result.containsKey(delegateId)) {
		    result.put(delegateId, new SavedDelegations());
		}
		result.get(delegateId).addUnchangedDelegation(delegation);
	    }

	    return result;
	}
}
