/*
 * A Project whose template flag is forced to true on construction and on clear; setIsTemplate
 * marks it modified only on a real change, and compareTo also requires equal flags.
 */
package com.dorviza.webcenter.src.root;

import java.io.Serializable;

public class Template extends Project implements Serializable {

	public Template() {
		super();
		_IsTemplate = true;
	}

	public Template(Project proj) {
		copy(proj);
		_IsTemplate = true;
	}

	public void clear() {
		super.clear();
		_IsTemplate = true;
	}

	public void setIsTemplate(boolean isTemplate) {
		if (isTemplate != _IsTemplate) {
			_IsTemplate = isTemplate;

			_Modified = true;
		}
	}

	public boolean compareTo(Template project) {
		return (super.compareTo(project) && _IsTemplate == project.isTemplate());
	}

}
