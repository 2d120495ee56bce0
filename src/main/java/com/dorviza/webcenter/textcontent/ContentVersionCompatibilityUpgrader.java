/*
 * Brings a content object's compatibility version up to "24.03" by walking a chain of upgraders
 * held in a static list, each mapping a set of from-versions to one to-version.
 * applyAllCompatibilityUpgrades finds the upgrader for the content's current version. That
 * upgrader's upgrade runs the type-specific doUpgrade and then stamps the to-version, and the
 * lookup repeats on the new version until "24.03" is reached. The chain goes from "", "14.1", "16"
 * or "16.1" to "16.2", then "18.1", "20.0", "23.07" and "24.03", so content at "16" passes through
 * five upgrades, each rewriting text data in place.
 */
package com.dorviza.webcenter.textcontent;

import com.dorviza.util.CollectionUtils;
import com.dorviza.util.StringUtils;
import com.dorviza.webcenter.log.LogMgr;
import com.dorviza.webcenter.pcm.rck.RCKFormatter;
import com.dorviza.webcenter.shared.util.Pair;
import com.dorviza.webcenter.smartnames.SmartName;
import com.dorviza.webcenter.smartnames.SmartNameEncoding;
import com.dorviza.webcenter.smartnames.SmartNameStringPart;
import com.dorviza.webcenter.src.util.XMLUtils;
import com.dorviza.webcenter.textcontent.util.ContentUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Upgrades content objects step by step from an older compatibility version to the currently required one.
 */
public abstract class ContentVersionCompatibilityUpgrader {

    private static Logger logger = LogMgr.getLogger(ContentVersionCompatibilityUpgrader.class);

    /**
     * Target version and stop condition of the chain; it is also the to-version of the last
     * upgrader, so the chain ends exactly where applyAllCompatibilityUpgrades stops.
     */
    private static final String minRequiredVersionCompatible = "24.03";
    /**
     * Filled once by the static block; the from-version sets of the listed upgraders do not
     * overlap, so the first match found during lookup is the only one.
     */
    private static List<ContentVersionCompatibilityUpgrader> upgraders = new ArrayList<ContentVersionCompatibilityUpgrader>();
    
