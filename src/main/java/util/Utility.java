/*
 * Each helper builds one message from a fixed prefix and a field name, then shows it in a dialog.
 */
package util;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The form alerts: one message and an OK button that closes it.
 */
public class Utility {

	public static void getAlertMsgEnter(Context context, String field) {
		// For example, getAlertMsgEnter(context, "Shop No.") shows "Please Enter Shop No.".
		showAlert(context, "Please Enter " + field);
	}

	public static void getAlertMsgSelect(Context context, String field) {
		showAlert(context, "Please Select " + field);
	}

	public static void getAlertMsgVAlidMobileNo(Context context, String field) {
		showAlert(context, "Please Enter Valid " + field);
	}

	private static void showAlert(Context context, String message) {
		// With a null listener, OK still closes the dialog and does nothing else.
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).create().show();
	}
}
