/*
 * Deletes one journal entry with a DELETE to "journal/{id}/", taking the id from the JournalEntry
 * it is given. validate rejects a null entry or an empty id. A 404 reply counts as success, so a
 * repeated delete does not fail.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.JournalEntry;
import com.evvenex.apps.procallmobile.net.BaseRequest;

import java.net.HttpURLConnection;

public class DeleteJournalEntryRequest extends BaseRequest<Void, Void> {

    private final JournalEntry journalEntry;

    public DeleteJournalEntryRequest(
            final JournalEntry journalEntry) {
        super(Method.DELETE);
        this.journalEntry = journalEntry;

    }

    @Override
    protected void validate() throws InvalidRequestException {
        // The null check must come first, because the id check dereferences journalEntry.
        if (journalEntry == null) {
            throw new InvalidRequestException("JournalEntry may not be null!");
        }
        if (TextUtils.isEmpty(journalEntry.id)) {
            throw new BaseRequest.InvalidRequestException("JournalEntryId may not be empty!");
        }
    }
    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        // Reads journalEntry.id without a check. The null and empty cases are the ones validate
        // rejects.
        return baseUrl.append("journal/")
                .append(journalEntry.id)
                .append("/")
                .toString();
    }

    @Override
    public Class<Void> getParseClass() {
        return Void.class;
    }

    @Override
    public boolean isValidResponse(int statusCode) {
        return statusCode == HttpURLConnection.HTTP_NOT_FOUND || super.isValidResponse(statusCode);
    }
}
