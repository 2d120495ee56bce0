/*
 * Registry that JAXB reads when it builds a context for this package. Each no-argument create
 * method returns a fresh, empty bound object, and the four annotated create methods wrap a given
 * value in a JAXBElement that carries a fixed element name. The static QName fields supply those
 * names, each pairing a namespace URI with a local name that has to match the namespace and name
 * in the XmlElementDecl annotation of its method. The registry holds no state, so one instance can
 * be shared or a new one made for each use. Wrapping a value through these methods gives it an
 * element name for marshalling when its class has no root-element annotation of its own.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    /**
     * Element name used by createScopeInformation. Its local part and namespace must stay
     * identical to that method's XmlElementDecl, or marshalled output and unmarshalled lookup
     * would use different names.
     */
    private static final QName _ScopeInformation_QNAME = new QName("http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", "ScopeInformation");
    /**
     * Used by the one-argument createStandardBusinessDocumentHeader. The no-argument method of the
     * same name is a separate overload that returns the bare bean instead.
     */
    private static final QName _StandardBusinessDocumentHeader_QNAME = new QName("http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", "StandardBusinessDocumentHeader");
    /**
     * Used by the one-argument createStandardBusinessDocument, which overloads the no-argument
     * method of the same name.
     */
    private static final QName _StandardBusinessDocument_QNAME = new QName("http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", "StandardBusinessDocument");
    /**
     * The only QName here in the artwork-content namespace rather than the
     * business-document-header namespace; createArtworkContentMessage uses it.
     */
    private static final QName _ArtworkContentMessage_QNAME = new QName("urn:gs1:ecom:artwork_content:xsd:3", "artworkContentMessage");

    /**
     * JAXB instantiates the registry reflectively, which needs this public no-argument
     * constructor.
     */
    public ObjectFactory() {
    }

    /**
     * Each plain create method below only calls a no-argument constructor and returns a new,
     * unpopulated object, which callers fill through setters or live list getters.
     */
    public ArtworkContentMessageType createArtworkContentMessageType() {
        return new ArtworkContentMessageType();
    }

    public ArtworkContentType createArtworkContentType() {
        return new ArtworkContentType();
    }

    /**
     * Overloaded: this form returns an empty header bean, while the form taking a value returns
     * that value wrapped as a global element.
     */
    public StandardBusinessDocumentHeader createStandardBusinessDocumentHeader() {
        return new StandardBusinessDocumentHeader();
    }

    public StandardBusinessDocument createStandardBusinessDocument() {
        return new StandardBusinessDocument();
    }

    public ContactInformation createContactInformation() {
        return new ContactInformation();
    }

    public DocumentIdentification createDocumentIdentification() {
        return new DocumentIdentification();
    }

    public Scope createScope() {
        return new Scope();
    }

    public Description80Type createDescription80Type() {
        return new Description80Type();
    }

    public RangeType createRangeType() {
        return new RangeType();
    }

    public PartyIdentificationType createPartyIdentificationType() {
        return new PartyIdentificationType();
    }

    public EntityIdentificationType createEntityIdentificationType() {
        return new EntityIdentificationType();
    }

    public CodeType createCodeType() {
        return new CodeType();
    }

    public ContactType createContactType() {
        return new ContactType();
    }

    public BarCodeTypeCodeType createBarCodeTypeCodeType() {
        return new BarCodeTypeCodeType();
    }

    public AdditionalTradeItemIdentificationType createAdditionalTradeItemIdentificationType() {
        return new AdditionalTradeItemIdentificationType();
    }

    public AdditionalPartyIdentificationTypeCodeType createAdditionalPartyIdentificationTypeCodeType() {
        return new AdditionalPartyIdentificationTypeCodeType();
    }

    public ContactTypeCodeType createContactTypeCodeType() {
        return new ContactTypeCodeType();
    }

    public CountrySubdivisionCodeType createCountrySubdivisionCodeType() {
        return new CountrySubdivisionCodeType();
    }

    public DateTimeRangeType createDateTimeRangeType() {
        return new DateTimeRangeType();
    }

    public PartyRoleCodeType createPartyRoleCodeType() {
        return new PartyRoleCodeType();
    }

    public TradeItemIdentificationType createTradeItemIdentificationType() {
        return new TradeItemIdentificationType();
    }

    public DateFormatCodeType createDateFormatCodeType() {
        return new DateFormatCodeType();
    }

    public Description500Type createDescription500Type() {
        return new Description500Type();
    }

    public ExtensionType createExtensionType() {
        return new ExtensionType();
    }

    public NutrientTypeCodeType createNutrientTypeCodeType() {
        return new NutrientTypeCodeType();
    }

    public DateOptionalTimeType createDateOptionalTimeType() {
        return new DateOptionalTimeType();
    }

    public EntityTypeCodeType createEntityTypeCodeType() {
        return new EntityTypeCodeType();
    }

    public Description200Type createDescription200Type() {
        return new Description200Type();
    }

    public Description70Type createDescription70Type() {
        return new Description70Type();
    }

    public TypedEntityIdentificationType createTypedEntityIdentificationType() {
        return new TypedEntityIdentificationType();
    }

    public CountryCodeType createCountryCodeType() {
        return new CountryCodeType();
    }

    public AdditionalPartyIdentificationType createAdditionalPartyIdentificationType() {
        return new AdditionalPartyIdentificationType();
    }

    public GS1CodeType createGS1CodeType() {
        return new GS1CodeType();
    }

    public ArtworkContentTechnicalDrawingType createArtworkContentTechnicalDrawingType() {
        return new ArtworkContentTechnicalDrawingType();
    }

    public ArtworkContentLocaleType createArtworkContentLocaleType() {
        return new ArtworkContentLocaleType();
    }

    public CopyElementTypeCodeType createCopyElementTypeCodeType() {
        return new CopyElementTypeCodeType();
    }

    public GraphicElementTypeCodeType createGraphicElementTypeCodeType() {
        return new GraphicElementTypeCodeType();
    }

    public ArtworkContentCopyElementType createArtworkContentCopyElementType() {
        return new ArtworkContentCopyElementType();
    }

    public ArtworkContentResponseStatusType createArtworkContentResponseStatusType() {
        return new ArtworkContentResponseStatusType();
    }

    public ArtworkContentDataCarrierElementType createArtworkContentDataCarrierElementType() {
        return new ArtworkContentDataCarrierElementType();
    }

    public DataCarrierElementTypeCodeType createDataCarrierElementTypeCodeType() {
        return new DataCarrierElementTypeCodeType();
    }

    public ArtworkContentDataCarrierDetailType createArtworkContentDataCarrierDetailType() {
        return new ArtworkContentDataCarrierDetailType();
    }

    public StructuredCopyElementTypeCodeType createStructuredCopyElementTypeCodeType() {
        return new StructuredCopyElementTypeCodeType();
    }

    public ArtworkContentStructuredCopyElementType createArtworkContentStructuredCopyElementType() {
        return new ArtworkContentStructuredCopyElementType();
    }

    public ArtworkContentPieceOfArtType createArtworkContentPieceOfArtType() {
        return new ArtworkContentPieceOfArtType();
    }

    public ArtworkContentGraphicElementType createArtworkContentGraphicElementType() {
        return new ArtworkContentGraphicElementType();
    }

    public XHTMLType createXHTMLType() {
        return new XHTMLType();
    }

    public SourceReferenceType createSourceReferenceType() {
        return new SourceReferenceType();
    }

    public LowerLevelTradeItemType createLowerLevelTradeItemType() {
        return new LowerLevelTradeItemType();
    }

    public DataCarrierTypeCodeType createDataCarrierTypeCodeType() {
        return new DataCarrierTypeCodeType();
    }

    public LocationScopeTypeCodeType createLocationScopeTypeCodeType() {
        return new LocationScopeTypeCodeType();
    }

    public PartyReferenceType createPartyReferenceType() {
        return new PartyReferenceType();
    }

    public PerformanceMeasureTypeCodeType createPerformanceMeasureTypeCodeType() {
        return new PerformanceMeasureTypeCodeType();
    }

    public UNLocationCodeType createUNLocationCodeType() {
        return new UNLocationCodeType();
    }

    public ErrorOrWarningCodeType createErrorOrWarningCodeType() {
        return new ErrorOrWarningCodeType();
    }

    public StructureTypeCodeType createStructureTypeCodeType() {
        return new StructureTypeCodeType();
    }

    public LocationScopeParameterTypeCodeType createLocationScopeParameterTypeCodeType() {
        return new LocationScopeParameterTypeCodeType();
    }

    public OrderTypeCodeType createOrderTypeCodeType() {
        return new OrderTypeCodeType();
    }

    public ItemTypeCodeType createItemTypeCodeType() {
        return new ItemTypeCodeType();
    }

    /**
     * The declared type is Object, so any value is accepted and its runtime class decides how the
     * content is written. The null scope makes the element global rather than local to an
     * enclosing type.
     */
    @XmlElementDecl(namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", name = "ScopeInformation")
    public JAXBElement<Object> createScopeInformation(Object value) {
        return new JAXBElement<Object>(_ScopeInformation_QNAME, Object.class, null, value);
    }

    /**
     * Both the element and its declared type are the header class, so unmarshalling this element
     * yields a JAXBElement whose getValue is the header bean.
     */
    @XmlElementDecl(namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", name = "StandardBusinessDocumentHeader")
    public JAXBElement<StandardBusinessDocumentHeader> createStandardBusinessDocumentHeader(StandardBusinessDocumentHeader value) {
        return new JAXBElement<StandardBusinessDocumentHeader>(_StandardBusinessDocumentHeader_QNAME, StandardBusinessDocumentHeader.class, null, value);
    }

    @XmlElementDecl(namespace = "http://www.unece.org/cefact/namespaces/StandardBusinessDocumentHeader", name = "StandardBusinessDocument")
    public JAXBElement<StandardBusinessDocument> createStandardBusinessDocument(StandardBusinessDocument value) {
        return new JAXBElement<StandardBusinessDocument>(_StandardBusinessDocument_QNAME, StandardBusinessDocument.class, null, value);
    }

    /**
     * Wrapping a message here, as in marshaller.marshal(factory.createArtworkContentMessage(msg),
     * out), writes a root element named artworkContentMessage in the artwork-content namespace
     * around the content of msg.
     */
    @XmlElementDecl(namespace = "urn:gs1:ecom:artwork_content:xsd:3", name = "artworkContentMessage")
    public JAXBElement<ArtworkContentMessageType> createArtworkContentMessage(ArtworkContentMessageType value) {
        return new JAXBElement<ArtworkContentMessageType>(_ArtworkContentMessage_QNAME, ArtworkContentMessageType.class, null, value);
    }
}
