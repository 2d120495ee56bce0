package com.dorviza.util;

import com.dorviza.webcenter.src.root.BaseObject;

import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers for the Vector based id and object lists of the data layer.
 */
public final class VectorUtils
{
	private VectorUtils()
	{
	}

	public static boolean isEmptyOrNull(Collection<?> list)
	{
		return list == null || list.isEmpty();
	}

	/**
	 * Finds the element with the given id: a {@link BaseObject} whose object id equals it, or a
	 * String equal to it.
	 *
	 * @return the element, or null when none matches
	 */
	public static <T> T findObjectInList(Collection<T> list, String id)
	{
		// First match wins; null elements and elements that are neither BaseObject nor String
		// never match.
		if (list == null || id == null)
			return null;
		for (T obj : list)
		{
			if (obj instanceof BaseObject)
			{
				if (id.equals(((BaseObject) obj).getObjectID()))
					return obj;
			}
			else if (id.equals(obj))
			{
				return obj;
			}
		}
		return null;
	}

	/**
	 * @return the entry of the list equal to str, or null
	 */
	public static String findStringInStringList(Collection<String> list, String str)
	{
		if (list == null || str == null)
			return null;
		for (String s : list)
		{
			if (str.equals(s))
				return s;
		}
		return null;
	}

	/**
	 * @return a new list with the entries of first followed by those of second that first does not hold
	 */
	public static Vector<String> mergeStringListsNoDuplicates(Collection<String> first, Collection<String> second)
	{
		Vector<String> result = new Vector<String>();
		if (first != null)
		{
			for (String s : first)
			{
				// Duplicates inside first are dropped too; each entry keeps the place of its first
				// occurrence.
				if (!result.contains(s))
					result.add(s);
			}
		}
		if (second != null)
		{
			for (String s : second)
			{
				if (!result.contains(s))
					result.add(s);
			}
		}
		return result;
	}

	/**
	 * @return a new list with prefix put in front of every id
	 */
	public static Vector<String> prefixIDsList(Collection<String> ids, String prefix)
	{
		Vector<String> result = new Vector<String>();
		if (ids != null)
		{
			for (String id : ids)
				result.add(prefix + id);
		}
		return result;
	}

	/**
	 * Splits the list in consecutive chunks of at most chunkSize elements, in order.
	 */
	public static <T> Vector<Vector<T>> splitVectorIntoSmallerChunks(List<T> list, int chunkSize)
	{
		Vector<Vector<T>> chunks = new Vector<Vector<T>>();
		// A null list gives an empty result before the chunk size is checked.
		if (list == null)
			return chunks;
		if (chunkSize <= 0)
			throw new IllegalArgumentException("chunk size must be positive");
		for (int start = 0; start < list.size(); start += chunkSize)
			chunks.add(new Vector<T>(list.subList(start, Math.min(start + chunkSize, list.size()))));
		return chunks;
	}

	/**
	 * Splits a separated list of values ("a,b,c") into its trimmed, non-empty entries.
	 */
	public static Vector<String> extractStringVector(String value, String separators)
	{
		Vector<String> result = new Vector<String>();
		if (value == null)
			return result;
		// Every character of separators is a separator and runs of them give no empty token:
		// "a,,b" and " a , b " both give [a, b].
		StringTokenizer tok = new StringTokenizer(value, separators);
		while (tok.hasMoreTokens())
		{
			String s = tok.nextToken().trim();
			if (!s.isEmpty())
				result.add(s);
		}
		return result;
	}

	/**
	 * Splits a separated list of numbers ("1,3,5") into Integers.
	 *
	 * @throws NumberFormatException when an entry is not a number
	 */
	public static Vector<Integer> extractIntegerVector(String value, String separators)
	{
		Vector<Integer> result = new Vector<Integer>();
		// A null value gives an empty list; " 7 " is accepted because entries are trimmed first.
		for (String s : extractStringVector(value, separators))
			result.add(Integer.valueOf(s));
		return result;
	}
}