    static {
    	// Upgrades to "16.2": for text content, and for each text content inside a table,
    	// smartname elements get fresh smartname text data, then any text string that is not
    	// well-formed XML is converted to rich text.
    	upgraders.add(new ContentVersionCompatibilityUpgrader(
                Arrays.asList("", "14.1", "16", "16.1"),
                "16.2") {
            @Override 
            protected void doUpgrade(Content content) {
                if(content instanceof TextContent) {
                	TextContent textContent = (TextContent) content;
                    doUpgradeTextContent(textContent);
                    checkAndCorrectEscaping(textContent);
                    
                } else if(content instanceof TableContent) {
                    TableContent textTable = (TableContent) content;

                    for (TextContent textContentItem : textTable) {
                        doUpgradeTextContent(textContentItem);
                        checkAndCorrectEscaping(textContentItem);
                    }
                } 
            }
            
            // Rebuilds every element's text data as a TextDataSmartName. Old smartname data keeps
            // its smart name, text and status, with each string converted through
            // convertSimpleToRichText only when it fails XML validation. Any other text data
            // becomes the smart name itself, while the resolved text is an empty RCK body marked
            // NOT_RESOLVED.
            private void doUpgradeTextContent(TextContent textContent) {
                // Only smartname content needs upgrading here.
                if (textContent.getType() != ContentTextType.SMARTNAME) {
                    return;
                }
                
                for(TextContentElement element : textContent) {
                    TextDataSmartName newTextData = new TextDataSmartName();
                    TextData oldTextData = element.getTextData();
                    
                    if (oldTextData instanceof TextDataSmartName) {
                        final TextDataSmartName oldTextDataSN = (TextDataSmartName) oldTextData;
                        String smartName = oldTextDataSN.getSmartName();
                        String textData = oldTextDataSN.getTextDataString();

                        // Strings that already parse as XML are left alone, so valid rich text is
                        // not converted a second time.
                        if (!XMLUtils.validateXML(new StringReader(smartName))) {
                        	smartName = ContentUtil.convertSimpleToRichText(smartName);
                        }

                        if (!XMLUtils.validateXML(new StringReader(textData))) {
                        	textData = ContentUtil.convertSimpleToRichText(textData);
                        }

                        newTextData.setSmartName(smartName);
                        newTextData.setTextDataString(textData);
                        newTextData.setStatus(oldTextDataSN.getStatus());
                        
                    } else {
                        String textData = oldTextData.getTextDataString();

                        if (!XMLUtils.validateXML(new StringReader(textData))) {
                        	textData = ContentUtil.convertSimpleToRichText(textData);
                        }

                        newTextData.setSmartName(textData);

                        // Setting the text data to an empty RCK, consisted of a body element and an empty paragraph.
                        newTextData.setTextDataString("<body><p><br/></p></body>");
                        newTextData.setStatus(TextDataResolvedStatus.NOT_RESOLVED);
                    }
                    
                    // carry over the metadata of the old text data
                    newTextData.setCreated(oldTextData.getCreated());
                    newTextData.setUpdated(oldTextData.getUpdated());
                    newTextData.setUser(oldTextData.getUser());

                    // The element now holds a new object, so checkAndCorrectEscaping and later
                    // steps must read it again through getTextData.
                    element.setTextData(newTextData);
                }
            }
            
            // For every type except SIMPLE, converts each element's text string that fails XML
            // validation; for smartname content this runs after doUpgradeTextContent and touches
            // only the text data string, not the smart name.
            private void checkAndCorrectEscaping(TextContent textContent) {
                if (ContentTextType.SIMPLE != textContent.getType()) {
                    for (TextContentElement textContentElement : textContent) {
                        String actualStr = textContentElement.getTextData().getTextDataString();
                        if (!XMLUtils.validateXML(new StringReader(actualStr))) {
                            String escapedStr = ContentUtil.convertSimpleToRichText(actualStr);
                            textContentElement.getTextData().setTextDataString(escapedStr);
                        }
                    }
                }
            }
        });

        // Moves smartname data into smartname data strings, drops language arguments matching the element
        // language and cleans the text data.
    	upgraders.add(new ContentVersionCompatibilityUpgrader(
                Arrays.asList("16.2"),
                "18.1") {
            @Override 
            protected void doUpgrade(Content content) {
                // Each text content, alone or inside a table, is upgraded first; table items also
                // get updateDocumentState per item, and the invariant flag is checked on the outer
                // content afterwards.
                if(content instanceof TextContent) {
                    final TextContent textContent = (TextContent) content;
                    doUpgradeTextContent(textContent);
                } else if(content instanceof TableContent) {
                    final TableContent textTable = (TableContent) content;
                    for (TextContent textContentItem : textTable) {
                        doUpgradeTextContent(textContentItem);
                        textContentItem.updateDocumentState();
                    }
                } 

                doUpgradeInvariantFlag(content);
            }
            
            // For example, invariant content with masters ["en","de"] loses its invariant flag,
            // while masters ["en"] keep it.
            private void doUpgradeInvariantFlag(Content content)
            {
            	// In case of invariant content, only one master language needs to be defined.
            	if (content.isInvariant())
            	{
                    Pair<List<String>, List<String>> languages = content.getMasterAndTransLangsAdded();
                    List<String> masterLanguages = languages.getLeft();
                    if (masterLanguages.size() > 1)
                    {
                    	content.setInvariant(false);
                    }
            	}
            }
            
            // For smartname content, replaces each element's text data with a TextDataSmartName
            // whose smart name has passed through upgradeSmartRefs with the element's language;
            // old smartname data keeps its text and status. doCleanTextData then runs for every
            // type, not only smartname.
            private void doUpgradeTextContent(TextContent textContent) {
                // Only smartname content carries smart references to upgrade.
                if (textContent.getType() == ContentTextType.SMARTNAME) {
                    for(TextContentElement element : textContent) {
                        TextDataSmartName newTextData = new TextDataSmartName();
                        TextData oldTextData = element.getTextData();
                        
                        if (oldTextData instanceof TextDataSmartName) {
                            final TextDataSmartName oldTextDataSN = (TextDataSmartName) oldTextData;
                            
                            final String upgradedSmartName = upgradeSmartRefs(oldTextDataSN.getSmartName(), element.getLanguage());

                            newTextData.setSmartName(upgradedSmartName);
                            newTextData.setTextDataString(oldTextDataSN.getTextDataString());
                            newTextData.setStatus(oldTextDataSN.getStatus());
                        } else {
                            final String upgradedSmartName = upgradeSmartRefs(oldTextData.getTextDataString(), element.getLanguage());

                            newTextData.setSmartName(upgradedSmartName);
                            
                            // Plain text that turns out to hold smart names still needs resolving,
                            // so it gets an empty body and NOT_RESOLVED; text without smart names
                            // already serves as its own resolved text.
                            if (SmartNameEncoding.STANDARD.containsSmartName(upgradedSmartName)) {
                                newTextData.setTextDataString("<body><p><br/></p></body>");
                                newTextData.setStatus(TextDataResolvedStatus.NOT_RESOLVED);
                            } else {
                                newTextData.setTextDataString(upgradedSmartName);
                                newTextData.setStatus(TextDataResolvedStatus.RESOLVED);
                            }
                        }
                        
                        // carry over the metadata of the old text data
                        newTextData.setCreated(oldTextData.getCreated());
                        newTextData.setUpdated(oldTextData.getUpdated());
                        newTextData.setUser(oldTextData.getUser());

                        element.setTextData(newTextData);
                    }
                }

                doCleanTextData(textContent);
            }

            // Cleans each element's smart name, when it has one, and its text data string with
            // RCKFormatter.cleanTextDataString; SIMPLE content is left untouched.
            private void doCleanTextData(Content content) {
                if (content.getType() == ContentTextType.SIMPLE) {
                	// keep the old data as is
                	return;
                }

        		// The only caller passes a TextContent, so this cast holds.
        		TextContent textContent = (TextContent)content;
        		for(TextContentElement element : textContent) {
        			TextData oldTextData = element.getTextData();
        			
        			if (oldTextData instanceof TextDataSmartName) {
        				final TextDataSmartName snData = (TextDataSmartName) oldTextData;
        				snData.setSmartName(RCKFormatter.cleanTextDataString(snData.getSmartName(), false, false));
        			}
        			
        			oldTextData.setTextDataString(RCKFormatter.cleanTextDataString(oldTextData.getTextDataString(), false, false));
        		}
            }

            // Cleans the string and, if it holds smart names, decodes it into parts, drops the
            // third argument of each smart name when it is non-empty and equals currentLangCode,
            // then re-encodes the parts. For example, arguments ["a","b","en"] on an "en" element
            // become ["a","b"], while "fr" or "EN" is kept, since equals is case-sensitive. A
            // string without smart names comes back only cleaned.
            private String upgradeSmartRefs(String smartNameString, String currentLangCode) {
            	String newSmartNameString = RCKFormatter.cleanTextDataString(smartNameString, false, false);
                if (!SmartNameEncoding.STANDARD.containsSmartName(newSmartNameString)) {
                    return newSmartNameString;
                }

                List<SmartNameStringPart> smartNameParts = 
                        SmartNameEncoding.STANDARD.decodeSmartNameString(newSmartNameString);

                for (SmartNameStringPart smartNamePart : smartNameParts) {
                    if (smartNamePart.isSmartNamePart()) {
                        SmartName smartName = smartNamePart.getAsSmartName();

                        List<String> args = smartName.getArguments();

                        String smartNameLangCode = null;
                        // With fewer than three arguments there is no language argument, so the
                        // smart name is left as it is.
                        if (args.size() > 2) {
                            smartNameLangCode = args.get(2);
                        }

                        if (StringUtils.checkForValue(smartNameLangCode)
                             && smartNameLangCode.equals(currentLangCode)) {
                            // The removal is made on the list returned by getArguments, before the
                            // parts are encoded again.
                            args.remove(2);
                        }
                    }
                }

                return SmartNameEncoding.STANDARD.encodeSmartNameString(smartNameParts);
            }
        });

    	// Upgrades to "20.0" and touches only table content: it re-attaches a grid layout to the
    	// master language and registers language info for all master and translation languages.
    	upgraders.add(new ContentVersionCompatibilityUpgrader(
                Arrays.asList("18.1"),
                "20.0") {
            @Override 
            protected void doUpgrade(Content content) {
                if(content instanceof TableContent) {
                    TableContent tableContent = (TableContent) content;
                    doUpgradeLayout(tableContent);
                    doUpgradeAddLangaugesInfo(tableContent);
                }
            }

            // Only grid tables with a layout change. With at least one master language, the first
            // layout view whose language equals the first master language, ignoring case, becomes
            // the language layout; if no view matches, nothing changes. With a null pair or no
            // master languages, the language layout is removed.
            private void doUpgradeLayout(TableContent tableContent)
            {
            	// Upgrade the base layout.
            	if (tableContent.getLayoutType() == ContentLayoutType.GRID)
            	{
            		TableLayout layout = tableContent.getLayout();
            		if (layout != null)
            		{
                		Pair<List<String>, List<String>> masterAndTrans = tableContent.getMasterAndTransLangsAdded();
                		if ((masterAndTrans != null)
                			&& (CollectionUtils.checkForValue(masterAndTrans.getLeft())))
                		{
                			// Layouts exist, checking if a layout per language exists.
                			String masterLangCode = masterAndTrans.getLeft().get(0);
                			for (TableLanguageLayoutView langLayoutView : layout.getLayoutViews())
                			{
                				if (langLayoutView.getLanguage().equalsIgnoreCase(masterLangCode))
                				{
                					tableContent.setLanguageLayout(langLayoutView);
                					return;
                				}
                			}
                		}
                		else
                		{
                			// No master language defined, we detach the base layout (remove).
                			tableContent.removeLanguageLayout();
                		}
            		}
            	}
            }
            
            // Adds language info for every master language and then every translation language, in
            // list order; a null language pair leaves the table unchanged.
            private void doUpgradeAddLangaugesInfo(TableContent tableContent)
            {
        		Pair<List<String>, List<String>> languages = tableContent.getMasterAndTransLangsAdded();
        		if (null == languages)
        		{
        			return;
        		}

                for (String language : languages.getLeft()) {
                    tableContent.addLanguageInfo(language);
                }
                for (String language : languages.getRight()) {
                    tableContent.addLanguageInfo(language);
                }
            }
        });
    	
    	// Upgrades to "23.07" by switching table content from the DEFAULT layout type to GRID;
    	// other layout types and non-table content are unchanged.
    	upgraders.add(new ContentVersionCompatibilityUpgrader(
    	          Arrays.asList("20.0"),
    	          "23.07") {
    	      @Override 
    	      protected void doUpgrade(Content content) {
    	          if(content instanceof TableContent) {
    	              TableContent tableContent = (TableContent) content;
    	              doUpgradeLayoutType(tableContent);
    	          }
    	      }

    	      private void doUpgradeLayoutType(TableContent tableContent)
    	      {
    	          // The default layout type is upgraded to the grid layout.
    	          if (tableContent.getLayoutType() == ContentLayoutType.DEFAULT)
    	          {
    	        	  tableContent.setLayoutType(ContentLayoutType.GRID);    
    	          }
    	      }
    	  });
    	
    	// Final step to "24.03": for non-SIMPLE table content and single text content, runs
    	// RCKFormatter.clean over each element's smart name and text data; any other content type
    	// only has its version stamped.
    	upgraders.add(new ContentVersionCompatibilityUpgrader(
                Arrays.asList("23.07"),
                minRequiredVersionCompatible) {
        @Override 
        protected void doUpgrade(Content content) {
            if(content instanceof TableContent) {
            	TableContent tableContent = (TableContent) content;
            	if(tableContent.getType()==ContentTextType.SIMPLE) {
            		return;
            	}	
                for (TextContent textContent : tableContent) {
                    upgradeTextContent(textContent);
                }

            } else if (content instanceof SingleTextContent) {
                SingleTextContent textContent = (SingleTextContent) content;
                
                if(textContent.getType()==ContentTextType.SIMPLE) {
            		return;
            	}	
                upgradeTextContent((SingleTextContent) content);
            }
        }

        // Cleaned strings are written back through the setters on the same text data objects, so
        // no new TextData is created in this step.
        public void upgradeTextContent(TextContent textContent) {
            for (TextContentElement element : textContent) {
                TextData textData = element.getTextData();
                if (textData instanceof TextDataSmartName) {
                    TextDataSmartName smartTextData = (TextDataSmartName) textData;
                    String smartNameTextString = smartTextData.getSmartName();
                    String resolvedTextString = smartTextData.getTextDataString();

                    resolvedTextString = RCKFormatter.clean(resolvedTextString);
                    smartNameTextString = RCKFormatter.clean(smartNameTextString);
                    
                    smartTextData.setSmartName(smartNameTextString);
                    smartTextData.setTextDataString(resolvedTextString);
                } else {
                    String textString = textData.getTextDataString();
                    textString = RCKFormatter.clean(textString);
                    textData.setTextDataString(textString);
                }
            }
         }
    });
    }

