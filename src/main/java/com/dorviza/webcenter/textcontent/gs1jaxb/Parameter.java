/*
 * Binds one name, value and unit triple in the barcode-parameters namespace, usable either as a
 * root element named parameter or as an item inside Parameters. JAXB reads and writes the fields
 * directly, in the order name, value, unit.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for parameter
 * <p/>
 *
 * &lt;complexType name="parameter"&gt;
 * &lt;complexContent&gt;
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 * &lt;sequence&gt;
 * &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 * &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 * &lt;element name="unit" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 * &lt;/sequence&gt;
 * &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Parameter", namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/", propOrder = {"name", "value", "unit"})
@XmlRootElement(name = "parameter")

public class Parameter
{

	// The required flag only marks the element as mandatory in a generated schema. The setter
	// still stores null, and a null name is left out when marshalled.
	@XmlElement (name = "name", required = true, namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
	private String name;

	@XmlElement (name = "value", required = true, namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
	private String value;

	// Optional: if it stays null, no unit element is written. For example, a parameter with name
	// width, value 10 and no unit marshals only two child elements.
	@XmlElement (name = "unit", required = false, namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
	private String unit;

	public String getName ()
	{
		return name;
	}

	public void setName (String name)
	{
		this.name = name;
	}

	public String getValue ()
	{
		return value;
	}

	public void setValue (String value)
	{
		this.value = value;
	}

	public String getUnit ()
	{
		return unit;
	}

	public void setUnit (String unit)
	{
		this.unit = unit;
	}
}
