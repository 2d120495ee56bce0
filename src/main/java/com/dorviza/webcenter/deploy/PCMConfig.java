/*
 * Holds the PCM module settings as keyed, typed value wrappers: editor, approver and add-language
 * role prefixes and suffixes, plus comment, revision, translation, auto-add, permission,
 * spell-check and delimiter options. Each wrapper is declared with its storage key and an empty
 * default. The constructor overwrites every one of them from a ProfileDefault. initValueWrappers
 * hands the same fields to the TypeAwareProperties base, and the getters read the current values.
 * The global permission list is the only setting that is not a string; its wrapper stores it as a
 * JSON array.
 */
package com.dorviza.webcenter.deploy;

import com.dorviza.webcenter.profile.defaults.ProfileDefault;
import com.dorviza.webcenter.src.root.ContentPermission;
import com.dorviza.webcenter.typeaware.TypeAwareProperties;
import com.dorviza.webcenter.typeaware.valuewrapper.AValueWrapper;
import com.dorviza.webcenter.typeaware.valuewrapper.StringValueWrapper;

import io.jsonwebtoken.lang.Collections;

import java.util.Arrays;
import java.util.List;

public class PCMConfig extends TypeAwareProperties
{

	private static final long serialVersionUID = 1L;

	protected final StringValueWrapper langEditorRolePrefix = new StringValueWrapper("WC_PCM_LANG_EDITOR_PREFIX", "");

	protected final StringValueWrapper langEditorRoleSuffix = new StringValueWrapper("WC_PCM_LANG_EDITOR_SUFFIX", "");
	
	protected final StringValueWrapper langApproverRolePrefix = new StringValueWrapper("WC_PCM_LANG_APPRVR_PREFIX", "");
	
	protected final StringValueWrapper langApproverRoleSuffix = new StringValueWrapper("WC_PCM_LANG_APPRVR_SUFFIX", "");
	
	protected final StringValueWrapper addLangRolePrefix = new StringValueWrapper("WC_PCM_ADD_LANG_PREFIX", "");

	protected final StringValueWrapper addLangRoleSuffix = new StringValueWrapper("WC_PCM_ADD_LANG_SUFFIX", "");

	protected final StringValueWrapper clearOrKeepComments = new StringValueWrapper("WC_PCM_CLEAR_OR_KEEP_COMMENTS", "");
	
	protected final StringValueWrapper raiseRevision = new StringValueWrapper( "WC_PCM_RAISE_REVISION", "" );
	
	protected final StringValueWrapper translationKey = new StringValueWrapper( "WC_PCM_TRANSLATION_KEY", "" );
	
	protected final StringValueWrapper autoAddLang = new StringValueWrapper( "WC_PCM_AUTO_ADD_LANG", "" );
	
	protected final StringValueWrapper permissionConfig = new StringValueWrapper("WC_PCM_PERMISSION_CONFIG", "");
	
	/**
	 * The empty default comes from io.jsonwebtoken.lang.Collections, not java.util.Collections, as
	 * the import shows.
	 */
	protected final ContentPermissionListValueWrapper globalPermissionConfig = new ContentPermissionListValueWrapper("WC_GLOBAL_PERMISSION_CONFIG", Collections.emptyList());
	
	protected final StringValueWrapper enableSpellCheck = new StringValueWrapper("WC_ENABLE_SPELL_CHECK", "");
	
	protected final StringValueWrapper pcmDelimiters = new StringValueWrapper("WC_PCM_DELIMITERS", "");

	
	/**
	 * Field initialisers run before this body, so each set call replaces a declared default with
	 * the ProfileDefault value. Each call touches a separate wrapper, so their order among
	 * themselves has no effect.
	 */
	public PCMConfig(ProfileDefault pd)
	{
		langEditorRolePrefix.set( pd.getPcmLangEditorRolePrefix() );
		langEditorRoleSuffix.set( pd.getPcmLangEditorRoleSuffix() );
		
		langApproverRolePrefix.set( pd.getPcmLangApproverRolePrefix() );
		langApproverRoleSuffix.set( pd.getPcmLangApproverRoleSuffix() );
		
		addLangRolePrefix.set( pd.getPcmAddLangRolePrefix() );
		addLangRoleSuffix.set( pd.getPcmAddLangRoleSuffix() );
		
		clearOrKeepComments.set( pd.getPcmClearOrKeepComments() );
		
		raiseRevision.set( pd.getPcmRaiseRevision() );

		translationKey.set( pd.getPcmTranslationKey() );
		
		pcmDelimiters.set( pd.getPcmDelimiters() );
		
		autoAddLang.set( pd.getPcmAutoAddLang() );
		
		permissionConfig.set( pd.getPcmPermissionConfig() );
		
		globalPermissionConfig.set( pd.getglobalPermissionConfig() );
		
		enableSpellCheck.set( pd.getEnableSpellCheck() );
	}


	/**
	 * Returns all fourteen wrapper fields. A new setting left out of this list is not among the
	 * wrappers the base class receives, even if the constructor sets it.
	 */
	@Override
	protected List<AValueWrapper<?>> initValueWrappers()
	{
		return Arrays.asList( langEditorRolePrefix, langEditorRoleSuffix,
									langApproverRolePrefix, langApproverRoleSuffix ,
									addLangRolePrefix, addLangRoleSuffix,
									clearOrKeepComments, raiseRevision, translationKey, autoAddLang, permissionConfig , globalPermissionConfig ,
									enableSpellCheck, pcmDelimiters);
	}

	public String getPcmLangEditorRolePrefix()
	{
		return langEditorRolePrefix.get();
	}

	public String getPcmLangEditorRoleSuffix()
	{
		return langEditorRoleSuffix.get();
	}

	public String getPcmLangApproverRolePrefix()
	{
		return langApproverRolePrefix.get();
	}
	
	public String getPcmLangApproverRoleSuffix()
	{
		return langApproverRoleSuffix.get();
	}

	public String getPcmAddLangRolePrefix()
	{
		return addLangRolePrefix.get();
	}

	public String getPcmAddLangRoleSuffix()
	{
		return addLangRoleSuffix.get();
	}
	
	public String getPcmRaiseRevision()
	{
		return raiseRevision.get();
	}

	public String getPcmClearOrKeepComments()
	{
		return clearOrKeepComments.get();
	}

	public String getPcmTranslationKey()
	{
		return translationKey.get();
	}
	
	public String getPcmDelimiters()
	{
		return pcmDelimiters.get();
	}
	
	public String getPcmAutoAddLang()
	{
		return autoAddLang.get();
	}
	
	public String getPcmPermission()
	{
		return permissionConfig.get();
	}
	
	/**
	 * Returns the list the wrapper holds. After setFromDBString, that list is the fixed-size
	 * Arrays.asList view.
	 */
	public List<ContentPermission> getGlobalPermission()
	{
		return globalPermissionConfig.get();
	}
	
	public String getEnableSpellCheck()
	{
		return enableSpellCheck.get();
	}

}
