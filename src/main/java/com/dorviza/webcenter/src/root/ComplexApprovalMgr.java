/*
 * Runs the cleanup over the approval master, stage and rule tables in that order, passing the same
 * age and running flag to each. Between steps it checks the shared running flag, so a flag cleared
 * during one step skips the tables after it.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.src.util.AppContext;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ComplexApprovalMgr extends BaseMgr {
     public static void cleanup(AppContext ctx, int age, AtomicBoolean running) throws SQLException, Exception
     {
        cleanup(ctx,age,running,"Approval_Master", new ComplexApprovalMasterDB());
        if (running.get())
        {
            cleanup(ctx,age,running,"Approval_Stage", new ComplexApprovalStageDB());
        }
        if (running.get())
        {
            cleanup(ctx,age,running,"Approval_Rule", new ComplexApprovalRuleDB());
        }
     }

}
