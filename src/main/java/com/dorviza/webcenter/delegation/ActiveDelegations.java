package com.dorviza.webcenter.delegation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the active delegations together with the delegators for whom acting as delegate is not
 * possible; the given collections are stored as passed in.
 */
public class ActiveDelegations implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<Delegation> delegations = new ArrayList<>();
    private Set<String> impossibleDelegators = new HashSet<>();

    public ActiveDelegations(List<Delegation> delegations, Set<String> impossibleDelegators) {
        super();
        this.delegations = delegations;
        this.impossibleDelegators = impossibleDelegators;
    }

    /**
     * @return the delegations
     */
    public List<Delegation> getDelegations() {
        return delegations;
    }

    /** delegators for which it is impossible to execute a workflow step as delegate */
    public Set<String> impossibleDelegators() {
        return impossibleDelegators;
    }

    /**
     * @return Returns JSON String representation of this object
     */
    public String toJSON() {
        // Serializes both collections together, so the JSON reflects any change made through the
        // getters.
        return DelegationUtils.toJSON(delegations, impossibleDelegators);
    }
}
