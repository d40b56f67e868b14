/*
 * Reads journal entries with a GET to "journal/" and parses the reply as JournalListWrapper into a
 * List<JournalEntry>. Callers narrow the result by setting details, timespan and paging filters,
 * each of which is passed to addFilter.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.JournalEntry;
import com.evvenex.apps.procallmobile.io.model.ListWrapper;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.net.filters.DetailsFilter;
import com.evvenex.apps.procallmobile.net.filters.PagingFilter;
import com.evvenex.apps.procallmobile.net.filters.TimespanFilter;

import java.util.List;

public class GetJournalRequest extends
        BaseRequest<List<JournalEntry>, ListWrapper.JournalListWrapper> {

    public GetJournalRequest() {
        super(Method.GET);
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        return baseUrl.append("journal/").toString();
    }

    @Override
    public Class<ListWrapper.JournalListWrapper> getParseClass() {
        return ListWrapper.JournalListWrapper.class;
    }

    public void setDetailsFilter(DetailsFilter filter) {
        addFilter(filter);
    }
    /**
     * Example: TimespanFilter.oneMonth() gives an open-ended range starting one month back.
     */
    public void setTimespanFilter(TimespanFilter filter){
        addFilter(filter);
    }
    public void setPagingFilter(PagingFilter filter) {
        addFilter(filter);
    }
}
