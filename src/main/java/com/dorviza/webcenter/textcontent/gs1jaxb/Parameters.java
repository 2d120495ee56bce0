/*
 * Binds a list of Parameter entries as the root element parameters, and each item is marshalled as
 * a child parameter element in the same namespace.
 */
package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for parameters
 * <p/>
 *
 * &lt;complexType name="parameters"&gt;
 * &lt;complexContent&gt;
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 * &lt;sequence&gt;
 * &lt;element name="parameter" type="{http://ns.esko-graphics.com/barcodeparams/1.0/}parameter" maxOccurs="unbounded"/&gt;
 * &lt;/sequence&gt;
 * &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 */

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Parameters", namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/", propOrder = {"parameter"})
@XmlRootElement(name = "parameters")

public class Parameters
{

	// The list starts empty, so a fresh object marshals with no children and callers can add
	// straight to the live list that getParameter returns. setParameter replaces the list and may
	// set it to null, and then the getter returns null.
	@XmlElement (name = "parameter", namespace = "http://ns.esko-graphics.com/barcodeparams/1.0/")
	private List<Parameter> parameter = new ArrayList<>();

	public List<Parameter> getParameter ()
	{
		return parameter;
	}

	public void setParameter (List<Parameter> parameter)
	{
		this.parameter = parameter;
	}
}
