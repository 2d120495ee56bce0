package com.dorviza.webcenter.src.util.bulkloading;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.FetchConsumer;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.FetchErrorHandler;
import com.dorviza.webcenter.src.util.bulkloading.interfaces.Fetcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * FetchHandler batches item fetches. Items are requested per fetcher and
 * collected; when a batch is loaded, the fetcher loads all unique ids of that
 * batch at once and the resulting FetchResults are resolved. Items requested
 * by consumers while a batch is being resolved are collected again and loaded
 * in a following batch, so nested objects are fetched batch by batch as well.
 */
public final class FetchHandler {

    private static final Logger log = LogMgr.getLogger(FetchHandler.class);

    // maximum number of pending items per fetcher before a load is triggered
    private static final int PAGING = 400;

    private Map<String, List<Pair<?, FetchResult<?>>>> thingsToLoad = new HashMap<>();
    private Map<String, Fetcher<?, ?, ?>> fetchers = new HashMap<>();
    private Map<String, Object> ctxMap = new HashMap<>();

    // debugging aid
    private String stackTrace;
    private long startTime;

    // timers
    private long selfTime;
    private long fetchTime;
    private long consumeTime;

    // nesting depth of loadEverything calls
    private int executing = 0;
    private long consumeNegativeTime;

    private int globalfetchindex = 0;

    public FetchHandler() {

        long time = System.currentTimeMillis();
        if (log.isLoggable(Level.FINEST)) {
            StackTraceElement[] stackTraceItems = Thread.currentThread().getStackTrace();

            StringBuilder stackTraceForDebugging = new StringBuilder();

            for (int i = 1; i < stackTraceItems.length && i < 5; i++) {
                if (stackTraceForDebugging.length() > 0) {
                    stackTraceForDebugging.append(" | ");
                }

                stackTraceForDebugging.append(stackTraceItems[i]);
            }

            this.stackTrace = stackTraceForDebugging.toString();

        } else {
            stackTrace = "<stack traces disabled>";
        }

        this.startTime = System.currentTimeMillis();

        this.selfTime = (this.startTime - time);
        this.fetchTime = 0;
        this.consumeTime = 0;

    }

    /**
     * Request an item's fetching
     * 
     * @param <C>        The context parameter type
     * @param <T>        The request parameter type
     * @param <R>        The result type
     * @param ctx        The context parameter
     * @param id         The request parameter
     * @param fetcher    The fetcher
     * @return The fetch result
     */
    public <C, T, R> FetchResult<R> requestItem(final C ctx, final T id, final Fetcher<C, T, R> fetcher) {

        long time = System.currentTimeMillis();

        final String fetchKey = fetcher.getBulkIdentifier();

        // Timing only counts when not nested inside a load, so time spent inside consumers is not
        // counted twice.
        if (executing == 0) {
            selfTime += System.currentTimeMillis() - time;
        }

        if (thingsToLoad.containsKey(fetchKey) && thingsToLoad.get(fetchKey).size() >= PAGING) {
            // we have items to load, so if we are outgrowing the page size if we add one
            // more, execute it
            loadEverything();
        }

        time = System.currentTimeMillis();

        FetchResult<R> result = new FetchResult<>();

        // Fetcher and context are kept from the first request of a batch; later requests with
        // another ctx under the same bulk identifier reuse the first.
        if (!thingsToLoad.containsKey(fetchKey)) {
            thingsToLoad.put(fetchKey, new ArrayList<>());
            fetchers.put(fetchKey, fetcher);
            ctxMap.put(fetchKey, ctx);
        }

        thingsToLoad.get(fetchKey).add(new Pair<>(id, result));

        if (executing == 0) {
            selfTime += System.currentTimeMillis() - time;
        }

        return result;
    }

    /**
     * Collects the values of all given fetch results into a list once every one
     * of them has resolved.
     * 
     * @param <R>   the type
     * @param items the fetch results to be waited on
     * @return a fetch result resolving to the list of values
     */
    public <R> FetchResult<List<R>> all(List<FetchResult<R>> items) {
        return new MultiFetchCollector<>(items).get();
    }

