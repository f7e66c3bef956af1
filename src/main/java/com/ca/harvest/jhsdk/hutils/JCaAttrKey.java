/*
 * Holds attribute key names as public static final String constants, with no state and no methods;
 * the keys take the form that string-keyed methods such as JCaContainer.getString(String sKey)
 * accept. All but four constants carry their own name as value. Each is a compile-time constant,
 * so Java inlines the string into every class that uses it, and a changed value takes effect there
 * only after those classes are recompiled.
 */
package com.ca.harvest.jhsdk.hutils;

/**
 * The <code>JCaAttrKey</code> class. This class is constants class which provide
 * list of possible attribute key names.
 * 
 */
@SuppressWarnings("javadoc")
public class JCaAttrKey {

	/**
	 * Value equals the constant name, as for every key up to CA_ATTRKEY_DESCRIPTION;
	 * CA_ATTRKEY_OBJID below is an unqualified key, distinct from kind-specific ones such as
	 * CA_ATTRKEY_USEROBJID.
	 */
	public static final String CA_ATTRKEY_NAME				 = "CA_ATTRKEY_NAME";		
	public static final String CA_ATTRKEY_OBJID				 = "CA_ATTRKEY_OBJID";
	public static final String CA_ATTRKEY_CREATORID 		 = "CA_ATTRKEY_CREATORID";
	public static final String CA_ATTRKEY_CREATOR_NAME 		 = "CA_ATTRKEY_CREATOR_NAME";
	public static final String CA_ATTRKEY_CREATION_TIME 	 = "CA_ATTRKEY_CREATION_TIME";
	public static final String CA_ATTRKEY_MODIFIERID		 = "CA_ATTRKEY_MODIFIERID";
	public static final String CA_ATTRKEY_MODIFIER_NAME		 = "CA_ATTRKEY_MODIFIER_NAME";
	public static final String CA_ATTRKEY_MODIFIED_TIME		 = "CA_ATTRKEY_MODIFIED_TIME";
	public static final String CA_ATTRKEY_DESCRIPTION		 = "CA_ATTRKEY_DESCRIPTION";
	/**
	 * These four keys break the CA_ATTRKEY_ naming pattern and hold bare names such as "ITEMNAME",
	 * so the constant name cannot be used to guess the stored key.
	 */
	public static final String CA_ATTRKEY_ITEMNAME			 = "ITEMNAME";
	public static final String CA_ATTRKEY_ITEMOBJID			 = "ITEMOBJID";
	public static final String CA_ATTRKEY_PATHFULLNAME		 = "PATHFULLNAME";
	public static final String CA_ATTRKEY_NOTE				 = "NOTE";
	/**
	 * Values again match their constant names from here to the end of the class.
	 */
	public static final String CA_ATTRKEY_PROJECTID 		 = "CA_ATTRKEY_PROJECTID";
	public static final String CA_ATTRKEY_ISACTIVE			 = "CA_ATTRKEY_ISACTIVE";
	public static final String CA_ATTRKEY_STATEID			 = "CA_ATTRKEY_STATEID";
	/**
	 * Written without an underscore before NAME, unlike CA_ATTRKEY_VIEW_NAME or
	 * CA_ATTRKEY_PACKAGE_NAME; both spellings occur, so a key typed by hand must follow the
	 * constant exactly.
	 */
	public static final String CA_ATTRKEY_STATENAME			 = "CA_ATTRKEY_STATENAME";
	public static final String CA_ATTRKEY_PROJECTNAME		 = "CA_ATTRKEY_PROJECTNAME";
	public static final String CA_ATTRKEY_EXECUTEACCESS		 = "CA_ATTRKEY_EXECUTEACCESS";
	public static final String CA_ATTRKEY_PROCTYPE			 = "CA_ATTRKEY_PROCTYPE";
	public static final String CA_ATTRKEY_REALNAME			 = "CA_ATTRKEY_REALNAME";
	public static final String CA_ATTRKEY_EMAIL				 = "CA_ATTRKEY_EMAIL";
	public static final String CA_ATTRKEY_ASSIGNEEID		 = "CA_ATTRKEY_ASSIGNEEID";
	public static final String CA_ATTRKEY_ASSIGNEE_NAME		 = "CA_ATTRKEY_ASSIGNEE_NAME";
	public static final String CA_ATTRKEY_PRIORITY			 = "CA_ATTRKEY_PRIORITY";
	public static final String CA_ATTRKEY_SNAPSHOT			 = "CA_ATTRKEY_SNAPSHOT";
	public static final String CA_ATTRKEY_VIEWID			 = "CA_ATTRKEY_VIEWID";
	public static final String CA_ATTRKEY_VIEW_NAME			 = "CA_ATTRKEY_VIEW_NAME";
	public static final String CA_ATTRKEY_VIEW_TYPE			 = "CA_ATTRKEY_VIEW_TYPE";
	/**
	 * CA_ATTRKEY_PACKAGEID and CA_ATTRKEY_PACKAGEOBJID further down are two different strings, as
	 * are CA_ATTRKEY_ITEMID here and the bare ITEMOBJID above; one never stands for the other.
	 */
	public static final String CA_ATTRKEY_PACKAGEID			 = "CA_ATTRKEY_PACKAGEID";
	public static final String CA_ATTRKEY_ITEMID			 = "CA_ATTRKEY_ITEMID";
	public static final String CA_ATTRKEY_ITEM_TYPE			 = "CA_ATTRKEY_ITEM_TYPE";
	public static final String CA_ATTRKEY_PARENT_VERSIONID	 = "CA_ATTRKEY_PARENT_VERSIONID";
	public static final String CA_ATTRKEY_MERGED_VERSIONID	 = "CA_ATTRKEY_MERGED_VERSIONID";
	public static final String CA_ATTRKEY_MAPPED_VERSION_NAME= "CA_ATTRKEY_MAPPED_VERSION_NAME";
	public static final String CA_ATTRKEY_VERSION_STATUS	 = "CA_ATTRKEY_VERSION_STATUS";
	public static final String CA_ATTRKEY_PACKAGE_NAME		 = "CA_ATTRKEY_PACKAGE_NAME";
	/**
	 * Distinct from the bare PATHFULLNAME key and from CA_ATTRKEY_FULL_NAME: the three strings
	 * share words but not spelling.
	 */
	public static final String CA_ATTRKEY_FULL_PATH_NAME	 = "CA_ATTRKEY_FULL_PATH_NAME";
	public static final String CA_ATTRKEY_CLIENT_MACHINE	 = "CA_ATTRKEY_CLIENT_MACHINE";
	public static final String CA_ATTRKEY_CLIENT_PATH		 = "CA_ATTRKEY_CLIENT_PATH";
	public static final String CA_ATTRKEY_FULL_NAME			 = "CA_ATTRKEY_FULL_NAME";
	public static final String CA_ATTRKEY_FORMTYPENAME		 = "CA_ATTRKEY_FORMTYPENAME";
	public static final String CA_ATTRKEY_FORMTYPEOBJID		 = "CA_ATTRKEY_FORMTYPEOBJID";
	/**
	 * The FROM and TO keys form parallel pairs for ENVNAME and STATENAME values, and each member
	 * of a pair is a separate string.
	 */
	public static final String CA_ATTRKEY_FROM_ENVNAME		 = "CA_ATTRKEY_FROM_ENVNAME";
	public static final String CA_ATTRKEY_FROM_STATENAME	 = "CA_ATTRKEY_FROM_STATENAME";
	public static final String CA_ATTRKEY_TO_ENVNAME		 = "CA_ATTRKEY_TO_ENVNAME";
	public static final String CA_ATTRKEY_TO_STATENAME		 = "CA_ATTRKEY_TO_STATENAME";
	public static final String CA_ATTRKEY_PACKAGEOBJID		 = "CA_ATTRKEY_PACKAGEOBJID";
	public static final String CA_ATTRKEY_OPERATION			 = "CA_ATTRKEY_OPERATION";
	public static final String CA_ATTRKEY_USERNAME			 = "CA_ATTRKEY_USERNAME";
	public static final String CA_ATTRKEY_BROKERNAME		 = "CA_ATTRKEY_BROKERNAME";
	public static final String CA_ATTRKEY_FORMNAME			 = "CA_ATTRKEY_FORMNAME";
	public static final String CA_ATTRKEY_FORMOBJID			 = "CA_ATTRKEY_FORMOBJID";
	/**
	 * Version, build and patch of the client are three separate keys, each looked up on its own.
	 */
	public static final String CA_ATTRKEY_CLIENT_VERSION	 = "CA_ATTRKEY_CLIENT_VERSION";
	public static final String CA_ATTRKEY_CLIENT_BUILD		 = "CA_ATTRKEY_CLIENT_BUILD";
	public static final String CA_ATTRKEY_CLIENT_PATCH		 = "CA_ATTRKEY_CLIENT_PATCH";
	public static final String CA_ATTRKEY_EXECDTIME			 = "CA_ATTRKEY_EXECDTIME";
	public static final String CA_ATTRKEY_ACTION			 = "CA_ATTRKEY_ACTION";
	public static final String CA_ATTRKEY_USEROBJID			 = "CA_ATTRKEY_USEROBJID";
	public static final String CA_ATTRKEY_PROCESSOBJID		 = "CA_ATTRKEY_PROCESSOBJID";
	public static final String CA_ATTRKEY_USERGROUPNAME		 = "CA_ATTRKEY_USERGROUPNAME";
	public static final String CA_ATTRKEY_USERGROUPOBJID	 = "CA_ATTRKEY_USERGROUPOBJID";
	/**
	 * Last key of the class; CA_ATTRKEY_PROCESSNAME and CA_ATTRKEY_PROCESSOBJID, like the user
	 * group pair above, split one object's name and object id across two keys.
	 */
	public static final String CA_ATTRKEY_PROCESSNAME		 = "CA_ATTRKEY_PROCESSNAME";
	
}
