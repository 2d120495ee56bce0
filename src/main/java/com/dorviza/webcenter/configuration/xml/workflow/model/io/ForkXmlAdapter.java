/*
 * Deserializes a fork element into a Fork, relying entirely on ProcessControlXmlAdapter for its
 * name, iprio and transition handling.
 */
package com.dorviza.webcenter.configuration.xml.workflow.model.io;

import com.dorviza.webcenter.configuration.xml.workflow.model.Fork;
import com.google.inject.Singleton;

@Singleton
public class ForkXmlAdapter extends ProcessControlXmlAdapter<Fork> {

    public final static String TAG = "fork";

    public ForkXmlAdapter() {
        super(TAG, Fork.class);
    }
}
