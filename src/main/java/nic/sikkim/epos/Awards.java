/*
 * Screen titled Awards that shows the awards text resource.
 */
package nic.sikkim.epos;

public class Awards extends Text_Screen {
	public Awards() {
		super("Awards", R.string.awards_text);
	}
}
