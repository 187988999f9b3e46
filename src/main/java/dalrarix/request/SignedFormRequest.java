/*
 * Sends a form of app, device and call parameters to a base URL, signed and optionally encrypted.
 * buildParams collects the fields. buildBody then either signs them plainly or hands them to the
 * shared SignContext's signer. The result goes into the query string for GET (resolveUrl) or into
 * the POST body (writeBody). Whether to encrypt is decided when the SignContext is attached, from
 * the encrypt setting and the shared retry count. doRequest adds one fallback: if the signer says
 * the server rejected the encrypted form, the count grows and, when allowed, the request is
 * fetched again unencrypted.
 */
package dalrarix.request;

import android.os.Build;
import android.text.TextUtils;

import app.http.HttpConfig;
import app.http.DalraRix;
import app.http.util.ParamSigner;
import app.http.util.QueryBuilder;
import app.log.HttpLogger;

import com.weltetia.sdk.baseinfo.BaseInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import dalrarix.sign.SignContext;

public class SignedFormRequest extends HttpRequest {

    public SignedFormRequest(HttpLogger logger) {
        super(logger);
    }

    private String appId;
    private String functionId;
    private String client;
    private String sdkVersion;
    /**
     * Set by setSignContext and cleared by the fallback in doRequest; buildBody reads it on every
     * build.
     */
    public boolean encrypted;
    private String apiPath;
    private SignContext signContext;
    /**
     * Optional; added to params under the body key only when non-null.
     */
    public String body;

    /**
     * The plain form: params are signed against apiPath and QueryBuilder attaches the signature,
     * with no encryption.
     */
    private String buildSignedBody() {
        HashMap<String, String> params = buildParams();
        return QueryBuilder.build(params, ParamSigner.sign(params, apiPath));
    }


    /**
     * Rebuilt on every call, so t holds the current time in milliseconds and a retry carries a new
     * timestamp. An empty network type is sent as UNKNOWN. Any exception is logged and the params
     * collected so far are still returned, so a failure yields a partial form rather than an
     * error.
     */
    private HashMap<String, String> buildParams() {
        HashMap<String, String> params = new HashMap<>();
        try {
            HttpConfig httpConfig = DalraRix.getConfig();
            // A non-empty version name from the global config wins over the one read from the
            // device.
            String clientVersionName = !TextUtils.isEmpty(httpConfig.getVersionName()) ? httpConfig.getVersionName() : BaseInfo.getAppVersionName();
            String build = BaseInfo.getAppVersionCode() + "";

            params.put("appid", appId);
            params.put("functionId", functionId);
            params.put("client", client);
            params.put("clientVersion", clientVersionName);
            params.put("build", build);
            params.put("uuid", httpConfig.getUuid());
            params.put("osVersion", Build.VERSION.RELEASE);
            params.put("screen", BaseInfo.getDisplayMetrics());
            String networkType = BaseInfo.getNetworkType();
            params.put("networkType", TextUtils.isEmpty(networkType)?"UNKNOWN":networkType);
            params.put("partner", httpConfig.getChannel());
            params.put("d_brand", BaseInfo.getDeviceBrand());
            params.put("d_model", BaseInfo.getDeviceModel());
            params.put("sdkVersion", sdkVersion);
            params.put("t", String.valueOf(System.currentTimeMillis()));
            if (body != null) {
                params.put("body", body);
            }
        } catch (Exception e) {
            logger.error("exception occur when building form body." ,e);
        }
        return params;
    }

    /**
     * Called once per fetch, from resolveUrl for GET or from writeBody for POST, so each send
     * builds fresh params.
     */
    private String buildBody() {
        if (encrypted) {
            return signContext.signer.sign(buildParams(), apiPath);
        } else {
            return buildSignedBody();
        }

    }

    public SignedFormRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public SignedFormRequest setBody(String body) {
        this.body = body;
        return this;
    }

    /**
     * Must be called before sending, because buildBody and doRequest use signContext. Encryption
     * applies only while it is enabled and the shared retry count is below the limit; for example,
     * a limit of 3 with a count of 3 gives the plain form.
     */
    public SignedFormRequest setSignContext(SignContext signContext) {

        this.signContext = signContext;
        encrypted = signContext.request.isEncryptEnabled()
                && signContext.retryCount < signContext.request.getRetryLimit();
        return this;
    }

    public SignedFormRequest setFunctionId(String functionId) {
        this.functionId = functionId;
        return this;
    }

    public SignedFormRequest setClient(String client) {
        this.client = client;
        return this;
    }

    public SignedFormRequest setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public SignedFormRequest setApiPath(String apiPath) {
        this.apiPath = apiPath;
        return this;
    }

    public SignedFormRequest setBaseUrl(String baseUrl) {
        setUrl(baseUrl);
        return this;
    }

    @Override
    public String resolveUrl() {
        resolvedUrl = new String(url.toCharArray());
        // For GET, the form is appended after one ?, which is added unless the URL already ends
        // with one. POST returns the base URL and sends the form in writeBody.
        if (method.equalsIgnoreCase("GET")) {
            if (!resolvedUrl.endsWith("?")) {
                resolvedUrl += "?";
            }
            resolvedUrl += buildBody();
            String logMsg = String.format("GET[%s] ---> %s",functionId,resolvedUrl);
            logger.info(logMsg);
        }
        return resolvedUrl;
    }

    /**
     * Overrides the base to add a single unencrypted retry. Like the base, it reports every
     * exception, including one from the retry, through onError.
     */
    @Override
    public void doRequest() {
        try {
            String response = super.fetch();
            String logMsg = String.format("%s[%s] <--- %s", method ,functionId, response);
            logger.info(logMsg);

            // server could not handle the encrypted form: count it and, if allowed, resend unencrypted
            if (encrypted && signContext.signer.isRejected(response)) {
                // The count lives in the shared SignContext, so enough rejections make later
                // requests from the same factory start unencrypted.
                signContext.retryCount++;
                if (signContext.request.isFallbackAllowed()) {
                    // Clearing the flag makes the second fetch rebuild the body with
                    // buildSignedBody. Only one retry happens, because encrypted is now false.
                    encrypted = false;
                    logger.info("retry with no encrypt");
                    response = super.fetch();
                    logMsg = String.format("%s[%s] <--- %s", method, functionId, response);
                    logger.info(logMsg);
                }
            }
            if (callback != null) {
                callback.onSuccess(response);
            }
        } catch (Exception e) {
            String errMsg = String.format("<--- %s occur during visit url [%s], msg：%s",e.getClass().getSimpleName(),getUrl(),e.getMessage());
            logger.error(errMsg);
            if (callback != null) {
                callback.onError(e, e.getMessage());
            }
        }
    }

    @Override
    public void writeBody(OutputStream out) throws IOException {
        String requestBody = buildBody();
        String logMsg = String.format("POST[%s] ---> %s > %s", functionId ,resolvedUrl, requestBody);
        logger.info(logMsg);
        // Encoded with the platform default charset, not the charset field.
        byte[] sendBody = requestBody.getBytes();
        // An empty form writes nothing, but the stream is still closed.
        if (sendBody.length != 0) {
            out.write(sendBody);
            out.flush();
        }
        out.close();
    }

}
