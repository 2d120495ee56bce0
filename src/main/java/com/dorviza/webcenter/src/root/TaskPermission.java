/*
 * Stores four task permissions as bits 0 to 3 of one BitSet, with a getter and setter per
 * permission and a _Modified flag that each named setter raises and clear lowers. The short type
 * codes TABULAR_SR to GENERATE have the same values as the Position indexes, so getPosition turns
 * a type into a bit index and getValueByPosition reads that bit. ORPermissions and ANDPermissions
 * merge two objects bit by bit into a new one, and getPermissionType maps a task ID string to a
 * type code.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;
import java.util.BitSet;

public class TaskPermission implements Serializable
{

	public TaskPermission()
	{

	}

	public void clear()
	{
		_permBitSet.clear();

		_Modified = false;
	}

	public void copy(TaskPermission perm)
	{
		_permBitSet = perm.getPermBitSet();
	}

	public BitSet getPermBitSet()
	{
		return _permBitSet;
	}

	public boolean isTabularSR()
	{
		return _permBitSet.get(Position.TABULAR_SR);
	}

	public boolean isTemplateSR()
	{
		return _permBitSet.get(Position.TEMPLATE_SR);
	}

	public boolean isFtp()
	{
		return _permBitSet.get(Position.FTP);
	}

	public boolean isGenerate()
	{
		return _permBitSet.get(Position.GENERATE);
	}

	public void setTabularSR(boolean TabularSR)
	{
		_permBitSet.set(Position.TABULAR_SR, TabularSR);
		_Modified = true;
	}

	public void setTemplateSR(boolean TemplateSR)
	{
		_permBitSet.set(Position.TEMPLATE_SR, TemplateSR);
		_Modified = true;
	}

	public void setFtp(boolean Ftp)
	{
		_permBitSet.set(Position.FTP, Ftp);
		_Modified = true;
	}

	public void setGenerate(boolean Generate)
	{
		_permBitSet.set(Position.GENERATE, Generate);
		_Modified = true;
	}

	public int getPosition(short permission)
	{
		switch (permission)
		{
			case TABULAR_SR:
				return Position.TABULAR_SR;
			case TEMPLATE_SR:
				return Position.TEMPLATE_SR;
			case FTP:
				return Position.FTP;
			case GENERATE:
				return Position.GENERATE;
			default:
				// Any other code yields WrongPermission (-1); getValueByPosition passes that to
				// BitSet.get, which throws IndexOutOfBoundsException for a negative index, so
				// callers must pass one of the four codes.
				return WrongPermission;
		}
	}

	public boolean getValueByPosition(short permType)
	{
		int position = getPosition(permType);
		return _permBitSet.get(position);
	}

	public TaskPermission getDefault()
	{
		// Builds a new object and leaves this one untouched; the four setters leave every bit
		// false but mark the new object modified.
		TaskPermission perm = new TaskPermission();
		perm.setFtp(false);
		perm.setGenerate(false);
		perm.setTabularSR(false);
		perm.setTemplateSR(false);
		return perm;
	}

	public void setAdminPerm()
	{
		// Writes the bits directly rather than through the setters, so _Modified keeps its
		// previous value.
		_permBitSet.set(Position.FTP, true);
		_permBitSet.set(Position.GENERATE, true);
		_permBitSet.set(Position.TABULAR_SR, true);
		_permBitSet.set(Position.TEMPLATE_SR, true);
	}

	private void setPermBitSet(BitSet set)
	{
		// Stores a clone, so later changes to the passed set do not reach this object.
		_permBitSet = (BitSet) set.clone();
	}

	public TaskPermission ORPermissions(TaskPermission permOne,
			TaskPermission permTwo)
	{

		TaskPermission perm = null;
		// When either argument is null the other one is returned itself, not copied; only two
		// non-null arguments produce a new object.
		if (permOne == null && permTwo == null)
		{
			return null;
		}
		if (permOne == null && permTwo != null)
		{
			return permTwo;
		}

		if (permOne != null && permTwo == null)
		{
			return permOne;
		}

		// both are not null
		perm = new TaskPermission();

		BitSet _permBitSetOne = (BitSet) permOne.getPermBitSet().clone();
		BitSet _permBitSetTwo = (BitSet) permTwo.getPermBitSet().clone();

		// Both sets are cloned first so neither input changes; for example bits {0,2} OR {2,3}
		// gives {0,2,3}.
		_permBitSetTwo.or(_permBitSetOne);
		perm.setPermBitSet(_permBitSetTwo);

		return perm;
	}

	public TaskPermission ANDPermissions(TaskPermission permOne,
			TaskPermission permTwo)
	{

		// Same null handling as ORPermissions: a null argument makes the method return the other
		// argument itself.
		TaskPermission perm = null;
		if (permOne == null && permTwo == null)
		{
			return null;
		}
		if (permOne == null && permTwo != null)
		{
			return permTwo;
		}

		if (permOne != null && permTwo == null)
		{
			return permOne;
		}

		// both are not null
		perm = new TaskPermission();

		BitSet _permBitSetOne = (BitSet) permOne.getPermBitSet().clone();
		BitSet _permBitSetTwo = (BitSet) permTwo.getPermBitSet().clone();

		// Example: bits {0,2} AND {2,3} gives {2}, which is FTP alone.
		_permBitSetTwo.and(_permBitSetOne);
		perm.setPermBitSet(_permBitSetTwo);

		return perm;
	}

	public static short getPermissionType(String taskID)
	{
		// Matches four fixed task IDs ignoring case; any other ID gives WrongPermission, and a
		// null ID throws NullPointerException.
		if (taskID.compareToIgnoreCase("00001_0000000003") == 0)
		{
			return TaskPermission.FTP;
		}

		if (taskID.compareToIgnoreCase("00001_0000000004") == 0)
		{
			return TaskPermission.GENERATE;
		}

		if (taskID.compareToIgnoreCase("00001_0000000001") == 0)
		{
			return TaskPermission.TABULAR_SR;
		}

		if (taskID.compareToIgnoreCase("00001_0000000002") == 0)
		{
			return TaskPermission.TEMPLATE_SR;
		}

		return WrongPermission;
	}

	public class Columns
	{
		public final static String TABULAR_SR = "Step";
		public final static String TEMPLATE_SR = "TemplateStep";
		public final static String FTP = "FTP";
		public final static String GENERATE = "Deliverable";
	}

	public class Actions
	{
		public final static String TABULAR_SR = "Tabular_SR";
		public final static String TEMPLATE_SR = "Template_SR";
		public final static String FTP = "ftp";
		public final static String GENERATE = "Generate";
	}

	public class Position
	{
		public final static int TABULAR_SR = 0;
		public final static int TEMPLATE_SR = 1;
		public final static int FTP = 2;
		public final static int GENERATE = 3;
		
	}

	/**
	 * Bit i is set when the permission whose Position index is i is granted; a bit never set reads
	 * false.
	 */
	protected BitSet _permBitSet = new BitSet();
	protected boolean _Modified = false;

	public final static short TABULAR_SR = 0;
	public final static short TEMPLATE_SR = 1;
	public final static short FTP = 2;
	public final static short GENERATE = 3;
	// must differ from every valid permission type
	public final static short WrongPermission = -1;
}
