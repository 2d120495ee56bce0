package com.dorviza.webcenter.audittrail;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorviza.webcenter.audittrail.configuration.ConfigurationHistoryMgrDB;
import com.dorviza.webcenter.audittrail.configuration.ConfigurationHistoryRecord;
import com.dorviza.webcenter.audittrail.configuration.ConfigurationHistoryRequest;
import com.dorviza.webcenter.audittrail.group.GroupManagementHistory;
import com.dorviza.webcenter.audittrail.group.GroupManagementHistoryDB;
import com.dorviza.webcenter.audittrail.group.GroupManagementHistoryMgrDB;
import com.dorviza.webcenter.audittrail.group.GroupManagementHistoryView;
import com.dorviza.webcenter.audittrail.system.SystemHistory;
import com.dorviza.webcenter.audittrail.user.UserManagementHistory;
import com.dorviza.webcenter.audittrail.user.UserManagementHistoryDB;
import com.dorviza.webcenter.audittrail.user.UserManagementHistoryMgrDB;
import com.dorviza.webcenter.audittrail.user.UserManagementHistoryView;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.history.filter.GroupHistoryFilter;
import com.dorviza.webcenter.history.filter.HistoryFilter;
import com.dorviza.webcenter.history.system.SystemHistoryDB;
import com.dorviza.webcenter.notification.HistoryUtil;
import com.dorviza.webcenter.notification.Operator;
import com.dorviza.webcenter.src.root.Attribute;
import com.dorviza.webcenter.src.root.AttributeDB;
import com.dorviza.webcenter.src.root.AttributeUnit;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.GroupDB;
import com.dorviza.webcenter.src.root.User;
import com.dorviza.webcenter.src.root.UserDB;
import com.dorviza.webcenter.src.root.WcEvent;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.src.util.TestContext;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The audit trails of users, groups and the configuration: a user's change and the user's joining
 * a group are recorded and read back together through the user management history, the group
 * change through the group management history; an attribute change, recorded in the system
 * history, is found in the configuration history of the attribute.
 */
class HistoryJobsTest
{
	@Test
	void userAndGroupChangesAreReadBack() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			String suffix = Long.toString(System.nanoTime());
			String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			user.setName("HIST_" + suffix);
			user.setLastName("History");
			new UserDB().insert(ctx, userID, user);
			String groupID = ctx.getIdGenerator().getNextGroupID(ctx.getSiteID());
			Group group = new Group();
			group.setName("History " + suffix);
			new GroupDB().insert(ctx, groupID, group);
			Operator admin = new Operator(User.SYS_USER_ID, null);

			UserManagementHistory renamed = new UserManagementHistory();
			renamed.setEventID(WcEvent.EventIDs.OnUserLastFirstNameChanged);
			renamed.setEventUserID(userID);
			renamed.setOperator(admin);
			renamed.setNewValue("Last name: History");
			HistoryUtil.chunkHistoryRecord(ctx, new UserManagementHistoryDB(), renamed);
			GroupManagementHistory joined = new GroupManagementHistory();
			joined.setEventID(WcEvent.EventIDs.OnGroupUserMemberAdded);
			joined.setGroupID(groupID);
			joined.setUserID(userID);
			joined.setOperator(admin);
			joined.setNewValue("HIST_" + suffix);
			HistoryUtil.chunkHistoryRecord(ctx, new GroupManagementHistoryDB(), joined);

			String[] events = { WcEvent.EventIDs.OnUserLastFirstNameChanged, WcEvent.EventIDs.OnGroupUserMemberAdded };
			List<UserManagementHistoryView> userHistory = new UserManagementHistoryMgrDB().loadUserManagementHistoryRecordViews(ctx,
					new HistoryFilter(null, null, null, "1", null, null, userID, List.of(WcEvent.EventTypes.User), events));
			assertEquals(List.of(WcEvent.EventIDs.OnUserLastFirstNameChanged, WcEvent.EventIDs.OnGroupUserMemberAdded),
					userHistory.stream().map(v -> v.getHistory().getEventID()).toList());
			assertEquals(User.SYS_USER_ID, userHistory.get(0).getOperator().getObjectID());

			List<GroupManagementHistoryView> groupHistory = new GroupManagementHistoryMgrDB().loadGroupManagementHistoryRecords(ctx,
					new GroupHistoryFilter(null, null, null, "3", null, null, groupID, List.of(WcEvent.EventTypes.Group), events, false));
			assertEquals(1, groupHistory.size());
			assertEquals(userID, groupHistory.get(0).getHistory().getUserID().get());
			assertEquals("HIST_" + suffix, groupHistory.get(0).getHistory().getNewValue());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void attributeChangeIsFoundInTheConfigurationHistory() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			Attribute attribute = new Attribute();
			attribute.setName("History " + System.nanoTime());
			attribute.setUnitTypeID(AttributeUnit.TEXT_UNIT_ID);
			String attributeID = ctx.getIdGenerator().getNextAttributeID(ctx.getSiteID());
			new AttributeDB().insert(ctx, attributeID, attribute);
			new SystemHistoryDB().insert(ctx, ctx.getIdGenerator().getNextSystemHistoryID(ctx.getSiteID()),
					new SystemHistory(WcEvent.EventIDs.onAttributeChanged, attributeID, new Operator(User.SYS_USER_ID, null),
							"Description: sizes", null));

			ConfigurationHistoryRequest request = new ConfigurationHistoryRequest();
			request.setReferences(List.of(EntityTypes.attribute.reference(attribute)));
			List<ConfigurationHistoryRecord> records = new ConfigurationHistoryMgrDB().loadConfigurationHistoryRecords(ctx, request).getRecords();
			assertEquals(1, records.size());
			assertEquals(WcEvent.EventIDs.onAttributeChanged, records.get(0).getEventID());
			assertEquals("Description: sizes", records.get(0).getDetails());
			assertEquals(User.SYS_USER_ID, records.get(0).getOperator());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
