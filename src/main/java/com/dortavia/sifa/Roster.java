/*
 * Holds an untyped list of entries, empty until other code fills it.
 */
package com.dortavia.sifa;

import java.util.ArrayList;

class Roster {
    public ArrayList entries = new ArrayList();
}
