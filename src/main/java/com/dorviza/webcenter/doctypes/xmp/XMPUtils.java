/*
 * Reports whether XMP data holds any dynamic copy elements; failures are treated as "no".
 */
package com.dorviza.webcenter.doctypes.xmp;

import com.dorviza.webcenter.doctypes.xmp.dynamicart.DynamicCopyElement;
import com.dorviza.webcenter.log.LogMgr;

import java.util.Collection;
import java.util.logging.Logger;

public class XMPUtils {

    public static Logger _logger = LogMgr.getLogger(XMPUtils.class);

    /**
     * True only when the extractor returns a non-empty collection. A null or empty result gives
     * false, and so does any Exception, which is swallowed without logging.
     */
    public static boolean hasDynamicContentInfo(String romdData) {
        boolean hasDynContent = false;
        try {
            Collection<DynamicCopyElement> copyelements = DynamicContentXMPExtractor.getDynamicContent(romdData);
            if (copyelements != null && copyelements.size() > 0) {
                hasDynContent = true;
            }
        } catch (Exception e) {

        }
        return hasDynContent;
    }

}
