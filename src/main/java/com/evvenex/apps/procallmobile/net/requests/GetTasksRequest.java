/*
 * Sends a GET for the task list at "tasks/". The JSON reply is parsed into a TaskListWrapper,
 * while the result type is List<Task>, so the two type parameters let the parsed wrapper differ
 * from the list handed back. Details, timespan and paging filters can each be attached through
 * their setters before sending.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.ListWrapper;
import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.net.BaseRequest;
import com.evvenex.apps.procallmobile.net.filters.DetailsFilter;
import com.evvenex.apps.procallmobile.net.filters.PagingFilter;
import com.evvenex.apps.procallmobile.net.filters.TimespanFilter;

import java.util.List;

public class GetTasksRequest extends BaseRequest<List<Task>, ListWrapper.TaskListWrapper> {

    public GetTasksRequest() {
        super(Method.GET);
    }


    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        baseUrl.append("tasks/");
        return baseUrl.toString();
    }

    @Override
    public Class<ListWrapper.TaskListWrapper> getParseClass() {
        return ListWrapper.TaskListWrapper.class;
    }

    /**
     * All three setters feed the same addFilter call of the base request and differ only in the
     * filter type they accept.
     */
    public void setDetailsFilter(DetailsFilter filter) {
        addFilter(filter);
    }
    public void setTimespanFilter(TimespanFilter filter) {
        addFilter(filter);
    }
    public void setPagingFilter(PagingFilter filter) {
        addFilter(filter);
    }
}
