/*
 * Defines the integer, char and string constants that callers of this SDK pass as modes, options,
 * filters and type codes, or compare against return and status values. The class has no methods
 * and no state: every member is a public static final compile-time constant, so javac inlines each
 * use into the calling class, and changing a value means recompiling those callers. Values are
 * grouped by purpose and numbers repeat between groups, so a value only means something together
 * with the group it came from. The version and branch filters, and the H* load flags near the end,
 * are bit flags meant to be combined.
 */
package com.ca.harvest.jhsdk;

/**
 * Inteface definition class for defining static values used by CA HARVEST SCM JHSDK.
 */
public class JCaConst
{
    /** A return code indicating success. */
    public static final int OK               = 0;
    /** A return code indicating failure. */
    public static final int BAD              = -1;
    /**
     * Has the same value as BAD, but it marks an absent object id rather than a failed call;
     * compare against the constant that matches the field being checked.
     */
    public static final int NULL_OBJID       = -1;

    /**
     * Path is 0 and item is 1, so any int with another value is neither kind.
     */
    public static final int HARVEST_PATH     = 0;
    public static final int HARVEST_ITEM     = 1;
    /**
     * Fixed group and user ids. The ids of 1 happen to equal HARVEST_ITEM but belong to a
     * different domain.
     */
    public static final int HARVEST_ADM_GRPOBJID = 1;  /* Administrator's group. */
    /**
     * The public group id is 2, one above the administrator group id of 1.
     */
    public static final int HARVEST_PUBLIC_GRPOBJID = 2;/* public group. */
    /**
     * The user id space is separate from the group ids, so the administrator user and the
     * administrator group can both be 1.
     */
    public static final int HARVEST_USROBJID = 1; /* Administrator's usrobjid. */

    /**
     * The MVS dataset kinds and the mapping kinds below both use 1 and 2, so HAR_MVS_PDS equals
     * HAR_MVS_MAPPING numerically even though the two describe different things.
     */
    public static final int HAR_MVS_PDS        = 1;
    public static final int HAR_MVS_SEQUENTIAL = 2;
    public static final int HAR_MVS_MAPPING    = 1;
    public static final int HAR_DIR_MAPPING    = 2;
    /**
     * The four check-in actions run from 0 to 3, with update-and-release as 0.
     */
    public static final int HAR_UPDATE_AND_RELEASE  = 0;
    public static final int HAR_UPDATE_AND_KEEP     = 1;
    public static final int HAR_RELEASE_ONLY        = 2;
    public static final int HAR_CHECKIN_WITHOUT_CHECKOUT = 3;

    /* Checkin Filter constants. */
    public static final int CI_FILTER_NEW_OR_EXISTING_ITEMS = 0;
    /**
     * With existing-items-only as 2, the filter values 0 to 2 cover new or existing, new only, and
     * existing only.
     */
    public static final int CI_FILTER_NEW_ITEMS_ONLY        = 1;
    public static final int CI_FILTER_EXISTING_ITEMS_ONLY   = 2;

    /* Checkin Options */
    public static final int CI_OPTION_PRESERVE_DIR               = 0;
    /**
     * Check-in path options start at 0, while the checkout options further down start at 1; a
     * numeric value from one set does not carry over to the other.
     */
    public static final int CI_OPTION_PRESERVE_AND_CREATE_PATH   = 1;
    public static final int CI_OPTION_ALL_FILE_TO_SAME_PATH      = 2;

    /* Checkout Modes */
    public static final int CO_MODE_BROWSE         = 1;
    public static final int CO_MODE_UPDATE         = 2;
    public static final int CO_MODE_RESERVE_ONLY   = 3;
    public static final int CO_MODE_SYNCHRONIZE    = 4;
    public static final int CO_MODE_CONCURRENT     = 5;

    /* Checkout Options */
    public static final int CO_OPTION_PRESERVE       = 1;
    public static final int CO_OPTION_PRESERVE_AND_CREATE = 2;
    public static final int CO_OPTION_ALL_ITEM_TO_SAME_DIRECTORY = 3;

