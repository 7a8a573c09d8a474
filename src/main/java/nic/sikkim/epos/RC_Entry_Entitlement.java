/*
 * Identical to RCEntry; its prompt and report follow the stored checkstring, such as allocation.
 */
package nic.sikkim.epos;

public class RC_Entry_Entitlement extends RCEntry {}
