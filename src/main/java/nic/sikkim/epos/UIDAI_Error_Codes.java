/*
 * Text screen titled UIDAI Error Codes that shows the error code list.
 */
package nic.sikkim.epos;

public class UIDAI_Error_Codes extends Text_Screen {
	public UIDAI_Error_Codes() {
		super("UIDAI Error Codes", R.string.uidai_error_codes_text);
	}
}
