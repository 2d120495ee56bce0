/*
 * Holds five values with equality, hashing and text built from all five in order, so two tuples
 * with equal components are interchangeable, for example as map keys.
 */
package com.dorviza.webcenter.shared.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * Five values held together, read by position through _1() to _5().
 */
public class Tuple5<A, B, C, D, E> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final A _a;
	private final B _b;
	private final C _c;
	private final D _d;
	private final E _e;

	public Tuple5(A a, B b, C c, D d, E e)
	{
		_a = a;
		_b = b;
		_c = c;
		_d = d;
		_e = e;
	}

	public A _1() { return _a; }
	public B _2() { return _b; }
	public C _3() { return _c; }
	public D _4() { return _d; }
	public E _5() { return _e; }

	@Override
	public int hashCode()
	{
		return Objects.hash(_a, _b, _c, _d, _e);
	}

	@Override
	public boolean equals(Object obj)
	{
		// Components are compared pairwise by position with Objects.equals, so a null matches only
		// null, and subclasses pass the instanceof check.
		if (!(obj instanceof Tuple5))
			return false;
		Tuple5<?, ?, ?, ?, ?> o = (Tuple5<?, ?, ?, ?, ?>) obj;
		return Objects.equals(_a, o._a) && Objects.equals(_b, o._b) && Objects.equals(_c, o._c)
				&& Objects.equals(_d, o._d) && Objects.equals(_e, o._e);
	}

	@Override
	public String toString()
	{
		// Prints the components in order, e.g. Tuple5<1, a, null, 2, b>.
		return "Tuple5<" + _a + ", " + _b + ", " + _c + ", " + _d + ", " + _e + ">";
	}
}
