/*
 * Fetches appointments with a GET to "me/appointments/". The reply is parsed as
 * AppointmentListWrapper, giving a List<Appointment> result.
 */
package com.evvenex.apps.procallmobile.net.requests;

import com.evvenex.apps.procallmobile.io.model.Appointment;
import com.evvenex.apps.procallmobile.io.model.ListWrapper;
import com.evvenex.apps.procallmobile.net.BaseRequest;

import java.util.List;

public class GetAppointmentsRequest extends BaseRequest<List<Appointment>, ListWrapper.AppointmentListWrapper> {

    public GetAppointmentsRequest() {
        super(Method.GET);
    }

    @Override
    protected String getTargetUrl(StringBuilder baseUrl) {
        return baseUrl.append("me/appointments/").toString();
    }

    @Override
    public Class<ListWrapper.AppointmentListWrapper> getParseClass() {
        return ListWrapper.AppointmentListWrapper.class;
    }
}
