/*
 * Supplies the current date and date-time smart names for proof reports. Each lookup of a name in
 * the other group recomputes both values from the system clock in the JVM default time zone and
 * caches them. The requested name is then read from the cache.
 */
package com.dorviza.webcenter.smartnames;

import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.src.util.AppContext;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collection;
import java.util.Date;
import java.util.logging.Logger;

public class ProofReportOtherSmartNameProvider extends AbstractCachedSmartNameProvider {

	private static final Logger log = LogMgr.getLogger(ProofReportOtherSmartNameProvider.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Abbreviated month, unpadded day and four-digit year.
	 */
	private static final String DATE_FORMAT = "MMM d, yyyy";
	/**
	 * Adds hour, minute, AM/PM marker, zone name and the offset in parentheses after a literal
	 * GMT.
	 */
	private static final String DATETIME_FORMAT = "MMM d, yyyy '-' h:mm a z '(GMT' XXX')'";

	public ProofReportOtherSmartNameProvider() {
		// Passes offset 0 to the base class; formatting here uses the JVM default zone instead.
		super(0);
	}

	@Override
	public Collection<String> lookupSmartName(AppContext ctx, SmartName name, SmartNameResolver resolver) {
		if (ProofReportSmartNamesDictionary.OTHER_SMARTNAMES.isAssociatedWith(ctx, name)) {
			// Each value gets its own Date, so the two can differ by the time between the calls.
			super.setCachedValueFor(ProofReportSmartNamesDictionary.CURRENT_DATE, getFormattedDate(new Date(), DATE_FORMAT));
			super.setCachedValueFor(ProofReportSmartNamesDictionary.CURRENT_DATETIME, getFormattedDate(new Date(), DATETIME_FORMAT));
		}
		return super.getCachedValueFor(name);
	}

	private static String getFormattedDate(java.util.Date date, String format) {
		ZonedDateTime zonedDateTime = date.toInstant().atZone(ZoneId.systemDefault());
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format);
		return zonedDateTime.format(formatter);
	}

}
