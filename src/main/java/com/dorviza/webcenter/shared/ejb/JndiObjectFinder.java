package com.dorviza.webcenter.shared.ejb;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.ejb.Singleton;
import jakarta.ejb.Stateful;
import jakarta.ejb.Stateless;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceConfigurationError;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Static JNDI lookup helpers that share one lazily created InitialContext.
 */
public class JndiObjectFinder
{
   public static final String JNDI_PROPERTIES = "jndi.properties";// name of
                                                                  // the jndi
                                                                  // properties
                                                                  // file
   public static final String JNDI_NAME = "JNDI_NAME";// for injection

   private static final Logger log = LogMgr.getLogger (JndiObjectFinder.class);
   private static InitialContext _initialContext = null;
   private static final Object INITIALCONTEXTGUARD = new Object();
   /**
    * Time of the last context rebuild. A caller whose request started before it reuses the fresh
    * context instead of rebuilding it again.
    */
   private static volatile long lastReinit = Long.MIN_VALUE;

   // only static methods are offered
   protected JndiObjectFinder ()
   {
   }
   
   // registered custom proxies, returned instead of a jndi lookup
   private static Map<Class<?>,JNDIProxy<?>>	proxyTypeMap = new HashMap<Class<?>,JNDIProxy<?>>();
   
   private static final JNDILookUpOptions throwExceptionOptions= new JNDILookUpOptions().throwException(true);
   private static final JNDILookUpOptions defaultOptions= new JNDILookUpOptions();
   
	public static <T, V extends JNDIProxy<T>> void registerCustomProxy(Class<T> v,V proxy)
	{
		proxyTypeMap.put(v, proxy);
	}
   
   /**
    * Retrieves InitialContext
    *
    * Implemented lazy, with locking and a double check
    * 
    * if already found is cached unless reinit is true
    * 
    * @param reinit
    *           if <code>true</code> forces creation of a new InitialContext
    * @throws javax.naming.NamingException
    * @return the cached or newly created InitialContext
    */
   protected static InitialContext getContext (boolean reinit)
         throws NamingException
   {
      // The time is taken before the lock. Callers that queued while another thread rebuilt the
      // context therefore see timeStamp <= lastReinit and skip a second rebuild.
      long timeStamp=System.currentTimeMillis();
      if(_initialContext==null||reinit)
      {
         synchronized (INITIALCONTEXTGUARD)
         {
            // Checked again under the lock so that only one thread builds the context.
            if ((_initialContext==null||reinit)&&timeStamp>lastReinit)
            {
               try
               {
                  // try to read jndi property file to create initialcontext
                  Properties jndiProperties = new Properties();
                  // A missing jndi.properties makes getResourceAsStream return null. load then
                  // throws, which lands in the fallback below.
                  jndiProperties.load(JndiObjectFinder.class.getClassLoader()
                        .getResourceAsStream(JNDI_PROPERTIES));
                  _initialContext = new InitialContext (jndiProperties);
               }
               catch (Exception e)
               {
                  log.logp (Level.WARNING, null, "getContext",
                        "error finding jndi.properties", e);
                  // Falls back to the default environment when the properties file cannot be
                  // loaded.
                  _initialContext = new InitialContext ();
               }
               lastReinit = System.currentTimeMillis();
            }
         }
      }
      return _initialContext;
   }

   /**
    * This is a convenience method that uses defaults
    * 
    * @param <T>
    * @param remoteInterface
    * @param name
    * @return
    */
   public static <T> T find (Class<T> remoteInterface, String name)
   {
      return find (remoteInterface, 1, 0, false, name);
   }

   /**
    * Returns the bean asked for with the specified parameters.
    * 
    * @param remoteInterface
    *           Class type of the bean
    * @param maxTries
    *           Ample opportunity to try the lookup maxTries times
    * @param retryDelayMS
    *           number of ms in between retry attempts (0 = no wait)
    * @param reInit
    *           if <code>true</code> forces creation of a new InitialContext
    * @param jndiName
    *           JNDI name
    * @return remote bean for the asked for interface, or null when not found
    */
	@SuppressWarnings("unchecked")
   public static <T> T find (Class<T> remoteInterface, int maxTries,
         long retryDelayMS, boolean reInit, String jndiName)
   {
	   return find(remoteInterface,maxTries,retryDelayMS,reInit,jndiName,defaultOptions);
   }
   
