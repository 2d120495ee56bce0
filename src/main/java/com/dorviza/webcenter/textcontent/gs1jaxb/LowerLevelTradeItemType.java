package com.dorviza.webcenter.textcontent.gs1jaxb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigInteger;

/**
 * <p>Java class for LowerLevelTradeItemType complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LowerLevelTradeItemType", propOrder = {
    "quantityOfLowerLevelTradeItem"
})
public class LowerLevelTradeItemType
    extends TradeItemIdentificationType
{

    // Schema type is nonNegativeInteger, but BigInteger accepts negatives and nothing here rejects
    // them; marked required yet a null still marshals by omitting the element.
    @XmlElement(required = true)
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger quantityOfLowerLevelTradeItem;

    /**
     * Gets the value of the quantityOfLowerLevelTradeItem property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getQuantityOfLowerLevelTradeItem() {
        return quantityOfLowerLevelTradeItem;
    }

    /**
     * Sets the value of the quantityOfLowerLevelTradeItem property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setQuantityOfLowerLevelTradeItem(BigInteger value) {
        // Any size of value fits, since BigInteger cannot overflow.
        this.quantityOfLowerLevelTradeItem = value;
    }

}
