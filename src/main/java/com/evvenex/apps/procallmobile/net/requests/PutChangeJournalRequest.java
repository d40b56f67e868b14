/*
 * Updates one journal entry by PUT, sending the entry's JSON to journal/<id>/ and expecting no
 * parsed response.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.JournalEntry;
import com.evvenex.apps.procallmobile.net.BaseRequest;

public class PutChangeJournalRequest extends AbstractBasePUTRequest<Void, Void> {

    private final JournalEntry journalEntry;

    public PutChangeJournalRequest(final JournalEntry journalEntry) {
        super();
        this.journalEntry = journalEntry;
    }

    @Override
    protected String getBody() {
        return journalEntry.toJsonString();
    }

    @Override
    protected void validate() throws BaseRequest.InvalidRequestException {
        // Rejects a missing entry or id. A null id would otherwise be appended to the path as the
        // text "null", and a null entry would fail when the body is built.
        if (journalEntry == null || journalEntry.id == null) {
            throw new BaseRequest.InvalidRequestException("JournalEntry id may not be null!");
        }
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        return baseUrl.append("journal/").append(journalEntry.id).append('/').toString();
    }

    @Override
    public Class<Void> getParseClass() {
        return Void.class;
    }

}
