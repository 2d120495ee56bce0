/*
 * Holds a set of language codes bound to repeated language elements in XML, so duplicate codes
 * collapse into one entry. The set is created lazily, and add and remove go through getLanguages,
 * so neither ever works on null. clone builds a new instance with a copied set instead of using
 * Object.clone.
 */
package com.dorviza.webcenter.textcontent;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

@XmlAccessorType(XmlAccessType.NONE)
@XmlType(name = "")
@XmlRootElement(name = "languages")
public class TableLanguages implements Serializable, Cloneable {

    private static final long serialVersionUID = 1174081419716048731L;
    
    @XmlElement(name = "language")
    protected Set<String> language;

    /**
     * Returns the live set, so changes made through it change this object.
     */
    public Set<String> getLanguages() {
        if (language == null) {
            language = new HashSet<>();
        }
        return this.language;
    }

    /**
     * Stores the given set as is. A null value is replaced by an empty set on the next get.
     */
    public void setLanguages(Set<String> language) {
        this.language = language;
    }

    public void addLanguage(String language) {
        getLanguages().add(language);
    }

    public void removeLanguage(String language) {
        getLanguages().remove(language);
    }
    
    @Override
    public TableLanguages clone() throws CloneNotSupportedException {
        TableLanguages tableLanguages = new TableLanguages();
        Set<String> clonedLanguages = new HashSet<>();
        clonedLanguages.addAll(getLanguages());
        tableLanguages.setLanguages(clonedLanguages);
        return tableLanguages;
    }
}
