/*
 * Waits for an external process and reports its exit status. The untimed wait first starts two
 * asynchronous readers that copy the process's standard output to the log at INFO and its error
 * output at SEVERE. It then blocks until exit, logging and retrying after each interrupt. The
 * timed wait does not read the streams; it kills a process that outlives the timeout and turns an
 * interrupt into WebCenterRemoteException.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.log.LogMgr;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ProcessUtils {
    
    private static final Logger log = LogMgr.getLogger(ProcessUtils.class);
    
    public static int waitForExitState(Process process) {
        
        // Both streams are read concurrently so the child can keep writing while this thread
        // blocks in waitFor.
        redirectToLogger(process.getInputStream(), Level.INFO);
        redirectToLogger(process.getErrorStream(), Level.SEVERE);
        
        int exitStatus = 0;
        boolean proccessFinished = false;
        // The loop ends only after waitFor returns, so this method never gives up on an interrupt.
        while (!proccessFinished) {
            try {
                exitStatus = process.waitFor();
                proccessFinished = true;
            } catch (InterruptedException ex) {
                log.log(Level.SEVERE, "ProcessUtils::waitForExit", ex);
            }
        }
        return exitStatus;
    }
    
    public static int waitForExitState(Process process, long timeoutMSeconds) {
        
        try {
            boolean finished = process.waitFor(timeoutMSeconds, TimeUnit.MILLISECONDS);
            if (!finished) {
                log.log(Level.WARNING, "ProcessUtils::waitForExitState",
                        "Process: " + process + " was forcibly terminated.");
                process.destroyForcibly().waitFor();
            }
            // After destroyForcibly the wait above lets the process exit, so exitValue is available.
            return process.exitValue();
            
        } catch (InterruptedException ex) {
            log.log(Level.SEVERE, "ProcessUtils::waitForExitState", ex);
            throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, ex);
        }
    }
    
    private static CompletableFuture<Boolean> redirectToLogger(InputStream inputStream, Level logLevel){
        // supplyAsync with no executor runs on the common ForkJoinPool. The future completes false
        // on a read error and true at end of stream.
        return CompletableFuture.supplyAsync(() -> {
            try(
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);) {
                
                String text = null;
                while ((text = bufferedReader.readLine()) != null) {
                    log.log(logLevel, text);
                }
            } catch(IOException ex) {
                return false;
            }
            return true;
        });
    }
}
