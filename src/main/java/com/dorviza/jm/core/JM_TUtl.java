/*
 * Holds static helpers for JDF and XML work. These include serialising a JDFDoc to a size-capped
 * string, and finding or creating a resource linked to a node. Others strip comment nodes from a
 * DOM tree, percent-encode path segments and slash-separated paths, convert centimetres to points,
 * and check or clean file names. The helpers share no state apart from a logger; only the path
 * encoder builds on another helper, calling the segment encoder once per segment.
 */
package com.dorviza.jm.core;

import com.dorviza.util.io.CappedOutputStream;
import com.dorviza.util.unit.ByteUnit;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.XMLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cip4.jdflib.core.JDFDoc;
import org.cip4.jdflib.core.JDFResourceLink;
import org.cip4.jdflib.core.VElement;
import org.cip4.jdflib.node.JDFNode;
import org.cip4.jdflib.pool.JDFResourceLinkPool;
import org.cip4.jdflib.resource.JDFResource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class JM_TUtl
    {
    
    private JM_TUtl()
        {
        }

    private static final Logger log = LogMgr.getLogger(JM_TUtl.class);

    /**
     * Dumps out a JDFDoc to a string
     * @param jdfDoc JDF Document object
     * @return string with JDF document string
     */
    public static String jdfDoc2String(JDFDoc jdfDoc)
        {
        // Output passes through a stream capped at 20 MiB before reaching the byte buffer. Any
        // exception raised while writing is logged and the method returns null, never a partial
        // string.
        CappedOutputStream co = null;
        try
            {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            co = new CappedOutputStream(bao, 20L, ByteUnit.MiB);
            jdfDoc.write2Stream(co, 1, true);
            return new String(bao.toByteArray(), "UTF-8");
            }
        catch(Exception e)
            {
            log.log(Level.WARNING,"Failed to output JDF",e);
            }
        finally
            {
            // Runs after the successful return as well, so the capped stream is closed on every
            // path; a failure while closing is ignored.
            if (co != null)
                {
                try
                    {
                    co.close();
                    }
                catch(IOException e)
                    {
                    }
                }
            }
        return null;        
        }
    
    /**
     * Takes the first matching link, item 0.
     */
    public static JDFResource getJDFResource(JDFNode jdfNode, String resourceType, JDFResourceLink.EnumUsage inputOutput, String nameSpace) 
        {
        return getJDFResource(jdfNode,resourceType,inputOutput,nameSpace,0);
        }
        
    /**
     * Looks up links of the given usage and resource type. If none exist, it adds a new
     * Parameter-class resource, marks it Available and removes its AgentName and AgentVersion
     * attributes; item is ignored in that case.
     */
    public static JDFResource getJDFResource(JDFNode jdfNode, String resourceType, JDFResourceLink.EnumUsage inputOutput, String nameSpace, int item) 
        {
        JDFResource retval = null;
        
        JDFResourceLinkPool rlp = jdfNode.getResourceLinkPool();
        if (rlp == null)
            {
            // A missing link pool is appended to the node before the lookup, so the node gains an
            // empty pool even when a resource is then created or found.
            rlp = jdfNode.appendResourceLinkPool();
            }
        VElement resources = rlp.getInOutLinks(inputOutput, false, resourceType, null);
        if (resources == null || resources.size() == 0) 
            {
            retval = jdfNode.addResource(resourceType, JDFResource.EnumResourceClass.Parameter, inputOutput, null, null, nameSpace, null);
            retval.setResStatus(JDFResource.EnumResStatus.Available, true);
            retval.removeAttribute("AgentName");
            retval.removeAttribute("AgentVersion");
            }
        else
            {
            retval = (JDFResource)resources.item(item);
            }
        return retval;
        }
    
    /**
     * Walks the subtree depth-first and removes every comment node in place, then returns the same
     * element it was given.
     */
    public static Element removeComments(Element el)
        {
        Node n = el.getFirstChild();
        while(n != null)
            {
            if(n.getNodeType() == Node.ELEMENT_NODE)
                {
                if(n.hasChildNodes())
                    {
                    removeComments((Element)n);
                    }
                }
            else if(n.getNodeType() == Node.COMMENT_NODE)
                {
                // The next sibling must be read before removal, because a node detached from the
                // DOM no longer has siblings.
                Node next = n.getNextSibling();
                Node p = n.getParentNode();
                p.removeChild(n);
                n = next;
                // next is not visited yet, so don't advance past it
                continue;
                }
            if(n!=null) n = n.getNextSibling();
            }
        return el;
        }
    /**
     * Copies each character in the allowed set as it is and percent-encodes every other character
     * as its UTF-8 bytes in lowercase hex. For example, a space becomes "%20" and "é" (bytes C3
     * A9) becomes "%c3%a9". '/' is not in the set, so it is encoded as "%2f".
     */
    public static String encodePathSegmentRFC2396(String st)
        {
        //Encode here basically everything except [A-Za-z0-9-_.!*'()~+,$:@&=]
        if (st == null)
            {
            return null;    
            }
        StringBuffer retval = new StringBuffer(st.length() + 20);
        boolean cnv=false;
        char[] charArr = new char[1];
        for(int i=0;i<st.length();i++)
            {
            char ch = st.charAt(i);
            if
            (
                   (ch >= '0' && ch <= '9')
                || (ch >= 'a' && ch <= 'z')
                || (ch >= 'A' && ch <= 'Z')
                || ch == '-'
                || ch == '_'
                || ch == '.'
                || ch == '!'
                || ch == '*'
                || ch == '\''
                || ch == '('
                || ch == ')'
                || ch == '~'
                || ch == '+'
                || ch == ','
                || ch == '$'
                || ch == ':'
                || ch == '@'
                || ch == '&'
                || ch == '='
            )
                { 
                retval.append(ch);
                }
            else
                {
                cnv = true;
                // percent-encode the UTF-8 bytes of the character
                try
                    {
                    charArr[0] = ch;
                    // A surrogate pair is encoded together as one character.
                    String chStr = new String(charArr);
                    // A valid high/low surrogate pair is encoded as one code point, which gives
                    // four UTF-8 bytes, and the index skips the low half.
                    if (Character.isHighSurrogate(ch) && i + 1 < st.length() && Character.isLowSurrogate(st.charAt(i + 1)))
                        {
                        chStr = st.substring(i, i + 2);
                        i++;
                        }
                    byte[] bytes = chStr.getBytes("UTF8");
                    for(int j=0;j<bytes.length;j++)
                        {
                        retval.append('%');
                        retval.append(Integer.toHexString(bytes[j]&0xFF));
                        }
                    }
                catch(Exception e)
                    {
                    e.printStackTrace();
                    }
                }
            }
        // When nothing needed encoding, the input string itself is returned.
        return cnv ? retval.toString() : st;
        }

    /**
     * Strips one leading and one trailing slash, encodes each segment on its own so the separators
     * survive, and rejoins the segments with "/". For example, "/a b/c/" gives "a%20b/c". The
     * result never starts with "/", and a null path throws.
     */
    public static String encodePathRFC2396(String path)
        {
        //Encode the path as "/" separated fragment if rfc2396 encoded values 
        if(path.startsWith("/"))
            {
            path = path.substring(1);
            }
        if(path.endsWith("/"))
            {
            path = path.substring(0,path.length()-1);
            }
        String[] pathSegments = path.split("/");
        StringBuilder folderSB = new StringBuilder();
        for(int i = 0; i < pathSegments.length; i++)
            {
            String pathSegment = pathSegments[i];
            if(i  > 0)
                {
                folderSB.append("/");
                }
            folderSB.append(encodePathSegmentRFC2396(pathSegment));
            }
        return folderSB.toString();        
        }

    /**
     * Converts a length in cm to points
     * @param cm length in centimeters
     * @return length in points
     */
    public static double convertCMtoPoints(double cm) 
        {
        // The divisor 2.54 is centimetres per inch: 2.54 gives 72 points, and 1 cm gives 28.35.
        return ((cm*72.0) / 2.54);
        }
    
    /**
     * The regex must match the whole name: the first character may be neither '.' nor a forbidden
     * character, and the rest may contain no forbidden character. The empty string fails because
     * at least one character is required. For example, ".hidden" and "a:b" fail, while
     * "report.pdf" passes. A null name throws.
     */
    public static boolean validateFileName(final String fileName) {
    boolean success = fileName.matches("^[^.\\\\/:*?\"<>|][^\\\\/:*?\"<>|]*");
    success = success && (getValidFileName(fileName).length() > 0);
    
    return success;
    }
    
    public static String getValidFileName(final String fileName) {
    // Removes every forbidden character, so "a/b:c" becomes "abc".
    final String pattern = "[\\\\/:*?\"<>|]"; // in windows the forbidden chars are \ / : * ? " < > |
        return fileName.replaceAll(pattern, "");
    }

    /**
     * Removes characters that cannot occur in XML from a String.
     * @param workString the string to clean up
     * @return null if workString is null, string with invalid characters removed otherwise
     */
    public static String getValidJDFString(String workString) {
        if (workString == null) {
            return null;
        }
        // Removes characters that XML does not allow, so the result can go into a JDF document.
        return XMLUtils.removeInvalidXMLChars(workString);
    }
    }
