/*
 * Stores a value under a pair of keys by keeping one inner map per first key; the given suppliers
 * make both map kinds. put and computeIfAbsent create the inner map on demand, while get,
 * containsKey and remove just return when it is absent. Emptied inner maps are never dropped, so
 * isEmpty can be false while no values remain.
 */
package com.dorviza.webcenter.shared.util;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class TripleMap<A,B,C> 
{
	final private Map<A, Map<B, C>> values;
	final private Supplier<Map<B, C>> nestedMapConstructor;

	public TripleMap(Supplier<Map<A, Map<B, C>>> mapConstructor, Supplier<Map<B, C>> nestedMapConstructor) 
	{
		this.values = mapConstructor.get();
		this.nestedMapConstructor = nestedMapConstructor;
	}

	public TripleMap(Supplier<Map<A, Map<B, C>>> mapConstructor) 
	{
		// Inner maps default to HashMap.
		this(mapConstructor, HashMap::new);
	}
	
	public TripleMap() 
	{
		this(HashMap::new, HashMap::new);
	}

	public boolean isEmpty()
	{
		return values.isEmpty();
	}
	
	public Map<A, Map<B, C>> getMap()
	{
		// Returns the backing outer map itself, so changes made through it affect this TripleMap.
		return values;
	}

	public Stream<C> values()
	{
		// Streams the values of all inner maps one after another.
		return getMap().values().stream().flatMap(map -> map.values().stream());
	}

	public boolean containsKey(A key1, B key2)
	{
		Map<B, C> valueMap = values.get(key1);
		if (valueMap == null)
		{
			return false;
		}

		return valueMap.containsKey(key2);
	}

	public C put(A key1, B key2, C value)
	{
		Map<B, C> valueMap = values.computeIfAbsent(key1, key -> nestedMapConstructor.get());
		// Returns the previous value for key2, or null if there was none or null was stored.
		return valueMap.put(key2, value);
	}

	public C get(A key1, B key2)
	{
		Map<B, C> valueMap = values.get(key1);
		if (valueMap == null)
		{
			return null;
		}

		return valueMap.get(key2);
	}

	public void remove(A key1, B key2)
	{
		Map<B, C> valueMap = values.get(key1);
		if (valueMap == null)
		{
			return;
		}

		valueMap.remove(key2);
	}

	public C computeIfAbsent(A key1, B key2, Function<? super B, ? extends C> mappingFunction)
	{
		Map<B, C> valueMap = values.computeIfAbsent(key1, key -> nestedMapConstructor.get());
		// mappingFunction receives only key2; the inner map has already been created even if the
		// function yields null.
		return valueMap.computeIfAbsent(key2, mappingFunction);
	}
}
