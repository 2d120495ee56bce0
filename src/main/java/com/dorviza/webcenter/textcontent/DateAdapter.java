/*
 * Converts dates to and from XML text in the form yyyy-MM-dd'T'HH:mm'Z' at minute precision; a
 * null date, a string failing StringUtils.checkForValue, unparsable text or any formatting error
 * all yield null instead of an exception.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.util.StringUtils;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.Date;

import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;

public class DateAdapter
    extends XmlAdapter<String, Date>
{
    /**
     * The quoted Z is written and expected as literal text; both conversions use the JVM default
     * time zone, and seconds are dropped on output.
     */
    private final String pattern = "yyyy-MM-dd'T'HH:mm'Z'";
    
    @Override
    public String marshal(Date v) {
        try {
            if (null == v) {
                return null;
            }
            return DateFormatUtils.format(v, pattern);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Date unmarshal(String v) {
        try {
            if (!StringUtils.checkForValue(v)) {
                return null;
            }
            return DateUtils.parseDate(v, pattern);
        } catch (Exception e) {
            return null;
        }
    }
    
}
