/*
 * Text screen titled Related Links that shows the links text resource.
 */
package nic.sikkim.epos;

public class Related_Links extends Text_Screen {
	public Related_Links() {
		super("Related Links", R.string.related_links_text);
	}
}