	 /**
	    * Returns the bean asked for with the specified parameters.
	    * 
	    * @param remoteInterface
	    *           Class type of the bean
	    * @param maxTries
	    *           Ample opportunity to try the lookup maxTries times
	    * @param retryDelayMS
	    *           number of ms in between retry attempts (0 = no wait)
	    * @param reInit
	    *           if <code>true</code> forces creation of a new InitialContext
	    * @param jndiName
	    *           JNDI name
	    * @param options
	    *           lookup options
	    * @return remote bean for the asked for interface, or null when not
	    *         found and no exception is requested
	    */
		@SuppressWarnings("unchecked")
	   protected static <T> T find (Class<T> remoteInterface, int maxTries,
	         long retryDelayMS, boolean reInit, String jndiName,JNDILookUpOptions options)
	   {			
      
		  // find if we can just return proxy
		  if (!options.isBypassProxyCheck())
		  {
			  // A registered proxy takes precedence over JNDI unless the options bypass the check.
			  Object proxy= proxyTypeMap.get(remoteInterface);
			  if (proxy!=null)
				  return (T) proxy;
		  }
	      
		  
		  InitialContext localInitialContext;
		  Object bean=null;
		  try
		  {
			 localInitialContext = getContext(reInit);
		  }
		  catch(NamingException e1)
		  {
			  // A broken naming setup cannot be fixed by retrying, so it is rethrown unchecked
			  // right away.
			  throw new ServiceConfigurationError("Faulty naming configuration", e1);
		  }
		  
		  Exception lastException=null;
		  // With maxTries of 0 or less no lookup is made at all. The result is then null, or an
		  // exception whose cause is null.
		  for (int retries=0;retries<maxTries;retries++)
		  {
			  boolean isRetry = retries>0;
			  if (isRetry)
			  {
				  log.logp (Level.SEVERE, null, "find", "JNDI lookup (" + jndiName+ ") failed: retry " + retries);
			    
				  try
				  {
					  log.logp (Level.FINE, null, "find", "retry sleep");//$NON-NLS-1$
					  // An interrupt is swallowed and the next try proceeds at once. The thread's
					  // interrupt flag is not restored.
					  Thread.sleep (retryDelayMS);
				  }
				  catch (InterruptedException ie)
				  {
					  // ignored
				  }
			  }
			  
			  
				  try
				  {
					  bean = localInitialContext.lookup(jndiName);
					  if (bean==null)
					  {
						  String msg="jndi lookup returned null";
						  log.logp (Level.SEVERE, null, "find",msg);

						  lastException=new NamingException(msg);
						  // A null result is treated like a failed lookup and moves to the next
						  // try.
						  continue;
					  }
				  }
				  catch (NamingException e)
				  {
					  //not found
					  //will retry or resort to exception
					  log.logp (Level.SEVERE, null, "find", "naming exception", e);
					  lastException=e;
					  continue;
				  }
            
				  // A bound object of the wrong type also uses up a try. It is recorded as a
				  // ClassCastException.
				  if ( remoteInterface.isAssignableFrom (bean.getClass ()) )
				  {
					  return (T)bean;// cast will be fine, jndi returned object
					  				// should be castable
				  }

				  String msg="jndi returned object is not of correct type, but of type: " + bean.getClass ();
				  log.logp (Level.SEVERE, null, "find", msg);

				  lastException=new ClassCastException(msg);
			 
		  }

		  // Only the last failure is kept as the cause. Earlier failures appear only in the log.
		  if (options.isThrowException())
		  {
			  throw new RuntimeException("failed to find bean",lastException);
		  }
		  
		  return null;

	      
	   } 
	   

   /**
    * Unwraps the wrapper so that callers receive the original ClassCastException or
    * NamingException.
    */
   public static <T> T findException (Class<T> remoteInterface, String name)
         throws ClassCastException, NamingException
   {
      try
      {
         return find (remoteInterface, 1, 0, false, name, throwExceptionOptions);
      }
      catch (RuntimeException rex)
      {
         // dive one level deeper to:
         // 1. retain exception functionality
         // 2. make RuntimeException more transparent

         Throwable t = rex.getCause ();
         if (t != null)
         {
            if (t instanceof ClassCastException)
            {
               throw (ClassCastException) t;
            }
            if (t instanceof NamingException)
            {
               throw (NamingException) t;
            }
         }
         throw rex;
      }
   }

   /**
    * For an interface, the name comes from its public static JNDI_NAME field, and a missing field
    * throws. For a class, it comes from a Stateless, Stateful or Singleton annotation name,
    * falling back to the simple class name.
    */
   protected static String getBeanName (Class<?> clazz)
         throws SecurityException, IllegalArgumentException,
         IllegalAccessException
   {
      if (clazz.isInterface ())
      {
         try
         {
            Field field = clazz.getField (JNDI_NAME);
            // A null receiver only works for a static field. Any other field raises the
            // IllegalArgumentException that getName reports.
            return (String) field.get (null);
         }
         catch (NoSuchFieldException e)
         {
            log
                  .log (
                        Level.SEVERE,
                        "JndiObjectFinder:getBeanName - The bean interface used for lookup doesn't have the mandatory JNDI_NAME property set. Make sure to set this field",
                        e);
            throw new WebCenterRemoteException (
                  GeneralErrorTags.UNKNOWN_EXCEPTION,
                  "The specified bean interface does not have mandatory property JNDI_NAME set",
                  e);
         }
      }
      // if we still here then the bean name might not be the simple interface
      // name sent in. Try if Stateless/Stateful/Singleton annotation exist
      String beanName = null;
      if (clazz.getAnnotation (Stateless.class) != null)
      {
         beanName = clazz.getAnnotation (Stateless.class).name ();
      }
      else if (clazz.getAnnotation (Stateful.class) != null)
      {
         beanName = clazz.getAnnotation (Stateful.class).name ();
      }
      else if (clazz.getAnnotation (Singleton.class) != null)
      {
         beanName = clazz.getAnnotation (Singleton.class).name ();
      }
      // An empty annotation name falls back to the simple class name.
      return StringUtils.checkForValue (beanName) ? beanName : clazz
            .getSimpleName ();
   }
}
