/*
 * Turns a parsed search configuration DOM into the three structures ROMDFieldDefinitionCache
 * caches per index: per-setting maps of field id to attribute value, field ids in first-seen
 * order, and a ValueData per field from its displayconfig child. read must run before the getters,
 * which return null until then; each call replaces all three structures, and the getters return
 * the live instances rather than copies.
 */
package com.dorviza.webcenter.renderfw.romd;

import com.dorviza.webcenter.search.model.dataobjects.ValueData;
import com.dorviza.webcenter.search.model.dataobjects.ValueDataUtils;
import com.dorviza.webcenter.src.util.XMLDomParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class ROMDSettingsXMLHandler
{

	//constants
	//tags used in config file
	public static final String ROMD_ELEMENTS_TAG = "searchromdconfig";
	public static final String FIELD_ELEMENT = "field";
	public static final String ID_ATTRIBUTE = "id";

	private Map<ROMDSettingNames , Map<String , String>> romdFieldInformation = null;
	private List<String> romdFieldIds = null;
	private Set<String> romdFieldIdsFound = null;
	private Map<String , ValueData> romdFieldDisplayConfiguration = null;

	public void read(Document doc)
	{
		XMLDomParser parseutil = new XMLDomParser();

		// Every setting name gets a map even when no field uses it, so callers can look up any
		// name without a null check.
		romdFieldInformation = new HashMap<ROMDSettingNames , Map<String , String>>();
		for(ROMDSettingNames name : ROMDSettingNames.values())
		{
			romdFieldInformation.put(name , new HashMap<String , String>());
		}
		romdFieldIds = new ArrayList<String>();
		romdFieldIdsFound = new HashSet<String>();
		romdFieldDisplayConfiguration = new HashMap<String , ValueData>();

		// handle the body of the document
		Element e = doc.getDocumentElement();

		//handle all field entries

		List<Node> fields = parseutil.getNodesByName(e , FIELD_ELEMENT);

		for(Node fieldnode : fields)
		{
			Element field = (Element)fieldnode;

			//get id of current field
			String fieldId = field.getAttribute(ID_ATTRIBUTE);;
			// A repeated field id keeps its first position in the order list, while its attributes
			// and display configuration from the later element overwrite the earlier values.
			if( ! romdFieldIdsFound.contains(fieldId))
			{
				romdFieldIdsFound.add(fieldId);
				romdFieldIds.add(fieldId);
			}

			for(ROMDSettingNames name : ROMDSettingNames.values())
			{
				if(field.hasAttribute(name.getXmlAttributeName()))
				{
					String infoValue = field.getAttribute(name.getXmlAttributeName());
					romdFieldInformation.get(name).put(fieldId, infoValue);
				}
			}

			List<Node> displayconfignodes = parseutil.getNodesByName(fieldnode , "displayconfig");

			ValueData data = new ValueData();
			// Only the first displayconfig node is read; a field without one still gets an empty
			// ValueData, so every listed id has an entry.
			if(displayconfignodes.size() > 0)
			{
				Element displayconfignode = (Element)displayconfignodes.get(0);
				ValueDataUtils.fromXML(data , displayconfignode);
			}

			romdFieldDisplayConfiguration.put(fieldId , data);
		}
	}

	public Map<ROMDSettingNames , Map<String , String>> getRomdFieldInfo()
	{
		return romdFieldInformation;
	}

	public List<String> getFieldIdsInOrder()
	{
		return romdFieldIds;
	}

	public Map<String , ValueData> getRomdFieldsDisplayConfiguration()
	{
		return romdFieldDisplayConfiguration;
	}


}
