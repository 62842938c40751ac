/*
 * Declares an empty class with no fields or methods.
 */
package com.dortavia.sifa;

public class Reserved {
}
