package com.dorviza.webcenter.configuration.xml.workflow.model;

/**
 * A fork element; it holds only the process-control parts.
 */
public class Fork extends ProcessControl {
}