    /* Object Approval Status */
    public static final int APPROVE_STATUS_APPROVED     = 0;
    public static final int APPROVE_STATUS_REJECTED     = 1;
    public static final int APPROVE_STATUS_NOT_APPROVED = 2;
    public static final int APPROVE_STATUS_ALL          = 3;

    /* View Configuration Type */

    public static final String VIEW_SNAPSHOT      = "Snapshot";
    public static final String VIEW_BASELINE      = "Baseline";
    public static final String VIEW_WORKING       = "Working";
    public static final String VIEW_REPOSITORY    = "Repository";

    /* ListView Filters */
    public static final int ITEMS_AND_PATHS_IN_VIEW   = 0;
    public static final int ONLY_ITEMS_IN_VIEW        = 1;
    public static final int ONLY_PATHS_IN_VIEW        = 2;            

    /* Constant flags for VERSION|BRANCH filters */
    public static final int  VERSION_FILTER_ITEM_MODIFIED=	1;
    public static final int  VERSION_FILTER_ITEM_BASELINE=   16;
    public static final int  VERSION_FILTER_ALL          =    1;
    public static final int  VERSION_FILTER_ALL_IN_VIEW  =   16;
    public static final int  VERSION_FILTER_LATEST_IN_VIEW=     256;
    public static final int  VERSION_FILTER_LATEST       =	4096;
    public static final int  VERSION_FILTER_NORMAL_VERSION=	1;
    public static final int  VERSION_FILTER_RESERVED_VERSION=16;
    public static final int  VERSION_FILTER_MERGED_VERSION	=256;
    public static final int  VERSION_FILTER_DELETED_VERSION	=  4096;
    public static final int  VERSION_FILTER_FROZEN_VERSION  =	65536;
    
    /**
     * The branch flags follow the same one-hex-digit pattern and add 0x100000 (1048576) for
     * VCI_NORMAL_ONLY.
     */
    public static final int  BRANCH_FILTER_TRUNK_ONLY	=1;
    public static final int  BRANCH_FILTER_BRANCH_ONLY  =16;
    public static final int  BRANCH_FILTER_UNMERGED_ONLY	=256;
    public static final int  BRANCH_FILTER_MERGED_ONLY	    =4096;
    public static final int  BRANCH_FILTER_VCI_ONLY	    =   65536;
    public static final int  BRANCH_FILTER_VCI_NORMAL_ONLY= 1048576;

    /**
     * Works out to 1 + 16 = 17 (0x11), selecting both modified and baseline items.
     */
    public static final int   VERSION_FILTER_ITEM_BOTH	=	(VERSION_FILTER_ITEM_MODIFIED + VERSION_FILTER_ITEM_BASELINE);
    /**
     * Sums all five version-tag flags: 1 + 16 + 256 + 4096 + 65536 = 69905 (0x11111).
     */
    public static final int   VERSION_FILTER_ALL_TAG      = (VERSION_FILTER_NORMAL_VERSION + VERSION_FILTER_RESERVED_VERSION + VERSION_FILTER_MERGED_VERSION + VERSION_FILTER_DELETED_VERSION + VERSION_FILTER_FROZEN_VERSION);
    /**
     * The same sum without the normal-version flag: 69905 - 1 = 69904 (0x11110), that is, only the
     * tagged kinds.
     */
    public static final int   VERSION_FILTER_ANY_TAG      = (VERSION_FILTER_RESERVED_VERSION + VERSION_FILTER_MERGED_VERSION + VERSION_FILTER_DELETED_VERSION + VERSION_FILTER_FROZEN_VERSION);
    /**
     * 1 + 16 + 256 = 273 (0x111); the merged-only and the two VCI flags are left out.
     */
    public static final int   BRANCH_FILTER_TRUNK_AND_BRANCH = (BRANCH_FILTER_TRUNK_ONLY + BRANCH_FILTER_BRANCH_ONLY + BRANCH_FILTER_UNMERGED_ONLY);


