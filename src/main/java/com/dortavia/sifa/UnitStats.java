/*
 * Plain data holder for a unit's type, count, level, damage and cost.
 */
package com.dortavia.sifa;

class UnitStats {
    int typeId;

    int count;

    int level;

    int damage;

    int cost;
}
