/*
 * Text screen titled Shop Details that shows the no-data message.
 */
package nic.sikkim.epos;

public class NoData_ShopDetails extends Text_Screen {
	public NoData_ShopDetails() {
		super("Shop Details", R.string.no_data_shop_text);
	}
}
