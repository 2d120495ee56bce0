package com.dorviza.webcenter.src.util.providers;

/**
 * Trivial wrapper class that mimics java.lang.Thread, using instance methods.
 */
public class TimeProvider {

    /**
     * Instance method so callers can substitute a sleeper that does not block the thread.
     */
    public void sleep(final long millis) throws InterruptedException {
        Thread.sleep(millis);
    }

}
