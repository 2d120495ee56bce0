package com.dorviza.webcenter.mail;

import com.dorviza.util.FileUtils;
import com.dorviza.webcenter.src.util.AppConfig;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class TemplateDirectoryUtil {
    
    private static final Logger _logger = 
        Logger.getLogger (TemplateDirectoryUtil.class.toString ());
    
    /**
     * Created on first use by getContext and then reused for every lookup.
     */
    private static InitialContext _initialContext = null;
    
    private static final String APPCONFIGCONTEXTNAME = "webcenter.configuration.instance";
    
    public static final String DEFAULTDIR = "default";
    public static final String CUSTOMDIR = "custom";

    
    /**
     * Locates a language file either in the custom directory or in the
     * default directory, depending on locateCustomFile.
     * 
     * @param notificationTypeDir : Which Model type to structure the file path on, e.g. "task" or "user"
     * @param languageFileName : The name of the Language File to point to
     * @param locateCustomFile : If set checks in the custom folder, otherwise checks in the default directory.
     * @return : The full path of the language File, or null if not found
     */
    public static String chooseLanguageFile (String notificationTypeDir, 
    										 String languageFileName, 
    										 boolean locateCustomFile) {
    	
    	// No fallback here; the caller picks the directory. A missing custom file is logged at
    	// FINER because it is optional, and a missing default at WARNING.
    	if (locateCustomFile) {
    		return getConfiguredPath ("Customized Email Language", 
    								  getEmailDir (CUSTOMDIR), 
    								  notificationTypeDir, 
    								  languageFileName, 
    								  Level.FINER);
    	}
    	else {
    		return getConfiguredPath ("Default Email Language", 
		  				  			  getEmailDir (DEFAULTDIR), 
		  				  			  notificationTypeDir, 
		  				  			  languageFileName, 
		  				  			  Level.WARNING);
    	}
    	
     }

    /**
     * 
     * Looks for the presence of an email template file first in the custom directory, 
     * If located, the (XSL transformation) fie is expected to be a valid template file.
     * However, if this doesn't exist, attempts to locate a transformation file in the default directory. 
     * 
     * @param notificationTypeDir : Which Model type to structure the file path on, e.g. "task" or "user"
     * @param templateFileName : The name of the Template File to point to
     * @return : The full path of the Template File, or null if not found
     */
    public static String chooseTemplateFile (String notificationTypeDir, String templateFileName) {
        
    	// The custom directory is searched first, and the default directory is tried only when
    	// that yields null.
    	String path =  getConfiguredPath ("Customized Email Templates", 
		  				  			  	  getEmailDir (CUSTOMDIR), 
		  				  			      notificationTypeDir, 
		  				  			      templateFileName, 
		  				  			      Level.FINER);

    	if (path == null) {
    		path = getConfiguredPath ("Default Email Templates", 
		  				  			  getEmailDir (DEFAULTDIR), 
		  				  			  notificationTypeDir, 
		  				  			  templateFileName, 
		  				  			  Level.WARNING);
    	}

    	return path;
    }
    
    /**
     * 
     * @param fileTypeDescriptor		: Description of the type of file to use in log messages
     * 									  if the file is not present.
     * @param baseDir					: The base directory to use.  If empty or null this method returns null.
     * @param notificationTypeDir		: The sub folder of the email directory, e.g. 'task'.
     * @param filename					: The name of the file to locate.
     * @param missingLevel				: The log level to use if the file doesn't exist.
     * @return							: The absolute path to this file, or null.
     */
    static String getConfiguredPath (String fileTypeDescriptor, 
									 String baseDir, 
						  		  	 String notificationTypeDir,
						  		  	 String filename,
						  		  	 Level missingLevel) {
		
    	// baseDir is null when the JNDI lookup in getEmailDir failed or returned no AppConfig.
    	if ( (baseDir != null) && (!baseDir.isEmpty()) ) {
    		
    		File configuredFile =
    			FileUtils.safeConcat (new File (baseDir),
    					notificationTypeDir, filename);
    		
    		// Only existence is checked. A file found here is returned even if it cannot be read.
    		if (configuredFile.exists ()) {
    			
    			_logger.finer (fileTypeDescriptor + " file found: " + configuredFile);
    			
    			return configuredFile.getAbsolutePath ();
    		}
    		else {
    			
    			_logger.log (missingLevel, fileTypeDescriptor + " file not found:  " + configuredFile);
    		}
    	}
    	else {
    		_logger.log (missingLevel,
    			fileTypeDescriptor + " base directory is invalid. Failed to load contents.");
    	}
		
		return null;
    }
	    
    /**
     * Lazily creates the shared InitialContext object. 
     * 
     * @return : The cached InitialContext
     * @throws NamingException : Thrown if the attempt to create an instance of the
     * InitialContext object failed.
     */
    private static InitialContext getContext () throws NamingException  {
        
        try {
            // If construction throws, the field stays null, so the next call tries again.
            if (_initialContext == null)
                _initialContext = new InitialContext ();
        } catch (NamingException ex) {
            throw ex;
        }
        return _initialContext;
    }

    /**
     * Obtain a handle to the email directory location from the Application Configuration Data.
     * The configured directory will then be decomposed in order to access one of the
     * two top email directories, given by the dirTypePath setting
     * 
     * @param dirTypePath Specified which of the top email directories you want to access
     * 
     * @return : The full path to the directory referenced by the dirTypePath parameter
     */
    public static String getEmailDir (String dirTypePath) {
        
        AppConfig appConfig = null;
        String emailDir = null;
        
        try {
            // The AppConfig is looked up on every call; only the context is cached.
            appConfig =
            	(AppConfig)TemplateDirectoryUtil.getContext ().lookup (
            			TemplateDirectoryUtil.APPCONFIGCONTEXTNAME);
        } catch (NamingException e) {
            _logger.log (Level.WARNING,
            		"TemplateDirectoryUtil::getEmailDir() -> Raised NamingException. Details : " + e.getMessage ());
            return null;
        }
        
        // Ensure that the returned base Email directory is valid before proceeding !
        if (appConfig != null) {
        	
            String emailRootDir = appConfig.getEmailnotificationsDir ();
            
            // The separator check avoids doubling it, e.g. "/mail" and "/mail/" both give
            // "/mail/custom" where File.separator is "/".
            emailDir = emailRootDir.endsWith (File.separator) ? 
            		emailRootDir + dirTypePath : 
            		emailRootDir + File.separator + dirTypePath ;
        }
        
        return emailDir;
    }
}
