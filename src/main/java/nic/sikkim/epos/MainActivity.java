package nic.sikkim.epos;

/**
 * The dashboard under the name that "PDS Transactions" and three error paths start.
 */
public class MainActivity extends Navigation_Activity {}
