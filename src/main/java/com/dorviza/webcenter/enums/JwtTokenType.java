/*
 * Classifies a parsed JWT by its audience claim, and records for each kind whether it needs a
 * session.
 */
package com.dorviza.webcenter.enums;

import com.dorviza.util.CollectionUtils;

import io.jsonwebtoken.Claims;

import java.util.Set;

public enum JwtTokenType {
	PUBLIC_SDK(false),

	WEBCENTER_SDK(true),

	QA_TOOL(false),
	
	// fallback when the audience matches none of the other types
	CLOUD(false),
	
	;
	
	private final boolean requiresSession;
	
	JwtTokenType(boolean requiresSession) {
		this.requiresSession = requiresSession;
	}
	
	public boolean isRequiresSession() {
		return requiresSession;
	}

	/**
	 * Audiences are checked in a fixed order, so a token whose audience names both WEBCENTER_SDK
	 * and PUBLIC_SDK counts as WEBCENTER_SDK. An audience that names none of the three gives
	 * CLOUD.
	 */
	public static JwtTokenType getType(Claims claims) {
		Set<String> audience = claims.getAudience();

		if(CollectionUtils.checkForValue(audience)) {
			if(audience.contains(WEBCENTER_SDK.name())) {
				return WEBCENTER_SDK;
			} else if (audience.contains(PUBLIC_SDK.name())) {
				return PUBLIC_SDK;
			} else if(audience.contains(QA_TOOL.name())) {
				return QA_TOOL;
			}
		}
		return CLOUD;
	}
}