    /**
     * Appends a new fetch result to the pending list and returns a fetch result
     * that resolves to that new fetch result once all previously pending ones
     * have resolved.
     * 
     * @param <R>
     * @param pendingDbCalls the pending fetch objects to be waited on
     * @return a fetch result resolving to the newly appended fetch result
     */
    public <R> FetchResult<FetchResult<R>> nextafter(List<FetchResult<R>> pendingDbCalls) {

        FetchResult<FetchResult<R>> returnValue = new FetchResult<>();

        // Errors of the new result and of any pending result are routed to the returned result.
        FetchResult<R> newDbCallWait = new FetchResult<R>().errorsBubbleTo(returnValue);

        new MultiFetchCollector<R>(pendingDbCalls)
        .get()
        .errorsBubbleTo(returnValue)
        .consume(data -> returnValue.resolve(newDbCallWait));

        // Added after the collector was built, so the collector waits only on the results pending
        // before this call.
        pendingDbCalls.add(newDbCallWait);

        return returnValue;
    }

    /**
     * Load everything function. Note that we loop the things to load such that all
     * DB loading is complete so long as there is a thing to load.
     */
    private void loadEverything() {

        if (this.thingsToLoad.isEmpty()) {
            return;
        }

        long time = System.currentTimeMillis();
        final long loadStartTime = time;

        executing++;

        // Resolving results runs consumers that may request further items, so the loop repeats
        // until no request is left; nested objects load batch by batch.
        while (!this.thingsToLoad.isEmpty()) {

            // take out the fetcher with the largest sets of items to fetch
            String fetchKey = null;
            int fetchItems = -1;

            // Largest pending list goes first; ties keep the first key in HashMap iteration order.
            for (String someFetchKey : thingsToLoad.keySet()) {
                int items = thingsToLoad.get(someFetchKey).size();
                if (items > fetchItems) {
                    fetchKey = someFetchKey;
                    fetchItems = items;
                }
            }

            @SuppressWarnings("unchecked")
            Fetcher<Object, ?, ?> fetcher = (Fetcher<Object, ?, ?>) fetchers.get(fetchKey);
            Object ctx = ctxMap.get(fetchKey);
            // Removed before loading so requests made by consumers start a fresh list for this
            // fetcher.
            List<Pair<?, FetchResult<?>>> itemsToLoad = this.thingsToLoad.remove(fetchKey);

            List ids = new ArrayList<>();
            final Set<Object> uniqueIds = new HashSet<>();

            // Duplicate ids are loaded once but every requester is resolved; e.g. 5 requests for
            // ids 1,1,2,3,3 load 3 ids.
            for (Pair<?, FetchResult<?>> itemToLoad : itemsToLoad) {
                if (uniqueIds.add(itemToLoad.getLeft())) {
                    ids.add(itemToLoad.getLeft());
                }
            }

            selfTime += System.currentTimeMillis() - time;
            time = System.currentTimeMillis();

            int countOfItems = ids.size();

            int myfetchindex = ++globalfetchindex;

            Set<String> traces = new HashSet<>();

            long beforeTime = time;
            long total = -1;
            long beforeConsumer = -1;

            // get the map (execute), and on failure, mark all consumers with exceptions,
            // otherwise resolve every fetch result with its loaded item, which executes
            // its consumers.

            try {
                Map map;

                try {
                    map = fetcher.load(ctx, ids);
                } finally {
                    time = System.currentTimeMillis();
                    total = time - beforeTime;
                    fetchTime += total;
                    beforeConsumer = time;
                }

                for (Pair<?, FetchResult<?>> itemToLoad : itemsToLoad) {

                    // An id missing from the map resolves its result with null.
                    Object loadedItem = map.get(itemToLoad.getLeft());

                    @SuppressWarnings("unchecked")
                    FetchResult<Object> fetchResult = (FetchResult<Object>) itemToLoad.getRight();

                    // A failing consumer is only logged so the remaining results of the batch
                    // still resolve.
                    try {
                        fetchResult.resolve(loadedItem);
                    } catch (Exception e) {
                        // this indicates that the consumer has thrown an exception... So we should not
                        // really care here other than to log it (rather than fail entirely)
                        log.log(Level.SEVERE, "Unexpected error thrown...", e);
                    }

                    traces.add(fetchResult.stackTrace);

                    // Time spent in nested loads during this consumer is shifted out of this
                    // batch's consumer time.
                    beforeConsumer += this.consumeNegativeTime;
                    time = beforeConsumer;
                    consumeNegativeTime = 0;
                }
            } catch (Exception e) {
                for (final Pair<?, FetchResult<?>> itemToLoad : itemsToLoad) {

                    @SuppressWarnings("unchecked")
                    FetchResult<Object> fetchResult = (FetchResult<Object>) itemToLoad.getRight();

                    try {
                        fetchResult.resolveWithException(e);
                    } catch (final Exception innerException) {
                        // this indicates that the consumer has thrown an exception... So we should not
                        // really care here other than to log it (rather than fail entirely)
                        log.log(Level.SEVERE, "Unexpected error thrown...", innerException);
                    }
                }
            } finally {
                time = System.currentTimeMillis();
                long totalConsumer = time - beforeConsumer;
                this.consumeTime += totalConsumer;

                log.log(Level.INFO, "(" + myfetchindex + ") Loaded " + countOfItems + " unique items (of " + itemsToLoad.size()
                        + " total) in " + total + " ms and executed consumers in " + totalConsumer + " ms for Fetcher "
                        + fetchKey + " and FetchResults created from " + traces.size() + " locations (" + traces.toString()
                        + ")");
            }
        }

        executing--;

        if (executing > 0) { // nested call
            // The outer batch subtracts this nested load's time from its consumer time.
            consumeNegativeTime += System.currentTimeMillis() - loadStartTime; // the outer load discounts this time from its consumer time
        }

        this.selfTime += System.currentTimeMillis() - time;

        if (executing == 0) {

            // Wall time since start that is not fetch, consume or bookkeeping, i.e. time callers
            // spent between requests.
            long externalTime = System.currentTimeMillis() - this.startTime - fetchTime - consumeTime - selfTime;

            log.log(Level.INFO, "FetchHandler instance work done (self " + selfTime + " ms, fetch " + fetchTime + " ms, consume " + consumeTime + " ms, external " + externalTime
                    + " ms) at " + this.stackTrace);

            // reset the timers for the next round
            this.startTime = System.currentTimeMillis();
            this.selfTime = 0;
            this.fetchTime = 0;
            this.consumeTime = 0;
            this.globalfetchindex = 0;

        }
    }

