package com.a4x.a4xlibrary.weiget.window;

/**
 *  Interface that handles the display and updating of a pop-up window within application.
 */

public interface LibraryDownloadProgressPopupWindowApi {

	/**
	 * Updates the progress shown in the pop-up window.
	 */
	void updateProgress(int minProgress, int maxProgress, int progress);

	/**
	 * Closes/hides the dialog.
	 */
	void dismissDialog();

	/**
	 * Set if the Progress Bar is visible within application.
	 * @param isShow Boolean representing the new state of the Progress Bar.
	 */
	void setShowProgress(Boolean isShow);
}
