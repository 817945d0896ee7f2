/*
 * Runs an HTTP call over HttpURLConnection for the GET and POST subclasses, which supply only the
 * method and the final URL, and hands the outcome to an HttpCallback. execute performs one attempt
 * synchronously and always ends in onResponse. On failure, onResponse logs the attempt into
 * records, may start a ping, may call execute again as a retry, and reports failures and
 * recoveries to AnalyticsManager. failCount, records, pingId and the dnsFailed and httpFallback
 * flags persist across attempts on the same object. The last two switch the next attempt to an
 * HttpDns-resolved IP or to plain http, so reusing an instance carries counts and logs over.
 */
package app.http;

import android.net.TrafficStats;
import android.os.SystemClock;
import android.text.TextUtils;

import app.util.DateUtils;
import app.util.DeviceInfo;
import app.util.Hasher;
import app.util.NetworkPinger;
import app.util.ToastUtils;
import app.core.AppContext;
import form.FormEncoder;
import session.SdkSession;
import app.session.NetworkMonitor;
import app.fragment.AppInfo;
import logging.Logger2;
import app.network.NetworkFallback;
import app.dns.HttpDnsCache;
import app.analytics3.AnalyticsManager;
import app.network.tls.HostHeaderVerifier;
import app.network.tls.HostHeaderSocketFactory;
import http.body.HttpBody;
import http.body.FormBody;
import app.callback.HttpCallback;
import sdk.threads.ThreadUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * HTTP 类
 */
abstract class HttpRequest {
    /**
     * 请求地址
     */
    protected final String url;
    /**
     * 请求内容
     */
    protected final HttpBody body;
    /**
     * 当前语言
     */
    private final String acceptLanguage;
    /**
     * 执行结果
     */
    private final List records;
    /**
     * 分行符
     */
    private final String newLine;
    /**
     * 最大重试次数
     */
    private int maxRetries = 2;
    /**
     * 请求模式
     */
    private int mode = 0;
    /**
     * 失败次数
     */
    private int failCount = 0;
    /**
     * 请求开始时间戳
     */
    private long startTime = 0;
    /**
     * 请求总耗时
     */
    private long duration = 0;
    /**
     * Ping 标识
     */
    private String pingId = null;
    /**
     * 通过 HttpDns 解析域名
     */
    private String resolvedIp = null;
    /**
     * 请求成功后，服务器返回的时间
     */
    private String serverDate = null;
    /**
     * 是否切换HTTP
     */
    private boolean httpFallback;
    /**
     * 是否解析域名失败
     */
    private boolean dnsFailed;

    public HttpRequest(String url, Map parameters) {
        // The map is wrapped in a FormBody, so both subclasses send form-encoded content.
        this(url, new FormBody(parameters));
    }

    public HttpRequest(String url, HttpBody body) {
        this.url = url;
        this.body = body;
        this.records = new ArrayList();
        this.newLine = System.getProperty("line.separator");
        // The language is read once here, so every attempt of this request sends the same
        // Accept-Language.
        this.acceptLanguage = ToastUtils.getLanguage(AppContext.get());
        // URLs containing /test/uid start in mode 1. Unlike the default mode 0, it never retries
        // and never reaches NetworkFallback.
        if (!TextUtils.isEmpty(url) && url.contains("/test/uid")) {
            mode = 1;
        }
    }

    protected abstract String getMethod();

    protected abstract String buildUrl();

    /**
     * 获取头部属性
     */
    private String getContentType() {
        // Without a body, the form content type is still sent.
        return body == null ? "application/x-www-form-urlencoded" : body.getContentType();
    }

