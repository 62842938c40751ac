/*
 * A plain data record with no behaviour; other code fills its fields and reads them directly.
 */
package com.dortavia.sifa;

/**
 * One entry of an AttackBox table: its column index, loaded value, current value and the four
 * box fields that follow it in the asset.
 */
class TileEntry {
	int index, baseValue, value, left, right, top, bottom;
}
