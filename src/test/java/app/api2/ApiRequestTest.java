/*
 * Robolectric tests of the SDK's signed API requests, run against the backend and a local
 * HttpServer. Before each test, the credentials are set from the settings' app id and key, the
 * current domain is cleared, and the domain config is fetched again. Every request then goes to
 * the address that config returns. Reply turns either callback into a code and payload pair, with
 * 0 for success, and blocks up to 30 s for it.
 */
package app.api2;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.analytics3.AnalyticsManager;
import app.analytics3.AnalyticsPlugin;
import app.api.OrderApi;
import app.api.UserApi;
import app.model.Credentials;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import config.InitConfig;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;
import n2.DomainConfigLoader;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import plugins.PluginInfo;
import session.SdkSession;
import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    /**
     * Only the first callback counts: CompletableFuture.complete ignores later calls once a result
     * is set.
     */
    static class Reply extends CompletableFuture<Object[]> implements ResultCallback, JsonCallback {
        public void onError(int code, String message) {
            complete(new Object[]{code, message});
        }

        public void onSuccess(Object result) {
            complete(new Object[]{0, result});
        }

        public void onSuccess(JSONObject response) {
            complete(new Object[]{0, response});
        }

        Object[] await() throws Exception {
            return get(30, SECONDS);
        }
    }

    @Before
    public void requestDomainConfig() throws Exception {
        Backend.ensureStarted();
        // The correct secret is restored before each test, because
        // wrongSecretTakesTheSignNotMatchedPath replaces it with a wrong one.
        useSecret(SdkSession.getInstance().getSettings().getAppKey());
        // Clearing the domain makes the fetch below fill it again, and
        // domainConfigFillsTheCurrentDomain checks the result.
        SdkSession.getInstance().setCurrentDomain(null);
        CompletableFuture<Object> loaded = new CompletableFuture<>();
        DomainConfigLoader.requestDomainConfig(loaded::complete);
        // Blocks until the loader calls back, whatever value it passes.
        loaded.get(30, SECONDS);
    }

    private static void useSecret(String secret) {
        SdkSession.getInstance().setCredentials(new Credentials.CredentialsBuilder()
                .setUsername(SdkSession.getInstance().getSettings().getAppId()).setPassword(secret).build());
    }

    @Test
    public void domainConfigFillsTheCurrentDomain() {
        assertEquals(Backend.URL, SdkSession.getInstance().getCurrentDomain().getApiUrl());
    }

    @Test
    public void signedGetAndPostComeBackToTheCaller() throws Exception {
        Reply products = new Reply();
        OrderApi.getProducts(products);
        // A success gives code 0 and the parsed list of product ids.
        assertArrayEquals(new Object[]{0, Arrays.asList("sf.gem.1", "sf.gem.2")}, products.await());
        Reply init = new Reply();
        UserApi.initSdk(init);
        assertEquals(Backend.URL, ((InitConfig) init.await()[1]).getHost());
    }

    @Test
    public void wrongSecretTakesTheSignNotMatchedPath() throws Exception {
        CompletableFuture<Map> event = new CompletableFuture<>();
        PluginInfo info = PluginInfo.createAnalytics("test", null);
        // A dynamic proxy acts as the analytics plugin. It captures the properties of the
        // sdk_sign_not_matched event and returns null for every call.
        info.setPlugin((AnalyticsPlugin) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AnalyticsPlugin.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onTrackEvent") && "sdk_sign_not_matched".equals(args[0])) {
                        event.complete((Map) args[1]);
                    }
                    return null;
                }));
        // The plugin is registered before the request, so the sign failure event reaches it.
        AnalyticsManager.getInstance().registerPlugin(info);
        useSecret("wrong-key");
        Reply init = new Reply();
        UserApi.initSdk(init);
        assertArrayEquals(new Object[]{1, "sign not matched"}, init.await());
        // The signed string ends with the secret that was used, so the wrong key shows up in the
        // reported event.
        assertTrue(((String) event.get(30, SECONDS).get("sign_string")).endsWith("&key=wrong-key"));
    }

    @Test
    public void non200RetriesOnceMissingCodeIsOneAndTextIsAParseError() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system choose a free port, which getAddress reads back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/busy")) {
                hits.incrementAndGet();
            }
            // /busy answers 503, and /text answers 200 with a body that is not JSON. Every other
            // path gets 200 and a JSON body with no code field.
            send(ex, path.equals("/busy") ? 503 : 200, path.equals("/text") ? "not json" : "{\"msg\":\"no code\"}");
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // A 503 ends as code -3 with a null message, after the request has been sent twice, as
            // the hit count shows.
            assertArrayEquals(new Object[]{-3, null}, call(base + "/busy"));
            assertEquals(2, hits.get());
            // A JSON reply with no code field comes back as code 1, with its msg used as the
            // message.
            assertArrayEquals(new Object[]{1, "no code"}, call(base + "/nocode"));
            // A body that is not JSON comes back as code -4.
            assertEquals(-4, call(base + "/text")[0]);
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    private static Object[] call(String url) throws Exception {
        Reply reply = new Reply();
        // The request is built from the full URL alone and posted with Reply as its callback.
        new ApiRequest.ApiRequestBuilder(url).build().post(reply);
        return reply.await();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
