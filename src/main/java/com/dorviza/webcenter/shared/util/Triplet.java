/*
 * Holds three values with equality, hashing and text built from all three in order, so it can
 * serve as a map key when its components can.
 */
package com.dorviza.webcenter.shared.util;

import java.io.Serializable;
import java.util.Objects;

/**
 * Three values held together; compare {@link Pair}.
 */
public class Triplet<A, B, C> implements Serializable
{
	private static final long serialVersionUID = 1L;

	final A a;
	final B b;
	final C c;

	public Triplet(A a, B b, C c)
	{
		this.a = a;
		this.b = b;
		this.c = c;
	}

	public A getA() { return a; }
	public B getB() { return b; }
	public C getC() { return c; }

	@Override
	public int hashCode()
	{
		return Objects.hash(a, b, c);
	}

	@Override
	public boolean equals(Object obj)
	{
		// instanceof rejects null and accepts subclasses; type arguments play no part, only the
		// three components compared with Objects.equals, so null matches only null.
		if (!(obj instanceof Triplet))
			return false;
		Triplet<?, ?, ?> other = (Triplet<?, ?, ?>) obj;
		return Objects.equals(a, other.a) && Objects.equals(b, other.b) && Objects.equals(c, other.c);
	}

	@Override
	public String toString()
	{
		return "Triplet<" + a + ", " + b + ", " + c + ">";
	}
}
