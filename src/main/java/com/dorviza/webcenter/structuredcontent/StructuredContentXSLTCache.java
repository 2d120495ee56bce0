/*
 * Lazily compiles three XSLT stylesheets, kept as resources under one classpath directory, and
 * keeps each compiled executable in a static field for reuse. Each getter compiles its stylesheet
 * through XMLUtils on the first call, stores the result and returns the stored executable
 * afterwards. The add-ids stylesheet is compiled together with an extension function that yields a
 * random UUID string.
 */
package com.dorviza.webcenter.structuredcontent;

import com.dorviza.webcenter.src.util.XMLUtils;

import java.util.UUID;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.ExtensionFunction;
import net.sf.saxon.s9api.ItemType;
import net.sf.saxon.s9api.OccurrenceIndicator;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.SequenceType;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmValue;
import net.sf.saxon.s9api.XsltExecutable;

public final class StructuredContentXSLTCache {

  private static final String XSL_DIRECTORY_PATH = "com/dorviza/webcenter/scm/";
  private static final String XSL_FIX_BROKEN_CONTENT_FILE = "xsltFixBrokenContent.xsl";
  private static final String XSL_FIX_MIXED_CONTENT = "xsltMixedContent.xsl";
  private static final String XSL_ADD_IDS = "xsltAddIds.xsl";

  private static XsltExecutable xslFixBrokenContent = null;
  private static XsltExecutable xslFixMixedContent = null;
  private static XsltExecutable xslAddIds = null;

  private StructuredContentXSLTCache() {}

  /**
   * Despite the name, this reads through the class loader, not the file system: for example,
   * xsltAddIds.xsl is looked up as com/dorviza/webcenter/scm/xsltAddIds.xsl.
   */
  private static StreamSource sourceFromDisk(String filename) {
     return new StreamSource(StructuredContentXSLTCache.class.getClassLoader().getResourceAsStream(XSL_DIRECTORY_PATH + filename));
  }

  public static XsltExecutable getXSLFixBrokenContent() throws SaxonApiException {
    // If compiling throws, the field is never assigned and stays null, so a later call tries the
    // compile again.
    if (xslFixBrokenContent == null) {
      xslFixBrokenContent = XMLUtils.compileStyleSheet(sourceFromDisk(XSL_FIX_BROKEN_CONTENT_FILE));
    }
    return xslFixBrokenContent;
  }

  public static XsltExecutable getXSLFixMixedContent() throws SaxonApiException {
     if (xslFixMixedContent == null) {
       xslFixMixedContent = XMLUtils.compileStyleSheet(sourceFromDisk(XSL_FIX_MIXED_CONTENT));
     }
     return xslFixMixedContent;
  }

  public static XsltExecutable getXSLAddIds() throws SaxonApiException {
     if (xslAddIds == null) {
       // Defines a Saxon extension function with no arguments, named randomUUID in the namespace
       // given by getName.
       ExtensionFunction randomUUID = new ExtensionFunction() {
         /**
          * Get the name of the function (ie. http://namespace:myfunction -> return "{namespace}myfunction"
          * @return name
          */
         public QName getName() {
            return new QName("http://wcr.com", "randomUUID");
         }

         /**
          * Get the result type of the function
          * @return result type
          */
         public SequenceType getResultType() {
            // Declares exactly one string as the result, matching the single atomic value that
            // call returns.
            return SequenceType.makeSequenceType(ItemType.STRING, OccurrenceIndicator.ONE);
         }

         /**
          * Get the types of the arguments
          * @return array of types (0..arity-1) where arity is the number of arguments
          */
         public SequenceType[] getArgumentTypes() {
            // An empty array gives the function an arity of zero.
            return new SequenceType[] {};
         }

         /**
          * Invoke the function
          * @param arguments the values of the arguments
          * @return the result of the function
          * @throws SaxonApiException
          */
         public XdmValue call(XdmValue[] arguments) throws SaxonApiException {
            // Each invocation creates a new random UUID, so every call made from the stylesheet
            // gets a different value.
            final String result = UUID.randomUUID().toString();
            return new XdmAtomicValue(result);
         }
      };
       // Unlike the other two getters, this one passes the extension function to the compile step
       // along with the stylesheet source.
       xslAddIds = XMLUtils.compileStyleSheet(sourceFromDisk(XSL_ADD_IDS), randomUUID);
     }
     return xslAddIds;
  }
}
