/*
 * Public final class with no members.
 */
package com.rentanix.adlib;

public final class AdlibUtils {

}