    /**
     * As the code uses it, mode 0 retries and can trigger NetworkFallback, 2 reports failures as
     * sdk_domain_failed and turns off debug logging, and 3 skips failure reports. Any nonzero mode
     * disables retrying and NetworkFallback.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    private void recordLog(int code, String msg) {
        // Called once per failed attempt, after finally has set duration. Each entry carries that
        // attempt's code, body or exception text, time taken and server Date header, which is null
        // when none arrived.
        Map item = new HashMap();
        item.put("http_code", code);
        item.put("http_result", msg);
        item.put("http_duration", duration + "ms");
        item.put("failed_time", DateUtils.currentTime());
        item.put("device_time", DateUtils.formatTime(TimeZone.getDefault()));
        item.put("server_time", DateUtils.formatServerTime(serverDate));
        item.put("network_type", NetworkMonitor.getInstance().getNetworkType());
        records.add(item);
    }

    /**
     * 失败埋点
     */
    private void reportFailure(boolean retrySuccess) {
        Map parameters = new HashMap();
        // retrySuccess is true when a later attempt succeeded after failCount failures, and false
        // when the request gave up. Either way, every recorded attempt is sent in http_result.
        parameters.put("success", retrySuccess);
        parameters.put("http_url", url);
        parameters.put("http_result", records);
        parameters.put("failed_count", failCount);
        parameters.put("ping_id", pingId);
        String event = mode == 2 ? "sdk_domain_failed" : "sdk_http_failure";
        AnalyticsManager.getInstance().trackEvent(event, parameters, null);
    }

    private void reportEvent(String eventName) {
        // Shared by the switch and DNS events. http_dns carries the IP this attempt connected to,
        // or null.
        Map parameters = new HashMap();
        parameters.put("http_url", url);
        parameters.put("http_result", records);
        parameters.put("ping_id", pingId);
        parameters.put("http_dns", resolvedIp);
        parameters.put("device_time", DateUtils.formatTime(TimeZone.getDefault()));
        parameters.put("server_time", DateUtils.formatServerTime(serverDate));
        AnalyticsManager.getInstance().trackEvent(eventName, parameters, null);
    }

    private void reportPendingSwitches() {
        // Each flag is reported once and then cleared. Clearing dnsFailed also sends the next
        // attempt back to normal DNS, unless another UnknownHostException sets the flag again.
        if (httpFallback) {
            reportEvent("sdk_http_switch");
            httpFallback = false;
        }
        if (dnsFailed) {
            reportEvent("sdk_http_dns");
            dnsFailed = false;
        }
    }

    /**
     * Handle request exceptions
     */
    private void handleException(Exception t) {
        // Only an unresolvable host changes state here, and the next execute then asks
        // HttpDnsCache for an IP.
        if (t instanceof UnknownHostException) {
            dnsFailed = true;
        }
    }

