/*
 * Screen titled FAQs that shows the FAQs text resource.
 */
package nic.sikkim.epos;

public class FAQs extends Text_Screen {
	public FAQs() {
		super("FAQs", R.string.faqs_text);
	}
}
