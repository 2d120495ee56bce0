/*
 * Watches the old-generation memory pool and writes a HotSpot heap dump when its collection usage
 * passes a set percentage of its maximum, at most once per interval. After each dump it gzips
 * every plain dump in the target directory and lets a FileJanitor cap the total size of the
 * compressed files. One static instance is created by start and removed by stop under
 * INSTANCE_GUARD. Memory notifications reach handleNotification, which hands the work to a new
 * thread that calls shouldDump. shouldDump and forceDump share nextAllowedDump and serialize on
 * dumpGuard, and each successful dump ends with maintenance.
 */
package com.dorviza.webcenter.shared.util.vm;

import com.dorviza.util.FileJanitor;
import com.dorviza.util.unit.ByteUnit;
import com.dorviza.webcenter.log.LogMgr;
import com.sun.management.HotSpotDiagnosticMXBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryNotificationInfo;
import java.lang.management.MemoryPoolMXBean;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPOutputStream;

import javax.management.BadAttributeValueExpException;
import javax.management.BadBinaryOpValueExpException;
import javax.management.BadStringOperationException;
import javax.management.InvalidApplicationException;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;
import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * Dumps the heap when the old generation exceeds its collection usage threshold,
 * then compresses the dumps and keeps their total size within a limit.
 */
public class HeapDumper implements NotificationListener {
    private static final Logger log = LogMgr.getLogger(HeapDumper.class);

    private static final String HOTSPOT_BEAN_NAME = "com.sun.management:type=HotSpotDiagnostic";
    private static final String MEMORY_BEAN = "java.lang:type=Memory";
    private static final String HPROF = ".hprof";
    private static final String GZ = ".gz";
    private static final String HPROF_GZ = HPROF + GZ;
    private static final int COPY_BUFFER_SIZE = 4096;

    /**
     * System property read by start for the minimum minutes between dumps; start converts it to
     * milliseconds with a floor of one minute.
     */
    private static final String INTERVAL_KEY = "esko.jvm.heapdump.intervalMin";
    private static final long MINUTE = 60 * 1000;
    private static final long INTERVAL_DEFAULT_MIN = 120; // 2 hours

    /**
     * System property for the total MiB the janitor allows for compressed dumps; start raises
     * values below 1 to 1.
     */
    private static final String SIZE_KEY = "esko.jvm.heapdump.maxsizeMB";
    private static final long SIZE_MAX_DEFAULT_MB = 1024;

    /**
     * System property for the percent of the pool's maximum collection usage used as the
     * threshold; for example, 90 with a 1000 MB maximum gives 900 MB.
     */
    private static final String LOAD_KEY = "esko.jvm.heapdump.heaploadPerc";
    private static final int PERC_DIVIDER = 100;
    private static final int LOAD_DEFAULT_PERC = 90; // %



    /**
     * Volatile so that the unlocked null checks in started, stop and start see writes made under
     * INSTANCE_GUARD.
     */
    private static volatile HeapDumper instance = null;
    private static final Object INSTANCE_GUARD = new Object();

    /**
     * Starts a dumper with the default prefix, directory and properties if none exists. The second
     * null check under the lock stops two callers from both calling start, because the second call
     * would throw.
     */
    HeapDumper getInstance() throws IOException {
        if (instance == null) {
            synchronized (INSTANCE_GUARD) {
                if (instance == null) {
                    start();
                }
            }
        }
        return instance;
    }

    public static boolean started() {
        return instance != null;
    }

    /**
     * Unregisters the listener and clears the instance so start can be called again; does nothing
     * when no dumper is running.
     */
    public static void stop() {
        if (instance != null) {
            synchronized (INSTANCE_GUARD) {
                if (instance != null) {
                    instance.close();
                    instance = null;
                }
            }
        }
    }

    /**
     * Uses prefix heapdump_ and ./heapdumps, resolved against the working directory, on the
     * platform MBean server.
     */
    public static void start() throws IOException {
        start("heapdump_", new File("./heapdumps"));
    }

    public static void start(String prefix, File dir) throws IOException {
        start(prefix, dir, ManagementFactory.getPlatformMBeanServer());
    }

