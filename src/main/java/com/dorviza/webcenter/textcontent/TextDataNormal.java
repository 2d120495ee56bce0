package com.dorviza.webcenter.textcontent;

import java.io.Serializable;

/**
 * Class to hold the string content.
 *
 * This is where the actual string data is stored. Holds the html content of a text.
 */
public class TextDataNormal extends TextData implements Serializable {
	/**
	 * The fixed serial version keeps stored instances readable when the class changes.
	 */
	private static final long serialVersionUID = 2384915272909896268L;

	public TextDataNormal() {
    }

    /**
     * Plain text data with no smart name; unmarshal also uses it for invalid input.
     */
    public TextDataNormal(String content) {
		super(content);
    }
}
