// Stand-in for the naming service (JNDI) of the application server that hosts this code; see below.
package com.dorviza.webcenter.host;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

/**
 * Stands in for the naming service (JNDI) of the application server that hosted the program: a
 * flat, in-memory name space shared by the whole process. The program's start binds its
 * configuration here ("webcenter.configuration.instance"), which the mail template and language
 * lookups read. Named as the initial context factory in jndi.properties.
 */
public class LocalInitialContextFactory implements InitialContextFactory
{
	private static final Map<String, Object> _bindings = new ConcurrentHashMap<>();

	@Override
	public Context getInitialContext(Hashtable<?, ?> environment)
	{
		return new LocalContext(environment);
	}

	private static final class LocalContext implements Context
	{
		private final Hashtable<Object, Object> _env = new Hashtable<>();

		LocalContext(Hashtable<?, ?> environment)
		{
			if (environment != null)
			{
				_env.putAll(environment);
			}
		}

		@Override
		public Object lookup(String name) throws NamingException
		{
			if (name.isEmpty())
			{
				return new LocalContext(_env);
			}
			Object value = _bindings.get(name);
			if (value == null)
			{
				throw new NameNotFoundException(name);
			}
			return value;
		}

		/**
		 * Unlike javax.naming.Context, whose bind and rebind accept a null object, this stub keeps
		 * its bindings in a ConcurrentHashMap, so binding or rebinding null throws
		 * NullPointerException.
		 */
		@Override
		public void bind(String name, Object obj) throws NamingException
		{
			if (_bindings.putIfAbsent(name, obj) != null)
			{
				throw new NameAlreadyBoundException(name);
			}
		}

		@Override
		public void rebind(String name, Object obj)
		{
			_bindings.put(name, obj);
		}

		@Override
		public void unbind(String name)
		{
			_bindings.remove(name);
		}

		@Override
		public Object lookup(Name name) throws NamingException { return lookup(name.toString()); }
		@Override
		public void bind(Name name, Object obj) throws NamingException { bind(name.toString(), obj); }
		@Override
		public void rebind(Name name, Object obj) { rebind(name.toString(), obj); }
		@Override
		public void unbind(Name name) { unbind(name.toString()); }

		@Override
		public void rename(String oldName, String newName) throws NamingException
		{
			bind(newName, lookup(oldName));
			unbind(oldName);
		}

		@Override
		public void rename(Name oldName, Name newName) throws NamingException { rename(oldName.toString(), newName.toString()); }

		/**
		 * This stub supports none of the listing or subcontext methods of javax.naming.Context:
		 * each throws OperationNotSupportedException, and a name such as "a/b" is one plain key
		 * with no subcontext behind it.
		 */
		@Override
		public NamingEnumeration<NameClassPair> list(String name) throws NamingException { throw new OperationNotSupportedException("list"); }
		@Override
		public NamingEnumeration<NameClassPair> list(Name name) throws NamingException { throw new OperationNotSupportedException("list"); }
		@Override
		public NamingEnumeration<Binding> listBindings(String name) throws NamingException { throw new OperationNotSupportedException("listBindings"); }
		@Override
		public NamingEnumeration<Binding> listBindings(Name name) throws NamingException { throw new OperationNotSupportedException("listBindings"); }
		@Override
		public void destroySubcontext(String name) throws NamingException { throw new OperationNotSupportedException("destroySubcontext"); }
		@Override
		public void destroySubcontext(Name name) throws NamingException { throw new OperationNotSupportedException("destroySubcontext"); }
		@Override
		public Context createSubcontext(String name) throws NamingException { throw new OperationNotSupportedException("createSubcontext"); }
		@Override
		public Context createSubcontext(Name name) throws NamingException { throw new OperationNotSupportedException("createSubcontext"); }
		@Override
		public Object lookupLink(String name) throws NamingException { return lookup(name); }
		@Override
		public Object lookupLink(Name name) throws NamingException { return lookup(name); }
		@Override
		public NameParser getNameParser(String name) { return CompositeName::new; }
		@Override
		public NameParser getNameParser(Name name) { return CompositeName::new; }
		@Override
		public Name composeName(Name name, Name prefix) throws NamingException { return ((Name) prefix.clone()).addAll(name); }
		@Override
		public String composeName(String name, String prefix) { return prefix.isEmpty() ? name : prefix + "/" + name; }
		@Override
		public Object addToEnvironment(String propName, Object propVal) { return _env.put(propName, propVal); }
		@Override
		public Object removeFromEnvironment(String propName) { return _env.remove(propName); }
		@Override
		public Hashtable<?, ?> getEnvironment() { return (Hashtable<?, ?>) _env.clone(); }
		@Override
		public void close() { }
		@Override
		public String getNameInNamespace() { return ""; }
	}
}
