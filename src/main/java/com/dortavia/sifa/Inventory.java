/*
 * Holds an untyped item list, emptied on construction, and a count.
 */
package com.dortavia.sifa;

import java.util.ArrayList;

class Inventory {
    public ArrayList items = new ArrayList();
    int count = 0;

    Inventory() {
        items.clear();
    }
}
