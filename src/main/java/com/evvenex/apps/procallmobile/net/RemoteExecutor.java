/*
 * Runs HTTP requests described by BaseRequest objects through one shared DefaultHttpClient that is
 * built on first use, and turns the replies into BaseResponse objects parsed with Gson. init sets
 * up the process-wide instance and instance() returns it. Every execute overload ends in the
 * six-argument one. That method adds an Authorization header, device headers and a device id kept
 * in the "deviceConfig" shared preferences, and first fetches the id from the server when a
 * request needs it. Requests in flight are tracked in a set, so a progress broadcast goes out when
 * the first one starts and again when the last one ends.
 */
package com.evvenex.apps.procallmobile.net;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Base64;

import com.evvenex.apps.procallmobile.EstosApplication;
import com.evvenex.apps.procallmobile.EstosApplicationPreferences;
import com.evvenex.apps.procallmobile.io.model.DeviceConfig;
import com.evvenex.apps.procallmobile.io.model.ListWrapper;
import com.evvenex.apps.procallmobile.net.requests.PostDeviceConfigRequest;
import com.evvenex.apps.procallmobile.utils.GsonUtils;
import com.evvenex.apps.procallmobile.utils.Rot13;
import com.evvenex.apps.procallmobile.utils.Utils;
import com.evvenex.apps.procallmobile.utils.XLog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;

public final class RemoteExecutor {

    private static final String PACKAGE = EstosApplication.getProperty("package.name");

    /**
     * Action of the broadcast sent when the set of in-flight requests goes from empty to non-empty
     * or back; EXTRA_SHOW_PROGRESS carries true or false.
     */
    public static final String BROADCAST_CHANGE_PROGRESS = PACKAGE + ".net.BROADCAST_CHANGE_PROGRESS";
    public static final String EXTRA_SHOW_PROGRESS = "extra.show.progress";

    public static final int MAX_TOTAL_CONNECTION = 10;
    public static final int CONNECTION_PER_ROUTE = 5;

    private static final String TAG = "RemoteExecutor";
    private static RemoteExecutor instance;
    /**
     * Default credentials and host for the execute overloads that don't take them; they are read
     * on every call, so a change applies to the next request.
     */
    public static String user="";
    public static String pass="";
    public static String host="";

    /**
     * Replaces any earlier instance; instance() throws until this has run at least once.
     */
    public static void init(Context context, EstosApplicationPreferences preferences) {
        instance = new RemoteExecutor(context,preferences);
    }

    public static RemoteExecutor instance() {
        if (instance == null) throw new RuntimeException("RemoteExecutor is not prepared. Call init(Context:context) first!");
        return instance;
    }

    /**
     * Sets which span of a request counts toward the progress broadcast: NEVER never counts,
     * DURING_CONNECTION from before the request is built until its connection is closed,
     * DURING_LOADING only after an accepted status until parsing ends.
     */
    public enum ProgressType {
        NEVER,
        DURING_LOADING,
        DURING_CONNECTION
    }

    private final Handler handler;
    private Context appContext;
    /**
     * The set is synchronized, and the add and remove methods are synchronized too, so the size
     * check and the broadcast always match the change just made.
     */
    private volatile Set<BaseRequest<?, ?>> ongoingRequests;
    private DefaultHttpClient httpClient;
    /**
     * Private preferences file "deviceConfig"; its "deviceid" key holds the id sent as X-DeviceID
     * and is removed after a 417 reply.
     */
    private SharedPreferences deviceConfig;

    public DefaultHttpClient getHttpClient() {
        return httpClient();
    }

    /**
     * Shuts down the connection manager and drops the client, so the next httpClient() call builds
     * a fresh one.
     */
    public void resetHttpClient() {
        if(httpClient != null) {
            httpClient.getConnectionManager().shutdown();
            httpClient = null;
        }
    }

    /**
     * Closes pooled connections idle for more than 100 ms but keeps the client itself.
     */
    public void resetConnections() {
        if(httpClient!=null) {
            ClientConnectionManager ccm = httpClient.getConnectionManager();
            ccm.closeIdleConnections(100, TimeUnit.MILLISECONDS);
        }
    }

    public <Result, Parse> BaseResponse<Result> execute(BaseRequest<Result, Parse> request) throws IOException, ErrorResponse {
        return execute(request, httpClient(), ProgressType.DURING_CONNECTION);
    }

