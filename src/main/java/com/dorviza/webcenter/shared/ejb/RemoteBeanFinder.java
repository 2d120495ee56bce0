/*
 * Finds remote EJBs by building the lookup name from the interface and passing it to the inherited
 * JndiObjectFinder lookups. getName produces ejb:wcr-ear/wcr-ejb/<bean>!<interface class name>.
 * For an interface the bean part is its JNDI_NAME field; for a class it is the Stateless, Stateful
 * or Singleton annotation name, or else the simple class name. The find variants differ only in
 * retry settings and in whether a failed lookup returns null or throws.
 */
package com.dorviza.webcenter.shared.ejb;

import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class RemoteBeanFinder extends JndiObjectFinder
{

   private RemoteBeanFinder ()
   {
   }

   /**
    * Creates a name for use in Java Naming lookup. We're hardcoding
    * wcr-ear/wcr-ejb here. Format:
    * ejb:<application_name>/<module_name>/<bean_name>!<interface_classname>
    * 
    * @param interfaze
    * @return
    */
   protected static String getName (Class<?> interfaze)
   {
      if (interfaze == null)
      {
         throw new IllegalArgumentException("interface can not be null");
      }
      String lookupName;
      try
      {
         String remoteLookupPrefix = "ejb:";
         String appName = "wcr-ear";
         String moduleName = "wcr-ejb";
         // An interface without a public JNDI_NAME field makes this throw the unchecked
         // WebCenterRemoteException, which passes through; reflection failures are rewrapped below
         // as IllegalArgumentException.
         String beanName = getBeanName (interfaze);
         // For example, an interface com.x.Foo whose JNDI_NAME is FooBean gives
         // ejb:wcr-ear/wcr-ejb/FooBean!com.x.Foo.
         lookupName = remoteLookupPrefix + appName+ "/" + moduleName + "/" + beanName +	"!"+ interfaze.getName ();
      }
      catch (SecurityException e)
      {
         throw new IllegalArgumentException (
               "JNDI_NAME field in interface is not accessible", e);
      }
      catch (IllegalArgumentException iae)
      {
         throw new IllegalArgumentException ("JNDI_NAME field is possibly not static ", iae);
      }
      catch (IllegalAccessException iae)
      {
         throw new IllegalArgumentException ("JNDI_NAME field is possibly not static ", iae);
      }
      return lookupName;
   }

   public static <T> T find (Class<T> remoteInterface)
   {
      // One try, no delay, cached context; returns null if the bean is not found.
      return find (remoteInterface, getName (remoteInterface));
   }

   public static <T> T find (Class<T> remoteInterface, int maxTries,
         long retryDelayMS, boolean reInit)
   {
      return find (remoteInterface, maxTries, retryDelayMS, reInit,
            getName (remoteInterface));
   }

   public static <T> T findException (Class<T> remoteInterface)
         throws ClassCastException, NamingException
   {
      return findException (remoteInterface, getName (remoteInterface));
   }

   /**
    * Gets the host this WebCenter instance is running on, taken from the
    * naming provider URL.
    * 
    * @return the provider URL without the "remote+http://" prefix
    * @throws NamingException
    */
   public static String getAppServerHost () throws NamingException
   {
      InitialContext ic = getContext (false);
      Hashtable<?, ?> table = ic.getEnvironment ();
      String raw = table.get (InitialContext.PROVIDER_URL).toString ();
      return raw.replace ("remote+http://", "");
   }
}
