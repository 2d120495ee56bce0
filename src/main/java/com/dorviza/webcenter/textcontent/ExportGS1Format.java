/*
 * Builds a GS1 artwork-content XML message from text, table, graphic and barcode details and
 * returns it as UTF-8 bytes. generateGS1 fills the business document header, createArtworkContent
 * adds one artwork content with its attribute-value pairs, and createPieceOfArt adds one piece of
 * art holding locales, copy elements, structured tables, graphics, barcodes and free-form table
 * layouts. A map from language code to locale id is built from the language map first, and every
 * later copy element and table cell reference depends on it. Text markup is turned into DOM
 * elements through dom4j, and Jsoup is the fallback when the markup is not well-formed.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.contentmapping.types.resolved.IResolvedType;
import com.dorviza.webcenter.contentmapping.types.resolved.ResolvedVariable;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.textcontent.gs1.freeformtables.ConcatStratType;
import com.dorviza.webcenter.textcontent.gs1.freeformtables.CopyElementRefType;
import com.dorviza.webcenter.textcontent.gs1.freeformtables.FreeFormGenerator;
import com.dorviza.webcenter.textcontent.gs1.freeformtables.FreeFormTableType;
import com.dorviza.webcenter.textcontent.gs1.freeformtables.FreeFormTables;
import com.dorviza.webcenter.textcontent.gs1.freeformtables.LayoutType;
import com.dorviza.webcenter.textcontent.gs1.freeformtables.TableDataType;
import com.dorviza.webcenter.textcontent.gs1.freeformtables.TableRowType;
import com.dorviza.webcenter.textcontent.gs1.freeformtables.TableType;
import com.dorviza.webcenter.textcontent.gs1jaxb.ArtworkContentCopyElementType;
import com.dorviza.webcenter.textcontent.gs1jaxb.ArtworkContentDataCarrierDetailType;
import com.dorviza.webcenter.textcontent.gs1jaxb.ArtworkContentDataCarrierElementType;
import com.dorviza.webcenter.textcontent.gs1jaxb.ArtworkContentGraphicElementType;
import com.dorviza.webcenter.textcontent.gs1jaxb.ArtworkContentLocaleType;
import com.dorviza.webcenter.textcontent.gs1jaxb.ArtworkContentMessageType;
import com.dorviza.webcenter.textcontent.gs1jaxb.ArtworkContentPieceOfArtType;
import com.dorviza.webcenter.textcontent.gs1jaxb.ArtworkContentStructuredCopyElementType;
import com.dorviza.webcenter.textcontent.gs1jaxb.ArtworkContentType;
import com.dorviza.webcenter.textcontent.gs1jaxb.AvpList;
import com.dorviza.webcenter.textcontent.gs1jaxb.Barcode;
import com.dorviza.webcenter.textcontent.gs1jaxb.BarcodeSourceReference;
import com.dorviza.webcenter.textcontent.gs1jaxb.Barcodes;
import com.dorviza.webcenter.textcontent.gs1jaxb.ContactInformation;
import com.dorviza.webcenter.textcontent.gs1jaxb.CopyElementTypeCodeType;
import com.dorviza.webcenter.textcontent.gs1jaxb.DataCarrierElementTypeCodeType;
import com.dorviza.webcenter.textcontent.gs1jaxb.Description200Type;
import com.dorviza.webcenter.textcontent.gs1jaxb.Description80Type;
import com.dorviza.webcenter.textcontent.gs1jaxb.DocumentActionEnumerationType;
import com.dorviza.webcenter.textcontent.gs1jaxb.DocumentIdentification;
import com.dorviza.webcenter.textcontent.gs1jaxb.DocumentStatusEnumerationType;
import com.dorviza.webcenter.textcontent.gs1jaxb.EComStringAttributeValuePairList;
import com.dorviza.webcenter.textcontent.gs1jaxb.EntityIdentificationType;
import com.dorviza.webcenter.textcontent.gs1jaxb.GraphicElementTypeCodeType;
import com.dorviza.webcenter.textcontent.gs1jaxb.NonBinaryLogicEnumerationType;
import com.dorviza.webcenter.textcontent.gs1jaxb.ObjectFactory;
import com.dorviza.webcenter.textcontent.gs1jaxb.Parameter;
import com.dorviza.webcenter.textcontent.gs1jaxb.Parameters;
import com.dorviza.webcenter.textcontent.gs1jaxb.Partner;
import com.dorviza.webcenter.textcontent.gs1jaxb.PartnerIdentification;
import com.dorviza.webcenter.textcontent.gs1jaxb.PartyIdentificationType;
import com.dorviza.webcenter.textcontent.gs1jaxb.PartyReferenceType;
import com.dorviza.webcenter.textcontent.gs1jaxb.SourceReferenceType;
import com.dorviza.webcenter.textcontent.gs1jaxb.StandardBusinessDocumentHeader;
import com.dorviza.webcenter.textcontent.gs1jaxb.StructuredCopyElementTypeCodeType;
import com.dorviza.webcenter.textcontent.gs1jaxb.SymbolComponentCodeType;
import com.dorviza.webcenter.textcontent.gs1jaxb.XHTMLType;
import com.dorviza.webcenter.textcontent.util.ContentUtil;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.dom4j.DocumentException;
import org.dom4j.io.DOMWriter;
import org.dom4j.io.SAXReader;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds no instance state; each call builds a new object tree, so one instance can serve repeated
 * exports.
 */
public class ExportGS1Format {
	private static final Logger _logger = LogMgr.getLogger(ExportGS1Format.class);
	/**
	 * Locale sequence given to graphic and barcode elements that carry no locale id; it is paired
	 * with the identifier below in a single extra locale entry.
	 */
	private static final int INVARIANT_LOCALE_999 = 999;
	private static final String INVARIANT_LOCALE_IDENTIFIER = "any";
	
	public class TextType {
		public static final String SIMPLE = "simple";
		public static final String RICHTEXT = "richtext";
	}	
	