    public <Result, Parse> BaseResponse<Result> execute(BaseRequest<Result, Parse> request, ProgressType progressType) throws IOException, ErrorResponse {
        return execute(request, httpClient(), progressType);
    }

    /**
     * Uses the given credentials with the static host.
     */
    public <Result, Parse> BaseResponse<Result> execute(BaseRequest<Result, Parse> request, String user,String pass, ProgressType progressType) throws IOException, ErrorResponse {
        return execute(request, httpClient(), user, pass, host, progressType);
    }

    public <Result, Parse> BaseResponse<Result> execute(BaseRequest<Result, Parse> request, DefaultHttpClient httpClient, ProgressType progressType) throws IOException, ErrorResponse {
        return execute(request, httpClient, user, pass, host, progressType);
    }

    /**
     * Steps run in a fixed order: register progress, build the request, add credentials, make sure
     * a client and a device id exist, set headers, send, check the status, read the body, parse.
     * The body is read fully into memory before parsing, so the connection can be released in
     * finally however parsing ends.
     */
    public <Result, Parse> BaseResponse<Result> execute(BaseRequest<Result, Parse> request, DefaultHttpClient httpClient, String user, String pass, String host, ProgressType progressType) throws IOException, ErrorResponse {
        HttpResponse resonse = null;
        InputStream inputStream = null;
        try {
            if (progressType == ProgressType.DURING_CONNECTION) {
                addToOngoingRequests(request);
            }

            HttpUriRequest httpRequest = request.create();

            // Always mode NN_13 here; with a null user no Authorization header is added.
            setEncryptedCredentials(user,pass,httpRequest,EncryptionMode.NN_13);
            // Covers callers that pass a null client explicitly.
            if(httpClient==null) {
                httpClient = httpClient();
            }

            String deviceId = deviceConfig.getString("deviceid", null);
            // fetchDeviceIdFromServer runs a nested execute, so if the device config request also
            // demanded an id, the call would recurse.
            if (deviceId == null && request.needsValidXDeviceIdHeader()) {   //Only request a new id when needed
                deviceId = fetchDeviceIdFromServer();
            }

            if (deviceId != null) {
                httpRequest.setHeader("X-DeviceID", deviceId);
            }

            httpRequest.setHeader("X-DeviceType", "SMARTPHONE");
            httpRequest.setHeader("X-DeviceName", BaseRequest.getDeviceName());
            httpRequest.setHeader("X-Client-Pingback", "" + request.getRequestId());

            XLog.v(TAG, request.toComplexString());

            // ensure no saved cookies are reused:
            httpClient.getCookieStore().clear();

            resonse = httpClient.execute(httpRequest);
            int statusCode = resonse.getStatusLine().getStatusCode();

            XLog.v(TAG, "Response for request #" + request.getRequestId() + " '" + httpRequest.getRequestLine() + "' --> " + resonse.getStatusLine());

            // For an accepted status the whole body is decoded to a string and logged, then turned
            // back into bytes with the default charset so it can be re-read for BOM detection and
            // parsing; a missing entity gives an empty stream.
            if (request.isValidResponse(statusCode)) {
                String messageFromServer = getResponseStringFrom(resonse);
                if (messageFromServer != null) {
                    XLog.v(TAG, messageFromServer);
                }
                byte[] messageFromServerBytes = new byte[0];
                if (messageFromServer != null) {
                    messageFromServerBytes = messageFromServer.getBytes();
                }
                inputStream = new ByteArrayInputStream(messageFromServerBytes);
            } else {
                // For a rejected status the body text is attached to the ErrorResponse, so the
                // catch below and callers can log or show it.
                String messageFromServer = getResponseStringFrom(resonse);
                if (messageFromServer != null) {
                    XLog.v(TAG, messageFromServer);
                }
                ErrorResponse errorResponse = new ErrorResponse("Unexpected server response " + resonse.getStatusLine() + " for " + httpRequest.getRequestLine(), statusCode);
                errorResponse.setMessageFromServer(messageFromServer);
                throw errorResponse;
            }

            // A DURING_LOADING request only registers once its status was accepted, so a rejected
            // request never shows progress.
            if (progressType == RemoteExecutor.ProgressType.DURING_LOADING) {
                addToOngoingRequests(request);
            }

            Reader htmlContentReader = inputStreamToReader(new BufferedInputStream(inputStream));

            Object parsedObject = null;
            Class<?> parseClass = request.getParseClass();
            // A null or Void parse class skips parsing and yields null data. Any Gson failure
            // becomes UnexpectedResponseException, which is an IOException, so the IOException
            // catch rethrows it unchanged.
            if (parseClass != null && !parseClass.equals(Void.class)) {
                try {
                    parsedObject = GsonUtils.gson.fromJson(htmlContentReader, request.getParseClass());
                } catch (Throwable t) {
                    throw new UnexpectedResponseException(t.toString());
                }
            }

            // A ListWrapper is unwrapped, so callers receive the list itself as parsed data.
            if (parsedObject instanceof ListWrapper) {
                parsedObject = ((ListWrapper<?>) parsedObject).getList();
            }

            return new BaseResponse(parsedObject, resonse.getAllHeaders());
        } catch (ErrorResponse exception) {
            // On status 417 the stored device id is removed with a synchronous commit, so the next
            // request that needs an id fetches a fresh one.
            if (exception.statusCode == 417) {
                deviceConfig.edit().remove("deviceid").commit();
            }
            XLog.e(TAG, "Request #" + request.getRequestId() + " failed with status code: " + exception.statusCode + " and message: " + exception.messageFromServer);
            throw exception;
        } catch (IOException exception) {
            XLog.e(TAG, "Request #" + request.getRequestId() + " failed", exception);
            throw exception;
        } catch (Throwable throwable) {
            XLog.e(TAG, "Request #" + request.getRequestId() + " failed", throwable);
            throw new IOException(throwable.getMessage());
        } finally {
            // A DURING_LOADING request leaves the set before the connection is closed and a
            // DURING_CONNECTION one only after, matching the span each type covers;
            // closeConnection swallows its own errors, so the second removal still runs.
            if (progressType == RemoteExecutor.ProgressType.DURING_LOADING) {
                removeFromOngoingRequests(request);
            }

            closeConnection(resonse, inputStream);

            if (progressType == RemoteExecutor.ProgressType.DURING_CONNECTION) {
                removeFromOngoingRequests(request);
            }
        }
    }

