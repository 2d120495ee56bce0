package com.dorviza.webcenter.enums;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Approval statuses with fixed ids, database type names, a level and a separate display order.
 * Level values repeat across statuses, so level alone does not identify a status.
 */
public enum ApprovalStatuses {
    REJECTED("Rejected","00001_0000000001","REJECTED",2,3,"rejected.gif"),
    PENDING("Pending","00001_0000000002","PENDING",3,2,"pending.gif"),
    APPROVED("Approved","00001_0000000003","APPROVED",4,1,"approved.gif"),
    FORCED_REJECTED("Forced Rejected","00001_0000000004","FORCED_REJ",0,5,"rejectforce.gif"),
    FORCED_APPROVED("Forced Approved","00001_0000000005","FORCED_APP",1,0,"approveforce.gif"),
    APPROVED_COMMENTS("Approved with Comments","00001_0000000006","APPROVED_COMMENTS",2,6,"approvedcond.gif"),
    FORCED_APPROVED_COMMENTS("Forced Approved with Comments","00001_0000000007","FORCED_APP_COMMENTS",3,7,"fappcond.gif");

    private final String id;
    private final String statusName;
    private final String typeName;
    private final int level;
    private final int displayOrder;
    private final String icon;
    /**
     * Built lazily on the first getByID call; ids must stay unique or toMap throws
     * IllegalStateException.
     */
    private static Map<String,ApprovalStatuses> idCache;

    private ApprovalStatuses(String statusName, String id, String typeName, int level, int displayOrder, String icon){
        this.statusName = statusName;
        this.id = id;
        this.typeName = typeName;
        this.level = level;
        this.displayOrder = displayOrder;
        this.icon = icon;
    }

    /**
     * This function gives name of the approval status in upper case
     * Note : this function should only be used when status is to be matched in db( approvalStatus column)
     *
     * @return
     */
    public String getTypeName() {
        return this.typeName;
    }

    /**
     * return status name as mention in ApprovalStatuses enum ( Rejected,Pending,...)
     * @return
     */
    public String getStatusName(){
        return statusName;
    }

    /**
     * Return ID of approval status
     *
     * @return
     */
    public String getId() {
        return this.id;
    }

    /**
     * Returns approval status enum based on the id of the enum
     *
     * @param id
     * @return approvalStatuses if found
     */
    public static Optional<ApprovalStatuses> getByID(String id) {
        // The lazy build is not synchronized, so two threads may build it at once; each builds the
        // same contents.
        if (idCache == null) {
            idCache = Arrays.stream(ApprovalStatuses.values()).collect(Collectors.toMap(ApprovalStatuses::getId, v -> v));
        }
        // An unknown or null id gives an empty Optional.
        return Optional.ofNullable(idCache.get(id));
    }

    public String getIcon() {
        return this.icon;
    }

    public int getLevel() {
        return this.level;
    }

    public int getDisplayOrder(){
        return this.displayOrder;
    }
}
