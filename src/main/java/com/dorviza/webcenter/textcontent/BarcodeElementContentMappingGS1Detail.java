/*
 * A GS1 barcode detail whose constructor sets only the element fields and ignores document
 * attributes. The parent's barcodeAttributes therefore stays null, and the technical-parameter
 * getters return empty maps until something is added. Its own barcodeType and linear component
 * list fields hide the parent's fields of the same name, and the overriding accessors read and
 * write only these.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.DocVerAttrValue;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

public class BarcodeElementContentMappingGS1Detail extends com.dorviza.webcenter.textcontent.BarcodeElementGS1Detail implements Serializable {

	private static final long serialVersionUID = -5893558048369561890L;

	private String barcodeType;

	private List<com.dorviza.webcenter.textcontent.BarcodeComponent> barcodeLinearComponentList;
	
	public BarcodeElementContentMappingGS1Detail() {
	       
		// Empty constructor
	}
	
	public BarcodeElementContentMappingGS1Detail(BigInteger instanceSequence, String localeId, Map<String, String> expectedNumberOfOccurrences, String docVersionId, String documentId, List<DocVerAttrValue> docAttributes) {
        
		// Runs the parent's no-argument constructor, which creates none of the parent's maps.
		super();
		
		// The element type becomes the prefix of every key built by key().
		this.setElementType("BARCODE");
        this.setInstanceSequence(instanceSequence);
		this.setLocaleId(localeId);
		this.setExpectedNumberOfOccurrences(expectedNumberOfOccurrences);
        this.setDocVersionID(docVersionId);
        this.setDocID(documentId);
	}
	
	@Override
    public String key() {
		
		// An empty locale gives "BARCODE" followed by identifier(). A locale of "en" gives
		// "BARCODE", then identifier(), then "_Len".
		if(this.localeId.isEmpty()) {
			return elementType + this.identifier();
		} else {
			return elementType + this.identifier() + "_L" +  this.localeId;
		}
    }
	
	public String getBarcodeType() {
		return barcodeType;
	}

	public void setBarcodeType(String barcodeType) {
		this.barcodeType = barcodeType;
	}

	public List<com.dorviza.webcenter.textcontent.BarcodeComponent> getBarcodeLinearComponentList() {
		return barcodeLinearComponentList;
	}

	public void setBarcodeLinearComponentList(List<com.dorviza.webcenter.textcontent.BarcodeComponent> barcodeLinearComponentList) {
		this.barcodeLinearComponentList = barcodeLinearComponentList;
	}
}
