/*
 * Collects the names and ids of the texts used for request results and the save/load screen.
 * String constants are resource names looked up as text, and int constants are generated resource
 * ids.
 */
package jp.ne.valrevex.util.andr_applet;

import jp.ne.valrevex.android.game.zoo_survivor.R;

/**
 * Keys of the request result texts (TEXT_ short, DESC_ long, by result code) and string resource ids
 * of the save/load screen.
 */
public abstract class MessageKeys {
	/**
	 * Each value is the name of a string resource. ResourceStrings.getString resolves such a name
	 * and returns the name itself when no resource has it, so a misspelt value shows up as raw key
	 * text instead of failing.
	 */
	public static final String TEXT_N1 = "text_n1";
	public static final String TEXT_N2 = "text_n2";
	public static final String TEXT_N3 = "text_n3";
	public static final String TEXT_N4 = "text_n4";
	public static final String TEXT_N5 = "text_n5";
	public static final String TEXT_N6 = "text_n6";
	public static final String TEXT_N7 = "text_n7";
	public static final String TEXT_N8 = "text_n8";
	public static final String TEXT_N9 = "text_n9";
	public static final String TEXT_N10 = "text_n10";
	public static final String TEXT_N50 = "text_n50";
	public static final String TEXT_N51 = "text_n51";
	public static final String TEXT_N52 = "text_n52";
	public static final String TEXT_N53 = "text_n53";
	public static final String TEXT_N54 = "text_n54";
	public static final String TEXT_N55 = "text_n55";
	public static final String TEXT_N80 = "text_n80";
	public static final String TEXT_N81 = "text_n81";
	public static final String TEXT_N82 = "text_n82";
	public static final String TEXT_N83 = "text_n83";
	public static final String TEXT_N98 = "text_n98";
	public static final String TEXT_N99 = "text_n99";
	public static final String TEXT_0 = "text_0";
	/**
	 * Each DESC_ key pairs with the TEXT_ key of the same suffix and holds the longer text for
	 * that result code.
	 */
	public static final String DESC_N1 = "desc_n1";
	public static final String DESC_N2 = "desc_n2";
	public static final String DESC_N3 = "desc_n3";
	public static final String DESC_N4 = "desc_n4";
	public static final String DESC_N5 = "desc_n5";
	public static final String DESC_N6 = "desc_n6";
	public static final String DESC_N7 = "desc_n7";
	public static final String DESC_N8 = "desc_n8";
	public static final String DESC_N9 = "desc_n9";
	public static final String DESC_N10 = "desc_n10";
	public static final String DESC_N50 = "desc_n50";
	public static final String DESC_N51 = "desc_n51";
	public static final String DESC_N52 = "desc_n52";
	public static final String DESC_N53 = "desc_n53";
	public static final String DESC_N54 = "desc_n54";
	public static final String DESC_N55 = "desc_n55";
	public static final String DESC_N80 = "desc_n80";
	public static final String DESC_N81 = "desc_n81";
	public static final String DESC_N82 = "desc_n82";
	public static final String DESC_N83 = "desc_n83";
	public static final String DESC_N98 = "desc_n98";
	public static final String DESC_N99 = "desc_n99";
	public static final String DESC_0 = "desc_0";
	/**
	 * saveRejected is a resource name, unlike the int ids below, so it has to be looked up by
	 * name, not passed as an id.
	 */
	public static final String saveRejected = "save_rejected";
	/**
	 * These are compiled ids from R, so renaming a resource breaks the build instead of showing a
	 * raw key.
	 */
	public static final int saveGuide = R.string.save_guide;
	public static final int loadGuide = R.string.load_guide;
	public static final int userIdLabel = R.string.user_id_label;
	public static final int passwordLabel = R.string.password_label;
	public static final int submitLabel = R.string.submit_label;
	public static final int adminLabel = R.string.admin_label;
	public static final int helpLabel = R.string.help_label;
	public static final int backLabel = R.string.back_label;
	public static final int processing = R.string.processing;
	/**
	 * Error texts for the save/load form's user id and password checks, one id for each rejected
	 * case.
	 */
	public static final int errorEmptyUserId = R.string.error_empty_user_id;
	public static final int errorInvalidChars = R.string.error_invalid_chars;
	public static final int errorUrlInUserId = R.string.error_url_in_user_id;
	public static final int errorBlankUserId = R.string.error_blank_user_id;
	public static final int errorUserIdTooLong = R.string.error_user_id_too_long;
	public static final int errorPasswordTooLong = R.string.error_password_too_long;
}
