/*
 * Identical to RCEntry; its prompt and report follow the stored checkstring, such as cardview.
 */
package nic.sikkim.epos;

public class RC_Entry_Card extends RCEntry {}
