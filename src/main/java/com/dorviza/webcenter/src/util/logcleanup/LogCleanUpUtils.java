/*
 * Archives rotated log files in one directory, then removes archives past an age limit. cleanUp
 * guards against overlapping runs with an atomic flag and calls zipOldLogs before
 * deleteOldZipFiles. zipOldLogs waits for rollover and picks non-zip files whose names fit the
 * server type's patterns and whose date is not today. It groups them by that date into one zip per
 * day and deletes the sources once each zip is closed. deleteOldZipFiles reads the date back out
 * of zip names that fit zipFilePattern and deletes those older than the cutoff.
 */
package com.dorviza.webcenter.src.util.logcleanup;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.providers.TimeProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.util.logging.Level.INFO;
import static java.util.logging.Level.SEVERE;
import static java.util.logging.Level.WARNING;
import static java.util.regex.Pattern.compile;
import static java.util.regex.Pattern.quote;

public class LogCleanUpUtils implements ILogCleaner {

    private static final Logger log = LogMgr.getLogger(LogCleanUpUtils.class);

    /**
     * 20 seconds, passed to timeProvider.sleep at the start of every zipOldLogs run.
     */
    public static final int ROLLOVER_WAIT_MILLIS = 20 * 1000;
    /**
     * Copy buffer size in bytes; the input stream buffers eight times this, 32768 bytes.
     */
    public static final int BYTE_BUFFER_SIZE = 4096;
    /**
     * Set while a cleanUp run is in progress, so a second caller returns at once instead of
     * zipping the same files concurrently. This also limits the shared dateParser, which
     * SimpleDateFormat does not make thread-safe, to one run at a time.
     */
    private final AtomicBoolean cleaning = new AtomicBoolean(false);

    private final File logDir;
    private final RegexWithMetaDataList regexWithMetaDataList;
    /**
     * Matches names this class produces, prefix + ".log." + yyyy-MM-dd, with any suffix such as
     * "(2)" before ".zip"; group 1 is the date used to judge age.
     */
    private final Pattern zipFilePattern;
    private final SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
    private final String zipFilePrefix;

    private final TimeProvider timeProvider;

    public LogCleanUpUtils(File logDir, String zipFilePrefix, ServerType serverType) {
        this(logDir, zipFilePrefix, serverType, new TimeProvider());
    }


    public LogCleanUpUtils(File logDir, String zipFilePrefix, ServerType serverType, TimeProvider timeProvider) {
        this.logDir = logDir;
        this.zipFilePrefix = zipFilePrefix;
        this.timeProvider = timeProvider;
        // The prefix is quoted so characters such as '.' in it match literally.
        this.zipFilePattern = compile("^" + quote(zipFilePrefix) + "\\.log\\.(\\d{4}-\\d{2}-\\d{2}).*\\.zip$");
        // The patterns come from the enum constant and are shared by every instance built with
        // that server type.
        this.regexWithMetaDataList = serverType.regexes;
    }

    public void cleanUp(int maxLogAgeDays) {
        // Zero or negative ages are rejected before the run flag is taken, so nothing is zipped
        // either.
        if (maxLogAgeDays < 1) {
            log.log(WARNING, "Automatic logdir cleanup will not be possible, maximum age should be a positive integer, maxLogAgeDays=" + maxLogAgeDays);
            return;
        }

        if (logDir == null) {
            log.log(WARNING, "Automatic logdir cleanup will not be possible, logdir could not be located.");
            return;
        }
        // Only the caller that flips the flag from false to true proceeds; the finally block
        // clears it even when a step throws.
        if (!cleaning.compareAndSet(false, true)) {
            log.log(WARNING, "previous clean-up still ongoing ?");
            return;
        }
        try {
            // IOExceptions are handled inside zipOldLogs; any other exception from it lands in the
            // catch below and skips the delete step.
            zipOldLogs();
            deleteOldZipFiles(maxLogAgeDays);
        } catch (Exception e) {
            log.log(SEVERE, "log folder cleanup failed", e);
        } finally {
            cleaning.set(false);
        }
    }


    private void zipOldLogs() {
        log.log(INFO, "will zip up old log files");
        // wait so the log rollover can create the new log file first
        try {
            // An interrupt only logs a warning, and zipping continues without the full wait.
            timeProvider.sleep(ROLLOVER_WAIT_MILLIS);
        } catch (InterruptedException e1) {
            log.log(WARNING, "exception while waiting", e1);
        }

        // Today's date is read from the system calendar and formatted as yyyy-MM-dd, the same form
        // getStandardDateOfMatched returns, so the string comparison below lines up.
        final Calendar cal = Calendar.getInstance();
        final String todayDate = dateParser.format(cal.getTime());


        File[] filesToZip = logDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return false;
                }
                final String name = file.getName();
                // Zips are skipped so earlier archives are never zipped again, even if a pattern
                // would match their name.
                if (name.endsWith(".zip")) {
                    return false;
                }

