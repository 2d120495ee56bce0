/*
 * Holds one link between a task and one of its predecessor tasks as a pair of ID strings, with
 * change tracking through the inherited _Modified and _Loaded flags. Both IDs are never null: they
 * start as "", the constructor maps null to "", and the setters ignore null. Setters raise
 * _Modified only on a real change, and successfulUpdate clears it once the relation is stored or
 * loaded. The static helpers pull one ID column out of a list of relations.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.Vector;

public class WcTaskRelation extends BaseObject implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	protected String _TaskID = "";
	protected String _PredecessorID = "";
	
	public WcTaskRelation()
	{
		
	}
	/**
	 * Always marks the new relation modified, even when both IDs end up empty.
	 */
	public WcTaskRelation(String taskID, String predecessorID)
	{
		_TaskID = taskID != null ? taskID : "";
		_PredecessorID = predecessorID != null ? predecessorID : "";
		_Modified = true;
	}
	@Override
	public void clear() {
		super.clear();
		_TaskID = "";
		_PredecessorID = "";
	}
	
	/**
	 * Copies the inherited state first, then the IDs through the setters. Those setters run
	 * against an empty relation, so any non-empty ID marks the clone modified; for example,
	 * cloning a saved relation with task "A" leaves the clone's _Modified set to true.
	 */
	@Override
	public WcTaskRelation clone()
	{
		WcTaskRelation clone = new WcTaskRelation();
		clone.setObjectID(getObjectID());
		clone.setLoaded(isLoaded());
		clone.setDeleted(isDeleted());
		clone.setModTimeStamp(getModTimeStamp());
		
		clone.setTaskID(getTaskID());
		clone.setPredecessorID(getPredecessorID());
		
		return clone;
	}
	
	@Override
	public boolean isModified() {
		return _Modified;
	}

	@Override
	public void successfulUpdate() {
		_Loaded = true;
		_Modified = false;
	}

	public void setTaskID(String task_ID)
	{
		if ( task_ID == null )
			return;
		
		// compareTo is safe here because _TaskID is never null, and an equal value leaves
		// _Modified untouched.
		if ( task_ID.compareTo(_TaskID) != 0 )
		{
			_TaskID = task_ID;
			_Modified = true;
		}
	}
	
	public void setPredecessorID(String predecessor_ID)
	{
		if ( predecessor_ID == null )
			return;
		
		if ( predecessor_ID.compareTo(_PredecessorID) != 0 )
		{
			_PredecessorID = predecessor_ID;
			_Modified = true;
		}
	}
	public String getTaskID()
	{
		return _TaskID;
	}
	public String getPredecessorID()
	{
		return _PredecessorID;
	}
	
	/**
	 * Skips null entries and keeps list order and duplicates, so two relations with the same
	 * predecessor yield that ID twice. A null list gives an empty Vector.
	 */
	public static Vector<String> getPredecessorIDsFromVector(Vector<WcTaskRelation> relList)
	{
		Vector<String> ret = new Vector<String>();
		if ( relList != null )
		{
			for ( int i = 0; i < relList.size(); i++)
			{
				WcTaskRelation rel = relList.elementAt(i);
				if ( rel != null && rel.getPredecessorID() != null )
				{
					ret.add(rel.getPredecessorID());
				}
			}
		}
		return ret;
	}
	
	/**
	 * Same rules as getPredecessorIDsFromVector, applied to the task IDs.
	 */
	public static Vector<String> getTaskIDsFromVector(Vector<WcTaskRelation> relList)
	{
		Vector<String> ret = new Vector<String>();
		if ( relList != null )
		{
			for ( int i = 0; i < relList.size(); i++)
			{
				WcTaskRelation rel = relList.elementAt(i);
				if ( rel != null && rel.getTaskID() != null )
				{
					ret.add(rel.getTaskID());
				}
			}
		}
		return ret;
	}

}
