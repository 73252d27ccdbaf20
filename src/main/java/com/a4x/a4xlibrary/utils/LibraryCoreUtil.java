package com.a4x.a4xlibrary.utils;

/**
 *  Core utilities for library configuration.
 */
public final class LibraryCoreUtil {
	// Constants
	// ---------
	public static final LibraryCoreUtil INSTANCE = new LibraryCoreUtil();

	// ***************************************************************************************************** //
	// *****                                        Variables                                            ***** //
	// ***************************************************************************************************** //
	private static int mode = 0;      // Cloud

	// Constructor
	private LibraryCoreUtil() { }

	/**
	 * Get library mode in regards if library is on cloud communication mode.
	 *
	 * @return Return True if library mode is cloud , False if is not.
	 */
	public static final boolean getIsLibraryCloud() {
		// Only mode 0 counts as cloud. Any other value stored through setLibraryMode makes this
		// return false.
		if (mode == 0) return true;
		return false;
	}

	/**
	 * Reset library to default mode: Cloud.
	 */
	public static final void reset() {
		// Mode is static, so this reset affects every caller in the process.
		mode = 0;
	}

	/**
	 * @param mode Type of library mode to be changed to. Cloud is 0.
	 */
	public static final void setLibraryMode(int mode) {
		// Any int is stored without a range check. Only 0 is later treated as cloud.
		LibraryCoreUtil.mode = mode;
	}

}
