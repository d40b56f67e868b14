/*
 * Deletes one task at "tasks/{id}/" and also sends the task serialized as JSON in the request
 * body. validate rejects a null task or an empty id. A 404 reply is accepted as success.
 */
package com.evvenex.apps.procallmobile.net.requests;

import android.text.TextUtils;

import com.evvenex.apps.procallmobile.io.model.Task;
import com.evvenex.apps.procallmobile.net.BaseRequest;

import java.net.HttpURLConnection;

public class DeleteTaskRequest extends BaseRequest<Void, Void> {

    private final Task task;

    public DeleteTaskRequest(
            Task task
    ) {
        super(Method.DELETE);
        this.task = task;
    }

    @Override
    protected void validate() throws InvalidRequestException {
        // Checked before the id, since the id check reads task.id.
        if(task == null){
            throw new InvalidRequestException("Task may not be null!");
        }

        if(TextUtils.isEmpty(task.id)) {
            throw new InvalidRequestException("TaskId may not be null or empty!");
        }
    }

    @Override
    protected String getBody() {
        // Reads task without a null check. A null task is one of the cases validate rejects.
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

    @Override
    public boolean isValidResponse(int statusCode) {
        return statusCode == HttpURLConnection.HTTP_NOT_FOUND || super.isValidResponse(statusCode);
    }
}
