/*
 * Builds a multipart/related MIME package from one JMF message, any number of JDF documents, local
 * files and in-memory byte arrays, and writes it to a stream or a file. Callers register content
 * through SetJMF, AddJDF, AddDataFile and AddBinaryData. Each entry gets a content ID, and URL
 * attributes in the documents are rewritten to cid: references so the receiver can find the
 * embedded parts. The fat options walk a document, resolve locally referenced files (relative ones
 * against the directories from AddDirForRelativeResolving) and embed those files too. Pack turns
 * the registered lists into body parts and caches the result in iMultiPart, which the Add and Set
 * methods clear; part content is read from the documents, files and arrays only when the package
 * is written.
 */
package com.dorviza.jdf.clt;

import com.dorviza.jdf.core.JDF_TUtl;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureJDFParser;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMultipart;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.cip4.jdflib.core.JDFDoc;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class JDF_TMimePacker {
   private static final Logger logger = LogMgr.getLogger(JDF_TMimePacker.class);
   /**
    * Fatness levels for SetJMF: sFat_None embeds nothing, sFat_JDF embeds referenced files without
    * making nested JDFs fat, and sFat_Data also embeds the files that those nested JDFs reference.
    */
   public static final short sFat_None = 0;
   public static final short sFat_JDF = 1;
   public static final short sFat_Data = 2;
   private static final String sMime = "MIME-Version";
   private static final String sMimeVersion = "1.0";
   private static final String sContentType = "Content-Type";
   private static final String sContentTransferEncoding = "Content-Transfer-Encoding";
   private static final String sContDispLineRFC2231 = "Content-Disposition:attachment;filename*=UTF-8''";
   private static final String sEncUTF8 = "UTF-8";
   private static final String sJMFContType = "application/vnd.cip4-jmf+xml";
   private static final String sJDFContType = "application/vnd.cip4-jdf+xml";
   private static final String sDataContType = "application/octet-stream";
   public static final String sTrfEncod64 = "base64";
   public static final String sTrfEncodBin = "binary";
   private static final String sCIDPostFix = "@vendor.example";
   private static final String sJMFCID = "theJMF_0.jmf@vendor.example";
   private static final String sJDFCIDPrefix = "aJDF_";
   private static final String sDataPrefix = "data_";
   private static String sDefTrfEncod = "8bit";
   private JDFDoc iJMFDoc;
   /**
    * Each entry is an Object[] of {JDFDoc, cid, disposition file name}; list order becomes part
    * order in Pack.
    */
   private ArrayList<Object> iJDFDocs;
   /**
    * Entries are Object[] of {File, cid}.
    */
   private ArrayList<Object> iDataFiles;
   /**
    * Entries are Object[] of {byte[], cid, file name}.
    */
   private ArrayList<Object> iBinaryDatas;
   /**
    * When null, JMF and JDF parts get no Content-Transfer-Encoding header and data parts fall back
    * to binary.
    */
   private String iTrfEncod;
   /**
    * Shared by every generated cid whatever its prefix, so numbers never repeat within one packer.
    */
   private int iCIDCounter;
   /**
    * Cached result of Pack, set to null by the Add and Set methods so that the next write rebuilds
    * it.
    */
   private MimeMultipart iMultiPart;
   /**
    * Searched in insertion order when resolving relative URLs; the first directory that yields a
    * file wins.
    */
   private ArrayList<File> iSrcDirs;

   private JDF_TMimePacker(String trfEncod) {
      this.iTrfEncod = trfEncod;
      this.iCIDCounter = 0;
      this.iJDFDocs = new ArrayList(5);
      this.iDataFiles = new ArrayList(5);
      this.iBinaryDatas = new ArrayList(2);
      this.iSrcDirs = new ArrayList(5);
   }

   public JDF_TMimePacker() {
      this(sDefTrfEncod);
   }

   public JDF_TMimePacker(JDFDoc jmf, JDFDoc jdf, boolean fat) {
      this(jmf, jdf, (String)null, fat);
   }

   /**
    * SetJMF runs before AddJDF so the link step finds a JMF to rewrite; a null jdf leaves a
    * JMF-only package.
    */
   public JDF_TMimePacker(JDFDoc jmf, JDFDoc jdf, String dispo, boolean fat) {
      this(sDefTrfEncod);
      this.SetJMF(jmf, sFat_None);
      if(jdf != null) {
         // With no dispo given, the literal aJDF_ becomes the part's file name.
         this.AddJDF(jdf, fat, true, dispo != null?dispo:"aJDF_");
      }

   }

   /**
    * Registers the JDF file's directory first so the fat walk inside AddJDF can resolve relative
    * URLs against it; a missing or unparsable file leaves a JMF-only package.
    */
   public JDF_TMimePacker(JDFDoc jmf, File jdfFile, boolean fat) {
      this(sDefTrfEncod);
      this.SetJMF(jmf, sFat_None);
      if(jdfFile != null) {
         this.AddDirForRelativeResolving(jdfFile.getParentFile());
         JDFDoc doc = File2JDF(jdfFile);
         if(doc != null) {
            this.AddJDF(doc, fat, true, jdfFile.getName());
         }
      }

   }

   /**
    * Package-private; JMF_TMimePoster uses it to choose between buffering in memory and spooling
    * to a temporary file.
    */
   boolean IsIncludeDataFiles() {
      return this.iDataFiles.size() > 0 || this.iBinaryDatas.size() > 0;
   }

   /**
    * Unlike the Add methods, this leaves iMultiPart in place, so it takes effect at the next Pack;
    * GetContentType always packs, while WriteTo packs only when nothing is cached.
    */
   public void SetTrfEncod(String trfEncod) {
      this.iTrfEncod = trfEncod;
   }

   /**
    * Returns the JMF's fixed cid. sFat_JDF or sFat_Data embeds the files the JMF references, and
    * nested JDFs are made fat only for sFat_Data. jmfDoc is dereferenced only when fattening.
    */
   public String SetJMF(JDFDoc jmfDoc, short fatness) {
      this.iJMFDoc = jmfDoc;
      if(sFat_JDF == fatness || sFat_Data == fatness) {
         this.EnsureFatness(jmfDoc.getRoot(), sFat_Data == fatness);
      }

      this.iMultiPart = null;
      return "theJMF_0.jmf@vendor.example";
   }

   public String AddJDF(JDFDoc jdfDoc, boolean fat, boolean link, String dispo) {
      Object[] triplet = new Object[]{jdfDoc, this.GenCID("aJDF_", ".jdf"), dispo};
      this.iJDFDocs.add(triplet);
      if(fat) {
         this.EnsureFatness(jdfDoc.getRoot(), true);
      }

      if(link) {
         this.LinkJDF2JMF((String)triplet[1]);
      }

      this.iMultiPart = null;
      return (String)triplet[1];
   }

   public String AddDataFile(File dataFile, String cid) {
      this.iMultiPart = null;
      String xt = dataFile.getName();
      int p = xt.lastIndexOf('.');
      if(p > 0) {
         xt = xt.substring(p);
      }

      Object[] triplet = new Object[]{dataFile, cid != null?cid:this.GenCID("data_", xt)};
      this.iDataFiles.add(triplet);
      this.iMultiPart = null;
      return (String)triplet[1];
   }

   /**
    * The cid is used as given, with none generated. The array is stored without copying, so later
    * changes to it appear in the written part. dispo becomes the part's file name.
    */
   public String AddBinaryData(byte[] paramBytes, String cid, String dispo) {
      this.iMultiPart = null;
      Object[] triplet = new Object[]{paramBytes, cid, dispo};
      this.iBinaryDatas.add(triplet);
      return (String)triplet[1];
   }

   /**
    * Duplicates by File.equals are skipped, and a directory only helps fat walks that run after it
    * is added.
    */
   public void AddDirForRelativeResolving(File d) {
      if(!this.iSrcDirs.contains(d)) {
         this.iSrcDirs.add(d);
      }

   }

   // Embeds locally referenced files into the package and rewrites their URLs to cid: references
   private void EnsureFatness(Element root, boolean includeData) {
      // Recurses over every element, but only FileSpec, QueueSubmissionParams, ResubmissionParams
      // and Preview elements with a non-empty URL are rewritten, and the root's own URL is handled
      // before its children.
      String thisName = root.getNodeName();
      if(thisName.equals("FileSpec") || thisName.equals("QueueSubmissionParams") || thisName.equals("ResubmissionParams") || thisName.equals("Preview")) {
         if(root.hasAttribute("URL")) {
            String aURL = root.getAttribute("URL");
            if(aURL != null && !aURL.isEmpty()) {
               int p = aURL.indexOf(':');
               // The scheme is the text up to and including the first colon, when that colon is
               // not at position 0: file:/tmp/a.pdf gives file:, and img/a.pdf gives the empty
               // string.
               String urlScheme = p <= 0?"":aURL.substring(0, p + 1);
               File fileURL = null;
               // cid:, http:, https: and ftp: URLs stay as they are. file: URLs are converted
               // directly, and everything else is treated as relative to the source directories.
               if(!"cid:".equals(urlScheme) && !"https:".equals(urlScheme) && !"ftp:".equals(urlScheme) && !"http:".equals(urlScheme)) {
                  if("file:".equals(urlScheme)) {
                     fileURL = JDF_TUtl.FileURL2File(aURL);
                     if(fileURL == null) {
                        logger.log(Level.INFO, "MimePacker:could not resolve(1)/include " + aURL);
                     }
                  } else {
                     // The loop body is empty: the update clause tries the next directory, and the
                     // condition stops at the first non-null result.
                     for(Iterator it = this.iSrcDirs.iterator(); fileURL == null && it.hasNext(); fileURL = JDF_TUtl.RelativeFileURI2File(aURL, (File)it.next())) {
                        ;
                     }

                     if(fileURL == null) {
                        logger.log(Level.INFO, "MimePacker:could not resolve(2)/include " + aURL);
                     }
                  }
               }

               if(fileURL != null) {
                  boolean isJDF = false;
                  // Only the extension decides the type: a name ending in .jdf, in any letter
                  // case, is parsed as JDF, and anything else becomes a data file.
                  String cid = fileURL.getName();
                  p = cid.lastIndexOf('.');
                  if(p > 0) {
                     isJDF = cid.substring(p + 1).equalsIgnoreCase("JDF");
                  }

                  cid = null;
                  if(isJDF) {
                     JDFDoc doc = null;

                     try {
                        // A parse failure falls back to embedding the file as opaque data.
                        doc = (new SecureJDFParser()).parseFile(fileURL);
                     } catch (Throwable t) {
                        isJDF = false;
                        t.printStackTrace();
                     }

                     if(doc != null) {
                        // Embedded JDFs are not linked into the JMF. includeData decides whether
                        // their own references are embedded in turn, through AddJDF calling back
                        // into this walk.
                        cid = this.AddJDF(doc, includeData, false, fileURL.getName());
                     }
                  }

                  if(!isJDF) {
                     cid = this.AddDataFile(fileURL, (String)null);
                  }

                  // Rewrites the attribute in place, so the caller's document itself is changed.
                  root.setAttribute("URL", "cid:" + cid);
               }
            }
         }
      }

      for(Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
         if(node.getNodeType() == Node.ELEMENT_NODE) {
            this.EnsureFatness((Element)node, includeData);
         }
      }

   }

   /**
    * Returns null when the file does not exist or parsing throws; the stack trace is printed and
    * nothing is rethrown.
    */
   private static JDFDoc File2JDF(File jdfFile) {
      JDFDoc retval = null;
      if(jdfFile.exists()) {
         try {
            retval = (new SecureJDFParser()).parseFile(jdfFile);
         } catch (Throwable t) {
            t.printStackTrace();
         }
      }

      return retval;
   }

   /**
    * Does nothing while no JMF is set.
    */
   private void LinkJDF2JMF(String cid) {
      if(this.iJMFDoc != null) {
         ReplaceURLByCID(this.iJMFDoc.getRoot(), cid);
      }

   }

   /**
    * Depth-first search that stops after the first match, so at most one element in the whole JMF
    * is rewritten. Its element set includes ReturnQueueEntryParams but not Preview, unlike
    * EnsureFatness. Returns whether a rewrite happened.
    */
   private static boolean ReplaceURLByCID(Element root, String cid) {
      boolean retval = false;
      String thisName = root.getNodeName();
      if((thisName.equals("FileSpec") || thisName.equals("QueueSubmissionParams") || thisName.equals("ReturnQueueEntryParams") || thisName.equals("ResubmissionParams")) && root.hasAttribute("URL")) {
         root.setAttribute("URL", "cid:" + cid);
         retval = true;
      }

      if(!retval) {
         for(Node node = root.getFirstChild(); !retval && node != null; node = node.getNextSibling()) {
            if(node.getNodeType() == Node.ELEMENT_NODE) {
               retval = ReplaceURLByCID((Element)node, cid);
            }
         }
      }

      return retval;
   }

   /**
    * With includeHeaders, the output is a standalone MIME document: a MIME-Version line, a
    * Content-Type line, a blank line, then the body. It reuses the cached multipart, so after
    * GetContentType the written boundary matches the content type already reported.
    */
   public void WriteTo(OutputStream out, boolean includeHeaders) throws IOException, MIMEException {
      String header = "MIME-Version:1.0\r\n";
      if(includeHeaders) {
         out.write(header.getBytes());
      }

      MimeMultipart pack;
      try {
         pack = this.iMultiPart;
         if(pack == null) {
            pack = this.Pack();
         }

         header = "Content-Type:" + reformatContentType(pack.getContentType()) + "\r\n\r\n";
         if(includeHeaders) {
            out.write(header.getBytes());
         }

         // A MessagingException from packing or writing is wrapped in MIMEException, while an
         // IOException from the stream passes through.
         pack.writeTo(out);
         out.flush();
      } catch (MessagingException e) {
         throw new MIMEException(e);
      }

   }

   /**
    * Always repacks and caches the new multipart, whose boundary is new, so a following WriteTo
    * emits the boundary this content type names.
    */
   public String GetContentType() throws MIMEException {
      MimeMultipart m = this.Pack();
      return reformatContentType(m.getContentType());
   }

   /**
    * Strips all whitespace, including line folding, so multipart/related; boundary="x" becomes
    * multipart/related;boundary="x" and fits on one header line.
    */
   private static String reformatContentType(String v) {
      return v.replaceAll("\\s", "");
   }

   /**
    * Parts always come out in this order: the JMF, then the JDF documents, then data files, then
    * binary data, each group in registration order. Each part is added first and configured
    * afterwards through the same reference.
    */
   private MimeMultipart Pack() throws MIMEException {
      MimeMultipart retval = new MimeMultipart("related");

      try {
         if(this.iJMFDoc != null) {
            MimeBodyPart part = new MimeBodyPart();
            retval.addBodyPart(part);
            // Content-IDs are written in angle brackets.
            part.setContentID(GetMimeCIDRepr("theJMF_0.jmf@vendor.example"));
            part.setDataHandler(new DataHandler(new JDF_TMimePacker.TJDFDocDataSource(this.iJMFDoc, "application/vnd.cip4-jmf+xml", "theJMF_0.jmf@vendor.example")));
            part.addHeader("Content-Type", "application/vnd.cip4-jmf+xml");
            if(this.iTrfEncod != null) {
               part.addHeader("Content-Transfer-Encoding", this.iTrfEncod);
            }
         }

         if(this.iJDFDocs.size() > 0) {
            Iterator it = this.iJDFDocs.iterator();

            while(it.hasNext()) {
               Object[] tuple = (Object[])it.next();
               JDFDoc doc = (JDFDoc)tuple[0];
               String cid = (String)tuple[1];
               String fileName = (String)tuple[2];
               MimeBodyPart part = new MimeBodyPart();
               retval.addBodyPart(part);
               part.setContentID(GetMimeCIDRepr(cid));
               // ASCII names use the standard filename parameter; names with other characters get
               // an RFC 2231 filename* header instead.
               if(fileName != null) {
                  String encName = EncodeHeaderField(fileName);
                  if(encName == null) {
                     part.setFileName(fileName);
                  } else {
                     part.addHeaderLine("Content-Disposition:attachment;filename*=UTF-8''" + encName + ";");
                  }
               }

               part.setDataHandler(new DataHandler(new JDF_TMimePacker.TJDFDocDataSource(doc, "application/vnd.cip4-jdf+xml", cid)));
               part.addHeader("Content-Type", "application/vnd.cip4-jdf+xml");
               if(this.iTrfEncod != null) {
                  part.addHeader("Content-Transfer-Encoding", this.iTrfEncod);
               }
            }
         }

         if(this.iDataFiles.size() > 0) {
            Iterator it = this.iDataFiles.iterator();

            while(it.hasNext()) {
               Object[] tuple = (Object[])it.next();
               File dataFile = (File)tuple[0];
               String cid = (String)tuple[1];
               MimeBodyPart part = new MimeBodyPart();
               retval.addBodyPart(part);
               part.setContentID(GetMimeCIDRepr(cid));
               part.setDataHandler(new DataHandler(new JDF_TMimePacker.TDataFileDataSource(dataFile, "application/octet-stream", dataFile.getName())));
               String encName = EncodeHeaderField(dataFile.getName());
               if(encName == null) {
                  part.setFileName(dataFile.getName());
               } else {
                  part.addHeaderLine("Content-Disposition:attachment;filename*=UTF-8''" + encName + ";");
               }

               part.addHeader("Content-Type", "application/octet-stream");
               // Data parts always carry a transfer encoding, binary when none is set.
               part.addHeader("Content-Transfer-Encoding", this.iTrfEncod != null?this.iTrfEncod:"binary");
            }
         }

         if(this.iBinaryDatas.size() > 0) {
            Iterator it = this.iBinaryDatas.iterator();

            while(it.hasNext()) {
               Object binaryData = it.next();
               Object[] tuple = (Object[])binaryData;
               byte[] data = (byte[])tuple[0];
               String cid = (String)tuple[1];
               String dispo = (String)tuple[2];
               MimeBodyPart part = new MimeBodyPart();
               retval.addBodyPart(part);
               part.setContentID(GetMimeCIDRepr(cid));
               part.setDataHandler(new DataHandler(new JDF_TMimePacker.TBinaryDataSource(data, "application/octet-stream", dispo)));
               // A null dispo makes EncodeHeaderField return null, so setFileName receives null.
               String encName = EncodeHeaderField(dispo);
               if(encName == null) {
                  part.setFileName(dispo);
               } else {
                  part.addHeaderLine("Content-Disposition:attachment;filename*=UTF-8''" + encName + ";");
               }

               part.addHeader("Content-Type", "application/octet-stream");
               part.addHeader("Content-Transfer-Encoding", this.iTrfEncod != null?this.iTrfEncod:"binary");
            }
         }

         // Caches the result for WriteTo until the Add or Set methods clear it.
         this.iMultiPart = retval;
         return retval;
      } catch (MessagingException e) {
         throw new MIMEException(e);
      }
   }

   /**
    * Holds an exclusive lock on the file's channel while writing. Errors while flushing, closing
    * and releasing are swallowed, so an exception from WriteTo is the one the caller sees.
    */
   public void Write2File(File f) throws IOException, MIMEException {
      FileOutputStream fos = new FileOutputStream(f);
      BufferedOutputStream out = new BufferedOutputStream(fos);
      FileChannel fc = fos.getChannel();
      FileLock lock = null;

      try {
         lock = fc.lock();
         this.WriteTo(out, true);
      } finally {
         try {
            out.flush();
            out.close();
         } catch (Throwable t) {
            ;
         }

         try {
            lock.release();
         } catch (Throwable t) {
            ;
         }

      }

   }

   private String GenCID(String prefix, String extension) {
      ++this.iCIDCounter;
      StringBuffer buf = new StringBuffer(40);
      if(prefix != null) {
         buf.append(prefix);
      }

      buf.append(this.iCIDCounter);
      if(extension != null) {
         buf.append(extension);
      }

      buf.append("@vendor.example");
      return buf.toString();
   }

   /**
    * Adds a missing < or > independently: abc becomes <abc>, while <abc> stays as it is.
    */
   private static String GetMimeCIDRepr(String cid) {
      String retval = !cid.startsWith("<")?"<" + cid:cid;
      if(!cid.endsWith(">")) {
         retval = retval + ">";
      }

      return retval;
   }

   // RFC 2231 percent-encoding of a value; returns null when the value is plain ASCII
   private static String EncodeHeaderField(String v) {
      String retval = null;

      try {
         byte[] bytes = v.getBytes("UTF-8");
         // The UTF-8 form is longer than the char count only when some character lies outside
         // ASCII, so pure ASCII input returns null and callers use the plain filename parameter.
         if(bytes.length > v.length()) {
            StringBuffer sb = new StringBuffer(bytes.length);

            for(int i = 0; i < bytes.length; ++i) {
               // Each UTF-8 byte is handled on its own. Printable ASCII other than *, ', %, space
               // and the listed tspecials is copied, and every other byte becomes %XX, so é.pdf
               // becomes %C3%A9.pdf.
               char c = (char)(bytes[i] & 255);
               if(c > 32 && c < 127 && c != 42 && c != 39 && c != 37 && "()<>@,;:\\\"\t []/?=".indexOf(c) < 0) {
                  sb.append(c);
               } else {
                  sb.append('%').append(hex[c >> 4]).append(hex[c & 15]);
               }
            }

            retval = sb.toString();
         }
      } catch (Throwable t) {
         t.printStackTrace();
      }

      return retval;
   }

   /**
    * Upper-case hex digits for the %XX escapes.
    */
   private static final char[] hex = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

   static {
      // Runs after the field initializer and replaces the 8bit literal with the jdf.mime.trfencod
      // property, which is null when unset.
      sDefTrfEncod = System.getProperty("jdf.mime.trfencod");
   }

   /**
    * Checked wrapper that Pack and WriteTo use to report MessagingException.
    */
   public static class MIMEException extends Exception {
      public MIMEException(String message, Throwable cause) {
         super(message, cause);
      }

      public MIMEException(Throwable cause) {
         super(cause);
      }
   }

   /**
    * Read-only data source shared by the three part types: name and content type are fixed at
    * construction, and getOutputStream always fails.
    */
   private abstract static class TDataSource implements DataSource {
      private String iContentType;
      private String iNam;

      TDataSource(String contentType, String shortName) {
         this.iContentType = contentType;
         this.iNam = shortName;
      }

      public String getContentType() {
         return this.iContentType;
      }

      public String getName() {
         return this.iNam;
      }

      public OutputStream getOutputStream() throws IOException {
         throw new IOException("euh?");
      }
   }

   private static class TJDFDocDataSource extends JDF_TMimePacker.TDataSource {
      private JDFDoc iDoc;

      TJDFDocDataSource(JDFDoc theDoc, String contentType, String shortName) {
         super(contentType, shortName);
         this.iDoc = theDoc;
      }

      public InputStream getInputStream() throws IOException {
         // Serializes on each call, so the part reflects the document as it is when written, not
         // when added.
         String retval = this.iDoc.write2String(2);
         String encoding = "UTF-8";
         String encodingAttr = "encoding=\"";
         // Encodes with the charset named by the first encoding="..." found, so
         // encoding="ISO-8859-1" yields ISO-8859-1 bytes and no such attribute means UTF-8. An
         // unknown name makes getBytes throw UnsupportedEncodingException.
         int p = retval.indexOf(encodingAttr);
         if(p > 0) {
            int q = retval.indexOf('\"', p + encodingAttr.length());
            if(q > p) {
               encoding = retval.substring(p + encodingAttr.length(), q);
            }
         }

         return new ByteArrayInputStream(retval.getBytes(encoding));
      }
   }

   private static class TDataFileDataSource extends JDF_TMimePacker.TDataSource {
      private File iFile;

      TDataFileDataSource(File theFile, String contentType, String shortName) {
         super(contentType, shortName);
         this.iFile = theFile;
      }

      public InputStream getInputStream() throws IOException {
         // Opens the file anew for each read, so it must still exist when the package is written
         // and is read as it is then.
         return new FileInputStream(this.iFile);
      }
   }

   private static class TBinaryDataSource extends JDF_TMimePacker.TDataSource {
      private byte[] iData;

      TBinaryDataSource(byte[] theData, String contentType, String shortName) {
         super(contentType, shortName);
         this.iData = theData;
      }

      public InputStream getInputStream() throws IOException {
         // Wraps the stored array, so the data is whatever the array holds at write time.
         return new ByteArrayInputStream(this.iData);
      }
   }
}
