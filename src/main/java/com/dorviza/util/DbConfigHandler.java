/*
 * Fills a caller-supplied DbConfig from SAX events of an XML document, reading only the DbConfig
 * element whose name attribute matches the value of CurrentConfig. setDbConfig must be called
 * before parsing, since startElement writes straight into that object. Element names are matched
 * on qName ignoring case, and the boolean fields track whether parsing is inside DbConfigurations
 * and inside the chosen DbConfig. CurrentConfig has to appear before its DbConfig, because the
 * name is compared when the DbConfig element starts.
 */
package com.dorviza.util;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;

public class DbConfigHandler implements ContentHandler {
	// XML Tag Names & Name Tags
	private static String CONFIGURATIONS_TAG = "DbConfigurations";

	private static String CONFIG_TAG = "DbConfig";
	private static String CURRENTCONFIG_TAG = "CurrentConfig";
    private static String SITEID_TAG = "SiteID";
	private static String VALUE_ATTRTAG = "value";

	private static String DBUSER_TAG = "DBUser";
	private static String DB_TAG = "DB";
	private static String NAME_ATTRTAG = "name";
	private static String PASSSWORD_ATTRTAG = "password";
	private static String TYPE_ATTRTAG = "type";

	private static String SERVER_TAG = "Server";
	private static String PORT_ATTRTAG = "port";

	private static String DRIVER_TAG = "Driver";
	private static String PROVIDER_ATTRTAG = "provider";
	private static String CONNECTOR_ATTRTAG = "connector";
	private static String SETCATALOG_ATTRTAG = "setCatalog";

	private DbConfig _dbConfig = null;
	private boolean _inConfigurations = false;
	private boolean _inConfig = false;
	/**
	 * Null until CurrentConfig is seen; equalsIgnoreCase(null) is false, so no DbConfig before it
	 * is selected.
	 */
	private String _currentConfigName = null;

	public void startDocument() {
	}

	public void endDocument() {
	}

	public void setDbConfig(DbConfig config) {
		_dbConfig = config;
	}

    public DbConfig getDbConfig(){
        return _dbConfig;
    }

	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (qName.equalsIgnoreCase(CONFIGURATIONS_TAG)) {
			_inConfigurations = true;
		} else if (qName.equalsIgnoreCase(CURRENTCONFIG_TAG) && _inConfigurations) {
			_currentConfigName = atts.getValue(VALUE_ATTRTAG).trim();
		} else if (qName.equalsIgnoreCase(SITEID_TAG) && _inConfigurations) {
			// The value is parsed as a decimal integer; non-numeric text throws
			// NumberFormatException out of the parse.
			_dbConfig.setSiteID(new Integer(atts.getValue(VALUE_ATTRTAG).trim()));
		} else if (qName.equalsIgnoreCase(CONFIG_TAG) && _inConfigurations) {
			String configname = atts.getValue(NAME_ATTRTAG).trim();
			// If several DbConfig elements share the chosen name, each is entered and later values
			// overwrite earlier ones.
			if (configname.equalsIgnoreCase(_currentConfigName)) {
				_inConfig = true;
			}
		} else if (qName.equalsIgnoreCase(DBUSER_TAG) && _inConfig) {
			// Elements without attributes are skipped; once any attribute is present, every
			// attribute read below must exist, because trim is called on each result.
			if (atts.getLength() > 0) {
				_dbConfig.setDbUser(atts.getValue(NAME_ATTRTAG).trim());
				_dbConfig.setDbPassword(atts.getValue(PASSSWORD_ATTRTAG).trim());
			}
		} else if (qName.equalsIgnoreCase(DB_TAG) && _inConfig) {
			if (atts.getLength() > 0) {
				_dbConfig.setDbName(atts.getValue(NAME_ATTRTAG).trim());
                _dbConfig.setDbType(atts.getValue(TYPE_ATTRTAG).trim());
			}
		} else if (qName.equalsIgnoreCase(SERVER_TAG) && _inConfig) {
			if (atts.getLength() > 0) {
				_dbConfig.setServerName(atts.getValue(NAME_ATTRTAG).trim());
				_dbConfig.setServerPort(atts.getValue(PORT_ATTRTAG).trim());
			}
		} else if (qName.equalsIgnoreCase(DRIVER_TAG) && _inConfig) {
			if (atts.getLength() > 0) {
				_dbConfig.setDriverName(atts.getValue(NAME_ATTRTAG).trim());
				_dbConfig.setDriverType(atts.getValue(TYPE_ATTRTAG).trim());
				_dbConfig.setDriverConnector(atts.getValue(CONNECTOR_ATTRTAG).trim());
				String temp = atts.getValue(SETCATALOG_ATTRTAG).trim();
				// Only "yes" in any case enables it; "no", "true" or any other text disables it.
				if (temp.equalsIgnoreCase("yes")) {
					_dbConfig.setDriverSetCatalog(true);
				} else {
					_dbConfig.setDriverSetCatalog(false);
				}
				_dbConfig.setDriverProvider(atts.getValue(PROVIDER_ATTRTAG).trim());
			}
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) {
		if (qName.equalsIgnoreCase(CONFIGURATIONS_TAG)) {
			_inConfigurations = false;
		} else if (qName.equalsIgnoreCase(CONFIG_TAG) && _inConfigurations && _inConfig) {
			_inConfig = false;
		}
	}

	public void characters(char[] ch, int start, int length) {
	}

	public void startPrefixMapping(String prefix, String uri) {
	}

	public void endPrefixMapping(String prefix) {
	}

	public void ignorableWhitespace(char[] ch, int start, int length) {
	}

	public void processingInstruction(String target, String data) {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void skippedEntity(String name) {
	}

}
