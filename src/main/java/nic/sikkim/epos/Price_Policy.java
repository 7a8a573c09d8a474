/*
 * Text screen titled Price Policy that shows the price policy text.
 */
package nic.sikkim.epos;

public class Price_Policy extends Text_Screen {
	public Price_Policy() {
		super("Price Policy", R.string.price_policy_text);
	}
}
