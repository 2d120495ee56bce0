/*
 * Expands bracketed placeholders in names. The eight-argument ResolveSmartName replaces fixed
 * tokens (project, document, customer and template names, version number, today's date parts) and
 * then a counter token such as "[ID:4]". The Properties variant instead looks up each bracketed
 * key, lowercased, in a property set. processDatesInName fills such a set with formatted creation
 * and attribute dates under lowercased keys, so it has to run before the Properties variant for
 * those date tokens to resolve.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.SimpleTimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SmartNameResolver {
	  private static final Logger logger = LogMgr.getLogger(SmartNameResolver.class);
	
	  public static final String SMARTNAME_OPENTOKEN = "[";
	  public static final String SMARTNAME_CLOSETOKEN = "]";
	  public static final String SMARTNAME_OPENTOKEN_ENC = "&#91;";
	  public static final String SMARTNAME_CLOSETOKEN_ENC = "&#93;";
	  public static final String SMARTNAME_SEPARATOR = ":";
	  public static final int MAX_RETRY_UPON_RACE_CONDITION = 10;

	  static final String SMARTNAME_TEMPLATENAME = "[templatename]";
	  static final String SMARTNAME_PROJECTNAME = "[project name]";
	  static final String SMARTNAME_DOCUMENTNAME = "[documentname]";
	  static final String SMARTNAME_CUSTOMERNAME = "[customername]";
	  static final String SMARTNAME_CUSTOMERLEGALNAME = "[customerlegalname]";
	  static final String SMARTNAME_DOCUMENTVERSIONNUMBER = "[documentversionnumber]";
	  public static final String SMARTNAME_NAMESUFFIX = "[Name Suffix]";

	  static final String SMARTNAME_CUSTOMERNAME_PRED = "<customername>";
	  static final String SMARTNAME_PROJECTNAME_PRED = "<projectname>";
	  static final String SMARTNAME_DOCUMENTNAME_PRED = "<documentname>";

	  static final String SMARTNAME_DAY = "[DD]";
	  static final String SMARTNAME_MONTH = "[MM]";
	  static final String SMARTNAME_MONTH_NAME = "[MMM]";
	  static final String SMARTNAME_YEAR = "[YYYY]";

	  /**
	   * Has no closing bracket so that it matches the start of "[ID:4]" as well as "[ID:4:x]".
	   */
	  public static final String SMARTNAME_ID = "[ID";

	  static final String [] MONTH_NAMES = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };
	  
	  /**
	   * Returned by the Properties variant when only the ID is resolved and the result is null or
	   * empty.
	   */
	  public static final String EMPTYRESOLVEDNAME = "0";
	
	  /**
	   * Null name arguments become empty strings, so their tokens are removed rather than left in
	   * place; both the bracket and angle-bracket forms are replaced.
	   */
	  public static String ResolveSmartName(String TemplateName,String ProjectName,String CustName,String CustLegalName,String DocName,int DocVersionNr, long nID, String NameToResolve)
	  {
	    String finalName = NameToResolve;

	    if(ProjectName==null) ProjectName="";
	    finalName = replaceString(finalName,SMARTNAME_PROJECTNAME,ProjectName);
	    finalName = replaceString(finalName,SMARTNAME_PROJECTNAME_PRED,ProjectName);
	    
	    if(DocName==null) DocName="";
	    finalName = replaceString(finalName,SMARTNAME_DOCUMENTNAME_PRED,DocName);
	    finalName = replaceString(finalName,SMARTNAME_DOCUMENTNAME,DocName);
	    
	    if(CustName==null) CustName="";
	    finalName = replaceString(finalName,SMARTNAME_CUSTOMERNAME,CustName);
	    finalName = replaceString(finalName,SMARTNAME_CUSTOMERNAME_PRED,CustName);

	    if(CustLegalName==null) CustLegalName="";
	    finalName = replaceString(finalName,SMARTNAME_CUSTOMERLEGALNAME,CustLegalName);

	    if(TemplateName==null) TemplateName="";
	    finalName = replaceString(finalName,SMARTNAME_TEMPLATENAME,TemplateName);
	        
	    // resolveID replaces an "[ID" token with a length, e.g. "[ID:4]"; a name without one is
	    // left as it is.
	    finalName = resolveID(finalName,nID);
	    
	    // The date parts come from the default time zone, not from any timezone offset property.
	    Calendar rightNow = Calendar.getInstance();
	    String docVersionString = new Integer(DocVersionNr).toString();
	    
	    finalName = replaceString(finalName,SMARTNAME_DOCUMENTVERSIONNUMBER,docVersionString);
	    
	    int year = rightNow.get(Calendar.YEAR);
	    int day = rightNow.get(Calendar.DAY_OF_MONTH);
	    // Calendar.MONTH is zero-based: it indexes MONTH_NAMES for [MMM], and [MM] gets it plus one
	    // (January is "1").
	    int month = rightNow.get(Calendar.MONTH);
	    
	    String monthName = null;
	    if ((month >= 0) && (month < 12)) {
	        monthName = MONTH_NAMES[month];
	    }

	    logger.log(Level.INFO," " + year + " " + day + " " + month);
	    
	    String yearStr = new Integer(year).toString();
	    String dayStr = new Integer(day).toString();
	    String monthStr = new Integer(month + 1).toString();
	    finalName = replaceString(finalName,SMARTNAME_YEAR,yearStr);
	    finalName = replaceString(finalName,SMARTNAME_DAY,dayStr);
	    finalName = replaceString(finalName,SMARTNAME_MONTH,monthStr);
	    
	    if (monthName == null) {
	        monthName = "";
	    } 
	    finalName = replaceString(finalName,SMARTNAME_MONTH_NAME,monthName); 
	
	    return finalName;
	  }
	
	  /**
	   * Replaces only the first "[ID:n...]" token with nID zero-padded to n digits and keeps the
	   * text before and after it. Example: "Job[ID:4]A" with nID 7 gives start 3, end 8, length 4
	   * and result "Job0007A". A negative nID leaves the name unchanged; a longer number is not
	   * truncated.
	   */
	  private static String resolveID(String finalName, long nID) {
	      if(nID>=0 && finalName.contains(SMARTNAME_ID))
	      {
	                
	        int start_index = finalName.indexOf(SMARTNAME_ID);
	        int end_index = finalName.indexOf("]", start_index);
	        
	        String suffix = finalName.substring(end_index+1,finalName.length() );
	        
	        // With "[ID:0]" or "[ID:0:" in the name and nID 0, the token is dropped with no
	        // number; otherwise nID 0 is written as 1.
	        String zeroIdStr = SMARTNAME_ID + SMARTNAME_SEPARATOR + "0";
	        boolean noCounter = finalName.indexOf(zeroIdStr+"]") != -1 || finalName.indexOf(zeroIdStr+SMARTNAME_SEPARATOR) != -1;
	        
	        // Skips "[ID" and the separator; only the part before a further ":" is read as the
	        // length, so "4:x" gives 4.
	        String idString = finalName.substring(start_index + SMARTNAME_ID.length() + 1, end_index);
	        int idLength = new Integer(idString.split(SMARTNAME_SEPARATOR)[0]);
	        
	        String prefix = "";
	        if (!(noCounter && nID == 0)) {
	            if (nID == 0) {
	                nID = 1;
	            }
	            String finalString = new Long(nID).toString();

	            for (int i=0; i < idLength - finalString.length(); ++i) {
	                prefix += "0";
	            }
	            prefix += finalString;

	            // Example: counter "007" followed by "5x" would read "0075x", so the suffix
	            // becomes " 5x".
	            if ((suffix != null) && (suffix.length() > 0)) {
	                String intString = suffix.substring(0, 1);
	                boolean startsWithDigit = false;
	                try {
	                    Integer.parseInt(intString);
	                    startsWithDigit = true;
	                } catch (NumberFormatException e) {
	                    startsWithDigit = false;
	                }

	                //keep a digit suffix separated from the counter
	                if (startsWithDigit) {
	                    suffix = " " + suffix; 
	                }
	            }
	        }
	           
	        String replaceString = finalName.substring( 0,start_index)+prefix+suffix;
	        finalName = replaceString;
	      }
	      return finalName;
	  }
	
	  /**
	   * Parses the length the same way as resolveID, but expects an "[ID" token to be present.
	   */
	  public static int getIDCounterLength(String finalName) {
	        int start_index = finalName.indexOf(SMARTNAME_ID);
	        int end_index = finalName.indexOf("]", start_index);
	        String idString = finalName.substring(start_index + SMARTNAME_ID.length() + 1, end_index);
	        return new Integer(idString.split(SMARTNAME_SEPARATOR)[0]);
	  }
	  
	  /**
	   * Removes the first "[ID...]" token and keeps everything around it.
	   */
	  public static String resolveWithoutID(String finalName) {
		        int start_index = finalName.indexOf(SMARTNAME_ID);
		        int end_index = finalName.indexOf("]", start_index);		        
		        String suffix = finalName.substring(end_index+1,finalName.length() );		        
		        return finalName.substring( 0,start_index) + suffix;
	  }
	  
	  public static String ResolveSmartName(String value, Properties attValues) {
		  return ResolveSmartName(value, attValues, false);
	  }
	  
	  /**
	   * Example: "[Customer]-[ID:3]" with customer=ACME and id=12 becomes "ACME-[ID:3]" in the
	   * loop and "ACME-012" after resolveID. With resolveIDOnly the loop is skipped and only the
	   * ID token is resolved.
	   */
	  public static String ResolveSmartName(String value, Properties attValues, boolean resolveIDOnly)
	  {
		  if (value != null && value.length() > 0) {
			  int indexOfOpenBracket = value.indexOf(SMARTNAME_OPENTOKEN);
			  int indexOfClosedBracket = value.indexOf(SMARTNAME_CLOSETOKEN);
			  
			if (!resolveIDOnly) {
				  // The loop ends once no "[" precedes a later "]" in the rest of the value.
				  while (indexOfOpenBracket > -1 && indexOfClosedBracket > -1 && indexOfClosedBracket > indexOfOpenBracket ) 
				  {
					  String key = value.substring(indexOfOpenBracket + 1, indexOfClosedBracket);
					  // Keys starting with "ID:" are left for resolveID below; the check is
					  // case-sensitive.
					  if (!key.startsWith("ID:") ) {
						  // A missing key resolves to the empty string, which removes the token.
						  String resolvedValue = attValues.getProperty(key.toLowerCase(),"");
						  String newValue = value.substring(0, indexOfOpenBracket) + resolvedValue + value.substring(indexOfClosedBracket + 1);
						  value = newValue;
						  //continue searching after the inserted value
						  int subStringIndex =  indexOfOpenBracket + resolvedValue.length();
						  indexOfOpenBracket = value.indexOf(SMARTNAME_OPENTOKEN, subStringIndex);
						  indexOfClosedBracket = value.indexOf(SMARTNAME_CLOSETOKEN, subStringIndex);
					  } else {
						  int subStringIndex = indexOfClosedBracket +1;
						  indexOfOpenBracket = value.indexOf(SMARTNAME_OPENTOKEN, subStringIndex);
						  indexOfClosedBracket = value.indexOf(SMARTNAME_CLOSETOKEN, subStringIndex);
					  }
				  }
			}
			  
			  // The "id" property must hold a number parseable by Long.parseLong.
			  if (value.contains(SMARTNAME_ID) && attValues.containsKey("id")) {
				  String idString = attValues.getProperty("id");
				  value = resolveID(value, Long.parseLong(idString));
			  } 
		  }
		  
		  if (resolveIDOnly && !StringUtils.checkForValue(value) ) {
			  value = EMPTYRESOLVEDNAME ;
		  }
		  return value;
	  }
	  
	  /**
	   * Replaces every occurrence by searching the updated string again after each replacement; a
	   * null or empty input is returned as it is.
	   */
	  private static String replaceString(String inputString,String smartName, String value)
	  {
		  if(inputString==null || inputString.length()==0) return inputString;
		  int index = inputString.indexOf(smartName);
		  String result = inputString;
		  while(index>-1) 
		  {
			  result = inputString.substring(0,index)+value+inputString.substring(index+smartName.length());
			  index = result.indexOf(smartName);
			  inputString=result;
		  }
		  return result;
	  }
	
	  
	  
	  /**
	   * For each "[creation date:FORMAT]" token, in any case, stores the current time formatted
	   * with FORMAT under the lowercased token text without brackets, the key ResolveSmartName
	   * later looks up. Example: "[Creation Date:yyyyMMdd]" yields key "creation date:yyyymmdd".
	   * The properties argument is filled in place; a null one gets a new set that the caller
	   * never sees.
	   */
	  public static void processDatesInName(String name, Properties properties, boolean handleDocumentAttributes)
	  {
		  	if(properties==null) properties = new Properties();

		  	Date now = new Date(); 
		  	
		  	SimpleTimeZone stz = null;
		  	if(properties.containsKey("timezoneoffset"))
		  	{
		  		// The offset must be stored as an Integer of milliseconds; it sets the zone of
		  		// every date formatted here.
		  		int timezoneOffsetMillis = ((Integer)properties.get("timezoneoffset")).intValue();
		  		stz = new SimpleTimeZone(timezoneOffsetMillis, "");
		  	}
		  	
		  	int indexDateFormat = name.toLowerCase().indexOf("[creation date:");
		  	
		  	while( indexDateFormat > -1 )
		  	{
		  		int endIndexDateFormat = name.toLowerCase().indexOf("]",indexDateFormat);
		  		String dateFormatString = name.substring(indexDateFormat+1, endIndexDateFormat);
		  		// The prefix is removed ignoring case, as the search above finds it.
		  		String formatString = dateFormatString.replaceFirst("(?i)Creation Date:", "");
		  		
		  		SimpleDateFormat sdf = new SimpleDateFormat(formatString);
		  		if(stz!=null) sdf.setTimeZone(stz);
		  		
		  		properties.put(new String(dateFormatString.toLowerCase()),sdf.format(now));
		  		indexDateFormat = name.toLowerCase().indexOf("[creation date:",indexDateFormat+1);
		  	}
		  	
		  	// Document attribute dates are formatted only on request; plain attribute dates are
		  	// always formatted.
		  	if ( handleDocumentAttributes ) {
		  		processDatesByPrefix(name, properties, stz, "DocAttributeDate:");
		  	}
		  	processDatesByPrefix(name, properties, stz, "AttributeDate:");
	  }

	  /**
	   * Handles tokens "[Prefix:LEN:NAME:FORMAT]", where LEN is the character count of NAME so
	   * that NAME may contain colons. Example: "[AttributeDate:3:Due:dd.MM]" gives length 3, name
	   * "Due", format "dd.MM", reads property "attributedate:due" and stores its formatted value
	   * under "attributedate:3:due:dd.mm".
	   */
	  private static void processDatesByPrefix(String name, Properties properties, SimpleTimeZone stz, String prefix) {
	  	int attDateStrLength = prefix.length();
	  	int indexDateFormat = name.toLowerCase().indexOf("[" + prefix.toLowerCase());
	  	while( indexDateFormat > -1 )
	  	{
	  		int endIndexDateFormat = name.toLowerCase().indexOf("]",indexDateFormat);
	  		String dateFormatString = name.substring(indexDateFormat+1, endIndexDateFormat);
	  		
	  		//find first : after prefix
	  		int colonIndex = dateFormatString.indexOf(":",attDateStrLength+1);
	  		String attributeLengthString = dateFormatString.substring(attDateStrLength, colonIndex);
	  		int attributeLength = Integer.parseInt(attributeLengthString);
	  		String attributeName = dateFormatString.substring(colonIndex+1, colonIndex+1+attributeLength);
	  		String dateFormat = dateFormatString.substring(colonIndex+attributeLength+2,dateFormatString.length() );
	
	  		//should be added to properties already
	  		String dateString = properties.getProperty(prefix.toLowerCase()+attributeName.toLowerCase());
	  		if(dateString!=null && !dateString.equals(""))
	  		{
	  			SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
	  			if(stz!=null) sdf.setTimeZone(stz);
	  			String formattedDateString = sdf.format(new Date(Long.parseLong(dateString)));
	  			properties.put(dateFormatString.toLowerCase(),formattedDateString);
	  		}
	  		
	  		indexDateFormat = name.toLowerCase().indexOf("[" + prefix.toLowerCase(),indexDateFormat+1);
	  	}
	  }
	
	  
}
