/*
 * Shows an OK-only dialog whose text is built from a fixed default message and the type of the
 * throwable. RemoteExecutor.ErrorResponse adds a space and a general server-error suffix.
 * IOException, other types and null keep the default message alone. Subclasses can change the
 * wording through createMessageFor or the presentation through showErrorDialog.
 */
package com.evvenex.apps.procallmobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;

import com.evvenex.apps.procallmobile.net.RemoteExecutor;

import java.io.IOException;

class DefaultErrorHandler implements ErrorHandler {
    final Context context;

    final Resources res;

    final String defaultErrorMessage;

    public DefaultErrorHandler(Context context, int defaultErrorMessageResId) {
        this(context, context.getString(defaultErrorMessageResId));
    }

    public DefaultErrorHandler(Context context, String defaultErrorMessage) {
        this.context = context;
        this.res = context.getResources();
        this.defaultErrorMessage = defaultErrorMessage;
    }

    @Override
    public void handleError(final Throwable t) {
        String errorMessage = this.createMessageFor(this.defaultErrorMessage, t);
        this.showErrorDialog(errorMessage);
    }

    /**
     * Example: with the default "Load failed", an ErrorResponse yields "Load failed " plus the
     * suffix string. A null throwable matches neither instanceof check and returns "Load failed"
     * unchanged.
     */
    protected String createMessageFor(String errorMessage, final Throwable t) {
        if (t instanceof IOException) {
            // Connection error: default message only
        } else if (t instanceof RemoteExecutor.ErrorResponse) {
            // Server error
            errorMessage += " ";

            errorMessage += res.getString(R.string.IDS_ERROR_SUFFIX_GENERAL_SERVER_ERROR);
        }
        return errorMessage;
    }

    protected void showErrorDialog(String message) {
        new AlertDialog.Builder(this.context).setMessage(message)
                .setPositiveButton(R.string.IDS_OK, null).create().show();
    }
}
