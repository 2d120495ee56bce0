/*
 * Reads dynamic artwork metadata from the XMP packets of PDF and AI documents and turns it into
 * copy, table, graphic and barcode element objects. getXMPFrom first looks for a stored XMP_RAW
 * perspective for the document version. If none is loaded, it runs an external Java extractor on a
 * temporary copy of the file, stores a successful result as that perspective and returns the text,
 * so a later call can read the stored copy. Each of the four public parsers registers namespaces,
 * parses the string with the shared options, builds elements keyed by UID, then walks the
 * dynobjects array to attach location lists to the element with the matching UID. A failure on one
 * element is logged and that element skipped; a failure to parse the whole string becomes an
 * IllegalArgumentException.
 */
package com.dorviza.webcenter.doctypes.xmp;

import com.adobe.internal.xmp.XMPException;
import com.adobe.internal.xmp.XMPMeta;
import com.adobe.internal.xmp.XMPMetaFactory;
import com.adobe.internal.xmp.XMPPathFactory;
import com.adobe.internal.xmp.options.ParseOptions;
import com.dorviza.webcenter.doctypes.xmp.dynamicart.ArtworkElementLocation;
import com.dorviza.webcenter.doctypes.xmp.dynamicart.DynamicBarcodeElement;
import com.dorviza.webcenter.doctypes.xmp.dynamicart.DynamicCopyElement;
import com.dorviza.webcenter.doctypes.xmp.dynamicart.DynamicGraphicElement;
import com.dorviza.webcenter.doctypes.xmp.dynamicart.DynamicTableElement;
import com.dorviza.webcenter.external.VM;
import com.dorviza.webcenter.external.process.ProcessExecutionResult;
import com.dorviza.webcenter.external.process.ProcessPoolManager;
import com.dorviza.webcenter.external.process.ProcessType;
import com.dorviza.webcenter.external.process.StableProcessWrapper;
import com.dorviza.webcenter.filestore.FileDoesNotExistException;
import com.dorviza.webcenter.filestore.RemoteFile;
import com.dorviza.webcenter.filestore.TempFile;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.pcm.rck.PCMFormatter;
import com.dorviza.webcenter.src.root.DocVersion;
import com.dorviza.webcenter.src.root.Perspective;
import com.dorviza.webcenter.src.root.PerspectiveDB;
import com.dorviza.webcenter.src.util.AppContext;
import com.dorviza.webcenter.textcontent.ContentErrorTags;
import com.dorviza.webcenter.textcontent.gs1jaxb.SourceReferenceType;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.datatype.DatatypeFactory;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class DynamicContentXMPExtractor {

	public static final Logger _logger = LogMgr.getLogger(DynamicContentXMPExtractor.class);
	
	/**
	 * Default used when the XMP omits a value: instance ID, locale and expected occurrence count.
	 * It is also the fixed key of the occurrence maps for table, graphic and barcode elements.
	 */
	private static final String ONE = "1";
	
	/**
	 * Namespace URIs of the XMP schemas read here. Every property lookup below passes egDynCont as
	 * the schema namespace, and the other namespaces only qualify struct field names inside those
	 * paths.
	 */
	private static final String NS_EGDYNCONT = "http://ns.esko-graphics.com/dyncont/1.0/";
	private static final String NS_EGDYNOBJ = "http://ns.esko-graphics.com/dynobj/1.0/";
	private static final String NS_EGDYNLOC = "http://ns.esko-graphics.com/dynobjloc/1.0/";
	private static final String NS_EGCPELREF = "http://ns.esko-graphics.com/dyncpelref/1.0/";
	private static final String NS_EGDYNELREF = "http://ns.esko-graphics.com/dynelref/1.0/";
	private static final String NS_EGCPEL = "http://ns.esko-graphics.com/cpel/1.0/";
	private static final String NS_EGDYNSRCREF = "http://ns.esko-graphics.com/dynsrcref/1.0/";
	private static final String NS_EGSTRUCTCPEL = "http://ns.esko-graphics.com/stcpel/1.0/";
	private static final String NS_EGGRAPHICEL = "http://ns.esko-graphics.com/graphicel/1.0/";
	private static final String NS_EGEREGBCEL = "http://ns.esko-graphics.com/bcel/1.0/";
	
	/**
	 * Array and field names used to build XMP paths. An array is addressed 1-based through
	 * composeArrayItemPath, and a field is appended with composeStructFieldPath.
	 */
	private static final String DYN_BARCODES = "dynbarcodes";
	private static final String DYN_BARCODE = "DynBarcode";
	private static final String DYN_ART_UID = "UID";
	private static final String DYN_ART_INSTANCE_ID = "ID";
	private static final String DYN_ART_TYPE = "Type";
	private static final String DYN_BARCODE1 = "Code";
	private static final String DYN_BARCODE2 = "Code2";
	private static final String SOURCEREFERENCE = "SourceReference";
	private static final String EXPECTED_NUMBER_OF_OCCURRENCES = "ExpectedNumberOfOccurrences";
	
	/**
	 * Caps the parse of photoshop:DocumentAncestors at 1000 nodes, so a packet with a very long
	 * ancestor list does not have every entry turned into a node.
	 */
	private static final ParseOptions PARSE_OPTIONS = new ParseOptions()
			.setXMPNodesToLimit(Collections.<String, Integer> singletonMap("photoshop:DocumentAncestors", 1000));

	/**
	 * Relative path, handed to the external JVM as its -jar argument, so it resolves against that
	 * process's working directory.
	 */
	private static final String XMP_EXTRACTOR_LOCATION = "native/XMPExtractor/XMPExtractor-jar-with-dependencies.jar";
	
	/**
	 * Size limit read from a system property, falling back to 10 when the property is unset or not
	 * an integer. It is forwarded to the extractor JVM as -Dmax_size_mb.
	 */
	private static final int DEFAULT_MAX_FILE_SIZE_DYNCONTENT = 10;
    private static final int MAX_FILE_SIZE_DYNCONTENT = Integer.getInteger("esko.webcenter.dyncontent.max_size_mb", DEFAULT_MAX_FILE_SIZE_DYNCONTENT);
	
    /**
     * Shared by every call to generateRamdomUID.
     */
    private static final Random RANDOM = new Random();
    
    /**
     * Get XMP document by extracting data from the document or from DB perspective
     * especially created for saving extracted XMP.
     * 
     * Is XMP data is not found null is returned
     *
     * @throws WebCenterRemoteException 
     * 				if and error occurred
     *
     * @param docVersion the DocVersion it represents the document that contains the XMP
     * @param ctx the AppContext
     * 
     * @return the XMP document as String
     */
    public static String getXMPFrom(AppContext ctx, DocVersion docVersion) {
    	
    	// Stays null when the extension is not supported. The return below also maps a blank
    	// result to null, so callers see one "no XMP" value.
    	String xmpString = null;
		
    	if( isRelevantDocumentType(docVersion) ) {
    		
			try {
				
				// The perspective comes back unloaded when no XMP_RAW row exists for this version.
				// That case triggers a fresh extraction, which stores a new perspective on
				// success.
				Perspective perspective = getXMPPerspective(ctx, docVersion);
				
				xmpString = perspective.isLoaded() ? getXMPFromPerspective(ctx, perspective) :
					extractXMPFrom(ctx, docVersion);
			
			} catch (WebCenterRemoteException e) {
				throw e;
			} catch (IOException e) {
				// An I/O failure while reading the stored or extracted XMP is reported as XMP data
				// not found rather than as a general error.
				_logger.log(Level.SEVERE, e.getMessage(), e);
				throw new WebCenterRemoteException(ContentErrorTags.XMP_DATA_NOT_FOUND);
			} catch (FileDoesNotExistException e) {
				_logger.log(Level.SEVERE, "DynamicContentXMPExtractor", e);
				throw e.getAsWCRRemote();
			} catch (Exception e) {
				_logger.log(Level.SEVERE, e.getMessage(), e);
				throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION);
			}
		}
		return StringUtils.isBlank(xmpString) ? null : xmpString;
	}

	/**
	 * Check whether the document type is one of the supported.
	 * 
	 * The supported document types are:
	 *    - pdf
	 *    - ai
	 * 
	 * @param docVersion the docVersion
	 * 
	 * @return true if the document type is one of the supported
	 */
	private static boolean isRelevantDocumentType(DocVersion docVersion) {
		
		// The extension is lowercased, so "PDF" and "Ai" are accepted. Any extension that starts
		// with "pdf" passes, while "ai" must match exactly.
		String extensionLowerCase = StringUtils.lowerCase(FilenameUtils.getExtension(docVersion.getEncodedName()));
		
		return extensionLowerCase != null 
				&&
				(  
					extensionLowerCase.startsWith("pdf") 
					||
					extensionLowerCase.equals("ai")
				);
	}
	
	/**
	 * Return the Perspective that contains the XMP document. If this is the first time
	 * is extracted a empty Perspective is returned and must be created from extraction process
	 * 
	 * @param ctx the AppContext
	 * @param docVersion the docVersion of the document
	 * @return the Perspective created for the XMP document or a empty one if not created
	 * 
	 * @throws SQLException if an error occurred reading the database
	 * @throws Exception 
	 */
	private static Perspective getXMPPerspective(AppContext ctx, DocVersion docVersion) throws SQLException, Exception {

		
		// The lookup fills the passed-in Perspective rather than returning one; getXMPFrom then
		// uses isLoaded to tell whether a row was found. The name "XMP_RAW" must stay the same as
		// the one used in saveXMPExtractAsPerspective, or stored extracts would never be found
		// again.
		PerspectiveDB perspectiveDB = new PerspectiveDB();
		Perspective perspective = new Perspective();
		perspectiveDB.findByVersionIdAndName(ctx, docVersion.getObjectID(), "XMP_RAW", perspective);
		return perspective;
	}

	/**
	 * Extracts the data from Perspective
	 * 
	 * @ctx the AppContext
	 * @perspective the Perspective that contains the XMP document
	 * 
	 * @return the XMP document as String
	 * 
	 * @throws FileDoesNotExistException
	 * @throws IOException
	 */
	private static String getXMPFromPerspective(AppContext ctx, Perspective perspective) throws FileDoesNotExistException, IOException {
		
		// Decodes the whole stored perspective file as UTF-8, the same charset used when reading
		// fresh extractor output.
		try(InputStream inputStream = ctx.fileAPI().getPerspectiveFile(perspective).openInputStream()){
			return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
		}
		
	}	

	/**
	 * Extracts the XMP data using an external extractor process
	 *  
	 * @param ctx the AppContext
	 * @param docVersion the document
	 * 
	 * @return the String representing the XMP data
	 * 
	 * @throws FileDoesNotExistException
	 * @throws IOException
	 */
	private static String extractXMPFrom(AppContext ctx, DocVersion docVersion) throws FileDoesNotExistException, IOException {

		// The extractor needs a local path, so the stored document is taken as a work file. The
		// output file is created from that same temp handle so both sit under the work file's
		// temporary area.
		RemoteFile remoteInput = ctx.fileAPI().getDocVersionFile(docVersion);
		
		TempFile input = remoteInput.getWorkFile();
		
		TempFile output = input.createTempFile("output");
		
		try {
			
			// A lambda cannot assign a local variable, so the result handler reports a zero exit
			// code through this holder. The code after the run reads it to decide whether to
			// persist the output.
			AtomicBoolean success = new AtomicBoolean(false);
			
			// The external process runs under the pool's limit for XMP_EXTRACTION. The lines after
			// this call rely on the handler having set success by the time it returns.
			ProcessPoolManager.runWithLimit(ProcessType.XMP_EXTRACTION,  () -> {
		
				try {
					// Command line: the JVM options first, then the extractor jar, then the input
					// path and output path as positional arguments. 500000L is the timeout handed
					// to the wrapper, and getXMPExtractorTimeoutHandler supplies the handler for
					// that case.
					StableProcessWrapper runner = new StableProcessWrapper(
							Arrays.asList(VM.X64.argsToCMDArray(new String[] {
											"-Dmax_size_mb=" + MAX_FILE_SIZE_DYNCONTENT, 
											"-jar", 
											XMP_EXTRACTOR_LOCATION, 
											input.getAbsolutePath(),
											output.getAbsolutePath()
							})),
							500000L, result -> {
								// Only exit code 0 counts as success; any other code logs the
								// process's stderr and fails the extraction with
								// UNKNOWN_EXCEPTION.
								if( result.getExitCode() == 0 ) {
									_logger.log(Level.INFO, result.getOut());
									success.set(true);
								} else {
									_logger.log(Level.SEVERE, result.getErr());
									throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION);
								}
							}
							, getXMPExtractorTimeoutHandler());
					
					runner.start();
		
				} catch (IOException e) {
					_logger.log(Level.SEVERE, e.getMessage(), e);
					throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG);
					}
			});
			
			// The output is persisted only when the process reported success, so a failed run
			// leaves no XMP_RAW perspective behind and the next call extracts again.
			if(success.get())
				saveXMPExtractAsPerspective(ctx, output, docVersion);
			
			// The output is read here, inside the try, before the finally block removes the
			// input's temporary folder and files.
			try(InputStream inputStream = output.openInputStream()){
				return IOUtils.toString(inputStream, StandardCharsets.UTF_8);
			}
			
		} catch(InterruptedException e) {
			// Restores the thread's interrupt flag before wrapping. getXMPFrom then maps the
			// IOException to XMP data not found.
			Thread.currentThread().interrupt();
			_logger.log(Level.SEVERE, e.getMessage(), e);
			throw new IOException("Extraction interrupted", e);
		} catch (ExecutionException e) {
			_logger.log(Level.SEVERE, e.getMessage(), e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION);
		} finally {
			// Runs on success and on every failure path, so the work copy never outlives this
			// call.
			input.deleteTempFolderAndFiles();
		}
	}
	
	/**
	 * Creates a new Perspective of type XMP_RAW to hold the XMP data from the extraction process.
	 * 
	 * If there is one deleted Perspective object for the given document it is reused instead of 
	 * create a new one.
	 *  
	 * @param ctx the AppContent
	 * @param output the TempFile where the extraction is stored
	 * @param docVersion the document that includes the XMP data
	 */
	private static void saveXMPExtractAsPerspective(final AppContext ctx, final TempFile output, final DocVersion docVersion) {
	
		try {
		
			PerspectiveDB perspectiveDB = new PerspectiveDB();
			// The file is stored first with prefix "persp_" and suffix ".xml". Both branches below
			// then only point a database row at it.
			RemoteFile perspectiveFile = ctx.fileAPI().savePerspectiveFile(output, "persp_", ".xml");
			
			Optional<Perspective> optDeletedPerspective = perspectiveDB
					.findDeletedByVersionIdAndName(ctx, docVersion.getObjectID(), "XMP_RAW");
			
			// A soft-deleted XMP_RAW row for this version is revived and given the new file
			// instead of inserting a second row. Otherwise a new row gets an ID from the site's
			// perspective ID generator.
			if( optDeletedPerspective.isPresent() ) {
				Perspective perspective = optDeletedPerspective.get();
				perspective.setDeleted(false);
				perspective.setRemoteFile(perspectiveFile);
				perspectiveDB.update(ctx, perspective);
			}
			else {
				Perspective perspective = new Perspective();
				perspective.setName("XMP_RAW");
				perspective.setRemoteFile(perspectiveFile);
				perspective.setVersionID(docVersion.getObjectID());
				perspectiveDB.insert(ctx, ctx.getIdGenerator().getNextPerspectiveID(ctx.getSiteID()), perspective);
			}
			
		} catch (FileDoesNotExistException e) {
			throw e.getAsWCRRemote();
		} catch (SQLException e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNSQLEXCEPTION_TAG, e);
		} catch (Exception e) {
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION, e);
		}
	}
	

	private static StableProcessWrapper.TimeoutHandler getXMPExtractorTimeoutHandler() {
		
		// Treats a timeout like a failed exit: logs whatever the process wrote to stderr and
		// throws UNKNOWN_EXCEPTION, so the extraction ends without saving a perspective.
		return (final ProcessExecutionResult result) -> {
			
			_logger.log(Level.SEVERE, result.getErr());
			
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWN_EXCEPTION);
		};
	}

	public static Collection<DynamicTableElement> getStructuredDynamicData(String xmpString) {
		
		// Keyed by UID, so a later table element with the same UID replaces an earlier one. The
		// location pass finds elements through this map.
		Map<String, DynamicTableElement> structCopyElems = new HashMap<String, DynamicTableElement>();
		try {
			
			registerRequiredNameSpaces();
			XMPMeta xmpMeta = parseFromStringWithOptions(xmpString);
			
			// XMP array items are numbered from 1, so the loop runs from 1 to the count inclusive.
			// A missing array counts as zero items and yields an empty result.
			int numElems = xmpMeta.countArrayItems(NS_EGDYNCONT, "structcopyelements");
			
			for (int i = 1; i <= numElems; i++) {
				
				try {
					String elemCorePath = XMPPathFactory.composeArrayItemPath("structcopyelements", i);
					String cpUIDPath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGSTRUCTCPEL, DYN_ART_UID);
					String elemTypePath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGSTRUCTCPEL, "StructCopyElementType");
					String elemInstanceIdPath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGSTRUCTCPEL, "ID");
					String elemGroupPath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGSTRUCTCPEL, "Group");
					String elemStandardPath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGSTRUCTCPEL, "Standard");
					String srcRefCorePath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGSTRUCTCPEL, SOURCEREFERENCE);
					String expectedNumberOfOccurrencesPath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGSTRUCTCPEL, EXPECTED_NUMBER_OF_OCCURRENCES);
					// A table element is built only when both its type and instance ID are
					// present; items lacking either are skipped silently, without a log entry.
					if (xmpMeta.doesPropertyExist(NS_EGDYNCONT, elemTypePath)
							&& xmpMeta.doesPropertyExist(NS_EGDYNCONT, elemInstanceIdPath)) {
						DynamicTableElement elem = new DynamicTableElement();
						String elemType = xmpMeta.getPropertyString(NS_EGDYNCONT, elemTypePath);
						elem.setElementType(elemType);

						String instanceId = xmpMeta.getPropertyString(NS_EGDYNCONT, elemInstanceIdPath);
						elem.setInstanceId(instanceId);

						if (xmpMeta.doesPropertyExist(NS_EGDYNCONT, cpUIDPath)) {
							String uid = xmpMeta.getPropertyString(NS_EGDYNCONT, cpUIDPath);
							elem.setUid(uid);
						} else {
							// With no UID in the XMP, a random 20-letter one is made so the
							// element still has a map key. A location entry in dynobjects would
							// have to carry that same string to attach to it.
							String uid = generateRamdomUID();
							elem.setUid(uid);
						}
						// Group and Standard are read without an existence check, unlike the
						// optional fields around them.
						String group = xmpMeta.getPropertyString(NS_EGDYNCONT, elemGroupPath);
						elem.setGroup(group);

						String standard = xmpMeta.getPropertyString(NS_EGDYNCONT, elemStandardPath);
						elem.setStandard(standard);

						if(xmpMeta.doesPropertyExist(NS_EGDYNCONT, srcRefCorePath)){
							SourceReferenceType srcRef = getSourceReference(xmpMeta, srcRefCorePath);
							elem.setSourceReference(srcRef);
						}
						
						// The occurrence map always has the single key "1". A stored value of "3"
						// gives {"1":"3"}; without the field it is {"1":"1"}.
						if(xmpMeta.doesPropertyExist(NS_EGDYNCONT, expectedNumberOfOccurrencesPath)){
							String expectedNumberOfOccurrences = xmpMeta.getPropertyString(NS_EGDYNCONT, expectedNumberOfOccurrencesPath);
							Map<String, String> expectedNumberOfOccurrencesMap = new HashMap<String, String>();
							expectedNumberOfOccurrencesMap.put(ONE,expectedNumberOfOccurrences);
							elem.setExpectedNumberOfOccurrences(expectedNumberOfOccurrencesMap);
						}else{
							String expectedNumberOfOccurrences = ONE;
							Map<String, String> expectedNumberOfOccurrencesMap = new HashMap<String, String>();
							expectedNumberOfOccurrencesMap.put(ONE,expectedNumberOfOccurrences);
							elem.setExpectedNumberOfOccurrences(expectedNumberOfOccurrencesMap);
						}
						
						// The element is stored before its nested copy elements are read. If that
						// read throws, the catch below logs it, but the entry already in the map
						// stays there without copy elements.
						structCopyElems.put(elem.getUid(), elem);

						String copyElemsPath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGSTRUCTCPEL, "CopyElements");

						// The nested CopyElements array is parsed with the same routine as
						// top-level copy elements. That routine also attaches their locations from
						// the document-wide dynobjects array.
						Collection<DynamicCopyElement> copyElements = extractDynamicCopyElements(xmpMeta, copyElemsPath);
						elem.setCopyElements(copyElements);
					}
				} catch (XMPException e) {
					// Only this element is dropped; the loop continues with the next index.
					_logger.log(Level.SEVERE, "Could not parse a copy element, skipping it!");
					e.printStackTrace();
				}

			}

			// Locations live apart from the elements, in the dynobjects array, and are joined by
			// UID. In single-reference mode each dynamic object names one StructuredCopyElement
			// UID. UIDs with no matching element are ignored.
			if (xmpMeta.doesPropertyExist(NS_EGDYNCONT, "dynobjects")) {
				Map<String, List<ArtworkElementLocation>> locationForAllDynObjects = getLocationListForAllDynObjects(
						xmpMeta, "StructuredCopyElement", true);
				for (Map.Entry<String, List<ArtworkElementLocation>> entry : locationForAllDynObjects.entrySet()) {
					String uidKey = entry.getKey();
					List<ArtworkElementLocation> locationList = entry.getValue();

					DynamicTableElement elem = structCopyElems.get(uidKey);
					if (elem != null)
						elem.setLocationList(locationList);
				}
			}

		} catch (XMPException e) {
			_logger.log(Level.SEVERE, "Could not parse any dynamic content from the XMP!", e);
			// The whole input string is placed in the exception message, so callers see the
			// offending XMP.
			throw new IllegalArgumentException("Wrong XMPString input - " + xmpString);
		}
		return structCopyElems.values();
	}

	public static Collection<DynamicGraphicElement> extractGraphicElements(String xmpString) {
		
		// Keyed by UID, as in getStructuredDynamicData: a duplicate UID keeps only the last
		// graphic element read.
		Map<String, DynamicGraphicElement> graphicElems = new HashMap<String, DynamicGraphicElement>();
		try {
			
			registerRequiredNameSpaces();
			XMPMeta xmpMeta = parseFromStringWithOptions(xmpString);
			
			int numElems = xmpMeta.countArrayItems(NS_EGDYNCONT, "graphicelements");
			
			for (int i = 1; i <= numElems; i++) {
				
				try {
					String elemCorePath = XMPPathFactory.composeArrayItemPath("graphicelements", i);
					String cpUIDPath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGGRAPHICEL, DYN_ART_UID);
					String elemTypePath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGGRAPHICEL, "GraphicElementTypeCode");
					String elemInstanceIdPath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGGRAPHICEL, "ID");
					String srcRefCorePath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGGRAPHICEL, SOURCEREFERENCE);
					String graphicEemRefCorePath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGGRAPHICEL, "GraphicElementReference");
					String expectedNumberOfOccurrencesPath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGGRAPHICEL, EXPECTED_NUMBER_OF_OCCURRENCES);
					
					// Requires both GraphicElementTypeCode and ID; an item missing either is
					// skipped without logging.
					if (xmpMeta.doesPropertyExist(NS_EGDYNCONT, elemTypePath)
							&& xmpMeta.doesPropertyExist(NS_EGDYNCONT, elemInstanceIdPath)) {
						DynamicGraphicElement elem = new DynamicGraphicElement();
						
						String elemType = xmpMeta.getPropertyString(NS_EGDYNCONT, elemTypePath);
						elem.setElementType(elemType);

						String instanceId = xmpMeta.getPropertyString(NS_EGDYNCONT, elemInstanceIdPath);
						elem.setInstanceId(instanceId);

						if(xmpMeta.doesPropertyExist(NS_EGDYNCONT, cpUIDPath)){
							String uid = xmpMeta.getPropertyString(NS_EGDYNCONT, cpUIDPath);
							elem.setUid(uid);
						}
						else{
							String uid = generateRamdomUID();
							elem.setUid(uid);
						}
						
						if(xmpMeta.doesPropertyExist(NS_EGDYNCONT, srcRefCorePath)){
							SourceReferenceType srcRef = getSourceReference(xmpMeta, srcRefCorePath);
							elem.setSourceReference(srcRef);
						}
						// GraphicElementReference has the same struct layout as SourceReference,
						// so the same reader fills it.
						if(xmpMeta.doesPropertyExist(NS_EGDYNCONT, graphicEemRefCorePath)){
							SourceReferenceType graphicEemRef = getSourceReference(xmpMeta, graphicEemRefCorePath);
							elem.setGraphicElementReference(graphicEemRef);
						}
						
						// As for tables, the occurrence map uses the fixed key "1" and defaults to
						// {"1":"1"} when the field is absent.
						if(xmpMeta.doesPropertyExist(NS_EGDYNCONT, expectedNumberOfOccurrencesPath)){
							String expectedNumberOfOccurrences = xmpMeta.getPropertyString(NS_EGDYNCONT, expectedNumberOfOccurrencesPath);
							Map<String, String> expectedNumberOfOccurrencesMap = new HashMap<String, String>();
							expectedNumberOfOccurrencesMap.put(ONE,expectedNumberOfOccurrences);
							elem.setExpectedNumberOfOccurrences(expectedNumberOfOccurrencesMap);
						}else{
							String expectedNumberOfOccurrences = ONE;
							Map<String, String> expectedNumberOfOccurrencesMap = new HashMap<String, String>();
							expectedNumberOfOccurrencesMap.put(ONE,expectedNumberOfOccurrences);
							elem.setExpectedNumberOfOccurrences(expectedNumberOfOccurrencesMap);
						
						}
					
						graphicElems.put(elem.getUid(), elem);
					
					}
				}catch (XMPException e) {
					_logger.log(Level.SEVERE, "Could not parse a copy element, skipping it!");
					e.printStackTrace();
				}

			}

			// Attaches locations from dynobjects entries whose GraphicElement field holds a single
			// UID reference.
			if (xmpMeta.doesPropertyExist(NS_EGDYNCONT, "dynobjects")) {
				Map<String, List<ArtworkElementLocation>> locationForAllDynObjects = getLocationListForAllDynObjects(
						xmpMeta, "GraphicElement", true);
				for (Map.Entry<String, List<ArtworkElementLocation>> entry : locationForAllDynObjects.entrySet()) {
					String uidKey = entry.getKey();
					List<ArtworkElementLocation> locationList = entry.getValue();

					DynamicGraphicElement elem = graphicElems.get(uidKey);
					if (elem != null)
						elem.setLocationList(locationList);
				}
			}

		} catch (XMPException e) {
			_logger.log(Level.SEVERE, "Could not parse any dynamic graphic from the XMP!", e);
			throw new IllegalArgumentException("Wrong XMPString input - " + xmpString);
		}
		return graphicElems.values();
	}
	
	/**
	 * Registers the dynamic-content and both element-reference namespaces with fixed prefixes in
	 * the process-wide XMP schema registry. Each public parser calls this before parsing.
	 */
	private static void registerRequiredNameSpaces() throws XMPException {
		XMPMetaFactory.getSchemaRegistry().registerNamespace(NS_EGDYNCONT, "egDynCont");
		XMPMetaFactory.getSchemaRegistry().registerNamespace(NS_EGCPELREF, "egCpElRef");
		XMPMetaFactory.getSchemaRegistry().registerNamespace(NS_EGDYNELREF, "egDynElRef");
	}

	/**
	 * Builds a map from referenced element UID to the list of that element's placements. Each
	 * entry of the dynobjects array contributes its Locations to every UID it references. With
	 * locationForSingleElement true, elementPath is a single struct whose egDynElRef UID is read.
	 * Otherwise it is an array, and each item's UID comes from egCpElRef, or from egDynElRef when
	 * that is absent. The LinkedHashMap keeps UIDs in first-seen order.
	 */
	private static Map<String, List<ArtworkElementLocation>> getLocationListForAllDynObjects(XMPMeta xmpMeta,
			String elementPath, boolean locationForSingleElement) throws XMPException
	{

		Map<String, List<ArtworkElementLocation>> locationForAllDynObjects = new LinkedHashMap<>();

		int numTextObjs = xmpMeta.countArrayItems(NS_EGDYNCONT, "dynobjects");

		for (int j = 1; j <= numTextObjs; j++) {
			try {
				// A new list is built for every dynamic object. When several objects share a UID,
				// their lists are merged into the list already in the map; an object that
				// references several UIDs gives each of them its own copy of this list.
				List<ArtworkElementLocation> locationList = new ArrayList<>();
				String locationCorePath = XMPPathFactory.composeArrayItemPath("dynobjects", j) + XMPPathFactory.composeStructFieldPath(NS_EGDYNOBJ, "Locations");
				if (xmpMeta.doesPropertyExist(NS_EGDYNCONT, locationCorePath)) {
					int locationCount = xmpMeta.countArrayItems(NS_EGDYNCONT, locationCorePath);
					for (int l = 1; l <= locationCount; l++) {
						// Builds the item path by appending "[l]" directly, giving the same
						// 1-based indexing as composeArrayItemPath.
						ArtworkElementLocation loc = getLocationDetail(xmpMeta, locationCorePath + "[" + l + "]");
						locationList.add(loc);
					}
				}

				String elemCorePath = XMPPathFactory.composeArrayItemPath("dynobjects", j) + XMPPathFactory.composeStructFieldPath(NS_EGDYNOBJ, elementPath);
				if (xmpMeta.doesPropertyExist(NS_EGDYNCONT, elemCorePath)) {
					if (locationForSingleElement) {
						String cpRefUIDPath = XMPPathFactory.composeArrayItemPath("dynobjects", j) + XMPPathFactory.composeStructFieldPath(NS_EGDYNOBJ, elementPath)
								+ XMPPathFactory.composeStructFieldPath(NS_EGDYNELREF, DYN_ART_UID);
						String uid = xmpMeta.getPropertyString(NS_EGDYNCONT, cpRefUIDPath);
						// Example in single mode: dynobjects[1] with locations L1 and L2
						// referencing A gives A:[L1,L2]; dynobjects[2] with L3 referencing A then
						// makes A:[L1,L2,L3].
						if (locationForAllDynObjects.get(uid) != null) {
							locationForAllDynObjects.get(uid).addAll(locationList);
						} else {
							locationForAllDynObjects.put(uid, locationList);
						}
					} else {
						// Dyn obj could still have more that one Copy element.
						int numCpElemRefs = xmpMeta.countArrayItems(NS_EGDYNCONT, elemCorePath);
						for (int k = 1; k <= numCpElemRefs; k++) {
							try {
								String cpRefUIDPath = XMPPathFactory.composeArrayItemPath("dynobjects", j)
										+ XMPPathFactory.composeStructFieldPath(NS_EGDYNOBJ, elementPath) + "[" + k + "]";
								String oldCpElPath = cpRefUIDPath + XMPPathFactory.composeStructFieldPath(NS_EGCPELREF, DYN_ART_UID);
								String uid = "";
								// An item carrying an egCpElRef UID uses it. Otherwise the
								// egDynElRef UID is read, so both reference forms resolve to a UID
								// key.
								if (xmpMeta.doesPropertyExist(NS_EGDYNCONT, oldCpElPath)) {
									uid = xmpMeta.getPropertyString(NS_EGDYNCONT, oldCpElPath);
								} else {
									String dynElPath = cpRefUIDPath + XMPPathFactory.composeStructFieldPath(NS_EGDYNELREF, DYN_ART_UID);
									uid = xmpMeta.getPropertyString(NS_EGDYNCONT, dynElPath);
								}
								if (locationForAllDynObjects.get(uid) != null) {
									locationForAllDynObjects.get(uid).addAll(locationList);
								} else {
									// Example in multi mode: an object with locations L1 and L2
									// referencing A and B yields A:[L1,L2] and B:[L1,L2] as
									// separate lists. A later object referencing only A then grows
									// A's list alone.
									locationForAllDynObjects.put(uid, new ArrayList<>(locationList));
								}
							} catch (XMPException e) {
								_logger.log(Level.SEVERE, "Could not parse a copy element reference, skipping it!", e);
							}
						}
					}
				}
			} catch (XMPException e) {
				// An XMPException anywhere in one object, including in any of its locations, drops
				// all of that object's locations; the other objects are still read.
				_logger.log(Level.SEVERE, "Could not parse a dynamic object, skipping it!", e);
			}
		}

		return locationForAllDynObjects;
	}

	/**
	 * Reads the six numeric fields of one placement: origin, size, orientation and rotation. They
	 * are read as doubles, and an XMPException from any of them propagates to the caller, which
	 * then skips the whole dynamic object.
	 */
	private static ArtworkElementLocation getLocationDetail(XMPMeta xmpMeta, String locationCorePath) throws XMPException {
		ArtworkElementLocation loc = new ArtworkElementLocation();
		String locOrgXPath = locationCorePath + XMPPathFactory.composeStructFieldPath(NS_EGDYNLOC, "orgX");
		loc.setOrgx(xmpMeta.getPropertyDouble(NS_EGDYNCONT, locOrgXPath));

		String locOrgYPath = locationCorePath + XMPPathFactory.composeStructFieldPath(NS_EGDYNLOC, "orgY");
		loc.setOrgy(xmpMeta.getPropertyDouble(NS_EGDYNCONT, locOrgYPath));

		String locSizeXPath = locationCorePath + XMPPathFactory.composeStructFieldPath(NS_EGDYNLOC, "sizeX");
		loc.setSizex(xmpMeta.getPropertyDouble(NS_EGDYNCONT, locSizeXPath));

		String locSizeYPath = locationCorePath + XMPPathFactory.composeStructFieldPath(NS_EGDYNLOC, "sizeY");
		loc.setSizey(xmpMeta.getPropertyDouble(NS_EGDYNCONT, locSizeYPath));

		String locOrientPath = locationCorePath + XMPPathFactory.composeStructFieldPath(NS_EGDYNLOC, "orientation");
		loc.setOrientation(xmpMeta.getPropertyDouble(NS_EGDYNCONT, locOrientPath));

		String locRotationPath = locationCorePath + XMPPathFactory.composeStructFieldPath(NS_EGDYNLOC, "rotation");
		loc.setRotation(xmpMeta.getPropertyDouble(NS_EGDYNCONT, locRotationPath));
		return loc;
	}

	/**
	 * Fills a SourceReferenceType from one SourceReference-shaped struct. The four string fields
	 * are read without existence checks; only VersionDateTime gets special handling.
	 */
	private static SourceReferenceType getSourceReference(XMPMeta xmpMeta, String srcRefCorePath) throws XMPException {
		SourceReferenceType srcRef = new SourceReferenceType();

		String verIDPath = srcRefCorePath + XMPPathFactory.composeStructFieldPath(NS_EGDYNSRCREF, "VersionIdentifier");
		srcRef.setVersionIdentifier(xmpMeta.getPropertyString(NS_EGDYNCONT, verIDPath));

		String srcNamePath = srcRefCorePath + XMPPathFactory.composeStructFieldPath(NS_EGDYNSRCREF, "SourceName");
		srcRef.setSourceName(xmpMeta.getPropertyString(NS_EGDYNCONT, srcNamePath));

		String refIDPath = srcRefCorePath + XMPPathFactory.composeStructFieldPath(NS_EGDYNSRCREF, "ReferenceIdentifier");
		srcRef.setReferenceIdentifier(xmpMeta.getPropertyString(NS_EGDYNCONT, refIDPath));

		String refURIPath = srcRefCorePath + XMPPathFactory.composeStructFieldPath(NS_EGDYNSRCREF, "ReferenceURI");
		srcRef.setReferenceURI(xmpMeta.getPropertyString(NS_EGDYNCONT, refURIPath));

		String verTimePath = srcRefCorePath + XMPPathFactory.composeStructFieldPath(NS_EGDYNSRCREF, "VersionDateTime");
		String verDate = xmpMeta.getPropertyString(NS_EGDYNCONT, verTimePath);
		// A blank date is skipped. A non-blank one is parsed as an XML Schema lexical value such
		// as "2020-01-31T10:00:00Z". If parsing fails, the error is logged as a warning and the
		// field is left unset, so the reference is still returned.
		if (!StringUtils.isBlank(verDate)) {
			try {
				srcRef.setVersionDateTime(DatatypeFactory.newInstance().newXMLGregorianCalendar(verDate));
			} catch (Exception ex) {
				_logger.log(Level.WARNING, "Error while parsing version created date, skipping it! verDate=" + verDate, ex);
			}
		}
		return srcRef;
	}

	public static Collection<DynamicCopyElement> getDynamicContent(String xmpString) throws IllegalArgumentException{
		
		try {
			
			registerRequiredNameSpaces();
			XMPMeta meta = parseFromStringWithOptions(xmpString);
			
			// Top-level copy elements live in the "copyelements" array. Nested ones inside tables
			// are parsed by the same method with a deeper path.
			return extractDynamicCopyElements(meta, "copyelements");
			
		}catch (XMPException e) {
			_logger.log(Level.SEVERE, "Could not parse any dynamic content from the XMP!", e);
			throw new IllegalArgumentException("Wrong XMPString input - " + xmpString );
		}
	}

	private static XMPMeta parseFromStringWithOptions(String xmpString) throws XMPException {
		return XMPMetaFactory.parseFromString(xmpString, PARSE_OPTIONS);
	}

	/**
	 * Parses the copy elements at copyElemsPath into a map keyed by UID, then attaches locations
	 * from the document-wide dynobjects array. The location lookup depends only on UIDs, so
	 * elements nested under a table get the same treatment as top-level ones. Only the type is
	 * required. Instance ID and locale default to "1", and the body defaults to an empty string.
	 */
	private static Collection<DynamicCopyElement> extractDynamicCopyElements(XMPMeta meta, String copyElemsPath) throws XMPException {
		Map<String, DynamicCopyElement> cpElems = new HashMap<String, DynamicCopyElement>();
		int numCpElems = meta.countArrayItems(NS_EGDYNCONT, copyElemsPath);
		for (int i = 1; i <= numCpElems; i++) {
			try {
				String cpElemCorePath = XMPPathFactory.composeArrayItemPath(copyElemsPath, i);
				String cpUIDPath = cpElemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGCPEL, DYN_ART_UID);
				String cpElemTypePath = cpElemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGCPEL, "CopyElementType");
				String cpElemInstanceIdPath = cpElemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGCPEL, DYN_ART_INSTANCE_ID);
				String cpLocalePath = cpElemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGCPEL, "Locale");
				String cpBodyPath = cpElemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGCPEL, "Body");
				String srcRefCorePath = cpElemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGCPEL, SOURCEREFERENCE);
				String forPlacementOnlyPath = cpElemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGCPEL, "ForPlacementOnly");
				String expectedNumberOfOccurrencesPath = cpElemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGCPEL, EXPECTED_NUMBER_OF_OCCURRENCES);
				// Unlike tables, graphics and barcodes, a copy element needs only its type. A
				// missing ID falls back to "1" below.
				if (meta.doesPropertyExist(NS_EGDYNCONT, cpElemTypePath)) {
					DynamicCopyElement cpElem = new DynamicCopyElement();
					String cpElemType = meta.getPropertyString(NS_EGDYNCONT, cpElemTypePath);
					cpElem.setElementType(cpElemType);

					String instanceId = ONE;
					if (meta.doesPropertyExist(NS_EGDYNCONT, cpElemInstanceIdPath)) {
						instanceId = meta.getPropertyString(NS_EGDYNCONT, cpElemInstanceIdPath);
					}
					cpElem.setInstanceId(instanceId);

					if (meta.doesPropertyExist(NS_EGDYNCONT, cpUIDPath)) {
						String uid = meta.getPropertyString(NS_EGDYNCONT, cpUIDPath);
						cpElem.setUid(uid);
					} else {
						// Create random string
						String uid = generateRamdomUID();
						cpElem.setUid(uid);
					}

					if (meta.doesPropertyExist(NS_EGDYNCONT, cpLocalePath)) {
						String locale = meta.getPropertyString(NS_EGDYNCONT, cpLocalePath);
						cpElem.setLocaleId(locale);
					} else {
						String locale = ONE;
						cpElem.setLocaleId(locale);
					}
					
					if(meta.doesPropertyExist(NS_EGDYNCONT, expectedNumberOfOccurrencesPath)){
						String expectedNumberOfOccurrences = meta.getPropertyString(NS_EGDYNCONT, expectedNumberOfOccurrencesPath);
						Map<String, String> expectedNumberOfOccurrencesMap = new HashMap<String, String>();
						// The occurrence map is keyed by the element's locale. Locale "en-US"
						// without the count field gives {"en-US":"1"}, and with no locale either
						// it gives {"1":"1"}.
						expectedNumberOfOccurrencesMap.put(cpElem.getLocaleId(),expectedNumberOfOccurrences);
						cpElem.setExpectedNumberOfOccurrences(expectedNumberOfOccurrencesMap);
					}else{
						String expectedNumberOfOccurrences = ONE;
						Map<String, String> expectedNumberOfOccurrencesMap = new HashMap<String, String>();
						expectedNumberOfOccurrencesMap.put(cpElem.getLocaleId(),expectedNumberOfOccurrences);
						cpElem.setExpectedNumberOfOccurrences(expectedNumberOfOccurrencesMap);
					}
					
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// stored value gives false. Without the field, the element keeps its own
					// default.
					if (meta.doesPropertyExist(NS_EGDYNCONT, forPlacementOnlyPath)) {
						String forPlacementOnlyStr = meta.getPropertyString(NS_EGDYNCONT, forPlacementOnlyPath);
						boolean forPlacementOnly = Boolean.valueOf(forPlacementOnlyStr);
						cpElem.setForPlacementOnly(forPlacementOnly);
					}
					if (meta.doesPropertyExist(NS_EGDYNCONT, cpBodyPath)) {
						String body = meta.getPropertyString(NS_EGDYNCONT, cpBodyPath);
						// The stored body is passed through PCMFormatter before it is kept; an
						// absent body is stored as an empty string, not null.
						body = PCMFormatter.addExtraLineBreakOnEmptyParaTag(body);
						cpElem.setBody(body);
					}else{
						String body = "";
						cpElem.setBody(body);
					}
					
					if(meta.doesPropertyExist(NS_EGDYNCONT, srcRefCorePath)){
						SourceReferenceType srcRef = getSourceReference(meta, srcRefCorePath);
						cpElem.setSourceReference(srcRef);
					}
					
					// A later copy element with the same UID replaces the earlier one in the
					// result.
					cpElems.put(cpElem.getUid(), cpElem);
				}
			} catch (XMPException e) {
				_logger.log(Level.SEVERE, "Could not parse a copy element, skipping it!");
				e.printStackTrace();
			}

		}

		if (meta.doesPropertyExist(NS_EGDYNCONT, "dynobjects")) {
			// update the locations:
			Map<String, List<ArtworkElementLocation>> locationForAllDynObjects = getLocationListForAllDynObjects(meta, "CopyElements", false);
			for (Map.Entry<String, List<ArtworkElementLocation>> entry : locationForAllDynObjects.entrySet()) {
				String uidKey = entry.getKey();
				List<ArtworkElementLocation> locationList = entry.getValue();

				DynamicCopyElement elem = cpElems.get(uidKey);
				if (elem != null)
					elem.setLocationList(locationList);
			}

		}

		// Returns the map's value view, whose order is not defined.
		return cpElems.values();
	}

	public static Collection<? extends DynamicBarcodeElement> extractBarcodeElements(String xmpString) {
		Map<String, DynamicBarcodeElement> barcodeElems = new HashMap<String, DynamicBarcodeElement>();
		try {
			
			registerRequiredNameSpaces();
			XMPMeta xmpMeta = parseFromStringWithOptions(xmpString);
			
			// Barcodes come from the "dynbarcodes" array; their fields use the barcode namespace,
			// and each item needs both Type and ID to be kept.
			int numElems = xmpMeta.countArrayItems(NS_EGDYNCONT, DYN_BARCODES);
			
			for (int i = 1; i <= numElems; i++) {
				
				try {
					String elemCorePath = XMPPathFactory.composeArrayItemPath(DYN_BARCODES, i);
					String cpUIDPath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGEREGBCEL, DYN_ART_UID);
					String elemTypePath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGEREGBCEL, DYN_ART_TYPE);
					String elemInstanceIdPath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGEREGBCEL, DYN_ART_INSTANCE_ID);
					String codePath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGEREGBCEL, DYN_BARCODE1);
					String codePath2 = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGEREGBCEL, DYN_BARCODE2);
					String srcRefCorePath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGEREGBCEL, SOURCEREFERENCE);
					String expectedNumberOfOccurrencesPath = elemCorePath + XMPPathFactory.composeStructFieldPath(NS_EGEREGBCEL, EXPECTED_NUMBER_OF_OCCURRENCES);
					if (xmpMeta.doesPropertyExist(NS_EGDYNCONT, elemTypePath)
							&& xmpMeta.doesPropertyExist(NS_EGDYNCONT, elemInstanceIdPath)) {
						DynamicBarcodeElement elem = new DynamicBarcodeElement();
						
						String elemType = xmpMeta.getPropertyString(NS_EGDYNCONT, elemTypePath);
						elem.setElementType(elemType);

						String instanceId = xmpMeta.getPropertyString(NS_EGDYNCONT, elemInstanceIdPath);
						elem.setInstanceId(instanceId);

						if(xmpMeta.doesPropertyExist(NS_EGDYNCONT, cpUIDPath)){
							String uid = xmpMeta.getPropertyString(NS_EGDYNCONT, cpUIDPath);
							elem.setUid(uid);
						}
						else{
							String uid = generateRamdomUID();
							elem.setUid(uid);
						}
						
						// Code and Code2 are read without existence checks, so a barcode is kept
						// even when neither code is present.
						String code = xmpMeta.getPropertyString(NS_EGDYNCONT, codePath);
						elem.setCode(code);
						String code2 = xmpMeta.getPropertyString(NS_EGDYNCONT, codePath2);
						elem.setCode2(code2);
						
						// The occurrence map uses the fixed key "1", as for tables and graphics,
						// defaulting to {"1":"1"}.
						if(xmpMeta.doesPropertyExist(NS_EGDYNCONT, expectedNumberOfOccurrencesPath)){
							String expectedNumberOfOccurrences = xmpMeta.getPropertyString(NS_EGDYNCONT, expectedNumberOfOccurrencesPath);
							Map<String, String> expectedNumberOfOccurrencesMap = new HashMap<String, String>();
							expectedNumberOfOccurrencesMap.put(ONE,expectedNumberOfOccurrences);
							elem.setExpectedNumberOfOccurrences(expectedNumberOfOccurrencesMap);
						}else{
							String expectedNumberOfOccurrences = ONE;
							Map<String, String> expectedNumberOfOccurrencesMap = new HashMap<String, String>();
							expectedNumberOfOccurrencesMap.put(ONE,expectedNumberOfOccurrences);
							elem.setExpectedNumberOfOccurrences(expectedNumberOfOccurrencesMap);
						
						}
						if(xmpMeta.doesPropertyExist(NS_EGDYNCONT, srcRefCorePath)){
							SourceReferenceType srcRef = getSourceReference(xmpMeta, srcRefCorePath);
							elem.setSourceReference(srcRef);
						}
						
						barcodeElems.put(elem.getUid(), elem);
					
					}
				}catch (XMPException e) {
					_logger.log(Level.SEVERE, "Could not parse a copy element, skipping it!");
					e.printStackTrace();
				}

			}

			// Each dynamic object references one barcode through its DynBarcode struct, so the
			// single-reference mode applies.
			if (xmpMeta.doesPropertyExist(NS_EGDYNCONT, "dynobjects")) {
				Map<String, List<ArtworkElementLocation>> locationForAllDynObjects = getLocationListForAllDynObjects(
						xmpMeta, DYN_BARCODE, true);
				for (Map.Entry<String, List<ArtworkElementLocation>> entry : locationForAllDynObjects.entrySet()) {
					String uidKey = entry.getKey();
					List<ArtworkElementLocation> locationList = entry.getValue();

					DynamicBarcodeElement elem = barcodeElems.get(uidKey);
					if (elem != null)
						elem.setLocationList(locationList);
				}
			}

		} catch (XMPException e) {
			_logger.log(Level.SEVERE, "Could not parse any dynamic barcode from the XMP!", e);
			throw new IllegalArgumentException("Wrong XMPString input - " + xmpString); 
		}
		return barcodeElems.values();
	}
	
	/**
	 * Builds a 20-character UID from lowercase letters a to z picked with the shared Random, one
	 * of 26^20 possible strings. It is used only when an element has no UID in the XMP.
	 */
	private static String generateRamdomUID() {
		
		char[] chars = "abcdefghijklmnopqrstuvwxyz".toCharArray();
		
		StringBuilder sb = new StringBuilder();
		
		for (int i = 0; i < 20; i++) {
			char c = chars[RANDOM.nextInt(chars.length)];
			sb.append(c);
		}
		
		return sb.toString();

	}
}
