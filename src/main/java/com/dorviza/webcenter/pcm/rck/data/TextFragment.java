/*
 * A text piece with a parent container, which can be split by breaker strings into ordered
 * fragments.
 */
package com.dorviza.webcenter.pcm.rck.data;

import java.util.LinkedHashMap;
import java.util.List;

public interface TextFragment {

    RichContentContainer<? extends RichContent> getParent();

    LinkedHashMap<? extends TextFragment, Integer> split(final List<String> breakers);

}