    /**
     * Returns at once when the version already equals "24.03". Otherwise it picks the upgrader
     * whose from-versions contain the current version, runs it and calls itself on the stamped
     * version, one recursion level per step. An unmatched version is compared as a decimal number:
     * one above 24.03, such as "25.1", is left unchanged, while one at or below it, such as
     * "23.10" read as 23.1, logs a severe message and throws IllegalStateException.
     */
    public static void applyAllCompatibilityUpgrades(Content content) {
        final String versionCompatible = content.getVersionCompatible();
        if (StringUtils.checkForValue(versionCompatible) 
            && versionCompatible.equals(minRequiredVersionCompatible)) { 
            return;
        }
        logger.log(Level.WARNING, "Encountered a content object that needs upgrading in order to be compatible with WebCenter.");
        
        ContentVersionCompatibilityUpgrader matchedUpgrader = null;
        for (ContentVersionCompatibilityUpgrader upgrader : upgraders) {
            if (upgrader.getFromVersions().contains(versionCompatible)) {
                matchedUpgrader = upgrader;
                break;
            }
        }

        if (matchedUpgrader == null) {
            // A version that does not parse as a number makes Double.valueOf throw
            // NumberFormatException here instead of reaching the IllegalStateException.
            if (!(Double.valueOf(content.getVersionCompatible()) > Double.valueOf(minRequiredVersionCompatible)) ) {
                String msg = "Could not find an ContentVersionUpgrader that could upgrade the passed Content from version: '" + content.getVersionCompatible() + "' to '" + minRequiredVersionCompatible + "'";
                logger.log(Level.SEVERE, msg);
                throw new IllegalStateException(msg);
            }
        } else {
            // upgrade stamps the to-version, so the recursive call matches the next upgrader in
            // the chain.
            matchedUpgrader.upgrade(content);
            // call upgrade recursively, to follow the upgrade order from/to
            applyAllCompatibilityUpgrades(content);
        }
    }

