/*
 * Reads, converts, upgrades and writes content XML through one shared JAXB context. Reading from a
 * file or stream unmarshals the XML and turns single text content flagged as a segment into
 * SegmentTextContent after validating it. It then runs the compatibility upgrades before storing
 * the result. marshallContentObj writes the held content back as formatted UTF-8 XML, validating
 * segments again first, while content handed to the constructor or setContent is stored without
 * conversion or upgrades.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.dorviza.webcenter.shared.util.Pair;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.apache.commons.lang.StringUtils;

public class ContentWrapper 
        implements Serializable {
    private static final long serialVersionUID = -6577972739138084695L;
    /**
     * Built once in the static block for the three content classes; a JAXBException there is
     * rethrown as RuntimeException, so initialization of the class fails.
     */
    private static final JAXBContext jaxbContext;

    static {
        JAXBContext context;
        try {
            context = JAXBContext.newInstance(
                TextContent.class, 
                TableContent.class, 
                SegmentTextContent.class);
            jaxbContext = context;
        } catch (JAXBException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    private Content content = null;

    /**
     * With a null file the wrapper is left empty and getContent returns null. The input stream
     * opened here is closed once reading ends.
     */
    public ContentWrapper(File contentFile) throws FileNotFoundException, JAXBException {
        if (null != contentFile) {
            FileInputStream contentFIS = new FileInputStream(contentFile);
            try {
                unmarshallContentObj(contentFIS);
            } finally {
                try {
                    contentFIS.close();
                } catch (IOException e) {
                    // Nothing more can be done once the content has been read.
                }
            }
        }
    }

    /**
     * The stream is read but not closed here; with null the wrapper stays empty.
     */
    public ContentWrapper(InputStream contentFIS) throws JAXBException {
        if (null != contentFIS) {
            unmarshallContentObj(contentFIS);
        }
    }

    public ContentWrapper(Content content) {
        this.content = content;
    }

    private void unmarshallContentObj(InputStream inputStream) throws JAXBException {
        // The bytes are decoded as UTF-8 and parsed through SecureXmlProcessingFactoryProvider
        // rather than by calling the unmarshaller directly.
        Content contentObj = (Content)SecureXmlProcessingFactoryProvider.unmarshallSource(jaxbContext.createUnmarshaller(), new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        // Conversion comes before the upgrades, so applyAllCompatibilityUpgrades receives the
        // SegmentTextContent rather than the raw single text content.
        contentObj = convertToTextContent(contentObj);

        ContentVersionCompatibilityUpgrader.applyAllCompatibilityUpgrades(contentObj);
        setContent(contentObj);
    }

    @SuppressWarnings("deprecation")
	private Content convertToTextContent(Content contentObj){

    	if(null!=contentObj && contentObj instanceof SingleTextContent) {
    		SingleTextContent singleTextContent = (SingleTextContent) contentObj;
    	    if (Boolean.TRUE.equals(singleTextContent.segment)) {
    	    	validateSegment(singleTextContent);
    	    	return new SegmentTextContent(singleTextContent);
    		}
    	    
    	    return singleTextContent;
    	}
    	
    	return contentObj;
    }
    
    @SuppressWarnings("deprecation")
	private void validateSegment(SingleTextContent singleTextContent){
    	
    	Pair<List<String>, List<String>> masterAndTranLanguages = singleTextContent.getMasterAndTransLangsAdded();
    	
    	if(masterAndTranLanguages.getLeft().isEmpty()) {
    		//Message - Please define a master language for a segment.
    		throw new WebCenterRemoteException(ContentErrorTags.CONTENT_NOMASTER_ERROR);
    	}
    	
    	if(masterAndTranLanguages.getLeft().size()>1) {
    		//Msg - Please define only one master language for a segment.
    		throw new WebCenterRemoteException(ContentErrorTags.CONTENT_INVARIANT_ERROR);
    	}
    	
    	if(!masterAndTranLanguages.getRight().isEmpty()) {
    		//Message - Can not add Translation language for Segment.
    		throw new WebCenterRemoteException(ContentErrorTags.SEGMENT_TRANSLATION_LANG_ERROR);
    	}
    	
    	List<TextContentPermission> permissions = singleTextContent.getPermission();
    	
    	if(!permissions.isEmpty()) {
    		throw new WebCenterRemoteException(ContentErrorTags.SEGMENT_PERMISSIONS_ERROR);
    	} 
    	
    	if(!ContentTextType.SIMPLE.equals(singleTextContent.getType()) ) {
    		//Userdefined Content-> Type should be SIMPLE
    		throw new WebCenterRemoteException(ContentErrorTags.SEGMENT_TEXT_TYPE_ERROR);
    	}

    	
    	if(! "SEGMENT".equals(singleTextContent.getElementType())) {
    		throw new WebCenterRemoteException(ContentErrorTags.SEGMENT_ELEMENT_TYPE_ERROR);
    	}
    	
    	
    	if(!singleTextContent.isInvariant()) {
    		// A segment has to be invariant.
    		throw new WebCenterRemoteException(ContentErrorTags.SEGMENT_INVARIANT_ERROR);
    	}
    	
    	List<TextContentElement> textContentElementList = singleTextContent.getElements();
    	TextContentElement element = textContentElementList.get(0);
    	TextData textData = element.getTextData();
    	if (null != textData && StringUtils.isNotBlank(textData.getTextDataString())) {
    		// Each whole line is a match, so "abc" splits into empty strings only, which are
    		// dropped for length 0; "a\nb" keeps the line break between the two matches, giving
    		// length 2, and the check throws.
    		Pattern regEx  = Pattern.compile("^(.*)$",Pattern.MULTILINE);
    		if(regEx.split(textData.getTextDataString()).length>0){
    			throw new WebCenterRemoteException(ContentErrorTags.SEGMENT_MULTI_LINE_TEXT_ERROR);
    		}
    	}
    	
    	if (!element.getApprovals().isEmpty()) {
			throw new WebCenterRemoteException(ContentErrorTags.SEGMENT_APPROVALS_ERROR);
		}
    	
    }
    
    public ByteArrayOutputStream marshallContentObj() throws JAXBException {
        Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
        
        ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
        if(content instanceof SegmentTextContent){
        	// Segments are marshalled inside a JAXBElement named "wcc" with an empty namespace,
        	// after validateSegment, so an invalid segment throws before any bytes are written.
        	QName qName = new QName("", "wcc");
        	JAXBElement<SegmentTextContent> jaxbElement = new JAXBElement<SegmentTextContent>(qName, SegmentTextContent.class, ((SegmentTextContent)content));
        	validateSegment((SingleTextContent)content);
        	marshaller.marshal(jaxbElement, baos );
        }else{
        	marshaller.marshal(content, baos);
        }
        
        return baos;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Content getContent() {
        return content;
    }
}
