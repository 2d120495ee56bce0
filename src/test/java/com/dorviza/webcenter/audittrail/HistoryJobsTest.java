/*
 * Each test builds an AppContext, creates fresh rows with new IDs from the site's ID generator,
 * and writes history through the history DB classes or through plain JDBC. It then reads the
 * history back through the manager classes and compares event IDs, values and operators. Names
 * carry a nanoTime suffix so repeated runs against the same database do not collide. The paging
 * test makes a fixed oldest-first order by overwriting last_modified on each row and maps returned
 * records back to labels through a key made of source and ID. Connections are released in finally.
 */
package com.dorviza.webcenter.audittrail;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dorviza.webcenter.audittrail.configuration.ConfigurationHistoryMgrDB;
import com.dorviza.webcenter.audittrail.configuration.ConfigurationHistoryRecord;
import com.dorviza.webcenter.audittrail.configuration.ConfigurationHistoryRequest;
import com.dorviza.webcenter.audittrail.configuration.ConfigurationHistoryResult;
import com.dorviza.webcenter.audittrail.configuration.ConfigurationHistorySource;
import com.dorviza.webcenter.audittrail.group.GroupManagementHistory;
import com.dorviza.webcenter.audittrail.group.GroupManagementHistoryDB;
import com.dorviza.webcenter.audittrail.group.GroupManagementHistoryMgrDB;
import com.dorviza.webcenter.audittrail.group.GroupManagementHistoryView;
import com.dorviza.webcenter.audittrail.system.SystemHistory;
import com.dorviza.webcenter.audittrail.user.UserManagementHistory;
import com.dorviza.webcenter.audittrail.user.UserManagementHistoryDB;
import com.dorviza.webcenter.audittrail.user.UserManagementHistoryMgrDB;
import com.dorviza.webcenter.audittrail.user.UserManagementHistoryView;
import com.dorviza.webcenter.graph.EntityReference;
import com.dorviza.webcenter.graph.EntityType;
import com.dorviza.webcenter.graph.EntityTypes;
import com.dorviza.webcenter.gson.GSONProvider;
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