    /**
     * Set only by the constructor; the built-in upgraders pass fixed lists made with
     * Arrays.asList.
     */
    private final Collection<String> fromVersions;
    private final String toVersion;
    
    public ContentVersionCompatibilityUpgrader(Collection<String> fromVersions, String toVersion) {
        this.fromVersions = fromVersions;
        this.toVersion = toVersion;
    }

    public Collection<String> getFromVersions() {
    	return fromVersions;
    }
    
    public String getToVersion() {
        return toVersion;
    }
    
    /**
     * Rejects content whose current version is not in fromVersions with IllegalArgumentException
     * before changing anything. The version is stamped only after doUpgrade returns, so an
     * exception from doUpgrade leaves the old version in place.
     */
    public void upgrade(Content content) {
        if (!fromVersions.contains(content.getVersionCompatible())) {
        	String msg = "Can not upgrade the given content object with this upgrader.";
        	logger.log(Level.SEVERE, msg);
            throw new IllegalArgumentException(msg);
        }
        logger.log(Level.INFO, "Upgrading content from version '" + content.getVersionCompatible() + "' to '" + toVersion +  "'");
        doUpgrade(content);
        content.setVersionCompatible(toVersion);
    }
    
    /**
     * upgrade sets the version after this returns, so implementations only change the content
     * itself.
     */
    protected abstract void doUpgrade(Content content);
}