    /**
     * @param fetchResult
     * @return the fetch result
     * @throws Exception
     */
    public <T> T loadAllAndGet(FetchResult<T> fetchResult) throws Exception {
        return new ResultCollector<T>().getResult(fetchResult);
    }

    /**
     * Loads all pending items.
     */
    public void loadAll() {
        loadEverything();
    }

    @Override
    protected void finalize() throws Throwable {
        // Pending requests at collection time mean their results never resolved and their
        // consumers never ran.
        if (!this.thingsToLoad.isEmpty()) {
            log.log(Level.SEVERE, "warning: FetchHandler was lost without loading everything by loadAllAndGet at " + this.stackTrace);
        }
    }

    private class ResultCollector<T> implements FetchConsumer<T>, FetchErrorHandler {
        private boolean resolved = false;
        private T result = null;
        private Exception e = null;

        @Override
        public void withResult(T item) {
            resolved = true;
            result = item;
        }

        @Override
        public void handleError(Exception e) {
            this.e = e;
        }

        /**
         * Registers this collector as consumer and error handler, then loads everything; both
         * callbacks must have fired by the time loading returns.
         */
        public T getResult(final FetchResult<T> fetchResult) throws Exception {
            fetchResult.consume(this);
            fetchResult.errorsHandle(this);

            loadEverything();

            if (e != null) {
                throw e;
            }

            // Neither a value nor an error arrived after loading; this throws instead of returning
            // null.
            if (!resolved) {
                // should not happen
                throw new IllegalStateException("FetchResult did not resolve to an error or a value after calling loadEverything(). This should not happen.");
            }

            return result;
        }
    }

    private static class MultiFetchCollector<T> {

        private List<FetchResult<T>> itemsBefore;
        private T[] itemsAfter;
        private int countLoaded = 0;
        private FetchResult<List<T>> returnValue;

        @SuppressWarnings("unchecked")
        public MultiFetchCollector(final List<FetchResult<T>> items) {
            this.returnValue = new FetchResult<>();

            this.itemsBefore = items;
            // A slot per input keeps values in input order regardless of resolution order.
            this.itemsAfter = (T[]) new Object[itemsBefore.size()];

            for (int i = 0; i < this.itemsBefore.size(); i++) {

                final int index = i;
                FetchResult<T> item = this.itemsBefore.get(i);

                item.consume(resolvedItem -> {

                    // Counts calls, not distinct slots, so it assumes each result resolves once;
                    // an error in any input never reaches countLoaded and the list never resolves
                    // here.
                    countLoaded++;
                    this.itemsAfter[index] = resolvedItem;

                    if (countLoaded == this.itemsAfter.length) {
                        doreturn();
                    }
                });
            }

            // With no inputs no consumer ever fires, so resolve at once with an empty list.
            if (this.itemsBefore.size() == 0) {
                doreturn();
            }
        }

        private void doreturn() {
            returnValue.resolve(Arrays.asList(this.itemsAfter));
        }

        public FetchResult<List<T>> get() {
            return this.returnValue;
        }
    }
}
