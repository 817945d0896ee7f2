/*
 * Holds a set of named URL configurations keyed by id, tracks which one is in use, and converts
 * the whole set to and from JSON so it can be stored and restored. The JSON constructor rebuilds
 * each UrlConfig into an insertion-ordered map and passes it through setDomains, which also
 * gathers the distinct game static and server URLs and pulls game server IPs from the shared
 * SdkSession singleton. getCurrentDomain resolves the active entry and writes the resolved id back
 * into currentId, which toJson then saves.
 */
package sdk.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import session.SdkSession;

/**
 * 表示所有可用的域名配置。
 *
 */
public class DomainConfig {
    /**
     * Maps a domain id string to its UrlConfig; keys must be String and values UrlConfig, as the
     * casts in getCurrentDomain and toJson require.
     */
    private Map domains;
    private List gameServerIps;
    private List staticUrls;
    private List serverUrls;
    private String id;

    private String url;
    private String currentId;

    public DomainConfig(String id, String url) {
        this.id = id;
        this.url = url;
    }

    /**
     * 返回当前域名配置；当前 ID 无对应配置时改用第一个配置。
     *
     * @return 当前使用的 {@link UrlConfig} 实例。
     */
    public UrlConfig getCurrentDomain() {
        String sid = TextUtils.isEmpty(this.currentId) ? this.id : this.currentId;

        UrlConfig cfg = (UrlConfig) this.domains.get(sid);

        // When the preferred id has no entry, the first key in the map's iteration order is used;
        // with the LinkedHashMap built from JSON that is the first domain read. The map must be
        // non-null and non-empty here, or the lookup throws.
        if (cfg == null) {
            sid = (String) (new ArrayList<>(this.domains.keySet())).get(0);
            cfg = (UrlConfig) this.domains.get(sid);
        }

        // Storing the resolved id makes later calls and toJson keep using the fallback domain
        // instead of looking up the missing id again.
        this.currentId = sid;

        return cfg;
    }

    public void setDomains(Map domains) {
        this.domains = domains;

        // A null or empty map leaves the previously built staticUrls and serverUrls lists as they
        // were; otherwise both are rebuilt from scratch, keeping first-seen order and skipping
        // empty and repeated URLs.
        if (domains != null && !domains.isEmpty()) {
            this.staticUrls = new ArrayList<>();
            this.serverUrls = new ArrayList<>();

            Collection values = domains.values();

            for (Object value : values) {
                UrlConfig cfg = (UrlConfig) value;

                String gameStaticUrl = cfg.getGameStaticUrl();

                if (!TextUtils.isEmpty(gameStaticUrl) && !this.staticUrls.contains(gameStaticUrl)) {
                    this.staticUrls.add(gameStaticUrl);
                }

                String gameServerUrl = cfg.getGameServerUrl();

                if (!TextUtils.isEmpty(gameServerUrl) && !this.serverUrls.contains(gameServerUrl)) {
                    this.serverUrls.add(gameServerUrl);
                }
            }
        }

        // The session's game server IPs are split on commas, so "a,b" gives [a, b]. An empty
        // value keeps the old list.
        String ipList = SdkSession.getInstance().getGameServerIps();

        if (!TextUtils.isEmpty(ipList)) {
            String[] serverIps = ipList.split(",");

            this.gameServerIps = new ArrayList<>(Arrays.asList(serverIps));
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("id", id);
        json.put("url", url);
        json.put("currentId", currentId);

        if (domains != null && !domains.isEmpty()) {
            JSONObject domainJson = new JSONObject();
            for (Object entry : domains.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                domainJson.put((String) e.getKey(), ((UrlConfig) e.getValue()).toJson());
            }
            json.put("domains", domainJson);
        }

        if (gameServerIps != null && !gameServerIps.isEmpty()) {
            json.put("gameServerIps", new JSONArray(gameServerIps));
        }

        return json;
    }

    public DomainConfig(JSONObject json) throws JSONException {
        // id and url are required, and getString throws JSONException when either key is missing,
        // while currentId becomes an empty string when absent.
        this.id = json.getString("id");
        this.url = json.getString("url");
        this.currentId = json.optString("currentId");

        JSONObject domainJson = json.optJSONObject("domains");

        // 解析域名配置
        if (domainJson != null && domainJson.length() > 0) {
            Map domains = new LinkedHashMap();

            Iterator sIter = domainJson.keys();

            while (sIter.hasNext()) {
                String key = (String) sIter.next();

                JSONObject dJson = domainJson.getJSONObject(key);

                UrlConfig urlConfig = new UrlConfig(dJson);

                domains.put(key, urlConfig);
            }

            // setDomains runs before the gameServerIps array is read, so a non-empty array in the
            // JSON replaces any list taken from the session.
            this.setDomains(domains);
        }

        JSONArray ipJson = json.optJSONArray("gameServerIps");

        // 解析游戏服务器 IP 列表
        if (ipJson != null && ipJson.length() > 0) {
            this.gameServerIps = new ArrayList<>(ipJson.length());

            for (int i = 0; i < ipJson.length(); i++) {
                String ip = ipJson.optString(i);

                // Empty entries are dropped, so the array ["a", ""] yields a one-element list.
                if (!TextUtils.isEmpty(ip)) {
                    this.gameServerIps.add(ip);
                }
            }
        }
    }

    public void setCurrentId(String currentId) {
        this.currentId = currentId;
    }

    public Map getDomains() {
        return domains;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public boolean hasDomains() {
        return this.domains != null && !this.domains.isEmpty();
    }
}
