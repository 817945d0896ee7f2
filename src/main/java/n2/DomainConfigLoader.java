package n2;

import android.text.TextUtils;

import ads.DataCallback;
import app.api.DomainApi;
import app.api2.ResultCallback;
import app.session.SdkConfigHelper;
import config.LocalSettings;
import logging.Logger2;
import sdk.model.DomainConfig;
import sdk.model.UrlConfig;
import sdk.threads.ThreadUtils;
import session.SdkSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the domain list from the URLs of the local settings' domain keys ({id: url}), probes
 * the domains (<apiUrl>/test/uid) in order and makes the first that answers current, then saves
 * the config and attaches it to the session.
 */
public class DomainConfigLoader {
    /**
     * Delay before the domain list is requested again after every URL failed.
     */
    private static final long RETRY_DELAY_MS = 5 * 1000L;
    private static volatile boolean refreshing = false;

    /**
     * Keeps trying until a domain list arrives, then hands the DomainConfig to the callback.
     */
    public static void requestDomainConfig(final DataCallback callback) {
        load(new Listener() {
            @Override
            public void onLoaded(DomainConfig config) {
                callback.accept(config);
            }

            @Override
            public void onFailed() {
                Logger2.info("SFSDK", "Request domain config failed, retry later.");
                ThreadUtils.scheduleOnBackground(new Runnable() {
                    @Override
                    public void run() {
                        requestDomainConfig(callback);
                    }
                }, RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        });
    }

    /**
     * One refresh at a time; a failure keeps the config in use.
     */
    public static void refreshDomainConfig() {
        synchronized (DomainConfigLoader.class) {
            if (refreshing) {
                return;
            }
            refreshing = true;
        }
        load(new Listener() {
            @Override
            public void onLoaded(DomainConfig config) {
                refreshing = false;
            }

            @Override
            public void onFailed() {
                refreshing = false;
            }
        });
    }

    private interface Listener {
        void onLoaded(DomainConfig config);

        void onFailed();
    }

    private static void load(Listener listener) {
        List<String[]> keys = new ArrayList<>();
        LocalSettings settings = SdkSession.getInstance().getSettings();
        String domainKeys = settings == null ? null : settings.getDomainKeys();
        if (!TextUtils.isEmpty(domainKeys)) {
            try {
                JSONObject keyMap = new JSONObject(domainKeys);
                Iterator<String> iterator = keyMap.keys();
                while (iterator.hasNext()) {
                    String id = iterator.next();
                    keys.add(new String[]{id, keyMap.getString(id)});
                }
            } catch (JSONException e) {
                Logger2.error("SFSDK", "The domain keys parse failed.", e);
            }
        }
        requestList(keys, 0, listener);
    }

    // Tries the domain list URLs in order until one answers
    private static void requestList(final List<String[]> keys, final int index, final Listener listener) {
        if (index >= keys.size()) {
            listener.onFailed();
            return;
        }
        final String id = keys.get(index)[0];
        final String url = keys.get(index)[1];
        DomainApi.requestDomains(url, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                DomainConfig config = new DomainConfig(id, url);
                config.setDomains((Map) result);
                probe(config, new ArrayList<String>(config.getDomains().keySet()), 0, listener);
            }

            @Override
            public void onError(int code, String message) {
                requestList(keys, index + 1, listener);
            }
        });
    }

    // Probes the domains in order; the first that answers becomes current. When none answers the
    // config keeps its default (id, else the first domain).
    private static void probe(final DomainConfig config, final List<String> ids, final int index, final Listener listener) {
        if (index >= ids.size()) {
            save(config, listener);
            return;
        }
        final String id = ids.get(index);
        UrlConfig domain = (UrlConfig) config.getDomains().get(id);
        DomainApi.testDomain(domain.getApiUrl(), new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                config.setCurrentId(id);
                save(config, listener);
            }

            @Override
            public void onError(int code, String message) {
                probe(config, ids, index + 1, listener);
            }
        });
    }

    private static void save(DomainConfig config, Listener listener) {
        SdkConfigHelper.saveDomainConfig(config);
        SdkSession.getInstance().attachClient(config);
        listener.onLoaded(config);
    }
}