    /**
     * Posts a PostDeviceConfigRequest through the default execute path with DURING_CONNECTION
     * progress, reads "deviceid" from the parsed DeviceConfig and stores it before returning it.
     */
    private String fetchDeviceIdFromServer() throws IOException, ErrorResponse {
        XLog.i(TAG, "DeviceID is null. Request a new one from server");

        // Request a new DeviceID
        PostDeviceConfigRequest postDeviceConfigurationRequest = new PostDeviceConfigRequest();
        BaseResponse<DeviceConfig> createDeviceResponse = execute(postDeviceConfigurationRequest);
        String deviceId = createDeviceResponse.parsedData.getValue("deviceid");
        deviceConfig.edit().putString("deviceid", deviceId).commit();
        return deviceId;
    }

    /**
     * Broadcasts true only when the set goes from empty to one entry; adding a request that is
     * already present changes nothing.
     */
    protected synchronized void addToOngoingRequests(BaseRequest<?, ?> request) {
        if (!ongoingRequests.contains(request)) {
            ongoingRequests.add(request);
            if (ongoingRequests.size() == 1) {
                sendBroadcast(true);
            }
        }
    }

    /**
     * Removing an absent request does nothing, so the finally block may call this for a
     * DURING_LOADING request that failed before it was added; false is broadcast only when the
     * last entry leaves.
     */
    protected synchronized void removeFromOngoingRequests(BaseRequest<?, ?> request) {
        if (ongoingRequests.contains(request)) {
            ongoingRequests.remove(request);
            if (ongoingRequests.isEmpty()) {
                sendBroadcast(false);
            }
        }
    }

    public boolean isOnProgress() {
        return ongoingRequests.size() > 0;
    }

