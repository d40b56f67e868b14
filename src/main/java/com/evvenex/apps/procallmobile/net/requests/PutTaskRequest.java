/*
 * Updates one task by PUT, sending the task's JSON to tasks/<id>/ with no parsed response.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.net.BaseRequest;

public class PutTaskRequest extends AbstractBasePUTRequest<Void, Void> {

    private final Task task;

    public PutTaskRequest(final Task task) {
        super();
        this.task = task;
    }

    @Override
    protected void validate() throws BaseRequest.InvalidRequestException {
        // Both the task and a non-empty id are required because the id becomes the path segment.
        // An empty id would give tasks// and a null one tasks/null/.
        if (task == null) {
            throw new BaseRequest.InvalidRequestException("Task may not be null!");
        } else if (TextUtils.isEmpty(task.id)) {
            throw new BaseRequest.InvalidRequestException("TaskId may not be null or empty!");
        }
    }

    @Override
    protected String getBody() {
        return task.toJsonString();
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        return baseUrl.append("tasks/").append(task.id).append('/').toString();
    }

    @Override
    public Class<Void> getParseClass() {
        return Void.class;
    }

}
