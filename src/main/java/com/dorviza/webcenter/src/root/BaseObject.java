package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Base of the business objects saved through a {@link BaseObjectDB}: the row id, the soft-delete flag,
 * the last modification time, and the loaded / modified state. A setter raises _Modified only when
 * the value really changes; {@link BaseObjectDB} writes an object only when {@link #isLocalModified()}
 * and calls {@link #successfulUpdate()} after a load or save.
 */
public class BaseObject implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	/** Id of the row, a 16 character SSSSS_NNNNNNNNNN string; empty while not saved */
	protected String _ObjectId = "";
	protected boolean _Modified = false;
	protected boolean _Loaded = false;
	protected boolean _Deleted = false;
	protected Timestamp _modTimeStamp = null;

	public BaseObject()
	{
	}

	/**
	 * Resets the base state, as for a newly built object.
	 */
	public void clear()
	{
		_ObjectId = "";
		_Modified = false;
		_Loaded = false;
		_Deleted = false;
		_modTimeStamp = null;
	}

	/**
	 * Copies the base state of the given object into this one.
	 */
	public void copy(BaseObject obj)
	{
		_ObjectId = obj.getObjectID();
		// The field is read directly, not through isModified(), which subclasses may widen to
		// include sub-items.
		_Modified = obj._Modified;
		_Loaded = obj.isLoaded();
		_Deleted = obj.isDeleted();
		_modTimeStamp = obj.getModTimeStamp();
	}

	/**
	 * @return true when the given object has the same id and deleted flag
	 */
	public boolean compareTo(BaseObject obj)
	{
		if (obj == null)
			return false;
		// No other field is compared. Despite its name, this is not an ordering.
		return Objects.equals(_ObjectId, obj.getObjectID()) && _Deleted == obj.isDeleted();
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The copy is shallow: the clone shares the same Timestamp instance with this object.
		return super.clone();
	}

	public String getObjectID()
	{
		return _ObjectId;
	}

	public void setObjectID(String id)
	{
		// Setting the same id again does not mark the object modified, so no write is caused.
		if (!Objects.equals(_ObjectId, id))
		{
			_ObjectId = id;
			_Modified = true;
		}
	}

	public boolean isDeleted()
	{
		return _Deleted;
	}

	public void setDeleted(boolean deleted)
	{
		if (deleted != _Deleted)
		{
			_Deleted = deleted;
			_Modified = true;
		}
	}

	/**
	 * A null value leaves the flag as it is.
	 */
	public void setDeleted(Boolean deleted)
	{
		if (deleted != null)
			setDeleted(deleted.booleanValue());
	}

	public boolean isLoaded()
	{
		return _Loaded;
	}

	public void setLoaded(boolean loaded)
	{
		// _Modified is left as it is.
		_Loaded = loaded;
	}

	/**
	 * @return whether this object, or (in subclasses that override it) one of its sub-items, has changes not saved yet
	 */
	public boolean isModified()
	{
		return _Modified;
	}

	/**
	 * @return whether the fields of this object itself have changes not saved yet; sub-items are not looked at
	 */
	public boolean isLocalModified()
	{
		return _Modified;
	}

	public void setModified(boolean modified)
	{
		// Setting false keeps pending changes from being written by BaseObjectDB.
		_Modified = modified;
	}

	public Timestamp getModTimeStamp()
	{
		return _modTimeStamp;
	}

	public void setModTimeStamp(Timestamp ts)
	{
		_modTimeStamp = ts;
	}

	/**
	 * Called after the object was loaded from or written to the database: it is loaded and has no pending changes.
	 */
	public void successfulUpdate()
	{
		_Loaded = true;
		_Modified = false;
	}

	/**
	 * @return whether the bits of mask are set in value
	 */
	public static boolean getBitValue(int value, int mask)
	{
		// True when any bit of mask is set, not all of them. For example, value 0b0100 with mask
		// 0b0110 gives true.
		return (value & mask) != 0;
	}

	/**
	 * @return value with the bits of mask set (enable) or cleared
	 */
	public static int setBitValue(int value, int mask, boolean enable)
	{
		// For example, value 0b0101 with mask 0b0100 and enable false gives 0b0001.
		return enable ? (value | mask) : (value & ~mask);
	}

	/**
	 * @return the ids of the given objects, in their order, without repeats
	 */
	public static Set<String> getIDsSet(Collection<? extends BaseObject> objects)
	{
		// The first-seen order is kept. All unsaved objects together add the empty id only once.
		Set<String> ids = new LinkedHashSet<String>();
		if (objects != null)
		{
			for (BaseObject obj : objects)
			{
				if (obj != null)
					ids.add(obj.getObjectID());
			}
		}
		return ids;
	}

	/**
	 * @return the first object of the list with the given id, or null
	 */
	public static <T extends BaseObject> T getObjectByID(Collection<T> objects, String id)
	{
		if (objects == null || id == null)
			return null;
		for (T obj : objects)
		{
			if (obj != null && id.equals(obj.getObjectID()))
				return obj;
		}
		return null;
	}

	/**
	 * @return whether obj is there and was loaded from the database
	 */
	public static boolean checkLoadedObject(BaseObject obj)
	{
		return obj != null && obj.isLoaded();
	}
}