                final boolean isMatch = regexWithMetaDataList.anyMatches(name);
                if (isMatch) {
                    String fileDate = regexWithMetaDataList.getStandardDateOfMatched(name);
                    if (todayDate.equalsIgnoreCase(fileDate)) {
                        return false; // always ignore files written for the current date
                    }
                }
                return isMatch;
            }
        });

        if (filesToZip.length == 0) {
            log.log(INFO, "no files to zip");
            return;
        }

        // find all files for each zip file
        TreeMap<String, HashSet<File>> zipFileNameToFilesItContains = new TreeMap<String, HashSet<File>>();
        for (File file : filesToZip) {
            // The key is the zip name without its extension. With prefix "web", two logs dated the
            // same day both map to "web.log.<that date>", so one zip per day holds them. The
            // TreeMap keeps keys in date order.
            String key = zipFilePrefix + ".log." + regexWithMetaDataList.getStandardDateOfMatched(file.getName());
            HashSet<File> set = zipFileNameToFilesItContains.get(key);
            if (set == null) {
                set = new HashSet<File>();
                zipFileNameToFilesItContains.put(key, set);
            }
            set.add(file);
        }

        // make multiple zip files
        try {
            for (Map.Entry<String, HashSet<File>> entry : zipFileNameToFilesItContains.entrySet()) {

                // if the file already exists we create a similar file with (2) appended, next one with (3) appended, etc...
                final String originalZipFilePath = logDir + File.separator + entry.getKey();
                String newZipFilePath = originalZipFilePath + ".zip";
                int zipFileNum = 1;
                // If web.log.<date>.zip exists, the next name tried is web.log.<date>(2).zip, then
                // (3), until a free name turns up; these names still fit zipFilePattern, so they
                // age out like the first.
                while (Files.exists(Paths.get(newZipFilePath))) { // TODO could be validated to check that not only the zip does exist, but is also valid
                    zipFileNum++;
                    newZipFilePath = originalZipFilePath + "(" + zipFileNum + ").zip";
                }

                try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(new File(newZipFilePath)))) {
                    zout.setLevel(Deflater.BEST_COMPRESSION);
                    for (File file : entry.getValue()) {
                        // Entries use the bare file name; all sources come from one directory, so
                        // names within a zip do not collide.
                        zout.putNextEntry(new ZipEntry(file.getName()));

                        try (InputStream fin = new BufferedInputStream(new FileInputStream(file), BYTE_BUFFER_SIZE * 8)) {
                            byte[] buffer = new byte[BYTE_BUFFER_SIZE];
                            int read = 0;
                            while ((read = fin.read(buffer)) == buffer.length) {
                                zout.write(buffer, 0, buffer.length);
                            }
                            if (read > 0) {
                                zout.write(buffer, 0, read);
                            }
                        }
                    }
                    // Sources are deleted only after the zip is closed, so a failed write or close
                    // leaves the logs in place; the zip may still be partly written.
                    zout.close();
                    for (File file : entry.getValue()) {
                        //noinspection ResultOfMethodCallIgnored
                        file.delete();
                    }
                }
            }
            log.log(INFO, "succesfully made " + zipFileNameToFilesItContains.size() + " zips");
        } catch (IOException e) {
            log.log(SEVERE, "Failed to create zip files", e);
        }
    }

    private void deleteOldZipFiles(final int maxLogAgeDays) {
        // determine the date from where we delete
        log.log(INFO, "will delete zip files older than " + maxLogAgeDays + " days");
        Calendar cal = Calendar.getInstance();
        // The cutoff keeps the current time of day. With maxLogAgeDays = 7, mark is exactly seven
        // days ago at this moment. A zip named for the date seven days back parses to that day's
        // midnight, which is before mark, so it is deleted; one named six days back is kept.
        cal.add(Calendar.DATE, -maxLogAgeDays);
        final Date mark = cal.getTime();

        // determine files to delete
        File[] files = logDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return false;
                }
                final String name = file.getName();
                final Matcher m = zipFilePattern.matcher(name);
                if (!m.matches()) {
                    return false;
                }

                // A date the parser rejects returns false, leaving that zip in place.
                try {
                    final Date fileDate = dateParser.parse(m.group(1));
                    return fileDate.before(mark);
                } catch (ParseException e) {
                    return false;
                }
            }
        });

        if (files.length == 0) {
            log.log(INFO, "no zip files to delete");
            return;
        }

        // delete them
        for (File file : files) {
            //noinspection ResultOfMethodCallIgnored
            file.delete();
        }
        log.log(INFO, "deleted " + files.length + " zip file(s)");
    }
}
