package com.dorviza.webcenter.pcm.lists;

import com.dorviza.webcenter.log.LogMgr;

import java.awt.Color;
import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One entry of the ELEMENT_TYPES list: the element type code, its human readable form and the
 * colour it is shown with. The colour is kept as entered and read as a CSS colour: a name
 * ("white", "lightblue"), "#rgb", "#rrggbb" (the '#' may be left out) or "rgb(r, g, b)".
 */
public class ElementType implements Serializable {

	private static final long serialVersionUID = 6214519361190212377L;

	private static final Logger _logger = LogMgr.getLogger(ElementType.class);

	/**
	 * The '#' is optional, so a bare "abc" reads as hex. Only 3 or 6 digits match, so 4 or 8 digit
	 * forms with alpha do not.
	 */
	private static final Pattern HEX_PATTERN = Pattern.compile("#?([0-9a-fA-F]{3}|[0-9a-fA-F]{6})");
	/**
	 * Each channel takes 1 to 3 digits, so "rgb(300,0,0)" matches and is rejected later.
	 * Percentages and rgba are not read.
	 */
	private static final Pattern RGB_PATTERN = Pattern.compile("rgb\\(\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*,\\s*(\\d{1,3})\\s*\\)", Pattern.CASE_INSENSITIVE);

	/** The CSS basic colour names plus the common light tints used for element types. */
	private static final Map<String, Color> NAMED_COLORS = Map.ofEntries(
			Map.entry("white", new Color(255, 255, 255)),
			Map.entry("silver", new Color(192, 192, 192)),
			Map.entry("gray", new Color(128, 128, 128)),
			Map.entry("grey", new Color(128, 128, 128)),
			Map.entry("black", new Color(0, 0, 0)),
			Map.entry("red", new Color(255, 0, 0)),
			Map.entry("maroon", new Color(128, 0, 0)),
			Map.entry("yellow", new Color(255, 255, 0)),
			Map.entry("olive", new Color(128, 128, 0)),
			Map.entry("lime", new Color(0, 255, 0)),
			Map.entry("green", new Color(0, 128, 0)),
			Map.entry("aqua", new Color(0, 255, 255)),
			Map.entry("cyan", new Color(0, 255, 255)),
			Map.entry("teal", new Color(0, 128, 128)),
			Map.entry("blue", new Color(0, 0, 255)),
			Map.entry("navy", new Color(0, 0, 128)),
			Map.entry("fuchsia", new Color(255, 0, 255)),
			Map.entry("magenta", new Color(255, 0, 255)),
			Map.entry("purple", new Color(128, 0, 128)),
			Map.entry("orange", new Color(255, 165, 0)),
			Map.entry("pink", new Color(255, 192, 203)),
			Map.entry("brown", new Color(165, 42, 42)),
			Map.entry("lightgray", new Color(211, 211, 211)),
			Map.entry("lightgrey", new Color(211, 211, 211)),
			Map.entry("lightblue", new Color(173, 216, 230)),
			Map.entry("lightgreen", new Color(144, 238, 144)),
			Map.entry("lightyellow", new Color(255, 255, 224)),
			Map.entry("lightpink", new Color(255, 182, 193)));

	private final String code;
	private String readableForm;
	private String color;

	public ElementType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public String getReadableForm() {
		return readableForm;
	}

	public void setReadableForm(String readableForm) {
		this.readableForm = readableForm;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return the colour as RGB, or null when none is set or it cannot be read
	 */
	public Color getRGBColor() {
		if (color == null || color.trim().isEmpty()) {
			return null;
		}
		String value = color.trim();
		// Names are matched case-insensitively, e.g. "LightBlue". Locale.ROOT keeps "LIME" as
		// "lime" under a Turkish default locale, where 'I' would lower to a dotless i.
		Color named = NAMED_COLORS.get(value.toLowerCase(Locale.ROOT));
		if (named != null) {
			return named;
		}
		Matcher hex = HEX_PATTERN.matcher(value);
		if (hex.matches()) {
			String digits = hex.group(1);
			if (digits.length() == 3) {
				// "#abc" stands for "#aabbcc".
				digits = "" + digits.charAt(0) + digits.charAt(0) + digits.charAt(1) + digits.charAt(1) + digits.charAt(2) + digits.charAt(2);
			}
			// Six hex digits fit in 24 bits, so the colour is opaque; e.g. "#1e90ff" gives r=30,
			// g=144, b=255.
			return new Color(Integer.parseInt(digits, 16));
		}
		Matcher rgb = RGB_PATTERN.matcher(value);
		if (rgb.matches()) {
			int r = Integer.parseInt(rgb.group(1));
			int g = Integer.parseInt(rgb.group(2));
			int b = Integer.parseInt(rgb.group(3));
			// Values over 255 would make the Color constructor throw IllegalArgumentException, so
			// they are treated as unreadable instead.
			if (r <= 255 && g <= 255 && b <= 255) {
				return new Color(r, g, b);
			}
		}
		// The lambda builds the message only when FINE is enabled.
		_logger.fine(() -> "Unreadable colour \"" + color + "\" for element type " + code);
		return null;
	}
}
