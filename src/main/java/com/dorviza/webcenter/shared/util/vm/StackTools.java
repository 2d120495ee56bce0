/*
 * Walks a Throwable's stack: a lazy iterator over its frames, searches for the first frame that
 * passes a filter, a text rendering that follows the cause chain, and trimming a stack to its top
 * frames. The searches visit frames in order from the innermost call outward.
 */
package com.dorviza.webcenter.shared.util.vm;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Iterator;

public final class StackTools {

    /**
     * Number of top frames trimStack keeps, from system property esko.wcr.stacktrim, default 5.
     */
    private static final int STACK_TRIM_SIZE = Integer.getInteger("esko.wcr.stacktrim", 5);


    /**
     * The depth is read once when the iterator is created; each call to next reads getStackTrace
     * again at index i.
     */
    private static Iterator<StackTraceElement> getIterator(final Throwable stackHelper) {
       return new Iterator<StackTraceElement>() {
           final int depth = stackHelper.getStackTrace().length;
           private int i = 0;
           @Override
           public void remove() {
               throw new UnsupportedOperationException("cannot remove stacktrace elements!!!");
           }
           @Override
           public StackTraceElement next() {
               return stackHelper.getStackTrace()[i++];
           }
           @Override
           public boolean hasNext() {
               return i < depth;
           }
       };
    }
    
    private static Iterable<StackTraceElement> getIterable(final Throwable stackHelper) {
        return new Iterable<StackTraceElement>() {
            @Override
            public Iterator<StackTraceElement> iterator() {
                return getIterator(stackHelper);
            }
        };
    }

    /**
     * Compares exact binary class names, so frames from nested or anonymous classes of notInClass,
     * such as Foo$1 for Foo, also qualify.
     */
    public static StackTraceElement findFirstStackTraceElement(Throwable stackHelper, final Class<?> notInClass) {
        return findFirstStackTraceElement(stackHelper, new ElementFilter() {
            final String className = notInClass.getName();
            @Override
            public boolean qualifies(StackTraceElement element) {
               return !element.getClassName().equals(className);
            }
        });
    }

    /**
     * A null filter accepts every frame and returns the top one; null is returned when no frame
     * qualifies or the stack is empty.
     */
    public static StackTraceElement findFirstStackTraceElement(Throwable stackHelper, ElementFilter filter) {
        for (StackTraceElement elem : getIterable(stackHelper)) {
            if (filter != null && !filter.qualifies(elem)) {
                continue;
            }
            return elem;
        }
        return null;
    }


    /**
     * Prints t, then each cause in turn after a Caused by: line, until getCause returns null.
     */
    public static String throwableStackToString(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        Throwable cause = t;
        do {
            cause.printStackTrace(pw);
            cause = cause.getCause();
            if (cause!= null) {
                pw.println("Caused by:");
            }
        } while (cause!= null);
        return sw.toString();
    }

    /**
     * This method was created to use with exception messages that are most likely not seen by frontend
     * In those cases we just trim the stack to specify the throw method and what led to throwing it.
     */
    public static <T extends Throwable> T trimStack(T t) {
        Iterator<StackTraceElement> iter = getIterator(t);
        StackTraceElement[] trace = new StackTraceElement[STACK_TRIM_SIZE];
        int i;
        for (i = 0; i < trace.length && iter.hasNext(); i++) {
            trace[i] = iter.next();
        }
        // For a 3-frame stack with the default of 5, i stops at 3 and a 3-entry copy is set; for 5
        // or more frames the full 5-slot array is used and deeper frames are dropped.
        t.setStackTrace(i == trace.length ? trace : Arrays.copyOf(trace, Math.min(i, trace.length)));
        return t;
    }

    public interface ElementFilter {
        boolean qualifies(StackTraceElement element);
    }
}