    /**
     * Each tag is a one-letter string equal to the first letter of the kind it names: N, R, M, D,
     * F.
     */
    public static final String NORMAL_TAG_VERSION ="N";
    public static final String RESERVED_TAG_VERSION="R";
    public static final String MERGED_TAG_VERSION = "M";
    public static final String DELETED_TAG_VERSION="D";
    public static final String FROZEN_TAG_VERSION="F";

    /**
     * The Java literal "\\" is a single backslash character, the separator in server-side paths.
     */
    public static final String SERVER_PATH_SEPARATOR = "\\";

    /* RecentVersion Filter options for listVersion and ListDifferences */
    public static final int VERSION_OPTION_DATE_ALL     = 0;
    public static final int VERSION_OPTION_DATE_BETWEEN = 1;

    /* Merge Rules */
    public static final String MERGE_RULE_TRUNK_MERGE    = "T";
    public static final String MERGE_RULE_BRANCH_MERGE   = "B"; 
    public static final String MERGE_RULE_CONFLICT_TAG   = "C";
    public static final String MERGE_RULE_ALWAYS_TAG     = "A";
    
    public static final char TRUNK_MERGE    = 'T';
    public static final char BRANCH_MERGE   = 'B';
    public static final char CONFLICT_TAG   = 'C';
    public static final char ALWAYS_TAG     = 'A';
    
    
    /**
     * Resolves to "A", the always-tag rule.
     */
    public static final String DEFAULT_MERGE_RULE = MERGE_RULE_ALWAYS_TAG;

    /* Merge Options  */
    public static final String MERGE_OPTION_TRUNK_ONLY    = "T";
    public static final String MERGE_OPTION_BRANCH_ONLY   = "B"; 
    public static final String MERGE_OPTION_TRUNK_OR_BRANCH   = "A";

/** Placement options */
    public static final char TRUNK_PLACEMENT     = 'T';
    public static final char BRANCH_PLACEMENT    = 'B';
    public static final char ANY_PLACEMENT       = 'A';

    /**
     * Resolves to the string "A", which is the same letter as the char ANY_PLACEMENT.
     */
    public static final String DEFAULT_PLACEMENT_OPTION = MERGE_OPTION_TRUNK_OR_BRANCH;

    /*Interactive Advanced Merge Options*/
    public static final String IA_MERGE_OPTION_TRUNK = "T";
    public static final String IA_MERGE_OPTION_BRANCH= "B";
    public static final String IA_MERGE_OPTION_CANCEL= "C";
    public static final String IA_MERGE_OPTION_MERGE = "M";
    
    /*Interactive Advanced Merge Execute Options*/
    public static final int IA_MERGE_EXECUTE_OPTION_3_WAY = 0;
    public static final int IA_MERGE_EXECUTE_OPTION_2_WAY = 1;

    /*Session Login Messages*/
    public static final int HARVEST_SESSION_OK             = 0;
    public static final int HARVEST_BAD_LOGIN              = 1;
    public static final int HARVEST_BAD_SESSION            = 2;
    public static final int HARVEST_USER_LOCKOUT           = 3;
    public static final int HARVEST_PW_EXPIRED             = 4;
    
    /* Password Policy constants  */
    public static final int PR_UO_NONE                = -2;
    public static final int PR_NEVER_EXPIRE           = -1;  /* never expire */
    public static final int PR_UO_CHANGE_AT_NEXT_LOGON = 0;  
    public static final int PR_UO_ANY                 = -3;
    public static final int PR_REUSE_HISTORY_LIMIT    = 24;
    public static final int PR_USER_CHANGE_EXP        = 0;
    public static final int PR_DISABLED               = -1;


