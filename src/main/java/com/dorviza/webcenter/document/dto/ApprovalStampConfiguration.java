/*
 * Serializable holder of approval stamp options: a landscape flag that is false until set, and an
 * XML data string that is returned wrapped in an Optional, which is empty while the string is
 * unset.
 */
package com.dorviza.webcenter.document.dto;

import java.io.Serializable;
import java.util.Optional;

/**
 * Allows configuring of approval stamp options
 *
 */
@SuppressWarnings("WeakerAccess")
public class ApprovalStampConfiguration implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean landscapeLayout;
    private String dataXML;

    public void setLandscapeLayout( boolean landscapeLayout ) {
        this.landscapeLayout = landscapeLayout;
    }

    public boolean isLandscapeLayout() {
        return landscapeLayout;
    }

    public void setDataXML( String dataXML ) {
        this.dataXML = dataXML;
    }

    /**
     * Empty when no XML was set, or when it was set to null.
     */
    public Optional<String> getDataXML() {
        return Optional.ofNullable( dataXML );
    }
}
