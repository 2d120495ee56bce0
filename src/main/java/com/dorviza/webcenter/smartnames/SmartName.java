package com.dorviza.webcenter.smartnames;

import com.dorviza.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that encapsulates the data of a SmartName string like
 * DocAttr:Language.
 */
public class SmartName implements Serializable {
/**
 * Changing this value makes previously serialized instances unreadable.
 */
protected static final long serialVersionUID = 1545980145761450565L;
/**
 * The SmartName "name" for this SmartName ("DocAttr" in the example above).
 * Filled by the constructor.
 */
protected String name;
/**
 * The arguments for this SmartName ("Language" in the example above). Filled
 * by the constructor.
 */
protected List<String> arguments;
public SmartName(String smartNameString) {
// The first decoded part is always the name and the rest are arguments; the parser always yields
// at least one part, so get(0) is safe even for an empty string.
List<String> parts = SmartNameArgumentEncoding.DEFAULT.decodeSmartNameArguments(smartNameString);
this.name = parts.get(0);
// Copied into a modifiable list, unlike the varargs constructor, which keeps the fixed-size
// Arrays.asList view.
this.arguments = new ArrayList<>(parts.subList(1, parts.size()));
}
public SmartName(String name, String... arguments) {
// Only this constructor rejects a null or empty name; the string constructor accepts an empty
// name.
if (!StringUtils.checkForValue(name)) {
throw new IllegalArgumentException("The name parameter can not be null or empty for a SmartName");
}
this.name = name;
this.arguments = Arrays.asList(arguments);
}
/**
 * Gets the SmartName this object represents ("DocAttr" in the example above).
 */
public String getName() {
return this.name;
}
/**
 * Gets the arguments for this SmartName ({"Language"} in the example above).
 * This method gives a reference to the internal List.
 */
public List<String> getArguments() {
// Callers can mutate arguments through this reference, which changes equals and hashCode.
return this.arguments;
}
/**
 * Returns the reassembled string from this SmartName.
 */
public String getFullName() {
return SmartNameArgumentEncoding.DEFAULT.encodeSmartName(this.name, this.arguments);
}
@Override
public String toString() {
return getFullName();
}
@Override
public boolean equals(Object obj) {
if (obj instanceof SmartName) {
SmartName other = (SmartName) obj;
boolean nameMatches = other.getName().equals(this.name);
// List equality is order-sensitive, so the same arguments in a different order are not equal.
boolean argumentsMatches = other.getArguments().equals(this.arguments);
return nameMatches && argumentsMatches;
}
return false;
}
@Override
public int hashCode() {
// Derived from the encoded string, so two equal objects always hash alike because equal name and
// arguments encode identically.
return getFullName().hashCode();
}
public JSONObject toJSON() throws JSONException {
JSONObject smartNameJSON = new JSONObject();
JSONArray argumentsJSON = new JSONArray();
for (String argument : getArguments()) {
argumentsJSON.put(argument);
}
smartNameJSON.put("name", getName());
smartNameJSON.put("arguments", argumentsJSON);
return smartNameJSON;
}
}