    /**
     * Object types run from 1 to 21; -1 stands for no type, and 0 sits just below the first real
     * type.
     */
    public static final int HAR_NOOBJ_TYPE      = -1;
    public static final int HAR_LOW_LIM_OBJ_TYPE = 0;
    public static final int HAR_HARVEST_TYPE      =  1;
    public static final int HAR_PROJECT_TYPE      = 2;
    public static final int HAR_CHANGEPACKAGE_TYPE = 3;
    public static final int HAR_CHANGEPACKAGEGROUP_TYPE = 4;
    public static final int HAR_REPOSITORY_TYPE = 5;
    public static final int HAR_STATE_TYPE = 6;
    public static final int HAR_REPOSITORYVIEW_TYPE = 7;
    public static final int HAR_BASELINEVIEW_TYPE = 8;
    public static final int HAR_WORKINGVIEW_TYPE = 9;
    public static final int HAR_SNAPSHOTVIEW_TYPE = 10;
    public static final int HAR_ITEM_TYPE = 11;
    public static final int HAR_ITEMPATH_TYPE = 12;
    public static final int HAR_VERSION_TYPE = 13;
    public static final int HAR_USERGROUP_TYPE = 14;
    public static final int HAR_USER_TYPE = 15;    
    public static final int HAR_SESSION_TYPE = 16;
    public static final int HAR_LIST_TYPE = 17;
    public static final int HAR_REPOSITORYANDVIEW_TYPE = 18;
    public static final int HAR_FORMTYPE_TYPE = 19;
    public static final int HAR_FORM_TYPE = 20;
    public static final int HAR_FORMTYPE_FIELDDESC_TYPE = 21;

    /**
     * Process types start at 200, leaving 22 to 199 unassigned, and run in steps of one up to 218.
     */
    public static final int HAR_APPROVE_PROCESS_TYPE = 200;
    public static final int HAR_CHECKIN_PROCESS_TYPE = 201;
    public static final int HAR_CHECKOUT_PROCESS_TYPE = 202;
    public static final int HAR_DELETEVERSIONS_PROCESS_TYPE = 203;
    public static final int HAR_DEMOTE_PROCESS_TYPE = 204;
    public static final int HAR_LISTDIFFERENCE_PROCESS_TYPE = 205;
    public static final int HAR_LISTVERSION_PROCESS_TYPE = 206;
    public static final int HAR_CONCURRENT_MERGE_PROCESS_TYPE = 207;
    public static final int HAR_CROSSPROJECT_MERGE_PROCESS_TYPE = 208;
    public static final int HAR_INTERACTIVE_MERGE_PROCESS_TYPE = 209;
    public static final int HAR_NOTIFY_PROCESS_TYPE             = 210;
    public static final int HAR_CREATE_PACKAGE_PROCESS_TYPE = 211;
    public static final int HAR_MOVE_PACKAGE_PROCESS_TYPE = 212;
    public static final int HAR_PROMOTE_PROCESS_TYPE = 213;
    public static final int HAR_REMOVEITEM_PROCESS_TYPE = 214;
    public static final int HAR_TAKESNAPSHOT_PROCESS_TYPE = 215;
    public static final int HAR_UDP_PROCESS_TYPE = 216;
    public static final int HAR_RENAMEITEM_PROCESS_TYPE = 217;
    public static final int HAR_SWITCH_PACKAGE_PROCESS_TYPE = 218;
    
    /**
     * One above the highest process type (218); together with HAR_LOW_LIM_OBJ_TYPE it brackets
     * every type code in this class.
     */
    public static final int HAR_UP_LIM_OBJ_TYPE = 219;

    /* strings for Process Types */
    
    public static final String STR_APPROVE_PROCESSTYPE = "ApproveProcess" ;
    /**
     * These names are in alphabetical order, not the numeric order of the HAR_*_PROCESS_TYPE
     * codes, so pair them by name rather than by position.
     */
    public static final String STR_CHECKIN_PROCESSTYPE = "CheckInProcess";
    public static final String STR_CHECKOUT_PROCESSTYPE = "CheckOutProcess";
    public static final String STR_CONCURRENTMERGE_PROCESSTYPE = "ConcurrentMergeProcess";
    public static final String STR_CREATEPACKAGE_PROCESSTYPE = "CreatePackageProcess";
    public static final String STR_CROSSENVMERGE_PROCESSTYPE = "CrossEnvMergeProcess";
    public static final String STR_DELETEVERSION_PROCESSTYPE = "DeleteVersionsProcess";
    public static final String STR_DEMOTE_PROCESSTYPE = "DemoteProcess";
    public static final String STR_INTERACTIVEMERGE_PROCESSTYPE = "InteractiveMergeProcess";
    public static final String STR_LISTDIFFERENCE_PROCESSTYPE =  "ListDifferenceProcess";
    public static final String STR_LISTVERSION_PROCESSTYPE = "ListVersionProcess";
    public static final String STR_MOVEPACKAGE_PROCESSTYPE = "MovePackageProcess";
    public static final String STR_NOTIFY_PROCESSTYPE             = "NotifyProcess";
    public static final String STR_PROMOTE_PROCESSTYPE = "PromoteProcess";
    public static final String STR_REMOVEITEM_PROCESSTYPE = "RemoveItemProcess";
    public static final String STR_RENAMEITEM_PROCESSTYPE = "RenameItemProcess";
    public static final String STR_TAKESNAPSHOT_PROCESSTYPE = "TakeSnapshotProcess";
    public static final String STR_UDP_PROCESSTYPE = "UDPProcess";
    public static final String STR_SWITCHPACKAGE_PROCESSTYPE = "SwitchPackageProcess";


