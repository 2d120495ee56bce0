/*
 * Barcode element detail built on DynElemRefAttribute. The full constructor sets the element type,
 * instance sequence, locale, expected occurrences and document ids, then copies each document
 * attribute into barcodeAttributes by attribute name. The class also holds linear and 2D composite
 * component lists, raw props and value strings, and technical parameters whose optional units sit
 * in a second map under the same key. Both technical maps are created on first use, and their
 * getters return an empty map while the field is null. key() builds a lookup string from the
 * element type, identifier() and the locale.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.webcenter.src.root.DocVerAttrValue;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarcodeElementGS1Detail extends DynElemRefAttribute implements Serializable {

	private static final long serialVersionUID = -5893558048369561890L;

	private String barcodeType;

	private List<BarcodeComponent> barcodeLinearComponentList;
	
	private List<com.dorviza.webcenter.textcontent.BarcodeComponent> barcode2DCompositeComponentList;

	/**
	 * Keyed by attribute name, as filled by the full constructor; null after the no-argument
	 * constructor.
	 */
	private Map<String, String> barcodeAttributes;
	
	private Map<String, String> technicalParameters;
	
	/**
	 * Uses the same keys as technicalParameters, but only for parameters that were given a
	 * non-blank unit.
	 */
	private Map<String, String> technicalParameterUnits;

	private String barcodeProps;
	
	private String barcodeValue;
	
	/**
	 * Leaves every map null; the technical-parameter getters still return empty maps.
	 */
	public BarcodeElementGS1Detail() {
	       
		// Empty constructor
	}
	
	public BarcodeElementGS1Detail(BigInteger instanceSequence, String localeId, Map<String, String> expectedNumberOfOccurrences, String docVersionId, String documentId, List<DocVerAttrValue> docAttributes) {
        
		super();
		
		this.setElementType("BARCODE");
        this.setInstanceSequence(instanceSequence);
		this.setLocaleId(localeId);
		this.setExpectedNumberOfOccurrences(expectedNumberOfOccurrences);
        this.setDocVersionID(docVersionId);
        this.setDocID(documentId);

        // Barcode GS1 Attributes
        barcodeAttributes = new HashMap<>();
        // docAttributes must be non-null because it is iterated directly.
        for (DocVerAttrValue docVerAttrValue: docAttributes) {
        	// If two attributes share a name, the later value replaces the earlier one. Values are
        	// stored as strings.
        	barcodeAttributes.put(docVerAttrValue.getAttribute().getName(), docVerAttrValue.getValueAsString());
        }
        
        // Barcode technical Parameters
        technicalParameters = new HashMap<>();
	}
	
	public String getBarcodeType() {
		return barcodeType;
	}

	public void setBarcodeType(String barcodeType) {
		this.barcodeType = barcodeType;
	}

	public List<BarcodeComponent> getBarcodeLinearComponentList() {
		return barcodeLinearComponentList;
	}

	public void setBarcodeLinearComponentList(List<BarcodeComponent> barcodeLinearComponentList) {
		this.barcodeLinearComponentList = barcodeLinearComponentList;
	}

	public List<com.dorviza.webcenter.textcontent.BarcodeComponent> getBarcode2DCompositeComponentList() {
		return barcode2DCompositeComponentList;
	}

	public void setBarcode2DCompositeComponentList(
			List<com.dorviza.webcenter.textcontent.BarcodeComponent> barcode2dCompositeComponentList) {
		// The parameter name differs only in case, so this assignment targets the field.
		barcode2DCompositeComponentList = barcode2dCompositeComponentList;
	}

	public Map<String, String> getBarcodeAttributes() {
		return barcodeAttributes;
	}

	public void setBarcodeAttributes(Map<String, String> barcodeAttributes) {
		this.barcodeAttributes = barcodeAttributes;
	}
	
	public String getBarcodeProps() {
		return barcodeProps;
	}

	public void setBarcodeProps(String barcodeProps) {
		this.barcodeProps = barcodeProps;
	}

	@Override
    public String key() {
		
		// Same key scheme as the subclass: "BARCODE", then identifier(), then "_L" and the locale
		// when the locale is not empty.
		if(this.localeId.isEmpty()) {
			return elementType + this.identifier();
		} else {
			return elementType + this.identifier() + "_L" +  this.localeId;
		}
    }

	public String getBarcodeValue() {
		return barcodeValue;
	}

	public void setBarcodeValue(String barcodeValue) {
		this.barcodeValue = barcodeValue;
	}
	
	public Map<String, String> getTechnicalParameters() {
		// Returns the stored map itself. The fallback from Collections.emptyMap cannot be
		// modified, so new entries must go through addTechnicalParameter.
		if (technicalParameters != null) {
			return this.technicalParameters;
		} else {
			return Collections.emptyMap();
		}
	}
	
	public Map<String, String> getTechnicalParameterUnits() {
		if (technicalParameterUnits != null) {
			return this.technicalParameterUnits;
		} else {
			return Collections.emptyMap();
		}
	}
	
	public void setTechnicalParameters(Map<String, String> technicalParameters) {
		this.technicalParameters = technicalParameters;
	}
	
	/**
	 * Creates the map on first use and overwrites an existing key. Any unit stored earlier for
	 * that key is left in place.
	 */
	public void addTechnicalParameter(String key, String value) {
		if (this.technicalParameters == null)
			this.technicalParameters = new HashMap<>();
		this.technicalParameters.put(key, value);
	}
	
	/**
	 * Stores a unit only when it is non-null and not blank after trimming. For example, ("height",
	 * "25", "mm") stores both value and unit; ("height", "25", "  ") stores only the value and
	 * keeps any earlier unit for "height".
	 */
	public void addTechnicalParameter(String key, String value, String unit) {
		if (this.technicalParameters == null)
			this.technicalParameters = new HashMap<>();
		this.technicalParameters.put(key, value);
		if (unit != null && !unit.trim().isEmpty()) {
			if(this.technicalParameterUnits == null) {
				this.technicalParameterUnits = new HashMap<>();
			}
			this.technicalParameterUnits.put(key, unit);
		}
	}
}
