/*
 * Identical to RCEntry; its prompt and report follow the stored checkstring, such as FpsDetails.
 */
package nic.sikkim.epos;

public class Shop_No_Shop_details extends RCEntry {}
