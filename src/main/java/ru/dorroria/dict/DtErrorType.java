package ru.dorroria.dict;

/**
 * Enumeration of types of errors finded by check procedure 
 * 
 */
public enum DtErrorType {

    /**
     * Used for listener filters
     * 
     */
    ALL_ERRORS("All"),
    /**
     * The Id of Chapters has been not unique
     * 
     */
    CHAPTERS_NAME_NOT_UNIQUE("Name of chapter is not unique"),
    /**
     * The Id of Modules has been not unique
     * 
     */
    MODULES_NAME_NOT_UNIQUE("Name of module is not unique"),
    /**
     * The Id of Options has been not unique
     * 
     */
    OPTIONS_NAME_NOT_UNIQUE("Name of option is not unique"),
    /**
     * No unique id in all Dictionary (includes modules names)
     * 
     */
    ID_NOT_UNIQUE("ID is not unique"),
    /**
     * Abbreviation of Options has been not unique
     * 
     */
    OPTIONS_ABBREVIATION_NOT_UNIQUE("Abbreviation of option in module is not unique"),
    /**
     * An option including in group or module without name
     * 
     */
    OPTION_WITHOUT_NAME("Option has no name"),
    /**
     * More than one option with blanl in code 9-10 exists in module
     * 
     */
    MORE_THAN_ONE_OPTION_BLANK("Module has more than one option with blank in Code 9-10"),
    /**
     * More than one option with blanl in code 12-13 exists in module
     * 
     */
    MORE_THAN_ONE_OPTION_SECOND_BLANK("Module has more than one option with blank in Code 12-13"),
    /**
     * Module has not options
     * 
     */
    MODULE_WITHOUT_OPTIONS("Module has no options"),
    /**
     * Module has no corresponds file
     * 
     */
    MODULE_NOT_FOUND("Module present in Dictionary but there is no xml file for it"),
    /**
     * Invalid OOL-field has been fixed
     * 
     */
    CORRECT_OUT_OF_LOOPS("Out of loop field has been corrected"),
    /**
     * Keyword field for option has been generated
     * 
     */
    CORRECT_KEYWORDS_GENERATED("Keywords have been generated"),
    /**
     * ID Option and Corresponds file ID mismatch
     * 
     */
    OPTION_ID_IS_NOT_CORRECT("Option id is not correct"),
    /**
     * Parameter has not GSL-coding
     * 
     */
    EMPTY_GSL_CODING("Empty GSL-coding"),
    /**
     * Simple type of Parameter has GSL-coding contained value symbol ('#')
     * 
     */
    GSL_CODING_CONTAIN_VALUE("GSL-coding must not contain '#'"),
    /**
     * Parameter has GSL-coding id not contained value symbol ('#')
     * 
     */
    GSL_CODING_MUST_CONTAINS_ONE_VALUE("GSL-coding must contain single '#'"),
    /**
     * Default GSL-coding contained errors
     * 
     */
    DEFAULT_GSL_CODING_ERROR("Error in default GSL-coding"),
    /**
     * Special type of parameter has relations without members
     * 
     */
    RELATION_WITHOUT_MEMBERS("Relation has no members"),
    /**
     * Relations have invalid number of members
     * 
     */
    NUMBER_OF_RELATION_MEMBERS("Number of relation members is incorrect"),
    /**
     * Relation of this type is invalid
     * 
     */
    INCORRECT_RELATION("Relation is incorrect"),
    /**
     * Member this type of relations is invalid
     * 
     */
    INCORRECT_MEMBER_OF_RELATION("Member of relation is incorrect"),
    /**
     * Members of this type of relation must be value
     * 
     */
    MEMBER_OF_RELATION_MUST_BE_VALUE("Member of this kind of relation must be value"),
    /**
     * Default value this parameter doesn't satisfy conditions in its type
     * 
     */
    INCORRECT_DEFAULT_VALUE("Default value is incorrect"),
    /**
     * Min value is greater than max value
     * 
     */
    MIN_VALUE_GREATER_THAN_MAX_VALUE("Min value is greater than max value"),
    /**
     * Selection parameter has no one item
     * 
     */
    MENU_WITHOUT_ITEMS("Menu has no items"),
    /**
     * Default item doesn't present in the list of items
     * 
     */
    DEFAULT_MENU_ITEM_ERROR("Error in default menu item"),
    /**
     * An auxiliary buffer has more than one linked call loop
     * 
     */
    AUX_BUFFER_LINKS_MORE_THAN_ONE_CALL_LOOP("Auxiliary buffer has more than one linked call loop"),
    /**
     * A call loop has more than one linked auxiliary buffer
     * 
     */
    CALL_LOOP_LINKS_MORE_THAN_ONE_AUX_BUFFER("Call loop has more than one linked auxiliary buffer"),
    /**
     * A call loop has IO and AuxBuffer at one time
     * 
     */
    CALL_LOOP_LINKS_MORE_THAN_ONE_BUFFER_TYPE("Call loop cannot link to input and output buffers"),
    /**
     * Library have undefined type or value required for type absent
     * 
     */
    INCORRECT_LIBRARI_TYPE("Type of library is incorrect"),
    /**
     * Auxiliary buffer parameters not unique for option
     * 
     */
    NOT_UNIQUE_AUXBUFFER("The combination of number and type in AuxBuffer must be unique for option"),
    /**
     * Main buffer is defined inside option and inside parameters
     * 
     */
    OPTION_MAINBUF_AND_PARAM_MAINBUF("The main buffer as option property and main buffer as parameter can not be set at the one time"),
    /**
     * Incorrect prefix in GSL-coding of Auxiliary buffer parameters
     * 
     */
    INCORRECT_GSL_CODING_FOR_AUXBUFFER("GSL-coding for Auxiliary buffer is not corresponded to its type and/or number"),
    /**
     * Numbers of AuxBuffers must follow one by one (for definite type)
     * 
     */
    NUMBERS_IN_AUX_BUFFERS_MUST_FOLLOW_ONE_BY_ONE("Numbers in Auxiliary buffers must follow one by one (for definite type) in the option"),
    /**
     * '\' or '^' in GSL-coding
     * 
     */
    GSL_CODIG_ILLEGAL_SYMBOL("Illegal character in the GSL-coding"),
    /**
     * GSL-coding contained blanks
     * 
     */
    GSL_CODING_BLANK_SYMBOL("Blank character in the GSL-coding"),
    /**
     * Field Category in short_description in module different from chapter extracted form dictionary
     * 
     */
    CATEGORY_NAME_NOT_SAME_AS_DICT("Category for module different from chapter extracted form dictionary"),
    /**
     * ShortHelp for module different from short description extracted form dictionary
     * 
     */
    SHORTHELP_NOT_SAME_AS_DICT("ShortHelp for module different from Short desc extracted form dictionary");
    /**
     * Display text. ALL_ERRORS is not something a check finds; its text is just "All". No method
     * maps a message back to a constant, so the wording can change without affecting any lookup
     * here.
     */
    private final String message;

/**
 * @return The value of message
 */
    public String getMessage() {
        // Returns the text without the two leading spaces that toString adds.
        return message;
    }

    /**
     * Every constant passes a non-null literal, so getMessage never returns null.
     */
    DtErrorType(String s) {
        message = s;
    }

    @Override
    public String toString() {
        // Two spaces are prefixed, so CHAPTERS_NAME_NOT_UNIQUE prints as "  Name of chapter is not
        // unique". Use getMessage where the bare text is needed.
        return "  " + getMessage();
    }
}
