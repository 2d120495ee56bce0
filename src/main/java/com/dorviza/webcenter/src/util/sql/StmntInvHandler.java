package com.dorviza.webcenter.src.util.sql;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.vm.StackTools;

import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.util.Collection;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Invokation handler that is wrapped around a prepared statement. This allows to intercept every function call on a prepared statement and perform special operation. In this case we create prepared statement objects that remember which variables were supplied with which values and could reproduce the complete statement when a toString() is called. Second thing the invokation handler does is to time executions and log it to the logger.
 *
 * The invocation handler can be wrapped around any object. The invocation handler will forward all function calls implicitly to the wrapped object.
 */
class StmntInvHandler implements InvocationHandler {

    private final static Logger log = LogMgr.getLogger(StmntInvHandler.class);

    private final static Method closeMethod;
    private final static Method clearMethod;

    /**
     * Helper function to evaluate if a timing method should be called for a obect around which this invocation handler is wrapped.
     *
     * @param method
     * @return the current time for execute methods, otherwise Long.MIN_VALUE
     */
    private static long doTiming(final Method method) {
        // Only execute* calls are timed; Long.MIN_VALUE marks a call that is not timed.
        if (method.getName().startsWith("execute")) {
            return System.currentTimeMillis();
        } else {
            return Long.MIN_VALUE;
        }
    }

    final String statement;
    final PreparedStatement wrapped;

    static {
        Method methodHelper = null;
        try {
            methodHelper = PreparedStatement.class.getMethod("close");
        } catch (final Exception e) {
            log.log(Level.SEVERE, "problem with reflection", e);
            throw new IllegalStateException(e); //this one should really not happen
        }
        closeMethod = methodHelper;

        methodHelper = null;
        try {
            methodHelper = PreparedStatement.class.getMethod("clearParameters");
        } catch (final Exception e) {
            log.log(Level.SEVERE, "problem with reflection", e);
            throw new IllegalStateException(e); //this one should really not happen
        }
        clearMethod = methodHelper;
    }

    /**
     * @param statement
     *            String from which the prepared statement was created
     * @param wrapped
     *            copy of prepared statement proxy
     */
    public StmntInvHandler(final String statement, final PreparedStatement wrapped) {
        this.statement = statement;
        this.wrapped = wrapped;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // close is not passed on: the wrapped statement stays open and is only reset (batch,
        // parameters, warnings), so the same statement object can be reused.
        if (closeMethod.equals(method)) {
            this.clearParams();//free param references
            this.wrapped.clearBatch();
            this.wrapped.clearParameters();
            this.wrapped.clearWarnings();
            return null;
        } else if (clearMethod.equals(method)) {
            this.clearParams();
        } else {
            this.checkParamBinding(method, args);
        }

        final long start = StmntInvHandler.doTiming(method);

        try {
            return method.invoke(this.wrapped, args);
        } catch (final Exception e) {
            log.log(Level.SEVERE, this.toString(), e);
            // Logs the statement with its bound values before rethrowing. Reflection wraps the
            // target's exception, so the target's own exception is unwrapped and rethrown.
            if (e instanceof InvocationTargetException && null != e.getCause())
                throw e.getCause();
            throw e;
        } finally {
            if (start != Long.MIN_VALUE) {
                final long end = System.currentTimeMillis();
                // Walks up the stack past this handler and the generated proxy frames, so the
                // timing log names the code that made the call.
                final StackTraceElement elem = StackTools.findFirstStackTraceElement(new Throwable(), new StackTools.ElementFilter() {
                    @Override
                    public boolean qualifies(StackTraceElement element) {
                        if (StmntInvHandler.class.getCanonicalName().equals(element.getClassName())) // assume canonical name here
                            return false;

                        // skip the dynamically created proxy classes
                        if (element.getClassName().startsWith("com.sun.proxy.$Proxy"))
                            return false;

                        return true;
                    }
                });
                Connection.log(log, this.toString(), end - start, elem);
            }
        }
    }

