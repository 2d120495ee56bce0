/*
 * Holds a list of landing pages and converts the whole list to and from a JSON array.
 */
package com.dorviza.webcenter.landingpage;

import com.dorviza.webcenter.gson.GSONProvider;
import com.dorviza.webcenter.landingpage.json.LandingPageAdapter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

/**
 * A model that capture customer landing pages 
 * 
 */
public class LandingPageModel extends ArrayList<LandingPage> {
	private static final long serialVersionUID = 1L;

	public static LandingPageModel fromJson(String string) {
		return GSONProvider.gson.fromJson(string, LandingPageModel.class);
	}

	/**
	 * Each call builds its own Gson that writes every element through LandingPageAdapter.
	 * serializeNulls keeps a null details value as "details": null instead of dropping the key.
	 */
	public String toJson() {
		GsonBuilder fBuilder = new GsonBuilder();
		fBuilder.serializeNulls();
		fBuilder.registerTypeAdapter(LandingPage.class, new LandingPageAdapter());
		Gson gson = fBuilder.create();

		return gson.toJson(this);
	}
}