    /**
     * Reads the interval, size and load settings from system properties, using the defaults when a
     * property is missing or not a number; any exception is logged and the default kept.
     */
    public static void start(String prefix, File dir, MBeanServer mbeanServer) throws IOException {
        // read interval
        long intervalMin = INTERVAL_DEFAULT_MIN;
        try {
            intervalMin = Long.getLong(INTERVAL_KEY, INTERVAL_DEFAULT_MIN);
        } catch(Exception e) {
            log.log(Level.SEVERE, "exception when reading property " + INTERVAL_KEY, e);
        }

        // read max total size
        long mBytes = SIZE_MAX_DEFAULT_MB;
        try {
            mBytes = Long.getLong(SIZE_KEY, SIZE_MAX_DEFAULT_MB);
        } catch(Exception e) {
            log.log(Level.SEVERE, "exception when reading property " + SIZE_KEY, e);
        }

        // read heap load percentage ceiling
        int perc = LOAD_DEFAULT_PERC;
        try {
            perc = Integer.getInteger(LOAD_KEY, LOAD_DEFAULT_PERC);
        } catch(Exception e) {
            log.log(Level.SEVERE, "exception when reading property " + SIZE_KEY, e);
        }
        start(prefix, dir, mbeanServer, intervalMin, mBytes, perc);
    }
    
    /**
     * Throws IOException if a dumper already exists, whether found before or after taking the
     * lock. Minutes become milliseconds with at least one minute, so 0 or a negative value gives
     * 60000 ms and 120 gives 7200000 ms.
     */
    public static void start(
            String prefix,
            File dir,
            MBeanServer mbeanServer,
            long intervalMin,
            long maxMB,
            int loadPerc) throws IOException {
        if (instance == null) {
            synchronized (INSTANCE_GUARD) {
                if (instance != null) {
                    throw new IOException("already started");
                }
                // If the constructor throws, instance stays null, so a later start can try again.
                instance = new HeapDumper(prefix, dir, mbeanServer, Math.max(MINUTE, intervalMin * MINUTE), Math.max(1, maxMB), loadPerc);
                log.log(Level.INFO, "started with prefix: " + prefix + "; dir: " + dir + "; server: " + mbeanServer + "; intervalMin: " + intervalMin + "; maxMB: " + maxMB + "; loadPerc: " + loadPerc);
            }
        } else {
            throw new IOException("already started");
        }
    }
    
    /**
     * Returns a proxy for the first memory pool, in the set's iteration order, whose lowercased
     * name contains any of the keywords. Returns null when nothing matches or the lookup throws.
     * Keywords are compared as given, so only lowercase keywords can match.
     */
    private static MemoryPoolMXBean getHeapGerationBean(MBeanServer mbeanServer, final String contains, final String... orContains) {
        try {
            // find the memory pools whose name contains one of the keywords
            Set<ObjectName> out = mbeanServer.queryNames(new ObjectName("java.lang:type=MemoryPool,name=*"), new QueryExp() {
                private static final long serialVersionUID = 7735907914093739354L;

                @Override
                public void setMBeanServer(MBeanServer s) { }
                @Override
                public boolean apply(ObjectName name) throws BadStringOperationException,
                BadBinaryOpValueExpException, BadAttributeValueExpException,
                InvalidApplicationException {
                    // The query pattern ensures a name key; for example "Tenured Gen" becomes
                    // "tenured gen", which contains "tenured".
                    String lowername = name.getKeyPropertyList().get("name").toLowerCase();
                    if (lowername.contains(contains)) {
                        return true;
                    }
                    for (String other: orContains) {
                        if (lowername.contains(other)) {
                            return true;
                        }
                    }
                    return false; // containing keyword not found!
                }
            });
            Iterator<ObjectName> iterator = out.iterator();
            if (iterator.hasNext()) {
                ObjectName name = iterator.next();
                return ManagementFactory.newPlatformMXBeanProxy(mbeanServer, name.getCanonicalName(), MemoryPoolMXBean.class);
            }
            return null;
        } catch (Exception e) {
            log.log(Level.SEVERE, "unexpected exception when look for memory mbean", e);
            return null;
        }
    }
    