    /**
     * Map containing remembered options for all bounded parameters of the statement
     */
    private final SortedMap<Integer, String> parameters = new TreeMap<Integer, String>();

    /**
     * Clears the map with remembered stetement options
     */
    private void clearParams() {
        this.parameters.clear();
    }

    /**
     * Store the fact that parameter pos was bound with value.
     *
     * @param pos
     *            parameter bound
     * @param value
     *            descriptive string representing the value; this value will be printed on log output if bounding the parameter resulted in exception.
     */
    private void bindParam(final int pos, final String value) {
        this.parameters.put(pos, value);
    }

    /**
     * Check if the method (or constructor) binds some data onto the statement. So far only a few PreparedStatement methods are checked: bind parameter 1 (data parameter type is represented by the second parameter type in the method):
     * <ul>
     * <li>setArray, setobject, setBytes, setCharacterStream, setString, setTimestamp</li>
     * </ul>
     *
     * Bind parameter 2
     * <ul>
     * <li>setAsciiStream, setBinaryStream (data parameter type is represented by the second parameter type in the method)</li>
     * </ul>
     *
     * For all other cases the string "x.toString()" is stored into the parameters map, where x is the actual parameter value.
     *
     * @param method
     *            PreparedStatement method that was just called.
     * @param args
     *            actual arguments passed to the method
     */
    private void checkParamBinding(final Method method, final Object[] args) {
        // Only set*(int index, value[, length]) calls are recorded. For example,
        // setBinaryStream(3, in, 100L) is remembered as "stream(100)" at position 3.
        if (method.getName().startsWith("set")) {
            final Class<?> types[] = method.getParameterTypes();
            if (2 <= types.length && 3 >= types.length && types[0].equals(Integer.TYPE)) {
                // JDBC parameter indexes start at 1; toString relies on this.
                final int bindPlace = Integer.class.cast(args[0]);
                final Object boundValue = args[1];
                if (null == boundValue)
                    this.bindParam(bindPlace, "null");
                else {
                    //if it's a stream, a length may be specified in the argument list.  If not, don't bother with the length
                    if (boundValue instanceof InputStream) {
                        if (3 == types.length && types[2].equals(Integer.TYPE))
                            this.bindParam(bindPlace, "stream(" + Integer.class.cast(args[2]) + ")");
                        else if (3 == types.length && types[2].equals(Long.TYPE))
                            this.bindParam(bindPlace, "stream(" + Long.class.cast(args[2]) + ")");
                        else
                            this.bindParam(bindPlace, "stream(?)");
                    }
                    else if (types[1].isArray())
                        this.bindParam(bindPlace, "array(" + Array.getLength(boundValue) + ")");
                    else if (boundValue instanceof Collection<?>)
                        this.bindParam(bindPlace, "collection(" + ((Collection<?>)boundValue).size() + ")");
                    else
                        this.bindParam(bindPlace, "" + boundValue);
                }
            }
        }
    }

    /**
     *
     * @return 'sql statement' + ' -- ' + ( '(val,...)' | '()' ) , unbound positions shown as '?', ie
     *
     *         <pre>
     *   INSERT INTO TABLE (col1, col2) VALUES (?,?,?,?,?,?,?,?,?,?,?,?) -- (1,2,3,4,5,6,7,8,9,10,?,12)
     * </pre>
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.statement);
        sb.append(" -- ");

        if (this.parameters.isEmpty()) {
            sb.append("()");
        } else {
            sb.append("(");
            // The highest bound index sets the width of the list, and gaps print as '?'. With
            // positions 1 and 3 bound, the output is "(a,?,c)".
            final int count = this.parameters.lastKey().intValue();
            String val;
            for (int i = 1; i < count; ++i) {
                val = this.parameters.get(i);
                if (null == val)
                    val = "?";
                sb.append(val).append(",");
            }
            val = this.parameters.get(count);
            if (null == val)
                val = "?";
            sb.append(val).append(")");
        }

        return sb.toString();
    }
}
