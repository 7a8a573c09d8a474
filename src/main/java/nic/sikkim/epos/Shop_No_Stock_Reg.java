/*
 * Identical to RCEntry; its prompt and report follow the stored checkstring, such as
 * StockRegister.
 */
package nic.sikkim.epos;

public class Shop_No_Stock_Reg extends RCEntry {}
