/*
 * Shared prefixes, record declarations, module names and fixed numbers used when reading or
 * writing GSL text, held as public static constants with no logic.
 */
package ru.dorroria.util;

public class GSLConstants {
	/**
	 * MODULE_HEADER includes a trailing space. DIRECTIVE_HEADER and COMMENT_HEADER are the same
	 * "**", and the commented forms here use "**!" in place of "** ".
	 */
	public final static String MODULE_HEADER = "* ";
	public final static String COMMENTED_MODULE_HEADER = "**!";
	public final static String DIRECTIVE_HEADER = "**";
	public final static String COMMENT_HEADER = "**";
	public final static String READ_HEADER = "*";
	public final static String PLIST_HEADER = "*";
	public final static String GEOMOD_HEADER = "*";
	public final static String GEOLIB_HEADER = "*";

	public final static String ASPRO_START_HEADER = "{";
	public final static String ASPRO_STOP_HEADER = "}";

	public final static String MASPRO_BLOCK_START_HEADER = "/MASPRO";
	public final static String MASPRO_BLOCK_STOP_HEADER = "/EOF";


	/**
	 * LIBRARY_PREFIX is the prefix DictionaryUtils.isLibrary tests module ids against.
	 */
	public final static String LIBRARY_NAME = "LIBRI";
	public final static String LIBRARY_PREFIX = "LIB";

	public final static String UNKNOWN_MODULE_NAME = "XXXXX";
	public final static String MATRIX_MODULE_NAME = "MXCTL";
	public final static String SWITCH_PREFIX = "SW";
	public final static int MAX_SWITCH_NUMBER = 32;

	/**
	 * Parallel arrays: each declaration is "* " followed by the name at the same index.
	 */
	public final static String[] IFTHN_NAMES = {"IFTHN", "IF_QC"};
	public final static String[] IFTHN_DECLARATIONS = {"* IFTHN", "* IF_QC"};

	public final static String ELSE_NAME = "ELSE";
	public final static String ELSIF_NAME = "ELSIF";
	public final static String ENDIF_NAME = "ENDIF";

	/**
	 * Each declaration is "* " followed by the matching name constant above.
	 */
	public final static String ELSE_DECLARATION = "* ELSE";
	public final static String ELSIF_DECLARATION = "* ELSIF";
	public final static String ENDIF_DECLARATION = "* ENDIF";

	public final static String XPSID_NAME = "XPSID";
	public final static int LOOP_NUMBER_OFFSET = 19;

	/**
	 * Each commented form replaces the space after "**" with "!".
	 */
	public final static String PATCH_DECLARATION = "** PATCH";
	public final static String COMMENTED_PATCH_DECLARATION = "**!PATCH";
	public final static String UNPATCH_DECLARATION = "** UNPATCH";
	public final static String COMMENTED_UNPATCH_DECLARATION = "**!UNPATCH";

	public final static String PLIST_DECLARATION = "**PLIST";
	public final static String PLISTEND_DECLARATION = "**PLISTEND";
	public final static String GVRPA_DECLARATION = "** GVRPA@";
	public final static String GVRAX_DECLARATION = "** GVRAX@";
	public final static String GVRXC_DECLARATION = "** GVRXC@";
	public final static String GVRPX_DECLARATION = "** GVRPX@";
	public final static String GVRPP_DECLARATION = "** GVRPP@";
	public final static String GVRPRINT_DECLARATION = "** GVRPRINT";

	public final static String READ_DECLARATION = "*READ";

	public final static String PLIST_RECORD_DECLARATION = "*PLIST";
	public final static String GEOMOD_RECORD_DECLARATION = "*GEOMOD";
	public final static String GEOLIB_RECORD_DECLARATION = "*GEOLIB";

	public final static int FIRST_OPTION_OFFSET = 8;
	public final static int SECOND_OPTION_OFFSET = 11;
	public final static int OPTION_LENGTH = 2;

	public final static int INPUT_BUFFER_OFFSET = 14;
	public final static int OUTPUT_BUFFER_OFFSET = 22;
	public final static int BUFFER_LENGTH = 2;

	public final static int NORMAL_PARAMETERS_OFFSET = 30;
	public final static int SMALL_PARAMETERS_OFFSET = 2;

	public final static int MAX_GSL_STRING_LENGTH = 80;

	public final static String CHPNT_NAME = "CHPNT";

}