    // shared variables for locking trick
    private volatile long nextAllowedDump = Long.MIN_VALUE;
    // guards that only one dump can happen at any specific time
    private final Object dumpGuard = new Object();
    // variables and listeners
    private final String prefix;
    private final File dir;
    /**
     * Minimum gap between dumps in milliseconds, at least 60000.
     */
    private final long intervalMS;
    private final HotSpotDiagnosticMXBean hotspotMBean;
    /**
     * SimpleDateFormat is not thread-safe; it is used only in forceDump while dumpGuard is held.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
    private final MemoryMXBean memoryBean;
    private final MemoryPoolMXBean heapGenerationBean;
    /**
     * Keeps the .hprof.gz files in dir within maxMB MiB; maintenance calls it after compressing.
     */
    private final FileJanitor janitor;

    /**
     * Resolves dir to its canonical path first, so the janitor, the dump paths and maintenance all
     * use the same directory.
     */
    private HeapDumper(String prefix, File dir, MBeanServer mbeanServer, long intervalMS, long maxMB, int loadPerc) throws IOException {
        dir = dir.getCanonicalFile();
        this.janitor = new FileJanitor(
                dir,
                maxMB, ByteUnit.MiB,
                new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().endsWith(HPROF_GZ);
                    }
                });
        this.prefix = prefix;
        this.dir = dir;
        this.intervalMS = intervalMS;
        this.hotspotMBean = ManagementFactory.newPlatformMXBeanProxy(mbeanServer, HOTSPOT_BEAN_NAME, HotSpotDiagnosticMXBean.class);
        // This lookup uses the MBean server passed in, and takes the first
        // pool whose lowercased name contains "old" or "tenured".
        this.heapGenerationBean = getHeapGerationBean(mbeanServer, "old", "tenured");
        // Without an old or tenured pool, or without threshold support, construction fails before
        // the listener is registered.
        if (heapGenerationBean == null) {
            throw new IOException("failed to connect to heap generation");
        }
        if (!heapGenerationBean.isCollectionUsageThresholdSupported()) {
            throw new IOException("cannot set threshold");
        }
        
        // Notifications come from the Memory MBean through the given server; the cast works
        // because platform MXBean proxies for emitting beans implement NotificationEmitter.
        this.memoryBean = ManagementFactory.newPlatformMXBeanProxy(mbeanServer, MEMORY_BEAN, MemoryMXBean.class);
        // register on the jvm mxbean
        ((NotificationEmitter) memoryBean).addNotificationListener(this, null, null);
        // The threshold is the pool's maximum collection usage times loadPerc, divided by 100 in
        // integer arithmetic; with a maximum of 2000000000 bytes and 90 it is 1800000000 bytes.
        heapGenerationBean.setCollectionUsageThreshold(heapGenerationBean.getCollectionUsage().getMax() * loadPerc / PERC_DIVIDER);
        // initial cleaning
        maintenance();
    }

    /**
     * If interval is allowed, dump it 
     */
    void shouldDump() {
        long now = System.currentTimeMillis();
        // The unlocked comparison skips locking while the interval has not passed; the second
        // check under dumpGuard stops a thread that waited behind a dump from dumping again.
        if ((now > nextAllowedDump)) {
            synchronized(dumpGuard) {
                // wait to see if dump occurred while we waited
                if (now > nextAllowedDump) {
                    // Moved forward before the dump so callers arriving during it are turned away;
                    // forceDump moves it again to count from the end of the dump.
                    nextAllowedDump = now + intervalMS;
                    forceDump();
                }
            }
        }
    }

    /**
     * Expensive analyzing is done outside main JMX thread.
     * It will call shouldDump if the interval allows a dump
     */
    private void shouldDumpFromJMXEvent() {
        // Only a pre-check: shouldDump checks again under the lock, so several threads started by
        // close notifications still produce at most one dump per interval.
        long now = System.currentTimeMillis();
        if ((now > nextAllowedDump)) {
            // run in separate thread to escape from manipulating jmx thread
            Thread t = new Thread("HeapAnalitics") {
                @Override
                public void run() {
                    fromJMXEvent();
                }
                private void fromJMXEvent() {
                    shouldDump();
                };
            };
            t.start();
        }
    }

    /** return true when a dump occurred */
    public boolean forceDump() {
        // Dumps whatever the interval, but waits for any dump or compression in progress. The
        // Throwable is logged only to record the call stack that triggered the dump.
        synchronized (dumpGuard) {
            // perform actual dump!
            try {
                log.log(Level.WARNING, "heap dump triggered, throwable will show origin", new Throwable("from here"));
                // The name is prefix, then the current time as yyyy-MM-dd_HH-mm-ss, then .hprof;
                // the true argument to dumpHeap dumps only live objects.
                File destination = new File(dir, prefix + format.format(new Date()) + HPROF);
                hotspotMBean.dumpHeap(destination.getPath(), true);
                // Counted from the finish time, so a dump that took minutes does not shorten the
                // next wait.
                nextAllowedDump = System.currentTimeMillis() + intervalMS;
                log.log(Level.INFO, "heap dumped to " + destination);
                maintenance();
                return true;
            } catch (IOException e) {
                log.log(Level.SEVERE, "failed to dump ", e);
            }
            return false;
        }
    }
    
    @Override
    public void handleNotification(Notification notification, Object handback) {
        // Acts only on collection-threshold notifications, and only if the pool still reports the
        // threshold exceeded when checked.
        if (notification.getType().equals(MemoryNotificationInfo.MEMORY_COLLECTION_THRESHOLD_EXCEEDED)) {
            // we got an event, log it for debugging
            if (heapGenerationBean.isCollectionUsageThresholdExceeded()) {
                log.finer("Heap Event: " + notification);
                // perform expensive analysis outside jmxThread
                shouldDumpFromJMXEvent();
            }
        }
    }

    /**
     * Errors while unregistering are logged rather than thrown, so stop still clears the instance.
     */
    private void close() {
        try {
            ((NotificationEmitter) memoryBean).removeNotificationListener(this);
        } catch (Exception e) {
            log.log(Level.SEVERE, "unexpected exception during close", e);
        }
    }

    /**
     * Gzips each writable .hprof file in dir to a .hprof.gz beside it, deletes the original, then
     * runs the janitor. Compression holds dumpGuard, so it never runs while this instance is
     * writing a .hprof. A file that fails is logged and skipped, and stays for the next run.
     */
    private void maintenance() {
        try {
            synchronized (dumpGuard) {
                // check for heap dump
                File[] heapFiles = dir.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.getName().endsWith(HPROF) && pathname.isFile() && pathname.canWrite();
                    }});
                // listFiles returns null when dir is missing or unreadable, which skips
                // compression but still runs the janitor.
                if (heapFiles != null) {
                    for (File heapDump: heapFiles) {
                        try {
                            File destination = new File(dir, heapDump.getName() + GZ);
                            InputStream in = new BufferedInputStream(new FileInputStream(heapDump), COPY_BUFFER_SIZE);
                            try {
                                OutputStream out = new GZIPOutputStream(new FileOutputStream(destination), COPY_BUFFER_SIZE);
                                try {
                                    byte[] buffer = new byte[COPY_BUFFER_SIZE];
                                    int read = 0;
                                    // read returns -1 only at the end of the stream; a zero-length
                                    // read writes nothing and loops again.
                                    while ((read = in.read(buffer)) >= 0) {
                                        if (read > 0) {
                                            out.write(buffer, 0, read);
                                        }
                                    }
                                    // Closing writes the gzip trailer, so the compressed file is
                                    // complete before the original is deleted.
                                    out.close();
                                } finally {
                                    try {
                                        out.close();
                                    } catch (Exception e) {
                                        log.log(Level.SEVERE, "failed to close outputstream for "+destination, e);
                                    }
                                }
                            } finally {
                                try {
                                    in.close();
                                } catch (Exception e) {
                                    log.log(Level.SEVERE, "failed to close inputstream for "+heapDump, e);
                                }
                            }
                            log.log(Level.INFO, "compressed " + heapDump);
                            // delete original one
                            try {
                                // Reached only if the copy did not throw, so a failed compression
                                // keeps the .hprof.
                                if (!heapDump.delete()) {
                                    log.log(Level.WARNING, "Failed to delete " + heapDump);
                                } else {
                                    log.log(Level.INFO, "deleted " + heapDump);
                                }
                            } catch (Exception e) {
                                log.log(Level.WARNING, "Failed to delete " + heapDump, e);
                            }
                        } catch (Exception e) {
                            log.log(Level.SEVERE, "Failed to perform compression on " + heapDump, e);
                        }
                    }
                }
            }
            // check max size!
            janitor.broom();
        } catch (RuntimeException e) {
            // Runtime exceptions, including those from the janitor, are logged, so a dump still
            // returns true and construction still completes.
            log.log(Level.SEVERE, "an unexpected exception occurred during heap dump maintanance", e);
        }
    }
}
