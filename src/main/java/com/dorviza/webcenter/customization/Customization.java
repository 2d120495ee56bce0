/*
 * Holds the look-and-feel settings of the web application: logos, background and favicon images,
 * colors, font, static texts and a few boolean switches. The no-argument constructor fills every
 * field from the protected getDefault methods. The File constructor parses a customization XML
 * file and, for each setting, reads the first matching element anywhere in the document; it falls
 * back to the same defaults when the tag or its referenced file is absent. Static texts are file
 * contents read relative to the XML file's folder. All settings are fixed after construction
 * except the dashboard theme, which stays null until setDefaultDashboardTheme is called.
 */
package com.dorviza.webcenter.customization;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.security.SecureXmlProcessingFactoryProvider;
import com.dorviza.webcenter.theme.Theme;
import com.valvonex.wc.ejb.GeneralErrorTags;
import com.valvonex.wc.ejb.WebCenterRemoteException;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class Customization implements Serializable
{

	private static final long serialVersionUID = 1L;

	private final static Logger logger = LogMgr.getLogger(Customization.class);

	// Xml tags
	public static class XMLTags
	{

		/**
		 * Element names are looked up with getElementsByTagName, which searches the whole
		 * document, so whether an element is nested under the root element is not checked.
		 */
		public static String WebCenterCustomizationConfig = "WebCenterCustomizationConfig";

		public static String AppLogo = "AppLogo";
		public static String CompanyLogo = "CompanyLogo";
		public static String ProductLineLogo = "ProductLineLogo";

		public static String BackgroundImage = "BackgroundImage";
		public static String Favicon = "Favicon";
		public static String FloatAppLogo = "FloatAppLogo";
		public static String FullScreenBackground = "FullScreenBackground";
		public static String Colors = "Colors";
		public static String Color = "Color";
		public static String Font = "Font";
		public static String Size = "Size";
		public static String StaticText = "StaticText";
		public static String LoginWelcomeMsg = "LoginWelcomeMsg";
		public static String LoginMarketingMsg = "LoginMarketingMsg";
		public static String HomeMarketingMsg = "HomeMarketingMsg";
		public static String HomeWelcomeMsg = "HomeWelcomeMsg";
		public static String ForgotPassword = "ForgotPassword";
		public static String ContactPage = "ContactPage";
		public static String FixHeader = "FixHeader";

		public static String Languages = "Languages";
		public static String Language = "Language";

	}

	// Xml attributes
	public static class XMLAttribute
	{
		/**
		 * Attribute names read from those elements. RelPath serves both for image paths and for
		 * the file names of static texts, which are resolved against the XML file's folder.
		 */
		public static String RelPath = "RelPath";
		public static String href = "href";
		public static String value = "value";
		public static String id = "id";
		public static String hexVal = "hexVal";
		public static String name = "name";
		public static String pxVal = "pxVal";
		public static String show = "show";
		public static String key = "key";
		public static String zipencoding = "zipencoding";
		public static String UUID = "uuid";
	}

	private final ImageLogo appLogo;
	private final ImageLogo companyLogo;
	private final ImageLogo productLogo;
	private final CustomizationImage backGroundImage;
	private final CustomizationImage favicon;
	private final boolean floatAppLogo;
	private final boolean fullScreenBackground;
	private final List<Color> colors;
	private final Font font;
	private final String loginWelcomeText;
	private final String loginMarketingText;
	private final String homeMarketingText;
	private final String homeWelcomeMsg;
	private final String contactPage;
	private final boolean showForgotPassword;
	private final boolean isHeaderFixed;
	private Theme defaultTheme; // not final, it is set later through setDefaultDashboardTheme

	/**
	 * Every field gets its built-in default; no file is read here.
	 */
	public Customization()
	{
		appLogo = ImageLogo.getDefaultImageLogo(CustomizationImageKey.ApplicationLogo);
		companyLogo = ImageLogo.getDefaultImageLogo(CustomizationImageKey.CompanyLogo);
		productLogo = ImageLogo.getDefaultImageLogo(CustomizationImageKey.ProductLineLogo);
		backGroundImage = CustomizationImage.getDefaultImage(CustomizationImageKey.BackgroundImage);
		favicon = CustomizationImage.getDefaultImage(CustomizationImageKey.Favicon);
		floatAppLogo = getDefaultFloatAppLogo();
		fullScreenBackground = getDefaultFullScreenBackground();
		colors = getDefaultColors();
		font = getDefaultFont();
		loginWelcomeText = getDefaultLoginWelcomeText();
		loginMarketingText = getDefaultLoginMarketingText();
		homeMarketingText = getDefaultHomeMarketingText();
		homeWelcomeMsg = getDefaultHomeWelcomeMsg();
		contactPage = getDefaultContactPage();
		showForgotPassword = getDefaultShowForgotPassword();
		isHeaderFixed = getDefaultFixHeader();
	}

	/**
	 * Parses the given file and fills each setting from it or from its default. A parse or I/O
	 * failure is logged and rethrown as WebCenterRemoteException with the unknown I/O error tag,
	 * so no half-built object is returned.
	 */
	public Customization(File wcrCustXMLFile)
	{
		try
		{
			// Static text file names are resolved against this folder. If the file has no parent,
			// getParentFile gives null and new File(null, name) resolves the name against the
			// working directory.
			File customDir = wcrCustXMLFile.getParentFile();
			Document doc = SecureXmlProcessingFactoryProvider.parseXMLDocument(wcrCustXMLFile, false);
			doc.getDocumentElement().normalize();
			// orElse evaluates its argument eagerly, so each default object is built even when the
			// XML supplies a value.
			appLogo = getLogo(doc, XMLTags.AppLogo).orElse(ImageLogo.getDefaultImageLogo(CustomizationImageKey.ApplicationLogo));
			companyLogo = getLogo(doc, XMLTags.CompanyLogo).orElse(ImageLogo.getDefaultImageLogo(CustomizationImageKey.CompanyLogo));
			productLogo = getLogo(doc, XMLTags.ProductLineLogo).orElse(ImageLogo.getDefaultImageLogo(CustomizationImageKey.ProductLineLogo));
			backGroundImage = getCustomizationImage(doc, XMLTags.BackgroundImage).orElse(CustomizationImage.getDefaultImage(CustomizationImageKey.BackgroundImage));
			favicon = getCustomizationImage(doc, XMLTags.Favicon).orElse(CustomizationImage.getDefaultImage(CustomizationImageKey.Favicon));
			floatAppLogo = getBoolean(doc, XMLTags.FloatAppLogo, XMLAttribute.value).orElse(getDefaultFloatAppLogo());
			fullScreenBackground = getBoolean(doc, XMLTags.FullScreenBackground, XMLAttribute.value).orElse(getDefaultFullScreenBackground());
			// Colors never fall back as a whole: getColors always returns the full default list
			// with the XML values merged in.
			colors = getColors(doc, XMLTags.Color);
			font = getFont(doc, XMLTags.Font).orElse(getDefaultFont());
			// A missing tag, a missing file and an unreadable file all give the default empty
			// text; only the unreadable file is logged.
			loginWelcomeText = getStaticText(doc, XMLTags.LoginWelcomeMsg, XMLAttribute.RelPath, customDir).orElse(getDefaultLoginWelcomeText());
			loginMarketingText = getStaticText(doc, XMLTags.LoginMarketingMsg, XMLAttribute.RelPath, customDir).orElse(getDefaultLoginMarketingText());
			homeMarketingText = getStaticText(doc, XMLTags.HomeMarketingMsg, XMLAttribute.RelPath, customDir).orElse(getDefaultHomeMarketingText());
			homeWelcomeMsg = getStaticText(doc, XMLTags.HomeWelcomeMsg, XMLAttribute.RelPath, customDir).orElse(getDefaultHomeWelcomeMsg());
			contactPage = getStaticText(doc, XMLTags.ContactPage, XMLAttribute.RelPath, customDir).orElse(getDefaultContactPage());
			showForgotPassword = getBoolean(doc, XMLTags.ForgotPassword, XMLAttribute.show).orElse(getDefaultShowForgotPassword());
			isHeaderFixed = getBoolean(doc, XMLTags.FixHeader, XMLAttribute.value).orElse(getDefaultFixHeader());
		} catch (IOException | ParserConfigurationException | SAXException e)
		{
			logger.log(Level.SEVERE, "Customization::constructor", e);
			throw new WebCenterRemoteException(GeneralErrorTags.UNKNOWNIOEXCEPTION_TAG, e);
		}
	}

	/**
	 * Defaults are protected and called from the constructors, so an override runs before a
	 * subclass's own fields are initialized and must not depend on them.
	 */
	protected boolean getDefaultFloatAppLogo()
	{
		return true;
	}

	protected boolean getDefaultFullScreenBackground()
	{
		return true;
	}

	protected String getDefaultLoginWelcomeText()
	{
		return "";
	}

	protected String getDefaultLoginMarketingText()
	{
		return "";
	}

	protected String getDefaultHomeMarketingText()
	{
		return "";
	}

	protected String getDefaultHomeWelcomeMsg()
	{
		return "";
	}

	protected String getDefaultContactPage()
	{
		return "";
	}

	protected boolean getDefaultShowForgotPassword()
	{
		return false;
	}

	protected boolean getDefaultFixHeader()
	{
		return false;
	}

	/**
	 * Returns a new list of ten entries in a fixed order on each call; getColors keeps this order
	 * and length in its result.
	 */
	protected List<Color> getDefaultColors()
	{

		List<Color> colors = new ArrayList<Color>();
		colors.add(new Color(Color.ID.SELECTED_FOLDER_COLOR, "fafafa"));
		colors.add(new Color(Color.ID.MENU_COLOR, "444B53"));
		colors.add(new Color(Color.ID.FOOTER_COLOR, "fbfbfb"));
		colors.add(new Color(Color.ID.LOGIN_FOOTER_COLOR, "444B53"));
		colors.add(new Color(Color.ID.PRIMARY_BUTTON_COLOR, "444B53"));
		colors.add(new Color(Color.ID.DEFAULT_BUTTON_COLOR, "FFFFFF"));
		colors.add(new Color(Color.ID.LINK_COLOR, "5F7E7E"));
		colors.add(new Color(Color.ID.LINK_HOVER_COLOR, "3E5353"));
		colors.add(new Color(Color.ID.ACTIVE_MENU_COLOR, "525a63"));
		colors.add(new Color(Color.ID.PAGEBUILDER_MENU_COLOR, "22262A"));

		return colors;
	}

	/**
	 * Used when the XML has no Font element, or has a Font element without a nested Size element.
	 */
	protected Font getDefaultFont()
	{
		return new Font("Roboto", Font.ID.APPLICATION, "13");
	}

	/**
	 * Builds a logo from the RelPath and href attributes of the first element with this tag. A tag
	 * present without those attributes still yields a logo, so the default is not used.
	 */
	private Optional<ImageLogo> getLogo(Document doc, String tagname)
	{
		NodeList nl = doc.getElementsByTagName(tagname);
		if (nl.getLength() > 0)
		{
			Element e = (Element) nl.item(0);
			return Optional.of(new ImageLogo(e.getAttribute(XMLAttribute.RelPath), e.getAttribute(XMLAttribute.href)));
		} else
		{
			return Optional.empty();
		}
	}

	/**
	 * Present only when the tag exists. The path and uuid both come from the first such element,
	 * and CustomizationImage turns a null uuid into the default uuid.
	 */
	private Optional<CustomizationImage> getCustomizationImage(Document doc, String tagname)
	{
		Optional<String> relativePath = getString(doc, tagname, XMLAttribute.RelPath);
		Optional<String> uuid = getString(doc, tagname, XMLAttribute.UUID);
		if (relativePath.isPresent())
		{
			return Optional.of(new CustomizationImage(relativePath.get(), uuid.orElse(null)));
		} else
		{
			return Optional.empty();
		}
	}

	/**
	 * Reads the whole referenced file as UTF-8 text; the attribute value is a file name relative
	 * to customDir.
	 */
	private Optional<String> getStaticText(Document doc, String tagname, String attributename, File customDir)
	{
		Optional<String> fileName = getString(doc, tagname, attributename);
		if (fileName.isPresent() == true)
		{
			File file = new File(customDir, fileName.get());
			if (file.exists())
			{
				try
				{
					return Optional.of(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
				} catch (IOException e)
				{
					logger.log(Level.SEVERE, "Customization::getStaticText", e);
				}
			}
		}
		return Optional.empty();
	}

	/**
	 * Returns an attribute of the first element with the tag. The Optional is empty only when no
	 * such element exists, not when the attribute is absent.
	 */
	private Optional<String> getString(Document doc, String tagname, String attributeName)
	{
		NodeList nl = doc.getElementsByTagName(tagname);
		if (nl.getLength() > 0)
		{
			Element e = (Element) nl.item(0);
			return Optional.of(e.getAttribute(attributeName));
		} else
		{
			return Optional.empty();
		}
	}

	/**
	 * A present tag yields true only for "true" in any letter case or for "1"; anything else,
	 * including a missing attribute, yields false. For example, <FloatAppLogo/> without a value
	 * gives false and overrides the default of true.
	 */
	private Optional<Boolean> getBoolean(Document doc, String tagname, String attributeName)
	{
		NodeList nl = doc.getElementsByTagName(tagname);
		if (nl.getLength() > 0)
		{
			Element e = (Element) nl.item(0);
			String value = e.getAttribute(attributeName);
			return Optional.of(Boolean.parseBoolean(value) || Objects.equals("1", value));
		} else
		{
			return Optional.empty();
		}
	}

	/**
	 * Merges XML colors into the default palette by id. For each default entry, in order, an XML
	 * color with the same id replaces it; otherwise the default is kept. Ids not in the defaults
	 * are dropped, and for a repeated id the last element wins. Example: elements with ids "13"
	 * and "99" give ten colors, with only the entry for id "13" replaced.
	 */
	private List<Color> getColors(Document doc, String tagname)
	{
		NodeList nl = doc.getElementsByTagName(tagname);
		Map<String, Color> xmlColorMap = new HashMap<String, Color>();
		if (nl.getLength() > 0)
		{

			for (int i = 0; i < nl.getLength(); i++)
			{
				Element e = (Element) nl.item(i);
				String id = e.getAttribute(XMLAttribute.id);
				xmlColorMap.put(id, new Color(id, e.getAttribute(XMLAttribute.hexVal)));
			}
		}

		List<Color> defaultColors = getDefaultColors();
		List<Color> result = new ArrayList<Color>();

		for (Color defColor : defaultColors)
		{
			if (xmlColorMap.containsKey(defColor.getID()))
			{
				result.add(xmlColorMap.get(defColor.getID()));
			} else
			{
				result.add(defColor);
			}
		}
		return result;
	}

	/**
	 * Yields a font only when the first Font element contains a Size descendant. The name comes
	 * from Font, and the id and pxVal come from that Size element; otherwise the whole default
	 * font is used.
	 */
	private Optional<Font> getFont(Document doc, String tagname)
	{
		NodeList nl = doc.getElementsByTagName(tagname);
		if (nl.getLength() > 0)
		{
			Element fontEle = (Element) nl.item(0);
			String name = fontEle.getAttribute(XMLAttribute.name);
			NodeList sl = fontEle.getElementsByTagName(XMLTags.Size);
			if (sl.getLength() > 0)
			{
				Element sizeEle = (Element) sl.item(0);
				String id = sizeEle.getAttribute(XMLAttribute.id);
				String pxVal = sizeEle.getAttribute(XMLAttribute.pxVal);
				return Optional.of(new Font(name, id, pxVal));
			}
		}
		return Optional.empty();
	}

	public ImageLogo getAppLogo()
	{
		return appLogo;
	}

	public ImageLogo getCompanyLogo()
	{
		return companyLogo;
	}

	public ImageLogo getProductLogo()
	{
		return productLogo;
	}

	public CustomizationImage getBackGroundImage()
	{
		return backGroundImage;
	}

	public CustomizationImage getFavicon()
	{
		return favicon;
	}

	public Boolean getFloatAppLogo()
	{
		return floatAppLogo;
	}

	public Boolean getFullScreenBackground()
	{
		return fullScreenBackground;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller are seen by every later reader
	 * of this customization.
	 */
	public List<Color> getColors()
	{
		return colors;
	}

	public Font getFont()
	{
		return font;
	}

	public String getLoginWelcomeText()
	{
		return loginWelcomeText;
	}

	public String getLoginMarketingText()
	{
		return loginMarketingText;
	}

	public String getHomeMarketingText()
	{
		return homeMarketingText;
	}

	public String getHomeWelcomeMsg()
	{
		return homeWelcomeMsg;
	}

	public String getContactPage()
	{
		return contactPage;
	}

	public Boolean getShowForgotPassword()
	{
		return showForgotPassword;
	}

	public Boolean getIsHeaderFixed()
	{
		return this.isHeaderFixed;
	}

	/**
	 * Null until setDefaultDashboardTheme is called, whichever constructor was used.
	 */
	public Theme getDefaultDashboardTheme()
	{
		return defaultTheme;
	}

	public void setDefaultDashboardTheme(Theme theme)
	{
		defaultTheme = theme;
	}
}
