/*
 * Filename filter that accepts names beginning with its prefix and rejects a null name;
 * AssetDownloadTask uses it with the prefix "i".
 */
package com.rentanix.adlib;

import java.io.File;
import java.io.FilenameFilter;

final class PrefixFilenameFilter implements FilenameFilter {

	final AdlibCore owner;

	private String prefix;

	public PrefixFilenameFilter(AdlibCore owner, String prefix) {
	    this.owner = owner;
	    this.prefix = prefix;
	}

	@Override
	public final boolean accept(File dir, String name) {
		if(name != null) {
			// Index 0 means the prefix starts the name: with prefix "i", "i1.png" passes and
			// "ai.png" does not.
			if(name.indexOf(prefix) == 0) {
				return true;
			}
		} 
		
		return false;
	}
}
