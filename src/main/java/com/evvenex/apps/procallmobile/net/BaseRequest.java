/*
 * Base for server requests: a subclass supplies the path, the parse class and optionally a body
 * and validation, and create turns these into an Apache HttpUriRequest with the JSON media type,
 * id-sorted filter query parameters and any custom headers. create must run before abort,
 * hasHeader or the string forms can see a request, since they all read the request it stores. Each
 * instance takes a process-wide increasing id used in log strings.
 */
package com.evvenex.apps.procallmobile.net;

import android.os.Build;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

public abstract class BaseRequest<Result, Parse> {
    private final long requestId;
    public static final String HEADER_ETAG = "X-ETag";
    public static final String HEADER_XDEVICE = "X-DeviceID";
    public static final String HEADER_XCLIENT_PINGBACK = "X-Client-Pingback";

    private static final String CONTENT_TYPE_JSON = "application/vnd.estos.de-procallweb-v1+json";
    public static final String ENCODING = "UTF-8";
    private final Method method;


    public static final String HEADER_XDEVICE_NAME = "X-DeviceName";
    public static final String HEADER_XDEVICE_TYPE = "X-DeviceType";

    public static String getDeviceName() {
        return Build.MODEL;
    }

    private static final AtomicLong requestCounter = new AtomicLong();
    /**
     * Formats dates the way the server expects, day first with 24-hour time, always in UTC
     * whatever the device time zone.
     */
    public final static SimpleDateFormat SERVER_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy-HH:mm:ss", Locale.US);
    static {
        SERVER_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private HttpUriRequest request = null;
    /**
     * A TreeSet ordered by filter id keeps query parameters in id order and drops a second filter
     * whose id is already present, since add ignores an element that compares equal.
     */
    private final Set<Filter> filters = new TreeSet<Filter>();
    /**
     * Null values are kept here on purpose: create treats a null as a request to remove that
     * header.
     */
    private final Map<String,String> customHeaders = new HashMap<String, String>();

    public BaseRequest(Method method) {
        this.method = method;
        // The shared counter starts at zero, so the first request gets id 1 and each later one the
        // next number, even across threads.
        requestId = requestCounter.incrementAndGet();
    }

    public long getRequestId() {
        return requestId;
    }

    public HttpUriRequest create() throws InvalidRequestException {
        // Validation runs before anything is built, so a subclass can reject the request by
        // throwing InvalidRequestException and nothing new is stored.
        validate();

        String targetUrl = getTargetUrl(createBaseURL());
        if(filters.size() > 0) {
            StringBuilder paramsBuilder = new StringBuilder(targetUrl);

            // The first filter gets '?' and each later one '&'; with filters of ids 1 and 3, the
            // target url gains '?' plus the id-1 parameters, then '&' plus the id-3 parameters.
            char prefix = '?';
            for(Filter filter : filters) {
                paramsBuilder.append(prefix).append(filter.toParamString());
                prefix = '&';
            }

            targetUrl = paramsBuilder.toString();
        }

        final String body = getBody();
        HttpUriRequest request = null;
        switch (method) {
            case GET: {
                request = new HttpGet(targetUrl);
                break;
            }

            // PUSH falls through to POST and is sent as an HTTP POST.
            case PUSH:
            case POST: {
                final HttpPost post = new HttpPost(targetUrl);
                // An empty or null body leaves the request without an entity, but the Content-Type
                // header below is still added.
                if(!TextUtils.isEmpty(body))
                    try {
                        final StringEntity stringEntity = new StringEntity(body, ENCODING);
                        stringEntity.setContentType(CONTENT_TYPE_JSON);
                        post.setEntity(stringEntity);
                    }
                    catch (UnsupportedEncodingException e) {
                        throw new InvalidRequestException(e);
                    }
                request = post;
                request.addHeader(HTTP.CONTENT_TYPE, CONTENT_TYPE_JSON);
                break;
            }

            case PUT: {
                final HttpPut put = new HttpPut(targetUrl);
                if(!TextUtils.isEmpty(body))
                    try {
                        final StringEntity stringEntity = new StringEntity(body, ENCODING);
                        stringEntity.setContentType(CONTENT_TYPE_JSON);
                        put.setEntity(stringEntity);
                    }
                    catch (UnsupportedEncodingException e) {
                        throw new InvalidRequestException(e);
                    }
                request = put;
                request.addHeader(HTTP.CONTENT_TYPE, CONTENT_TYPE_JSON);
                break;
            }

            case DELETE: {
                request = new HttpDelete(targetUrl);
                break;
            }

            default:
                throw new RuntimeException("Invalid Http method: " + method);
        }

        final String acceptHeader = CONTENT_TYPE_JSON;

        // Accept is set rather than added so only one Accept header exists before custom headers
        // are applied.
        request.setHeader("Accept", acceptHeader);
        request.addHeader("Accept-Encoding", "gzip, deflate");
        request.addHeader("Accept-Charset", "utf-8");


        // Custom headers go last so they can replace any header set above; for example a null
        // value for Accept-Encoding removes the gzip header, and a value for Accept overrides the
        // JSON type.
        for(String key : customHeaders.keySet()) {
            final String value = customHeaders.get(key);
            if(value == null)
                request.removeHeaders(key);
            else
                request.setHeader(key, value);
        }

        // Keeping the built request lets abort, hasHeader and the string forms act on it later; a
        // second create replaces it.
        return this.request  = request;
    }

    public void abort() {
        if(request != null && !request.isAborted())
            request.abort();
    }

    public boolean isAborted() {
        // A request not yet created counts as aborted.
        return request == null || request != null && request.isAborted();
    }

    public boolean hasHeader(String name) {
        boolean result = false;
        if(request != null) {
            // Looks only at the built request, so headers set with setHeader are not seen until
            // create has run.
            final Header header = request.getLastHeader(name);
            result = header != null;
        }
        return result;
    }

    protected String getBody() {
        return null;
    }

    protected abstract String getTargetUrl(StringBuilder buf);
    public abstract Class<Parse> getParseClass();

    public static final StringBuilder createBaseURL() {
        final StringBuilder buf = new StringBuilder();

        final String baseUrl = RemoteExecutor.host;
        // A trailing slash is added only when missing, so hosts of 'srv' and 'srv/' both give
        // 'srv/' for getTargetUrl to append to.
        buf.append(baseUrl).append(baseUrl.endsWith("/") ? "" : "/");

        return buf;
    }

    protected void validate() throws InvalidRequestException {
        //No implementation. To be implemented by subclasses.
    }

    public boolean isValidResponse(int statusCode) {
        // Only 2xx codes pass: 204 is valid, while 304 and any other redirect are not. Subclasses
        // may widen this.
        return statusCode >= 200 && statusCode < 300;
    }

    @SuppressWarnings("UnusedDeclaration")
    protected void addFilter(Filter filter) {
        filters.add(filter);
    }

    public void setHeader(String headerName, String value) {
        this.customHeaders.put(headerName, value);
    }

    protected boolean needsValidXDeviceIdHeader() {
        return true;
    }

    public String toString() {
        return toSimpleString();
    }

    /**
     * For better performance use this for local log entries.
     */
    public String toSimpleString() {
        // Reads the stored request's URI, so create must have been called first.
        StringBuilder buf = new StringBuilder(200);

        buf.append("Request #").append(requestId).append(": ");
        buf.append(method).append(' ').append(request.getURI());

        return buf.toString();
    }

    /**
     * Includes the headers (without authorization) and the body of the request.
     */
    public String toComplexString() {
        final String body = getBody();
        // The buffer is sized at twice the body length with a floor of 100: a 30-character body
        // gets 100, an 80-character body 160.
        final int initialCapacity = Math.max(100, body == null ? 0 : body.length() * 2);
        final StringBuilder buf = new StringBuilder(initialCapacity);

        buf.append("Request #").append(requestId).append(": ");
        buf.append(method).append(' ').append(request.getURI())
                .append('\n');

        final Header[] allHeaders = request.getAllHeaders();
        final List<Header> headers = new ArrayList<Header>();
        for(Header header : allHeaders) {
            // Any header whose name begins with Authorization, compared case-sensitively, is left
            // out of the log text.
            if(!header.getName().startsWith("Authorization"))
                headers.add(header);
        }
        buf.append(headers.toString()).append('\n');
        buf.append(body == null ? "[NO BODY]" : body);

        return buf.toString();
    }

    protected final static class InvalidRequestException extends Exception {
        public InvalidRequestException() {
            super();
        }

        public InvalidRequestException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public InvalidRequestException(String detailMessage) {
            super(detailMessage);
        }

        public InvalidRequestException(Throwable throwable) {
            super(throwable);
        }
    }

    protected static enum Method {
        GET,
        POST,
        PUT,
        PUSH,
        DELETE
    }
}
