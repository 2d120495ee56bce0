/*
 * Loads two native wrapper libraries from the classpath when the class initializes, then creates
 * the single shared instance. That instance's native methods run license checks, option-bit
 * checks, version setup and shutdown. The constructor starts the native side and passes it the
 * product's major version, so the libraries must be loaded first. The static block guarantees this
 * by creating instance last. A failure to load the libraries or to parse the version aborts class
 * initialization, while a native start-up error is only logged.
 */
package com.dorviza.webcenter.src.root;

import com.dorviza.webcenter.inttune.LicenseCache;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.productinfo.WCRNativeUtils;
import com.dorviza.webcenter.util.NativeLibUtil;
import com.dorviza.webcenter.util.VersionUtils;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Native bridge to the FlexLib licensing library.
 *
 */
public class IntTune {
    
    private static final Logger logger = LogMgr.getLogger(IntTune.class);
    
    public static final IntTune instance;
    
    static {
        // Exceptions are wrapped in a RuntimeException, and other Throwables, such as linkage
        // errors, are rethrown unchanged. Either way class initialization fails, and later uses of
        // the class get NoClassDefFoundError.
        try {
            // load the native wrappers into the runtime native directory
            final File lib = WCRNativeUtils.RUNTIME_NATIVE_DIR;
            NativeLibUtil.loadFromClassPath(LicenseCache.class, "com/dorviza/webcenter/inttune/",
                    "inttunewrapper.dll", lib, true);
            
            NativeLibUtil.loadFromClassPath(LicenseCache.class, "com/dorviza/webcenter/inttune/",
                    "inttunewrapper_libFNP.dll", lib, true);
        } catch (Exception e) {
            logger.logp(Level.SEVERE, null, "<static_init>", "IntTune failed to load", e);
            throw new RuntimeException("failed to load native code", e);
        }  catch (Throwable e) {
            logger.logp(Level.SEVERE, null, "<static_init>", "IntTune failed to load", e);
            throw e;
        }
        // Created only after both libraries are loaded, because the constructor calls native
        // methods.
        instance = new IntTune();
    }
    
    private native int initIntTune();

    private native String getSecKeyErr(int errCode);

    public native int userCheck(int optBit);
    public native int powerBaseCheck(int optBit);
    public native int editorCheck(int optBit);
    public native int pkgContentMgmtCheck(int optBit);
    public native int countedAdminPMCheck(int optBit);
    public native int countedRegularCheck(int optBit);
    public native int countedSDKCheck(int optBit);
    public native int countedCreatorCheck(int optBit);
    public native int countedSCMEditorCheck(int optBit);
    public native int countedSCMReviewerCheck(int optBit);
    public native int countedConcurrentSCMEditorCheck(int optBit);
    public native int countedConcurrentSCMReviewerCheck(int optBit);

    public native int checkOptBit(int base, int bit);
    
    public native int shutdownIntTune();
    
    public native void setVersion(int MajorVersion);
    
    private IntTune() {
        
        // A nonzero code is logged with its native message, and construction continues.
        final int errCode = initIntTune();
        if (errCode != 0) {
            logger.log(Level.SEVERE, "FlexLib intialization error: " + getSecKeyErr(errCode));
        }
        
        // The major version is the text before the first dot, so "12.4.1" gives 12 for setVersion.
        // A version with no dot, or with a non-numeric prefix such as "x.1", throws. Because this
        // runs during static initialization, the error surfaces as ExceptionInInitializerError.
        final int index = VersionUtils.webcenterVersion.indexOf(".");
        if (index < 0) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                    "Unable to parse WCR Version number");
        }
        try {
            setVersion(Integer.parseInt(VersionUtils.webcenterVersion.substring(0, index)));
        }
        catch (NumberFormatException e) {
            throw new WebCenterRemoteException(GeneralErrorTags.ILLEGALSTATEEXCEPTION_TAG,
                    "Unable to parse WCR Version number");
        }
    }

}
