/*
 * Gives JAXB a registry of factory methods for the Indc classes in this package. Each method
 * returns a new, empty instance with no fields set.
 */
package com.dorviza.webcenter.textcontent.indc;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
        super();
    }


    public Indc createIndc() {
        return new Indc();
    }


    public Indc.ArtworkContentCopyElements createIndcArtworkContentCopyElements() {
        return new Indc.ArtworkContentCopyElements();
    }


    /**
     * The graphic and barcode element classes have no factory method here. They are built with
     * their own constructors.
     */
    public Indc.ArtworkContentCopyElements.ArtworkContentCopyElement createIndcArtworkContentCopyElementsArtworkContentCopyElement() {
        return new Indc.ArtworkContentCopyElements.ArtworkContentCopyElement();
    }


    public Indc.Localemapping createIndcLocalemapping() {
        return new Indc.Localemapping();
    }


    public Indc.Meta createIndcMeta() {
        return new Indc.Meta();
    }


    public Indc.ArtworkContentCopyElements.ArtworkContentCopyElement.TextContent createIndcArtworkContentCopyElementsArtworkContentCopyElementTextContent() {
        return new Indc.ArtworkContentCopyElements.ArtworkContentCopyElement.TextContent();
    }


    public Indc.Localemapping.Locale createIndcLocalemappingLocale() {
        return new Indc.Localemapping.Locale();
    }

}