    /**
     * Posts to the handler created in the constructor, so the broadcast is sent on that handler's
     * thread and reaches only this app's package.
     */
    private void sendBroadcast(final boolean showProgress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BROADCAST_CHANGE_PROGRESS);
                intent.putExtra(EXTRA_SHOW_PROGRESS, showProgress);
                intent.setPackage(appContext.getPackageName());
                appContext.sendBroadcast(intent);
            }
        });
    }

    /**
     * Consumes the entity so the pooled connection can be reused, then closes the stream; each
     * step catches everything, so the finally block never throws from cleanup.
     */
    private void closeConnection(HttpResponse resonse, InputStream inputStream) {
        try {
            if (resonse != null) {
                HttpEntity httpEntity = resonse.getEntity();
                if (httpEntity != null) {
                    httpEntity.consumeContent();
                }
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Picks a charset from a byte-order mark. mark(3) lets the stream rewind over up to three
     * bytes: with no mark recognised it resets and uses the platform default charset, while a
     * recognised mark stays consumed. Example: bytes EF BB BF followed by '{' give a UTF-8 reader
     * whose first char is '{'.
     */
    private Reader inputStreamToReader(InputStream inputStream) throws IOException {
        Reader reader;
        inputStream.mark(3);

        int first = inputStream.read();
        int second = inputStream.read();

        if ((first == 0xFF) && (second == 0xFE)) {
            reader = new InputStreamReader(inputStream, "UTF-16LE");
        } else if ((first == 0xFF) && (second == 0xFF)) {
            reader = new InputStreamReader(inputStream, "UTF-16BE");
        } else {
            // Read the first 3 bytes to search for an UTF-8 BOM:
            int third = inputStream.read();
            if ((first == 0xEF) && (second == 0xBB) && (third == 0xBF)) {
                reader = new InputStreamReader(inputStream, "UTF-8");
            } else {
                inputStream.reset();
                reader = new InputStreamReader(inputStream);
            }
        }

        return reader;
    }

    /**
     * Only init creates instances. new Handler() binds to the calling thread's looper, so init
     * must run on a thread that has one, such as the main thread.
     */
    private RemoteExecutor(Context context, EstosApplicationPreferences preferences) {
        this.appContext = context;
        this.handler = new Handler();
        this.ongoingRequests = Collections.synchronizedSet(new HashSet<BaseRequest<?, ?>>());
        this.deviceConfig = context.getSharedPreferences("deviceConfig", Context.MODE_PRIVATE);
    }

    /**
     * Builds the client on first use and reuses it until resetHttpClient clears it; the check is
     * not synchronized.
     */
    private DefaultHttpClient httpClient() {
        if (httpClient == null) {
            httpClient = Utils.createHttpClient(appContext,30000);
        }
        return httpClient;
    }

    /**
     * returns the response content as string
     */
    private static String getResponseStringFrom(HttpResponse response) throws IOException {
        String result = null;
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            InputStream instream = getInputStreamFrom(response);
            BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
            StringBuilder sb = new StringBuilder(200);
            String line;
            // Appends '\n' after every line read, so CRLF endings become LF and a trailing newline
            // is always present; the text is decoded with the default charset, and null is
            // returned only when there is no entity.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            result = sb.toString();
            entity.consumeContent();
            reader.close();
            instream.close();
        }
        return result;
    }

    /**
     * Creates a response specific input-stream depending on the content-encoding header
     */
    private static InputStream getInputStreamFrom(HttpResponse response) throws IOException {
        InputStream instream;
        Header contentEncoding = response.getFirstHeader("Content-Encoding");
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            // With no entity an empty stream is returned instead of null.
            instream = new ByteArrayInputStream(new byte[]{});
        } else {
            InputStream is = entity.getContent();
            // Deflate is read as raw deflate data (Inflater with nowrap set to true, so no zlib
            // header). The header value is matched by substring, so deflate wins if both names
            // appear.
            if (contentEncoding != null && contentEncoding.getValue().contains("deflate")) {
                instream = new InflaterInputStream(is, new Inflater(true));
            } else if (contentEncoding != null && contentEncoding.getValue().contains("gzip")) {
                instream = new GZIPInputStream(is);
            } else {
                instream = new BufferedInputStream(is);
            }
        }
        return instream;
    }

    /**
     * Available encryption modes for the authorization header.
     */
    private enum EncryptionMode {
        /**
         * The two digits after "NN_" name the mode inside the header payload.
         */
        NN_00,
        NN_01,
        NN_13,
    }

    /**
     * Encrypts the username/password and adds a basic authorization header to the {@code httpRequest}.
     *
     * @param username the username or {@code null} if no authorization header should be added
     * @param password the password
     * @param httpRequest the request to extend
     * @param mode the encryption mode
     */
    private void setEncryptedCredentials(String username, String password, HttpUriRequest httpRequest, EncryptionMode mode) {
        if (username != null) {
            String clearUserNamePassword = username + ":" + password;
            // Flag 2 is Base64.NO_WRAP, so the result has no line breaks that would split the
            // header value.
            String clearUserNamePassword64Enc = Base64.encodeToString(clearUserNamePassword.getBytes(), 2);

            String encodedCredentials;

            switch (mode) {
                case NN_13:
                    encodedCredentials = encode_NN_13(clearUserNamePassword64Enc);
                    break;
                case NN_00:
                    encodedCredentials = encode_NN_00(clearUserNamePassword64Enc);
                    break;
                case NN_01:
                    encodedCredentials = encode_NN_01(clearUserNamePassword64Enc);
                    break;
                default:
                    // Not reachable with the three current constants; it only triggers if a new
                    // constant is added without a case here.
                    throw new RuntimeException("invalid encryption mode!");
            }

            String encodingMode = mode.toString().substring(3); // ex: "NN_01" --> "01"
            // The payload is "@", the mode digits, "==" and then the encoded text; for NN_13 that
            // is "@13==" followed by the ROT13 of the Base64 credentials, and the whole string is
            // Base64-encoded again.
            String modeAndEncodedCredentials = "@" + encodingMode + "==" + encodedCredentials;
            String authorization64Enc = Base64.encodeToString(modeAndEncodedCredentials.getBytes(), 2);

            String authorizationEncodedHeader = "Basic " + authorization64Enc;
            httpRequest.addHeader("Authorization", authorizationEncodedHeader);
        }
    }

    // Encoders for the modes 'NN_00', 'NN_01' and 'NN_13'.
    private static String encode_NN_00(String decodedStr) {
        return decodedStr;
    }

    /**
     * Reverses the characters; null passes through unchanged.
     */
    private static String encode_NN_01(String decodedStr) {
        if (decodedStr == null) {
            return null;
        }
        return new StringBuilder(decodedStr).reverse().toString();
    }

    /**
     * Applies Rot13 to the Base64 text; null passes through unchanged.
     */
    private static String encode_NN_13(String decodedStr) {
        if (decodedStr == null) {
            return null;
        }
        return Rot13.encode(decodedStr);
    }

    /**
     * Sets X-DeviceID, X-DeviceType and X-DeviceName headers to a http-get request
     *
     * @param context   - used to get device-id from deviceconfig
     * @param request   - request where the headers are set
     */
    public static void setDeviceHeaders(Context context, HttpGet request) {
        // Sets the same device headers as execute, but only reads the stored id and never fetches
        // one; it adds no Authorization header.
        String deviceId = context.getSharedPreferences("deviceConfig", Context.MODE_PRIVATE).getString("deviceid", null);
        if (deviceId != null) {
            request.setHeader("X-DeviceID", deviceId);
        }
        request.setHeader("X-DeviceType", "SMARTPHONE");
        request.setHeader("X-DeviceName", BaseRequest.getDeviceName());
    }

    /**
     * Thrown by execute for rejected status codes and rethrown after logging; for status 417 the
     * stored device id has already been cleared.
     */
    public static class ErrorResponse extends Exception {

        public final int statusCode; //Http-Code
        /**
         * Stays null when the reply had no entity or one of the constructors was used without
         * setMessageFromServer.
         */
        public String messageFromServer;

        public ErrorResponse(int statusCode) {
            this.statusCode = statusCode;
        }

        ErrorResponse(String detailMessage, Throwable throwable, int statusCode) {
            super(detailMessage, throwable);
            this.statusCode = statusCode;
        }

        ErrorResponse(String detailMessage, int statusCode) {
            super(detailMessage);
            this.statusCode = statusCode;
        }

        ErrorResponse(Throwable throwable, int statusCode) {
            super(throwable);
            this.statusCode = statusCode;
        }

        public void setMessageFromServer(String messageFromServer) {
            this.messageFromServer = messageFromServer;
        }

        @Override
        public String toString() {
            // %s prints "null" when no body text was set.
            return String.format("ErrorResponse from Server: HTTP %d: %s", statusCode, messageFromServer);
        }
    }
}
