/*
 * Caches fully loaded task type views in a Guava cache keyed by task type ID plus last-modified
 * time. The public get reads the timestamp from the WCTask_type table and then looks up the key.
 * On a miss, the private get assembles the task type, its XML definitions, specifications,
 * checklist and statuses into a WcTaskTypeView. Because the timestamp is part of the key, an
 * edited row yields a new key and a reload, while the stale entry stays until expiry or eviction.
 */
package com.dorviza.webcenter.cache;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.root.WcTaskType;
import com.dorviza.webcenter.src.root.WcTaskTypeChecklistItem;
import com.dorviza.webcenter.src.root.WcTaskTypeDB;
import com.dorviza.webcenter.src.root.WcTaskTypeSpecification;
import com.dorviza.webcenter.src.root.WcTaskTypeStatus;
import com.dorviza.webcenter.src.root.WcTaskTypeStatusMgrDB;
import com.dorviza.webcenter.src.root.view.WcTaskTypeSpecificationView;
import com.dorviza.webcenter.src.root.view.WcTaskTypeView;
import com.dorviza.webcenter.src.util.AppContext;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.Weigher;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WCTaskTypeCache {
	
	private static final Logger log = LogMgr.getLogger(WCTaskTypeCache.class);
	
	private static final int NRDAYSTOKEEPINCACHE = 1; // after NRDAYSTOKEEPINCACHE days of not being used, they have to be reloaded from DB
	/**
	 * Limit on summed weights, 150 * 1024 * 1024 = 157,286,400; only layout XML bytes count toward
	 * it.
	 */
	private static final int CACHE_SIZE = 150 * 1024 * 1024; //Cache size of 150MB
	
	/**
	 * Two keys match only when the ID strings and the modification millis are both equal; both
	 * fields must be non-null, since hashCode and equals dereference them.
	 */
	public static class CacheKey {

		final String taskTypeID;
		final Long taskTypeModDate;
		
		public CacheKey(String taskTypeIDValue, Long timestamp) {

			taskTypeID = taskTypeIDValue;
			taskTypeModDate = timestamp;
		}

		@Override
		public int hashCode() {

			return taskTypeID.hashCode() ^ taskTypeModDate.hashCode();
		}

		@Override
		public boolean equals(Object obj) {

			if (this == obj)
				return true;
			else if (obj instanceof CacheKey) {
				CacheKey other = (CacheKey) obj;

				return (taskTypeID.compareTo(other.taskTypeID) == 0  && taskTypeModDate.equals(other.taskTypeModDate));
			}
			return false;
		}
	}
	
	//Create a taskType Cache. It has a weight equal to the size of the task type's layout XML.
	public static final Cache<CacheKey, WcTaskTypeView> taskType = CacheBuilder
			.newBuilder()
			// Expire the entries after NRDAYSTOKEEPINCACHE days of inactivity
			.expireAfterAccess(NRDAYSTOKEEPINCACHE, TimeUnit.DAYS)
			// The cache can be used by up to 10 threads concurrently
			.concurrencyLevel(10)
			// Use soft values.
			.softValues()
			// The cache should use a max of CACHE_SIZE
			.maximumWeight(CACHE_SIZE)
			// Set the weight of an entry to the size of the layout XML.
			.weigher(new Weigher<CacheKey, WcTaskTypeView>() {
				@Override
				public int weigh(CacheKey key, WcTaskTypeView value) {

					// Weight is the layout XML length in bytes, so a 2,048-byte layout weighs
					// 2048; a view without layout XML weighs 0 and never counts toward the limit.
					if (value != null && value.getTaskType().getLayoutXML() != null)
						return value.getTaskType().getLayoutXML().length;
					return 0;
				}
			}).build();
	
	/**
	 * Checked exceptions thrown by the loader, such as SQLException, reach the caller wrapped in
	 * ExecutionException.
	 */
	private static WcTaskTypeView get(final AppContext ctx, final String taskTypeID, final CacheKey key) throws ExecutionException {

		
		// Guava runs the callable only on a miss, and concurrent callers for the same key wait for
		// a single load.
		WcTaskTypeView wfView = taskType.get(key, new Callable<WcTaskTypeView>() {

			public WcTaskTypeView call() throws Exception {

				
				WcTaskTypeView taskTypeView = new WcTaskTypeView();
				WcTaskTypeDB taskTypeDB = new WcTaskTypeDB();
				WcTaskType taskType = new WcTaskType();
				
				taskTypeDB.load(ctx, taskTypeID, taskType);
				
				// When no row is loaded, the view is returned without a task type and is still
				// cached under this key.
				if (taskType != null && taskType.isLoaded()) {
					
					byte[] byteWFDef = taskTypeDB.loadWorkflowXML(ctx,  taskTypeID);
					if (byteWFDef != null) {
						taskType.setWorkflowXML (byteWFDef); // workflow xml
					}
					
					byte[] byteDocCreationDef = taskTypeDB.loadDocCreationSetupXML (ctx,  taskTypeID);
					if (byteDocCreationDef != null) {
						taskType.setDocCreationConfigXML (byteDocCreationDef); // doc creation xml definition
					}
					
					byte[] byteDocRenderingDef = taskTypeDB.loadDocRenderingSetupXML (ctx,  taskTypeID);
					if (byteDocRenderingDef != null) {
						taskType.setDocRenderingConfigXML (byteDocRenderingDef); // doc rendering xml definition
					}
					
					byte[] specLayoutXML = taskTypeDB.loadLayoutXML(ctx, taskTypeID);
					if (specLayoutXML != null) {
						taskType.setLayoutXML(specLayoutXML); // spec layout xml definition
					}
					
					// Specifications are loaded twice, as models on the task type and as views on
					// the outer view; each is set only when non-empty.
					List<WcTaskTypeSpecification> specs = taskTypeDB.loadSpecifications(ctx,  taskTypeID);
					if (!specs.isEmpty()) {
						taskType.setSpecifications(specs); // spec and sub-spec list
					}
					
					Vector<WcTaskTypeSpecificationView> specListView = new Vector<WcTaskTypeSpecificationView>();
					taskTypeDB.loadSpecifications(ctx,  taskTypeID, specListView, null);
					if (!specListView.isEmpty()) {
						taskTypeView.setSpecList(specListView);
					}
					
					Vector<WcTaskTypeChecklistItem> checkList = new Vector<WcTaskTypeChecklistItem>();
					taskTypeDB.loadChecklist(ctx, taskTypeID, checkList);
					// Unlike the specification lists, the checklist is set even when empty.
					taskType.setChecklist (checkList); // checklist item list
				
					WcTaskTypeStatusMgrDB wcTaskTypeStatusMgrDB = new WcTaskTypeStatusMgrDB();
					Vector<WcTaskTypeStatus> statusList = new Vector<WcTaskTypeStatus>();
					wcTaskTypeStatusMgrDB.loadTaskTypeStatusList(ctx, taskTypeID, statusList);
					if (statusList!= null) {
						taskType.setStatusList(statusList);
					}
					
					// If any query above throws, the callable exits before returning and Guava
					// stores nothing for this key.
					taskTypeView.setTaskType(taskType);
				}
				
				
				log.log(Level.INFO, "Loading taskType " + taskTypeID + " in the cache");
				return taskTypeView;
			}
		});

		return wfView;
	}

	/**
	 * Each call costs one timestamp query even on a hit; freshness comes from that query rather
	 * than from expiry.
	 */
	public static WcTaskTypeView get( AppContext ctx, String taskTypeID) throws ExecutionException, SQLException {
		
		WcTaskTypeDB wcTaskTypeDB = new WcTaskTypeDB();
		
		java.sql.Timestamp lastMod = wcTaskTypeDB.getModifiedTimeStamp(ctx, taskTypeID, "WCTask_type"); 
		
		// With no timestamp there is nothing to key on, so null is returned without touching the
		// cache.
		if (lastMod == null)
			return null;
		
		// Get the wcTaskTypeView from the cache
		return  get(ctx, taskTypeID, new CacheKey(taskTypeID, lastMod.getTime()));
	}

}
