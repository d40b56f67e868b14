/*
 * Reads chat history with a GET, either across all chats or for one conversation. The reply is
 * parsed as ChatHistoryListWrapper into a List<Chat>. Optional timespan and limit filters narrow
 * the result.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Chat;
import com.evvenex.apps.procallmobile.io.model.ListWrapper;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.net.filters.LimitFilter;
import com.evvenex.apps.procallmobile.net.filters.TimespanFilter;

import java.util.List;

public class GetChatsHistoryRequest
    extends BaseRequest<List<Chat>, ListWrapper.ChatHistoryListWrapper> {

    /**
     * Empty means all chats. It must not be null, because getTargetUrl calls length() on it.
     */
    private final String id;

    public GetChatsHistoryRequest() {
        super(Method.GET);
        id = "";
    }

    public GetChatsHistoryRequest(String id) {
        super(Method.GET);
        this.id = id;
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        // "" gives "chats/history/", while "c1" gives "chats/c1/history/".
        return id.length() == 0 ? baseUrl.append("chats/").append("history/").toString()
            : baseUrl.append("chats/").append(id).append("/").append("history/").toString();
    }

    @Override
    public Class<ListWrapper.ChatHistoryListWrapper> getParseClass() {
        return ListWrapper.ChatHistoryListWrapper.class;
    }

    public void setTimespanFilter(TimespanFilter filter) {
        addFilter(filter);
    }

    public void setLimitFilter(LimitFilter pagingFilter) {
        addFilter(pagingFilter);
    }
}
