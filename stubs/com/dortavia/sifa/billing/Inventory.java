// Stand-in for the store's billing service: it answers unpaid (nothing is bought, no money is taken).
package com.dortavia.sifa.billing;

/** What the player owns in the store: always nothing. */
public class Inventory {
}
