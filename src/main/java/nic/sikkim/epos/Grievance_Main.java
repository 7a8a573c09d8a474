/*
 * Adds nothing to RCEntry, so the stored checkstring, such as grev_status, decides what it asks
 * for.
 */
package nic.sikkim.epos;

public class Grievance_Main extends RCEntry {}
