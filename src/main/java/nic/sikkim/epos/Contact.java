/*
 * Screen titled Contact that shows the contact text resource.
 */
package nic.sikkim.epos;

public class Contact extends Text_Screen {
	public Contact() {
		super("Contact", R.string.contact_text);
	}
}
