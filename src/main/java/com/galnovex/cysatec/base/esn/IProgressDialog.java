package com.galnovex.cysatec.base.esn;

/**
 * A screen that can show and hide a blocking progress dialog and a short custom message dialog.
 */
public interface IProgressDialog {

    /**
     * Shows the progress dialog with the text of a string resource.
     */
    void showProgressDialog(int resid);

    /**
     * Shows the progress dialog with the given text; an empty text shows the default loading text.
     */
    void showProgressDialog(String msg);

    /**
     * Shows a message dialog, dismissed after delayMillis when that is positive.
     */
    void showCustomDialog(String text, long delayMillis);

    /**
     * Hides the progress dialog if it is showing.
     */
    void dismissProgressDialog();
}