	/**
	 * Builds the header and content tree, then marshals it. All list parameters and languageMap
	 * must be non-null, because createPieceOfArt iterates or calls isEmpty on each of them.
	 * Example: gs1FileName "label.xml" becomes the document instance identifier, and the returned
	 * bytes are the formatted XML of the whole message.
	 */
	public byte[] generateGS1(List<DynElemRefAttribute> textContentRefAttributeList, 
			List<TableContentGS1Detail> tableGS1List, List<GraphicElementGS1Detail> graphicElementGS1List, List<BarcodeElementGS1Detail> allBarcodeGS1List,
			 String gs1FileName, String projectID, Map<String, TextContentLanguage> languageMap, String siteHostUrl, String webCenterVersion, List<IResolvedType<?>> resolvedValue) throws DatatypeConfigurationException,
			JAXBException, SQLException, UnsupportedEncodingException {
		// Create the XML object structure
		ArtworkContentMessageType artworkContentMessageType = new ArtworkContentMessageType();

		// The header is attached to the message before it is filled; the setters below change the
		// same object, so the order of these steps does not matter.
		StandardBusinessDocumentHeader standardBusinessDocumentHeader = new StandardBusinessDocumentHeader();
		artworkContentMessageType.setStandardBusinessDocumentHeader(standardBusinessDocumentHeader);
		standardBusinessDocumentHeader.setHeaderVersion("1.0");

		// add 1st Partner details in XML
		Partner sender = new Partner();
		// A single PartnerIdentification is created here and set on the sender below.
		PartnerIdentification pid = new PartnerIdentification();
		pid.setAuthority("GS1");
		sender.setIdentifier(pid);
		ContactInformation sxContactInformation = new ContactInformation();
		sxContactInformation.setContact(GS1Constants.SENDER_CONTACT);
		sxContactInformation.setEmailAddress(GS1Constants.SENDER_EMAIL_ADDRESS);
		sxContactInformation.setFaxNumber(GS1Constants.SENDER_FAX_NUMBER);
		sender.getContactInformation().add(sxContactInformation);
		standardBusinessDocumentHeader.getSender().add(sender);

		// add 2nd Partner details in XML
		Partner reciever = new Partner();
		// The receiver is given the same PartnerIdentification object as the sender, so any later
		// change to it shows up in both partners.
		pid.setAuthority("GS1");
		reciever.setIdentifier(pid);
		ContactInformation rxcontactInformation = new ContactInformation();
		rxcontactInformation.setContact(GS1Constants.RECEIVER_CONTACT);
		rxcontactInformation.setEmailAddress(GS1Constants.RECEIVER_EMAIL_ADDRESS);
		rxcontactInformation.setFaxNumber(GS1Constants.RECEIVER_FAX_NUMBER);
		reciever.getContactInformation().add(rxcontactInformation);
		standardBusinessDocumentHeader.getReceiver().add(reciever);

		// Create DocumentIdentification object
		DocumentIdentification docIdentification = new DocumentIdentification();
		docIdentification.setStandard("GS1");
		docIdentification.setTypeVersion("3.2");
		// The caller's file name is the document instance identifier, so two exports that pass the
		// same name carry the same identifier.
		docIdentification.setInstanceIdentifier(gs1FileName);
		docIdentification.setType(GS1Constants.DOCUMENT_ID_TYPE);
		docIdentification.setMultipleType(Boolean.FALSE);
		// The timestamp is taken when the header is built. The artwork content, piece of art and
		// each source reference take their own later timestamps, so these values can differ by
		// milliseconds.
		docIdentification.setCreationDateAndTime(
				DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
		standardBusinessDocumentHeader.setDocumentIdentification(docIdentification);

		// Create the ArtworkContent object
		createArtworkContent(artworkContentMessageType, textContentRefAttributeList, tableGS1List, graphicElementGS1List, allBarcodeGS1List, projectID, languageMap, siteHostUrl, webCenterVersion, resolvedValue);

		// Create the JAXBContext Object
		JAXBContext jaxbContext = JAXBContext.newInstance(ArtworkContentMessageType.class);

		// Create the Marshaller object
		Marshaller marshaller = jaxbContext.createMarshaller();

		// Set the Marshaller properties
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		// Output is indented and declared as UTF-8; the byte array returned below uses the same
		// encoding.
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");

		ObjectFactory objectFactory = new ObjectFactory();
		// The message is wrapped in the JAXBElement that ObjectFactory creates for it, and that
		// element supplies the root element name written to the stream.
		JAXBElement<ArtworkContentMessageType> je = objectFactory.createArtworkContentMessage(artworkContentMessageType);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		_logger.info("Started writing to GS1 outputstream");
		
		// The timing covers only marshalling, not building the object tree, and the result goes to
		// the info log.
		long start = System.currentTimeMillis();
		// Marshal the content XML object to the byte stream
		marshaller.marshal(je, baos);
		long end = System.currentTimeMillis();
		_logger.info("Finished writing to GS1 outputstream in "+(end-start)+"ms");
		return baos.toByteArray();
	}

	/**
	 * Adds exactly one ArtworkContent to the message, stamps it with the current time, sets the
	 * fixed status, action and structure version, and then delegates all visible content to
	 * createPieceOfArt.
	 */
	private void createArtworkContent(ArtworkContentMessageType acmt, List<DynElemRefAttribute> textContentRefAttributeList, List<TableContentGS1Detail> tableGS1List,List<GraphicElementGS1Detail> graphicElementGS1List, 
			List<BarcodeElementGS1Detail> allBarcodeGS1List, String projectID, Map<String, TextContentLanguage> languageMap, String siteHostUrl, String webcenterVersion, List<IResolvedType<?>> resolvedValue) 
			throws DatatypeConfigurationException, SQLException, UnsupportedEncodingException {
		// Create an object for ArtworkContent
		ArtworkContentType artworkContentType = new ArtworkContentType();

		// The content is added to the message list before its fields are set, and later setters
		// still reach it because the list holds this same object.
		acmt.getArtworkContent().add(artworkContentType);
		artworkContentType.setCreationDateTime(
				DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
		artworkContentType.setDocumentStatusCode(DocumentStatusEnumerationType.ORIGINAL);
		artworkContentType.setDocumentActionCode(DocumentActionEnumerationType.ADD);
		
		//GS1-Content version 
		artworkContentType.setDocumentStructureVersion("3.2");

		// The entity identification is a fixed constant, while the project identification is the
		// caller's projectID.
		EntityIdentificationType eit = new EntityIdentificationType();
		eit.setEntityIdentification(GS1Constants.ENTITY_IDENTIFICATION);
		artworkContentType.setArtworkContentIdentification(eit);
		artworkContentType.setArtworkProjectIdentification(projectID);

		// Create party references for the sender and the receiver
		PartyReferenceType prtSource = new PartyReferenceType();
		prtSource.setGln(GS1Constants.SENDER_GLN);
		prtSource.setPartyName(GS1Constants.SENDER_PARTYNAME);
		artworkContentType.setArtworkContentSource(prtSource);
		PartyReferenceType prtRx = new PartyReferenceType();
		prtRx.setGln(GS1Constants.RECEIVER_GLN);
		prtRx.setPartyName(GS1Constants.RECEIVER_PARTYNAME);
		artworkContentType.setArtworkContentRecipient(prtRx);
		
		//Add the attribute-value pairs in the artwork content
		if(resolvedValue != null && !resolvedValue.isEmpty()) {
			// The AVP list is attached only when at least one pair survives filtering, so an input
			// that contains no usable variables leaves no empty list element in the output.
			AvpList avpList= createAVPList(resolvedValue);
			if(!avpList.getAttributeValuePairs().isEmpty()) {
				artworkContentType.setAvpList(avpList);
			}
		}
		
		//Create the piece-of-art content
		createPieceOfArt(artworkContentType, textContentRefAttributeList, tableGS1List, graphicElementGS1List, allBarcodeGS1List, languageMap, siteHostUrl, webcenterVersion);
	}

	/**
	 * Keeps only ResolvedVariable entries whose key and value both pass StringUtils.checkForValue;
	 * other resolved types are ignored. Order follows the input, and duplicate keys are kept as
	 * separate pairs. Example: variables (brand, X), (size, blank) and one non-variable entry give
	 * a single pair, brand=X.
	 */
	private AvpList createAVPList(List<IResolvedType<?>> resolvedValue) {
		List<EComStringAttributeValuePairList> attributeValuePairs = new ArrayList<EComStringAttributeValuePairList>();
		for (IResolvedType<?> resolvedType : resolvedValue) {
			// Only variables carry a key and value pair, so every other IResolvedType is skipped.
			if (resolvedType instanceof ResolvedVariable) {
				ResolvedVariable variable = (ResolvedVariable) resolvedType;
				String key = variable.getKey();
				String value = variable.getValue();
				if (StringUtils.checkForValue(key) && StringUtils.checkForValue(value)) {
					attributeValuePairs.add(new EComStringAttributeValuePairList(key, value));
				}
			}
		}
		return new AvpList(attributeValuePairs);
	}

	/**
	 * Fills one piece of art in a fixed order: locales, copy elements, structured tables,
	 * graphics, barcodes, the optional "any" locale, then free-form tables. Locale entries from
	 * languageMap come first so that every element can refer to them by sequence.
	 */
	private void createPieceOfArt(ArtworkContentType act, List<DynElemRefAttribute> textContentRefAttributeList, List<TableContentGS1Detail> tableGS1List, List<GraphicElementGS1Detail> graphicElementGS1List, 
			List<BarcodeElementGS1Detail> barcodeGS1List, Map<String, TextContentLanguage> languageMap, String siteHostUrl, String webCenterVersion)
			throws DatatypeConfigurationException {
		// Create an instance of ArtworkContentPieceOfArtType object
		ArtworkContentPieceOfArtType artContentPieceOfArtType = new ArtworkContentPieceOfArtType();

		// The piece of art is always exported as version "1", timestamped at build time.
		artContentPieceOfArtType.setVersionIdentifier("1");
		artContentPieceOfArtType.setVersionDateTime(
				DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));

		// Add description in the Piece-Of-Art
		Description200Type desc = new Description200Type();
		desc.setLanguageCode("en");
		desc.setValue(GS1Constants.POA_DESCRIPTION_VALUE);
		artContentPieceOfArtType.setPieceOfArtDescription(desc);
		artContentPieceOfArtType.getPieceOfArtGroupingIdentifier().add(GS1Constants.POA_GROUPING_IDENTIFIER);

		Description80Type desc80 = new Description80Type();
		desc80.setLanguageCode(GS1Constants.POA_COMPONENT_DESCRIPTION_LANGUAGE);
		desc80.setValue(GS1Constants.POA_COMPONENT_DESCRIPTION_VALUE);

		EntityIdentificationType eitPoa = new EntityIdentificationType();
		eitPoa.setEntityIdentification(GS1Constants.POA_ENTITY_IDENTIFICATION);

		PartyIdentificationType pit = new PartyIdentificationType();
		pit.setGln(GS1Constants.POA_CONTENT_OWNER_GLN);

		// The piece of art is added to the content before its lists are filled, and each later add
		// goes into the same attached object.
		act.getArtworkContentPieceOfArt().add(artContentPieceOfArtType);

		// Maps language code to locale id (the languageMap key), which is the reverse of how
		// locales are written. Each key must parse as an integer, because addArtworkContentLocale
		// turns it into a BigInteger. If two entries share a language code, the later one wins in
		// this map but both still produce locale entries.
		Map<String, String> localeIdLangCodeMap = new HashMap<String, String>();
		for(Map.Entry<String, TextContentLanguage> language : languageMap.entrySet()) {
			addArtworkContentLocale(artContentPieceOfArtType, language.getKey(), language.getValue().getLanguageCode());
			localeIdLangCodeMap.put(language.getValue().getLanguageCode(), language.getKey());
		}
		
		// Plain text content goes straight into the piece of art's own copy element list, while
		// table text goes into each structured element below.
		if(!textContentRefAttributeList.isEmpty()){
			createArtworkContentCopyElement(textContentRefAttributeList, siteHostUrl, artContentPieceOfArtType.getArtworkContentCopyElement(), localeIdLangCodeMap);
		}
		if(!tableGS1List.isEmpty()){
			// Each table becomes one structured copy element whose nested copy elements are the
			// table's text references. Free-form tables are also written again later as layouts.
			for (TableContentGS1Detail tableGS1Detail: tableGS1List){
				ArtworkContentStructuredCopyElementType artworkContentStructCopyElem = new ArtworkContentStructuredCopyElementType();
				artContentPieceOfArtType.getArtworkContentStructuredCopyElement().add(artworkContentStructCopyElem);
				artworkContentStructCopyElem.setInstanceSequence(tableGS1Detail.getInstanceSequence());
				// The occurrence count for tables is looked up under the key "1". If it is missing
				// or blank the count is 1, and a non-numeric value throws NumberFormatException.
				// Example: "3" gives 3.
				String expectedNumberOfOccurrencesString = tableGS1Detail.getExpectedNumberOfOccurrences().get("1");
				Long expectedNumberOfOccurrencesLong = 1L;
				if(StringUtils.checkForValue(expectedNumberOfOccurrencesString))
				{
					expectedNumberOfOccurrencesLong = Long.parseLong(expectedNumberOfOccurrencesString);
				}
				artworkContentStructCopyElem.setExpectedNumberOfOccurrences(BigInteger.valueOf(expectedNumberOfOccurrencesLong));
				StructuredCopyElementTypeCodeType tableElemType = new StructuredCopyElementTypeCodeType();
			
				// Free-form tables get the fixed type FREE_FORM, which matches the structured
				// element type name used in createFreeFormTable's source reference. Other tables
				// use their own element type.
				if(tableGS1Detail.isFreeForm() ){
					tableElemType.setValue("FREE_FORM");
				}else{
					tableElemType.setValue(tableGS1Detail.getElementType());
				}	
				tableElemType.setCodeListAgencyCode("9");
				artworkContentStructCopyElem.setStructuredCopyElementTypeCode(tableElemType);
				// The same locale map is passed here, so table text must use language codes that
				// are present in languageMap.
				createArtworkContentCopyElement( tableGS1Detail.getTextContentRefAttributes(), siteHostUrl, artworkContentStructCopyElem.getArtworkContentCopyElement(), localeIdLangCodeMap);
			}
		}
		
		// Becomes true when any graphic or barcode lacks a locale id, so that the locale-999 entry
		// is added once after both loops instead of once per element.
		boolean isAddAnyLocaleSequence  = false;
		if(!graphicElementGS1List.isEmpty()){
			for(GraphicElementGS1Detail graphicElementDetail :graphicElementGS1List){
				ArtworkContentGraphicElementType artworkGraphicElement =new ArtworkContentGraphicElementType();
				artContentPieceOfArtType.getArtworkContentGraphicElement().add(artworkGraphicElement);
				artworkGraphicElement.setInstanceSequence(graphicElementDetail.getInstanceSequence()); 
				// A present locale id must be a decimal integer for the BigInteger constructor. A
				// blank one falls back to the invariant locale 999.
				if(StringUtils.checkForValue(graphicElementDetail.getLocaleId())) {
					artworkGraphicElement.setLocaleSequence(new BigInteger( graphicElementDetail.getLocaleId()));
				}else {
					artworkGraphicElement.setLocaleSequence(BigInteger.valueOf(INVARIANT_LOCALE_999));
					isAddAnyLocaleSequence = true;
				}
				artworkGraphicElement.setForPlacementOnly(NonBinaryLogicEnumerationType.FALSE);
				// This uses the same rule as tables: key "1", default 1, and a non-numeric value
				// throws.
				String expectedNumberOfOccurrencesString = graphicElementDetail.getExpectedNumberOfOccurrences().get("1");
				Long expectedNumberOfOccurrencesLong = 1L;
				if(StringUtils.checkForValue(expectedNumberOfOccurrencesString))
				{
					expectedNumberOfOccurrencesLong = Long.parseLong(expectedNumberOfOccurrencesString);
				}
				artworkGraphicElement.setExpectedNumberOfOccurrences(BigInteger.valueOf(expectedNumberOfOccurrencesLong));
				if(graphicElementDetail.isContentApproved()) {
					artworkGraphicElement.setIsContentApproved(NonBinaryLogicEnumerationType.TRUE);
				}else {
					artworkGraphicElement.setIsContentApproved(NonBinaryLogicEnumerationType.FALSE);
				}

				GraphicElementTypeCodeType graphicElementTypeCodeType = new  GraphicElementTypeCodeType();
				artworkGraphicElement.setGraphicElementTypeCode(graphicElementTypeCodeType);
				graphicElementTypeCodeType.setCodeListAgencyCode("9");
				// The source reference points back to the graphic's document and version on this
				// site.
				SourceReferenceType srcRefType = createSourceReference(graphicElementDetail.getDocID(), graphicElementDetail.getDocVersionID(), siteHostUrl);
				artworkGraphicElement.setSourceReference(srcRefType);
				// This reference is attached only when a symbol name or graphic location exists.
				// If neither exists, the source name set here is dropped and the type code keeps
				// no value.
				SourceReferenceType graphicElemRef = new SourceReferenceType();
				String sourceName = graphicElementDetail.getSourceName();
				if(StringUtils.checkForValue(sourceName)){
					graphicElemRef.setSourceName(sourceName);
				}
				// A symbol name takes priority over a graphic location: the element is typed ICON
				// and referenced by the trimmed symbol name. Otherwise it is typed DESIGN_GRAPHIC
				// and referenced by URI.
				if(StringUtils.checkForValue(graphicElementDetail.getSymbolName())) {
					graphicElementTypeCodeType.setValue("ICON");
					String symbolName = graphicElementDetail.getSymbolName().trim();
					graphicElemRef.setReferenceIdentifier(symbolName);
					artworkGraphicElement.setGraphicElementReference(graphicElemRef);
				}else 	if(StringUtils.checkForValue(graphicElementDetail.getGraphicLocation())){
					graphicElementTypeCodeType.setValue("DESIGN_GRAPHIC");
					graphicElemRef.setReferenceURI(graphicElementDetail.getGraphicLocation());
					artworkGraphicElement.setGraphicElementReference(graphicElemRef);					
				}
			}
		}
		
		// Each barcode becomes one data carrier element with one detail entry per linear component
		// and per 2D composite component, linear components first.
		if(!barcodeGS1List.isEmpty()){
			for(BarcodeElementGS1Detail barcodeDetail :barcodeGS1List){
				ArtworkContentDataCarrierElementType artworkBarcodeElement =new ArtworkContentDataCarrierElementType();
				artContentPieceOfArtType.getArtworkContentDataCarrierElement().add(artworkBarcodeElement);
				artworkBarcodeElement.setInstanceSequence(barcodeDetail.getInstanceSequence()); 
				// This uses the same locale rule as graphics: a numeric locale id is used as is,
				// and a blank one becomes 999 and sets the "any" locale flag.
				if(StringUtils.checkForValue(barcodeDetail.getLocaleId())){
					artworkBarcodeElement.setLocaleSequence(new BigInteger(barcodeDetail.getLocaleId()));
				}else {
					artworkBarcodeElement.setLocaleSequence(BigInteger.valueOf(INVARIANT_LOCALE_999));
					isAddAnyLocaleSequence = true;
				}
				
				String expectedNumberOfOccurrencesString = barcodeDetail.getExpectedNumberOfOccurrences().get("1");
				Long expectedNumberOfOccurrencesLong = 1L;
				if(StringUtils.checkForValue(expectedNumberOfOccurrencesString)) {
					expectedNumberOfOccurrencesLong = Long.parseLong(expectedNumberOfOccurrencesString);
				}
				artworkBarcodeElement.setExpectedNumberOfOccurrences(BigInteger.valueOf(expectedNumberOfOccurrencesLong));
				
				DataCarrierElementTypeCodeType barcodeElementTypeCodeType = new DataCarrierElementTypeCodeType();
				artworkBarcodeElement.setDataCarrierElementTypeCode(barcodeElementTypeCodeType);
				barcodeElementTypeCodeType.setCodeListURI("urn:gs1:gdd:cl:BarCodeTypeCode");
				barcodeElementTypeCodeType.setValue(barcodeDetail.getBarcodeType());	
				// Either component list may be null, and each null list is skipped separately.
				List<BarcodeComponent> linearComponentList = barcodeDetail.getBarcodeLinearComponentList();
				List<BarcodeComponent> compositeComponentList = barcodeDetail.getBarcode2DCompositeComponentList();
			
				if(linearComponentList !=null){
					for(BarcodeComponent barcodeComponent:linearComponentList){
						ArtworkContentDataCarrierDetailType barcodeDetailType=new ArtworkContentDataCarrierDetailType();
						artworkBarcodeElement.getArtworkContentDataCarrierDetail().add(barcodeDetailType);
						// Linear components are tagged LINEAR_COMPONENT only when composite
						// components also exist. A barcode that is only linear gets no symbol
						// component code.
						if(compositeComponentList!=null && !compositeComponentList.isEmpty()){
							SymbolComponentCodeType componentType = new SymbolComponentCodeType();
							componentType.setValue("LINEAR_COMPONENT");
							barcodeDetailType.setSymbolComponentCode(componentType);
						}
						if(StringUtils.checkForValue(barcodeComponent.getApplicationIdentifier())){
							barcodeDetailType.setApplicationIdentifier(barcodeComponent.getApplicationIdentifier());
						}
						barcodeDetailType.setDataCarrierContent(barcodeComponent.getDataCarrierContent());
						barcodeDetailType.setForPlacementOnly(NonBinaryLogicEnumerationType.FALSE);
						barcodeDetailType.setIsHumanReadableInterpretationRequired(NonBinaryLogicEnumerationType.FALSE);
						if(barcodeDetail.isContentApproved()){
							barcodeDetailType.setIsContentApproved(NonBinaryLogicEnumerationType.TRUE);
						}else
						{
							barcodeDetailType.setIsContentApproved(NonBinaryLogicEnumerationType.FALSE);
						}
					}
				}
				// Composite components are always tagged 2D_COMPOSITE_COMPONENT. They carry the
				// same approval, placement and human-readable flags as linear ones.
				if(compositeComponentList!=null){
					for(BarcodeComponent barcodeComponent : compositeComponentList){
						ArtworkContentDataCarrierDetailType barcodeDetailType2 = new ArtworkContentDataCarrierDetailType();
						artworkBarcodeElement.getArtworkContentDataCarrierDetail().add(barcodeDetailType2);
						SymbolComponentCodeType componentType =new SymbolComponentCodeType();
						componentType.setValue("2D_COMPOSITE_COMPONENT");
						barcodeDetailType2.setSymbolComponentCode(componentType);
						if(StringUtils.checkForValue(barcodeComponent.getApplicationIdentifier())){
							barcodeDetailType2.setApplicationIdentifier(barcodeComponent.getApplicationIdentifier());
						}
						barcodeDetailType2.setDataCarrierContent(barcodeComponent.getDataCarrierContent());
						if(barcodeDetail.isContentApproved()){
							barcodeDetailType2.setIsContentApproved(NonBinaryLogicEnumerationType.TRUE);
						}else
						{
							barcodeDetailType2.setIsContentApproved(NonBinaryLogicEnumerationType.FALSE);
						}
						barcodeDetailType2.setForPlacementOnly(NonBinaryLogicEnumerationType.FALSE);
						barcodeDetailType2.setIsHumanReadableInterpretationRequired(NonBinaryLogicEnumerationType.FALSE);
					}
				}
				// The source reference is added after the details, and it points to the barcode's
				// own document and version.
				SourceReferenceType srcRefType = createSourceReference(barcodeDetail.getDocID(), barcodeDetail.getDocVersionID(), siteHostUrl);
				artworkBarcodeElement.setSourceReference(srcRefType);
			}	
			// This runs once after the loop and adds a separate Barcodes block with one entry per
			// barcode, in the same order and with the same instance sequences.
			populateBarcodesInPieceOfArt(artContentPieceOfArtType, barcodeGS1List);
		}
		// Added after the graphic and barcode loops, so the 999 locale comes last among the
		// locales and only appears when some element refers to it.
		if(isAddAnyLocaleSequence) {
			addArtworkContentLocale(artContentPieceOfArtType, String.valueOf(INVARIANT_LOCALE_999), INVARIANT_LOCALE_IDENTIFIER);
		}
		
		// free-form tables
		if (!tableGS1List.isEmpty()) {
			// create free-form table object
			FreeFormTables freeFormTables = new FreeFormTables();
			// The free-form container and generator are added whenever there is any table, even
			// when none of the tables is free-form.
			artContentPieceOfArtType.setFreeFormTables(freeFormTables);
	
			// free-form content
			FreeFormGenerator freeFormGenerator = new FreeFormGenerator();
			// The generator is identified by the fixed name WEBCENTER and the caller's version
			// string.
			freeFormGenerator.setVersion(webCenterVersion); // version
			freeFormGenerator.setName("WEBCENTER"); // name
			freeFormTables.setFreeFormGenerator(freeFormGenerator);
			
			// Only tables flagged as free-form get a layout. Its id and source reference reuse the
			// table's instance sequence, which links it to the structured element created earlier.
			for (TableContentGS1Detail tableGS1Detail : tableGS1List) {
				if (tableGS1Detail.isFreeForm()) {
					createFreeFormTable(tableGS1Detail, freeFormTables, localeIdLangCodeMap, webCenterVersion);
				}	
			}			
		}

	}

	/**
	 * localeSequence must be a decimal integer string, otherwise the BigInteger constructor throws
	 * NumberFormatException. Example: ("2", "fr") adds locale sequence 2 with identifier fr.
	 */
	private void addArtworkContentLocale(ArtworkContentPieceOfArtType artContentPieceOfArtType, String localeSequence,
			String localeIdentifier) {
		ArtworkContentLocaleType artworkContentLocaleType = new ArtworkContentLocaleType();
		artworkContentLocaleType.setLocaleSequence(new BigInteger(localeSequence));
		artworkContentLocaleType.setLocaleIdentifier(localeIdentifier);
		
		artContentPieceOfArtType.getArtworkContentLocale().add(artworkContentLocaleType);
	}


	/**
	 * Builds the Barcodes block: for each barcode, a source reference that repeats its type and
	 * instance sequence, plus optional technical parameters. Returns without changing anything
	 * when the list is null or empty.
	 */
	private void populateBarcodesInPieceOfArt(ArtworkContentPieceOfArtType artContentPieceOfArtType,
			List<BarcodeElementGS1Detail> barcodeGS1List) {
		if(barcodeGS1List == null || barcodeGS1List.isEmpty()) return;
		Barcodes barcodes = new Barcodes();
		List<Barcode> barcodeList = new ArrayList<Barcode>();
		for(BarcodeElementGS1Detail barcodeDetail: barcodeGS1List) {
			Barcode barcode = new Barcode();
			BarcodeSourceReference barcodeSourceReference = new BarcodeSourceReference();
			DataCarrierElementTypeCodeType barcodeElementTypeCodeType = new DataCarrierElementTypeCodeType();
			barcodeElementTypeCodeType.setCodeListURI("urn:gs1:gdd:cl:BarCodeTypeCode");
			barcodeElementTypeCodeType.setValue(barcodeDetail.getBarcodeType());
			barcodeSourceReference.setDataCarrierElementTypeCode(barcodeElementTypeCodeType);
			// The instance sequence links this entry to the data carrier element with the same
			// sequence.
			barcodeSourceReference.setInstanceSequence(barcodeDetail.getInstanceSequence());
			barcode.setBarcodeSourceReference(barcodeSourceReference);
			// Each technical parameter becomes one Parameter in the map's iteration order. Its
			// unit comes from the units map under the same key, and only when that unit is
			// non-blank after trimming.
			Map<String, String> techParams = barcodeDetail.getTechnicalParameters();
			Map<String, String> techParamUnits = barcodeDetail.getTechnicalParameterUnits();
			if(techParams != null && !techParams.isEmpty()) {
				Parameters parameters = new Parameters();
				for(Map.Entry<String,String> entry : techParams.entrySet()) {					
					Parameter param = new Parameter();
					param.setName(entry.getKey());
					param.setValue(entry.getValue());
					if(techParamUnits!=null) {
						String unit = techParamUnits.get(entry.getKey());
						if (unit != null && !unit.trim().isEmpty()) {
							param.setUnit(unit);
						}
					}
					parameters.getParameter().add(param);
				}
				barcode.setParameters(parameters);
			}
			barcodeList.add(barcode);
		}
		// The list is set whole after the loop, so a partly built Barcodes object is never
		// attached.
		barcodes.setBarcodeList(barcodeList);
		artContentPieceOfArtType.setBarcodes(barcodes);
		
	}

	/**
	 * Turns a table's HTML grid into a free-form table layout. Each cell lists references to the
	 * copy elements that share its instance and element type, one per locale that has such an
	 * element. The grid must contain a table element, and cells that carry an element type must
	 * have a numeric data-instance.
	 */
	private void createFreeFormTable(TableContentGS1Detail tableGS1Detail, FreeFormTables freeFormTables,
			Map<String, String> localeIdLangCodeMap, String webCenterVersion) {
		FreeFormTableType freeFormTable = new FreeFormTableType();
		freeFormTables.getFreeFormTable().add(freeFormTable);
		// Example: instance sequence 4 gives the id "FF_Table_4".
		freeFormTable.setId("FF_Table_" + tableGS1Detail.getInstanceSequence());

		// The table's concatenation strategy is named DefaultOptimized and uses " / " as the
		// delimiter.
		ConcatStratType concatStratType = new ConcatStratType();
		concatStratType.setName("DefaultOptimized");
		concatStratType.setDelimiter(" / ");
		freeFormTable.setConcatenationStrategy(concatStratType);

		// The fully qualified name is needed because the free-form SourceReferenceType has the
		// same simple name as the imported gs1jaxb type.
		com.dorviza.webcenter.textcontent.gs1.freeformtables.SourceReferenceType sourceReferenceType = new com.dorviza.webcenter.textcontent.gs1.freeformtables.SourceReferenceType();
		sourceReferenceType.setInstanceSequence(tableGS1Detail.getInstanceSequence());
		sourceReferenceType.setStructuredElementTypeName("FREE_FORM");
		freeFormTable.setSourceReference(sourceReferenceType);

		LayoutType layoutType = new LayoutType();
		freeFormTable.setLayout(layoutType);

		TableType table = new TableType();
		layoutType.getTable().add(table);

		// parse the table grid layout to get number of rows and tds.
		Document document = Jsoup.parse(tableGS1Detail.getGridLayout());
		// Only the first table in the body is used; if the grid layout contains none, first()
		// returns null and the row loop below fails.
		Element tableElement = document.body().getElementsByTag("table").first();

		// Builds lookup keys of the form localeId_instanceSequence_elementType for every text
		// reference in the table. Example: locale 2, instance 3, type INGREDIENTS gives
		// "2_3_INGREDIENTS".
		List<String> tableElements = tableGS1Detail.getTextContentRefAttributes().stream()
				.map(dynElem -> new String(dynElem.getLocaleId() + "_" + dynElem.getInstanceSequence() + "_"
						+ dynElem.getElementType()))
				.collect(Collectors.toList());

		// getElementsByTag searches all descendants, so rows and cells are collected in document
		// order.
		for (Element rowElement : tableElement.getElementsByTag("tr")) {
			// rowElement is the tr	
			TableRowType tr = new TableRowType();
			// A row is added only when it has at least one td, so rows with no cells, such as
			// header-only rows, leave no empty tr.
			boolean isRowAdded = false;
			for (Element cell : rowElement.getElementsByTag("td")) {
				// cell is the td
				if (!isRowAdded) {
					table.getTr().add(tr);
					isRowAdded = true;
				}
				TableDataType td = new TableDataType();
				
				// Cells without an element type are still added as empty td entries, which keeps
				// the column positions of the following cells.
				String elementType = cell.attr("data-elemtype");
				if (!StringUtils.checkForValue(elementType)) {
					tr.getTd().add(td);
					continue;
				}

				// Throws NumberFormatException if data-instance is missing or not numeric.
				BigInteger instanceId = new BigInteger(cell.attr("data-instance"));
				
				// Indentation is set only when the cell has an indentationcount attribute. The
				// symbol comes from the table element, so every indented cell shares the same
				// symbol.
				if(!cell.attr("indentationcount").isEmpty()) {
					BigInteger indentationcount = new BigInteger(cell.attr("indentationcount"));
					td.setIndentation(indentationcount);
					if(!tableElement.attr("custom-indentationsymbol").isEmpty()) {
						String indentationSymbol = new String(tableElement.attr("custom-indentationsymbol"));
						td.setIndentationSymbol(indentationSymbol);
					}
				}
						
				// A colspan attribute, when present, must be numeric. Otherwise the td keeps no
				// colspan.
				if(!cell.attr("colspan").isEmpty()) {
					BigInteger colspan = new BigInteger(cell.attr("colspan"));
					td.setColspan(colspan);
				}

				// sorted by locale sequence
				Map<BigInteger, CopyElementRefType> copyElementRefTypeMap = new TreeMap<BigInteger, CopyElementRefType>();
				// Checks every known locale for a copy element that matches this cell's instance
				// and type. Example: locales en→1 and fr→2, with cell instance 3 of type
				// INGREDIENTS, give keys "1_3_INGREDIENTS" and "2_3_INGREDIENTS", and each key
				// that exists adds one reference.
				for (String langCode : localeIdLangCodeMap.keySet()) {
					String dynEntry = localeIdLangCodeMap.get(langCode) + "_" + instanceId + "_" + elementType;
					if (tableElements.contains(dynEntry)) {
						CopyElementRefType copyElementRefType = new CopyElementRefType();
						copyElementRefType.setCopyElementTypeCode(elementType);
						copyElementRefType.setInstanceSequence(instanceId);
						// The TreeMap orders the references by numeric locale sequence, not by the
						// order of the HashMap's language codes. For example, sequences 10 and 2
						// come out as 2 then 10.
						BigInteger localeSequence = new BigInteger(localeIdLangCodeMap.get(langCode));
						copyElementRefType.setLocaleSequence(localeSequence);
						copyElementRefTypeMap.put(localeSequence, copyElementRefType);
					}
				}
				
				// References are added in ascending locale sequence, and a cell with no matching
				// locales ends up as an empty td.
				for(Map.Entry<BigInteger, CopyElementRefType> entry : copyElementRefTypeMap.entrySet()) {
					td.getCopyElementRef().add(entry.getValue());
				}
				tr.getTd().add(td);
			}
		}

	}
	
	/**
	 * Appends one copy element to the given list for each non-null text reference, with its source
	 * reference, type, instance and locale sequence, approval flag, occurrence count and XHTML
	 * content. The list is filled in place, so the caller decides whether the elements belong to
	 * the piece of art or to a structured table.
	 */
	private void createArtworkContentCopyElement(List<DynElemRefAttribute> textContentRefAttributeList, String siteHostUrl, List<ArtworkContentCopyElementType> artworkContentCopyElementList, Map<String, String> localeIdLangCodeMap)
			throws DatatypeConfigurationException {
		ArtworkContentCopyElementType artElementType = null;
		for (DynElemRefAttribute textContentRefAttribute : textContentRefAttributeList) {
			// Null entries are skipped without adding any element.
			if(null!=textContentRefAttribute){
				artElementType= new ArtworkContentCopyElementType();
				SourceReferenceType srcRefType  =createSourceReference(textContentRefAttribute.getDocID(), textContentRefAttribute.getDocVersionID(), siteHostUrl);
				artElementType.setSourceReference(srcRefType);
				artworkContentCopyElementList.add(artElementType);
				CopyElementTypeCodeType copyElementTypeCodeType = new CopyElementTypeCodeType();
				copyElementTypeCodeType.setCodeListAgencyCode("9");
				copyElementTypeCodeType.setValue(textContentRefAttribute.getElementType());
				artElementType.setCopyElementTypeCode(copyElementTypeCodeType);
				// The instance sequence is parsed as an int from its string form. A value of 0 or
				// below, or null, becomes 1, and a value outside the int range throws
				// NumberFormatException.
				if(textContentRefAttribute.getInstanceSequence() != null && (Integer.parseInt(textContentRefAttribute.getInstanceSequence()+""))>0){
					artElementType.setInstanceSequence(textContentRefAttribute.getInstanceSequence());
				}else{
					artElementType.setInstanceSequence(BigInteger.valueOf(1));
				}	
				// The language code must be a key of the locale map built in createPieceOfArt. If
				// it is missing, the lookup returns null and the BigInteger constructor throws.
				artElementType.setLocaleSequence(new BigInteger(localeIdLangCodeMap.get(textContentRefAttribute.getLanguageCode())));
				// Only the APPROVED state marks content as approved, and every other state gives
				// FALSE.
				if(ContentState.valueOf(textContentRefAttribute.getElementStatus()) == ContentState.APPROVED)
				{
					artElementType.setIsContentApproved(NonBinaryLogicEnumerationType.TRUE);
				}else{
					artElementType.setIsContentApproved(NonBinaryLogicEnumerationType.FALSE);
				}	
				artElementType.setForPlacementOnly(NonBinaryLogicEnumerationType.FALSE);
				// Unlike tables, graphics and barcodes, the occurrence count here is looked up by
				// the element's own locale id. A blank value gives 1 and a non-numeric one throws.
				String expectedNumberOfOccurrencesString = textContentRefAttribute.getExpectedNumberOfOccurrences().get(textContentRefAttribute.getLocaleId());
				Long expectedNumberOfOccurrencesLong = 1L;
				if(StringUtils.checkForValue(expectedNumberOfOccurrencesString))
				{
					expectedNumberOfOccurrencesLong = Long.parseLong(expectedNumberOfOccurrencesString);
				}
				artElementType.setExpectedNumberOfOccurrences(BigInteger.valueOf(expectedNumberOfOccurrencesLong));
				XHTMLType xht= new XHTMLType();
				StringBuilder xhtml = new StringBuilder();
				// The content is wrapped in a single html root so that multiple sibling tags still
				// form one XML document. Simple text is converted to rich text first, and any
				// other text type leaves only an empty html element.
				xhtml.append("<html>");
				if(textContentRefAttribute.getTextType() == ContentTextType.RICHTEXT){
					xhtml.append(textContentRefAttribute.getContent());
				} else if (textContentRefAttribute.getTextType() == ContentTextType.SIMPLE) {
					xhtml.append(ContentUtil.convertSimpleToRichText(textContentRefAttribute.getContent()));
				} else if (textContentRefAttribute.getTextType() == ContentTextType.SMARTNAME){
					xhtml.append(textContentRefAttribute.getContent());
				}	
				xhtml.append("</html>");
				// Stays null when both parses fail, and in that case the copy element gets an
				// empty XHTML wrapper.
				org.w3c.dom.Element w3cElement = null;
	            // If the markup does not parse, it is cleaned into well-formed XHTML and parsed
	            // again. If that also fails, the warning is logged and no element is added below.
	            try {
	                org.dom4j.Document dom4jDoc = createXhtmlReader().read(new StringReader(xhtml.toString()));
	                org.w3c.dom.Document w3cDoc = new DOMWriter().write(dom4jDoc);
	                w3cElement = w3cDoc.getDocumentElement();
	                w3cElement.normalize();
	            } catch (DocumentException e) {
	                try {
	                    w3cElement = parseAsWellFormedXhtml(xhtml.toString());
	                } catch (DocumentException e2) {
	                    _logger.log(Level.WARNING, "Unable to generate dom4j Document object from xhtml string");
	                }
	            }
				// An element that could not be parsed is left out, but the text content wrapper is
				// set in either case.
				if (w3cElement != null) {
					xht.getAny().add(w3cElement);
				}
				// The XHTML wrapper is always set, so every copy element written here has a text
				// content element, possibly empty.
				artElementType.setTextContent(xht);
			}	
		}			
	}

	/**
	 * Re-parses markup that failed strict XML parsing. Jsoup repairs the markup and wraps it in
	 * html, head and body, and only the body is kept inside a new html root. The result therefore
	 * has a body level that the strict path does not add. Example: "<html><p>a<br></p></html>"
	 * comes back as html, then body, then p containing "a" and an empty br.
	 */
	private static org.w3c.dom.Element parseAsWellFormedXhtml(String markup) throws DocumentException {
		Document cleaned = Jsoup.parse(markup);
		// XML syntax closes empty tags, the xhtml escape mode writes only XML-safe named entities,
		// and turning off pretty printing keeps Jsoup from adding whitespace to the text.
		cleaned.outputSettings().syntax(Document.OutputSettings.Syntax.xml)
				.escapeMode(Entities.EscapeMode.xhtml).prettyPrint(false);
		String wellFormed = "<html>" + cleaned.body().outerHtml() + "</html>";
		org.dom4j.Document dom4jDoc = createXhtmlReader().read(new StringReader(wellFormed));
		// Normalizing merges adjacent text nodes and removes empty ones, which is the same final
		// step as the strict path.
		org.w3c.dom.Element element = new DOMWriter().write(dom4jDoc).getDocumentElement();
		element.normalize();
		return element;
	}

	/**
	 * A new reader is created for every parse, with external entities and external DTD loading
	 * turned off. If a feature cannot be set, the failure is logged and the reader is still
	 * returned with the entity resolver below.
	 */
	private static SAXReader createXhtmlReader() {
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			_logger.log(Level.WARNING, "Unable to configure XML reader features for xhtml parsing");
		}
		// Every external entity or DTD reference resolves to empty input, so parsing never reads
		// from the referenced location.
		reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		return reader;
	}

	/**
	 * Builds a reference back to the source document. The name is always WEBCENTER, the identifier
	 * is the document id, the URI is the site host URL and the version is the document version id.
	 */
	private SourceReferenceType createSourceReference(String docID, String docVerID,  String siteHostUrl)throws DatatypeConfigurationException {		
		SourceReferenceType srcRefType =new  SourceReferenceType();
		srcRefType.setSourceName("WEBCENTER");
		srcRefType.setReferenceIdentifier(docID);
		srcRefType.setReferenceURI(siteHostUrl);
		// The version timestamp is the moment of export, not the time the document version was
		// created, and each call creates its own DatatypeFactory.
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(new Date());
		srcRefType.setVersionDateTime(DatatypeFactory.newInstance().newXMLGregorianCalendar((GregorianCalendar) cal));			
		srcRefType.setVersionIdentifier(docVerID);
		
		return srcRefType;
	}	
	

}