    /**
     * 距上次超过两分钟时生成 ping id 并发送
     */
    private void refreshPingId() {
        long sessionStart = SdkSession.getInstance().getSessionStart();
        long ms = SystemClock.elapsedRealtime() - sessionStart;
        // A ping runs only when more than 120,000 ms have passed since the session start stored in
        // SdkSession. For example, a start at 10,000 and now 130,001 gives 120,001, so it runs,
        // while exactly 120,000 returns.
        if (ms <= 120 * 1000) {
            return;
        }
        // 只会请求一次，不管成功或者失败
        if (pingId == null) {
            // Resetting the shared session start makes other requests failing within the next two
            // minutes skip the ping, and a non-null pingId stops this request from pinging again
            // on retries.
            SdkSession.getInstance().setSessionStart(SystemClock.elapsedRealtime());
            // The hashed random UUID is also sent as ping_id in failure reports.
            pingId = Hasher.hash(UUID.randomUUID().toString());
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    NetworkPinger.ping(pingId);
                }
            });
        }
    }

    /**
     * @see #execute(HttpCallback)
     */
    private void onResponse(int code, String content, HttpCallback callback) {
        // Only 200 counts as success. Other 2xx codes, redirects, -1 and -3 all take the failure
        // path.
        boolean success = code == HttpURLConnection.HTTP_OK;
        if (success) {
            if (callback != null) {
                callback.onSuccess(content, duration);
            }
            // A success that follows earlier failures still reports them, marked as recovered.
            if (failCount > 0) {
                reportFailure(true);
            }
        } else {
            // failCount rises before the retry check. With maxRetries 2, the first failure makes
            // it 1 and retries, and the second makes it 2 and stops, so mode 0 makes at most two
            // attempts.
            failCount++;
            // 只有大于这个时间戳之后才生产 ping id 并且发送
            refreshPingId();
            // 记录失败日志
            recordLog(code, content);
            // 请求失败后重试一次
            if (mode == 0
                    && failCount < maxRetries) {
                // The retry runs recursively on the same thread and object, reusing failCount,
                // records, pingId and any dnsFailed flag. Its own onResponse delivers the
                // callback, hence the return.
                execute(callback);
                return;
            }
            if (callback != null) {
                callback.onFailure();
            }
            // 失败上报
            if (mode != 3) {
                reportFailure(false);
            }
            // NetworkFallback is told only while the device reports a connection, so failures
            // while offline do not reach it.
            if (mode == 0 && NetworkMonitor.getInstance().isConnected()) {
                NetworkFallback.onRequestFailed();
            }
        }
    }

    /**
     * 正式请求
     * <p>
     * 出错
     * ERR_HTTP_NO_NETWORK   = -3;     // 无网络
     * ERR_HTTP_IO_EXCEPTION  = -1;     // HTTPS IO异常
     * 请求有返回的
     * 200   // 成功
     * 其他  // 失败
     */
    public void execute(HttpCallback callback) {
        // Each call is one attempt. serverDate and duration are reset, and whatever happens,
        // finally measures the time and passes code and content to onResponse.
        String method = getMethod();
        String requestUrl = getRequestUrl();
        HttpURLConnection conn = null;
        String content = null;
        int code = 0;
        serverDate = null;
        // 耗时
        duration = 0;
        StringBuilder log = new StringBuilder();
        boolean isPost = "POST".equalsIgnoreCase(method);
        // Debug output needs Logger2.debug and is always off in mode 2.
        boolean printLog = Logger2.debug && !(mode == 2);
        try {
            // 设置耗时
            startTime = SystemClock.elapsedRealtime();
            // Traffic from this thread is tagged for TrafficStats with the thread id, truncated to
            // int.
            TrafficStats.setThreadStatsTag((int) Thread.currentThread().getId());

            // 构建请求的
            URL url = new URL(requestUrl);
            // host is taken before any IP substitution, so the Host header set below still names
            // the original server.
            String host = url.getHost();
            // HttpDnsCache is asked only after an UnknownHostException. A null or empty answer
            // keeps the normal URL.
            resolvedIp = dnsFailed ? HttpDnsCache.getInstance().resolve(host) : null;
            if (resolvedIp != null && !resolvedIp.isEmpty()) {
                // The first match of host in the URL is replaced by the IP. replaceFirst treats
                // host as a regular expression, so its dots match any character.
                requestUrl = requestUrl.replaceFirst(host, resolvedIp);
                url = new URL(requestUrl);
                conn = (HttpURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            // HTTPS connections get a hostname verifier and socket factory, each constructed
            // around this connection. Plain http connections skip both.
            if (conn instanceof HttpsURLConnection) {
                HttpsURLConnection https = (HttpsURLConnection) conn;
                // 针对HTTPS添加的属性
                https.setHostnameVerifier(new HostHeaderVerifier(https));
                // 针对HTTPS添加的属性
                https.setSSLSocketFactory(new HostHeaderSocketFactory(https));
            }
            // This runs after resolvedIp is chosen, so the DNS event can include the IP this
            // attempt uses.
            reportPendingSwitches();

            conn.setDoInput(true);
            // Output is enabled only for POST, because GET carries its data in the URL built by
            // GetRequest.
            conn.setDoOutput(isPost);
            conn.setUseCaches(false);
            conn.setRequestMethod(method);
            conn.setReadTimeout(8 * 1000);
            conn.setConnectTimeout(8 * 1000);
            conn.setRequestProperty("Host", host);
            // 设置请求头部
            String appKey = SdkSession.getInstance().getAppKey();
            conn.setRequestProperty("appId", appKey);
            conn.setRequestProperty("appVersion", AppInfo.getAppVersion());
            conn.setRequestProperty("sdkVersion", AppInfo.getSdkVersion());
            conn.setRequestProperty("deviceID", DeviceInfo.getDeviceId());
            conn.setRequestProperty("Content-Type", getContentType());
            conn.setRequestProperty("Accept-Language", acceptLanguage);
            // platformId is sent only when SdkSession holds a non-empty value.
            String deviceId = SdkSession.getInstance().getPlatformId();
            if (!TextUtils.isEmpty(deviceId)) {
                conn.setRequestProperty("platformId", deviceId);
            }
            // 设置请求数据内容
            log.append("--> ").append(method.toUpperCase()).append(" ").append(requestUrl);
            // For POST, the body is decoded back into a map only to print it as JSON. It is then
            // written to getOutputStream, which connects implicitly, so the later connect() adds
            // nothing.
            if (isPost && body != null) {
                // 打印请求内容
                if (printLog) {
                    Map params = FormEncoder.decode(body.getContent());
                    log.append(newLine).append(new JSONObject(params));
                }
                // 写入请求参数到请求体
                body.writeTo(conn.getOutputStream());
            }
            log.append(newLine).append("--> ").append(method.toUpperCase());
            // 打印请求头
            if (printLog) {
                Logger2.info("SFSDK", log.toString());
            }
            // Clearing the builder after the request block is printed lets the response block
            // start empty.
            log.delete(0, log.length());

            conn.connect();
            // The Date header feeds server_time in recordLog and reportEvent, and it stays null if
            // an exception comes first.
            serverDate = conn.getHeaderField("Date");
            code = conn.getResponseCode();
            // Codes of 400 and above skip getInputStream, which throws for them; their text comes
            // from the error stream below.
            content = code >= HttpURLConnection.HTTP_BAD_REQUEST ? null : FormEncoder.readString(conn.getInputStream());
            // 打印返回内容
            log.append("<-- ").append(method.toUpperCase()).append(" ")
                    .append(code).append(" ").append(requestUrl);
            if (printLog) {
                log.append(newLine).append("Date").append(": ")
                        .append(conn.getHeaderField("Date")).append(newLine);
                log.append("Content-Type").append(": ")
                        .append(conn.getHeaderField("Content-Type")).append(newLine);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                log.append(newLine).append(content);
            } else {
                // Every non-200 code, including 2xx and 3xx codes whose input was already read,
                // takes the error stream's text when that text is non-empty.
                String errorContent = FormEncoder.readString(conn.getErrorStream());
                if (!TextUtils.isEmpty(errorContent)) {
                    content = errorContent;
                }
                log.append(newLine).append(content);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception becomes code -1 when the device reports a network and -3 when it does
            // not, with the exception text as content.
            code = NetworkMonitor.getInstance().isConnected() ? -1 : -3;
            content = ex.toString();
            // 打印错误内容
            log.append("<-- HTTP FAILED: ").append(requestUrl).append(newLine);
            log.append(content);
            handleException(ex);
        } finally {
            if (conn != null) {
                try {
                    conn.disconnect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // 设置耗时
            long endTime = SystemClock.elapsedRealtime();
            // duration runs from startTime, set at the top of the try, to here. It is the value
            // recordLog and the success callback receive.
            duration = endTime - startTime;
            // 打印耗时
            log.append(newLine).append("<-- END ").append(method.toUpperCase())
                    .append(" (").append(duration).append("ms)");
            if (printLog) {
                Logger2.info("SFSDK", log.toString());
            }

            // Because this is called from finally, every attempt reaches onResponse, even after
            // exceptions, and a retry starts only after this connection is disconnected.
            onResponse(code, content, callback);
        }
    }

    private String getRequestUrl() {
        String url = buildUrl();
        if (httpFallback) {
            if (url.startsWith("https")) {
                return url.replaceFirst("https", "http");
            }
        }
        return url;
    }
}
