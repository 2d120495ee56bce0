/*
 * Holds discussion thread counts: overall total and unread figures, plus a total/unread pair for
 * each thread context type. Callers fill in the per-type pairs and the overall totals separately;
 * no code here sums them. toXMLString writes the per-type pairs as two XML fragments, one for
 * totals and one for unread.
 */
package com.dorviza.webcenter.discussions;

import com.dorviza.webcenter.discussions.DiscussionThread.ThreadContextType;
import com.dorviza.webcenter.shared.util.Pair;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DiscussionThreadCounts implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private long total;
	private long totalUnread;
	/**
	 * The left value of each pair is the total count and the right value is the unread count.
	 */
	private Map<ThreadContextType, Pair<Long,Long>> countsPerContext = new HashMap<>();

	public DiscussionThreadCounts() {
		total = 0;
		totalUnread = 0;
		// Every enum constant starts with (0, 0), so setCountForThreadType always finds a pair to
		// update.
		for (ThreadContextType ctxType : ThreadContextType.values()) {
			countsPerContext.put(ctxType, new Pair<Long, Long>(0L, 0L));
		}
	}
	
	public void setCountForThreadType(ThreadContextType context, Long count, boolean unread) {
		Pair<Long, Long> curContextCount = countsPerContext.get(context);
		// Builds a new pair that keeps the other side: setting unread 5 on (7, 2) gives (7, 5).
		if(unread) curContextCount = new Pair<Long, Long>(curContextCount.getLeft(), count);
		else curContextCount  = new Pair<Long, Long>(count, curContextCount.getRight());
		countsPerContext.put(context, curContextCount);
	}

	public long getTotal(ThreadContextType context, boolean unread) {
		// A null context returns the overall figures set through setTotal and setTotalUnread, not
		// a sum of the per-type counts.
		if(context == null) {
			if(unread) return totalUnread;
			else return total;
		}
		// Returns -1 for a context that has no entry; the constructor fills in every enum
		// constant, so this applies only to a null key.
		if(countsPerContext.containsKey(context)) {
			if(unread) return countsPerContext.get(context).getRight();
			else return countsPerContext.get(context).getLeft();
		} else return -1;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public void setTotalUnread(long totalUnread) {
		this.totalUnread = totalUnread;
	}
	
	public Set<Entry<ThreadContextType, Pair<Long, Long>>> getAllCounts() {
		// Returns the map's live entry set, so removing an entry through it changes these counts.
		return countsPerContext.entrySet();
	}
	
	
	/**
	 * Elements are named after each enum constant, for example <PROJECT>3</PROJECT>. Their order
	 * follows HashMap iteration and is not fixed. The two sections have no common root element.
	 */
	public String toXMLString() {
		StringBuffer buf = new StringBuffer();
		buf.append("<total_discussions>");
		for (Entry<ThreadContextType, Pair<Long, Long>> count : this.getAllCounts()) {
			buf.append("<").append(count.getKey().name()).append(">").append(count.getValue().getLeft()).append("</").append(count.getKey().name()).append(">");
		}
		buf.append("</total_discussions>");
		buf.append("<unread_discussions>");
		for (Entry<ThreadContextType, Pair<Long, Long>> count : this.getAllCounts()) {
			buf.append("<").append(count.getKey().name()).append(">").append(count.getValue().getRight()).append("</").append(count.getKey().name()).append(">");
		}
		buf.append("</unread_discussions>");
		return buf.toString();
	}
}
