package com.startapp.startappsdk;

/**
 * The R of the SDK, holds the integer resource IDs it needs.
 */
public final class R {
	public static final class integer {
		public static final int com_startapp_sdk_aar = 0x7f090000;

		private integer() {
			// empty ctor
		}
	}

	private R() {
		// empty ctor
	}
}