import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The audit trails of users, groups and the configuration: a user's change and the user's joining
 * a group are recorded and read back together through the user management history, the group
 * change through the group management history; an attribute change, recorded in the system
 * history, is found in the configuration history of the attribute; the configuration history of an
 * attribute and a project is paged oldest first over both the system and the project history.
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
			// User and group IDs both come from the generator for the context's site.
			String userID = ctx.getIdGenerator().getNextUserID(ctx.getSiteID());
			User user = new User();
			user.setName("HIST_" + suffix);
			user.setLastName("History");
			new UserDB().insert(ctx, userID, user);
			String groupID = ctx.getIdGenerator().getNextGroupID(ctx.getSiteID());
			Group group = new Group();
			group.setName("History " + suffix);
			new GroupDB().insert(ctx, groupID, group);
			// The system user is the operator of both records, with null as the second argument;
			// the user read-back checks that this operator ID survives.
			Operator admin = new Operator(User.SYS_USER_ID, null);

			UserManagementHistory renamed = new UserManagementHistory();
			renamed.setEventID(WcEvent.EventIDs.OnUserLastFirstNameChanged);
			renamed.setEventUserID(userID);
			renamed.setOperator(admin);
			renamed.setNewValue("Last name: History");
			// chunkHistoryRecord writes each record through the DB class passed to it, so the
			// rename and the group join go through different DB classes.
			HistoryUtil.chunkHistoryRecord(ctx, new UserManagementHistoryDB(), renamed);
			GroupManagementHistory joined = new GroupManagementHistory();
			joined.setEventID(WcEvent.EventIDs.OnGroupUserMemberAdded);
			joined.setGroupID(groupID);
			joined.setUserID(userID);
			joined.setOperator(admin);
			joined.setNewValue("HIST_" + suffix);
			HistoryUtil.chunkHistoryRecord(ctx, new GroupManagementHistoryDB(), joined);

			// Both event IDs are used as the event filter of both reads below.
			String[] events = { WcEvent.EventIDs.OnUserLastFirstNameChanged, WcEvent.EventIDs.OnGroupUserMemberAdded };
			// The user history returns the rename and the group join together, in that order,
			// because the join record carries the user ID as well as the group ID.
			List<UserManagementHistoryView> userHistory = new UserManagementHistoryMgrDB().loadUserManagementHistoryRecordViews(ctx,
					new HistoryFilter(null, null, null, "1", null, null, userID, List.of(WcEvent.EventTypes.User), events));
			assertEquals(List.of(WcEvent.EventIDs.OnUserLastFirstNameChanged, WcEvent.EventIDs.OnGroupUserMemberAdded),
					userHistory.stream().map(v -> v.getHistory().getEventID()).toList());
			assertEquals(User.SYS_USER_ID, userHistory.get(0).getOperator().getObjectID());

			// The group history filtered by the group ID returns only the join, since the rename
			// record has no group.
			List<GroupManagementHistoryView> groupHistory = new GroupManagementHistoryMgrDB().loadGroupManagementHistoryRecords(ctx,
					new GroupHistoryFilter(null, null, null, "3", null, null, groupID, List.of(WcEvent.EventTypes.Group), events, false));
			assertEquals(1, groupHistory.size());
			// getUserID returns an Optional, so get() fails the test if the join record comes back
			// without its user.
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
			// The change is written only to the system history, keyed by the attribute ID; the
			// configuration history has to find it from there.
			new SystemHistoryDB().insert(ctx, ctx.getIdGenerator().getNextSystemHistoryID(ctx.getSiteID()),
					new SystemHistory(WcEvent.EventIDs.onAttributeChanged, attributeID, new Operator(User.SYS_USER_ID, null),
							"Description: sizes", null));

			ConfigurationHistoryRequest request = new ConfigurationHistoryRequest();
			// The attribute is named by an entity reference built from the attribute object, not
			// by its raw ID.
			request.setReferences(List.of(EntityTypes.attribute.reference(attribute)));
			List<ConfigurationHistoryRecord> records = new ConfigurationHistoryMgrDB().loadConfigurationHistoryRecords(ctx, request).getRecords();
			assertEquals(1, records.size());
			// The record's details come from the stored new value, and the operator comes back as
			// the plain user ID.
			assertEquals(WcEvent.EventIDs.onAttributeChanged, records.get(0).getEventID());
			assertEquals("Description: sizes", records.get(0).getDetails());
			assertEquals(User.SYS_USER_ID, records.get(0).getOperator());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}

	@Test
	void configurationHistoryPagesOldestFirstOverBothSources() throws Exception
	{
		AppContext ctx = TestContext.build();
		try
		{
			Attribute attribute = new Attribute();
			attribute.setName("History asc " + System.nanoTime());
			attribute.setUnitTypeID(AttributeUnit.TEXT_UNIT_ID);
			String attributeID = ctx.getIdGenerator().getNextAttributeID(ctx.getSiteID());
			new AttributeDB().insert(ctx, attributeID, attribute);
			// The project is never inserted; only its ID is used, in the Project_History rows and
			// in the reference below.
			String projectID = ctx.getIdGenerator().getNextProjectID(ctx.getSiteID());
			// oldest first: system s1, s2, project p1, system s3, project p2, p3
			String[] order = { "s1", "s2", "p1", "s3", "p2", "p3" };
			Map<String, String> ids = new HashMap<>();
			// Times start a minute in the past and step one second per entry, so s1 gets start, p1
			// start + 2000 ms and p3 start + 5000 ms; this fixes the order no matter how fast the
			// inserts run.
			long start = System.currentTimeMillis() - 60_000;
			for (int i = 0; i < order.length; i++)
			{
				String id;
				if (order[i].startsWith("s"))
				{
					id = ctx.getIdGenerator().getNextSystemHistoryID(ctx.getSiteID());
					new SystemHistoryDB().insert(ctx, id, new SystemHistory(WcEvent.EventIDs.onAttributeChanged, attributeID,
							new Operator(User.SYS_USER_ID, null), "Description: " + order[i], null));
				}
				else
				{
					id = ctx.getIdGenerator().getNextProjectHistoryID(ctx.getSiteID());
					// Project history rows are written by plain JDBC with Deleted set to 0 and the
					// status-change event.
					try (PreparedStatement p = ctx.getJDBCConnection().prepareStatement(
							"INSERT INTO Project_History (ID, Deleted, Project_id, Event_id, Operator_id, New_Value) VALUES (?, 0, ?, ?, ?, ?)"))
					{
						p.setString(1, id);
						p.setString(2, projectID);
						p.setString(3, WcEvent.EventIDs.onProjectStatusChanged);
						p.setString(4, User.SYS_USER_ID);
						p.setString(5, "Status: " + order[i]);
						p.executeUpdate();
					}
				}
				String table = order[i].startsWith("s") ? "System_History" : "Project_History";
				// last_modified is overwritten after each insert so the sort uses the planned
				// times, not the moment of the insert; the table is chosen from the label's first
				// letter.
				try (PreparedStatement p = ctx.getJDBCConnection().prepareStatement("UPDATE " + table + " SET last_modified = ? WHERE ID = ?"))
				{
					p.setTimestamp(1, new Timestamp(start + i * 1000L));
					p.setString(2, id);
					p.executeUpdate();
				}
				// the two tables number their IDs separately, so an ID is only unique with its source
				ids.put((order[i].startsWith("s") ? ConfigurationHistorySource.systemHistory : ConfigurationHistorySource.projectHistory) + id, order[i]);
			}

			// The project reference passes null as its first argument, with the PROJECT type and
			// the ID used for the rows.
			List<EntityReference> references = List.of(EntityTypes.attribute.reference(attribute),
					new EntityReference(null, EntityType.PROJECT, projectID));
			// The request is read from JSON so sort and pageSize are set through their serialized
			// names; with DATE_ASC and a page of 3, the six rows yield s1, s2, p1.
			ConfigurationHistoryRequest request = GSONProvider.gson.fromJson("{\"sort\":\"DATE_ASC\",\"pageSize\":3}", ConfigurationHistoryRequest.class);
			request.setReferences(references);
			ConfigurationHistoryResult first = new ConfigurationHistoryMgrDB().loadConfigurationHistoryRecords(ctx, request);
			// the oldest three of both sources, not the newest
			assertEquals(List.of("s1", "s2", "p1"), first.getRecords().stream().map(r -> ids.get(r.getSource() + r.getId())).toList());

			// the next page goes on after the last record of each source on the first
			ConfigurationHistoryRequest next = GSONProvider.gson.fromJson("{\"sort\":\"DATE_ASC\",\"pageSize\":3}", ConfigurationHistoryRequest.class);
			next.setReferences(references);
			// Each source keeps its own cursor: the first page ended at s2 in the system history
			// and at p1 in the project history, so the next page starts after both and yields s3,
			// p2, p3.
			next.setLastSystemRecordId(first.getSystemHistoryStats().getLastRecord());
			next.setLastProjectRecordId(first.getProjectHistoryStats().getLastRecord());
			assertEquals(List.of("s3", "p2", "p3"), new ConfigurationHistoryMgrDB().loadConfigurationHistoryRecords(ctx, next)
					.getRecords().stream().map(r -> ids.get(r.getSource() + r.getId())).toList());
		}
		finally
		{
			ctx.releaseConnections();
		}
	}
}
