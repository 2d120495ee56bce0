/*
 * Puts display values for users, locations, groups, projects and companies into a caller's
 * Properties. Each key is the caller's prefix, a space and a fixed suffix, except the project
 * keys, which have no prefix. A null entity adds nothing, so callers can make these calls for
 * whichever entities they have.
 */
package com.dorviza.webcenter.src.util;

import com.dorviza.webcenter.src.root.Company;
import com.dorviza.webcenter.src.root.Group;
import com.dorviza.webcenter.src.root.Location;
import com.dorviza.webcenter.src.root.Project;
import com.dorviza.webcenter.src.root.User;

import java.util.Properties;

public class SmartNameUtils {
	
	
	public static void addUserInfo(String prefix, User user, Properties p){
		if(p == null){
			p = new Properties();
		}
		if(user != null){
			// Properties is a Hashtable, so a null name or last name throws NullPointerException
			// here instead of being stored.
			p.put(prefix + " name", user.getName());
			p.put(prefix + " lastname", user.getLastName());
			p.put(prefix + " username", user.getName()); 
		}
	}
	
	public static void addLocationInfo(String prefix, Location location, Properties p){
		if(p == null){
			p = new Properties();
		}
		if(location != null){
			p.put(prefix + " location", location.getName());
			p.put(prefix + " location code", location.getShortName());
		}		
	}
	
	public static void addGroupInfo(String prefix, Group group, Properties p){
		if(p == null){
			p = new Properties();
		}
		if(group != null){
			p.put(prefix + " name", group.getName());
		}		
	}
	
	/**
	 * The template name is added only when a project is also given; a null project with a template
	 * adds nothing.
	 */
	public static void addProjectInfo(Project project, Properties p, Project template){
		if(p == null){
			p = new Properties();
		}
		if(project != null){
			p.put("project name", project.getName());
			if(template != null){
				p.put("project templatename", template.getName());				
			}
		}
		
	}

    public static void addCompanyInfo(String prefix, Company company, Properties p){
        if(p == null){
            p = new Properties();
        }
        if(company != null){
            // With prefix "customer" the keys are "customer name", holding the legal name, and
            // "customer shortname", holding the plain name.
            p.put(prefix + " name", company.getLegalName());
            p.put(prefix + " shortname", company.getName());
        }
    }
}
