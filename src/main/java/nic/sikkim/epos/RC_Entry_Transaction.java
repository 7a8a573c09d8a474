/*
 * Identical to RCEntry; its prompt and report follow the stored checkstring, such as
 * Transactiondetails.
 */
package nic.sikkim.epos;

public class RC_Entry_Transaction extends RCEntry {}