    /* View type names */
    public static final String STR_BASELINE_VIEWTYPE = "Baseline";
    /**
     * These values repeat the VIEW_* strings above exactly.
     */
    public static final String STR_SNAPSHOT_VIEWTYPE = "Snapshot";
    public static final String STR_WORKING_VIEWTYPE = "Working";
    public static final String STR_REPOSITORY_VIEWTYPE = "Repository";
    
    /* Default view path */
    public static final String DEFAULT_VIEW_PATH = "\\";
    
    /* JNI library */
    public static final String JHSDK_LIBRARY = "JHSDK64";
    
    /* Lastest trunk version */
    public static final String LATEST_TRUNK_VERSION   = "-1";
    
    /* Harvest severity prefixes */
    public static final String HAR_SEVERITY_PREFIXES = "EHISW";
    
    /* Common constants from errno.h */
    // Permission denied.
    public static final int FEACCES = -13;
    // Invalid argument.
    public static final int FEINVAL = -22;
    // No such file or directory.
    public static final int FENOENT = -2;
    /**
     * The three codes above are errno values negated (EACCES 13, EINVAL 22, ENOENT 2); -160 uses
     * the same negative form but is not one of them.
     */
    public static final int WRONG_SECKEY = -160;

    /* Authentication service properties */
    public static final int AUTHSERV_EDIT_PASSWORD = 0;  
    /**
     * Selectors run from 0 to 10; GET_PASSPOLICY (8) reads a value, while the others around it
     * edit or create one.
     */
    public static final int AUTHSERV_EDIT_USERNAME = 1;
    public static final int AUTHSERV_EDIT_REALNAME = 2;
    public static final int AUTHSERV_EDIT_PHONE = 3;
    public static final int AUTHSERV_EDIT_EXT = 4;
    public static final int AUTHSERV_EDIT_FAX = 5;
    public static final int AUTHSERV_EDIT_EMAIL = 6;
    public static final int AUTHSERV_EDIT_NOTE = 7;
    public static final int AUTHSERV_GET_PASSPOLICY = 8;
    public static final int AUTHSERV_EDIT_PASSPOLICY = 9;
    public static final int AUTHSERV_AUTOCREATE_USERNAME = 10;
    
    /* Jhsdk form field types */
	public static final int NO_TYPE        = 0;
	/**
	 * NO_TYPE is 0, so a field whose type was never set reads as untyped.
	 */
	public static final int INTEGER_TYPE   = 1;
	public static final int STRING_TYPE    = 2;
	public static final int BLOB_TYPE      = 3;
	public static final int TIMESTAMP_TYPE = 4;
	
	/**
	 * These are single bits (1, 2, 4) that can be combined; for example, HLOADNOW | HDEEP gives 3.
	 */
	public static final int HLOADNOW = 0x01;
	public static final int HDEEP    = 0x02;
	public static final int HCLEAN   = 0x04;

	/* Attachment types */
	public static final int ATTACHMENT_FILE = 0x00;
	/**
	 * A file attachment is 0, so an int field left at Java's default value reads as
	 * ATTACHMENT_FILE.
	 */
	public static final int ATTACHMENT_URL = 0x01;

}
