/*
 * Sends JSON requests through CommonDataManager's shared Volley queue and turns the pool server's
 * replies into app objects. Every call goes through send, which prefixes poolUrl(), adds a bearer
 * header only when given a token, and turns off caching. Results and failures come back through
 * the given callbacks. The members call sends no token, while the membership and removal calls
 * need signed-in credentials.
 */
package nl.renmelix.data;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.auth0.android.result.Credentials;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.renmelix.adapters.UserRankingItemDataProvider;
import nl.renmelix.utils.Callback;

/**
 * Talks to the pool server at CommonDataManager.poolUrl(): GET /pool (the signed-in user's
 * membership), GET /members?pid= and POST /remove, with the credentials' token as bearer.
 */
public class PoolDataManager {
    private static PoolDataManager instance = null;

    /**
     * synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized PoolDataManager getInstance() {
        if (instance == null) {
            instance = new PoolDataManager();
        }
        return instance;
    }

    /**
     * Gson fills this from the /pool reply by field name, so the JSON keys must be pid, mid,
     * poolName and owner.
     */
    public static class MemberPool {
        private String pid;
        private String mid;
        private String poolName;
        private boolean owner;

        public String getPid() {
            return pid;
        }

        public String getMid() {
            return mid;
        }

        public String getPoolName() {
            return poolName;
        }

        public boolean isOwner() {
            return owner;
        }
    }

    private void send(int method, String path, String token, Map<String, String> body,
                      Callback<String> onSuccess, Callback<Throwable> onError) {
        // The method references adapt the app's Callback to Volley's success and error listeners.
        StringRequest req = new StringRequest(method, CommonDataManager.getInstance().poolUrl() + path,
                onSuccess::onCallback, onError::onCallback) {
            @Override
            public Map<String, String> getHeaders() {
                // Without a token, no Authorization header is sent at all.
                return token == null ? Collections.emptyMap() : Collections.singletonMap("Authorization", "Bearer " + token);
            }

            @Override
            public byte[] getBody() {
                // A null body sends nothing; otherwise the map goes as a UTF-8 JSON object, such
                // as {"pid":"p1","mid":"m1","uid":"u1"}.
                return body == null ? null : new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
            }

            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        // With caching off, every call reaches the server instead of reusing a stored reply.
        req.setShouldCache(false);
        CommonDataManager.getInstance().getRequestQueue().add(req);
    }

    public void memberPool(Credentials credentials, Callback<MemberPool> onSuccess, Callback<Throwable> onError) {
        send(Request.Method.GET, "/pool", credentials.getAccessToken(), null,
                json -> onSuccess.onCallback(new Gson().fromJson(json, MemberPool.class)), onError);
    }

    public void members(String pid, Callback<List<UserRankingItemDataProvider>> onSuccess, Callback<Throwable> onError) {
        // Uri.encode escapes the pool id, so "a&b" goes as "a%26b" and cannot add query
        // parameters.
        send(Request.Method.GET, "/members?pid=" + Uri.encode(pid), null, null, json -> {
            List<UserRankingItemDataProvider> members = new ArrayList<>();
            // The reply must be a JSON array of objects; each member's mid becomes the row's id.
            for (Map<String, String> member : (List<Map<String, String>>) new Gson().fromJson(json, List.class)) {
                members.add(new UserRankingItemDataProvider(member.get("mid"), member.get("uid"), member.get("name")));
            }
            onSuccess.onCallback(members);
        }, onError);
    }

    public void removeMemberUser(Credentials credentials, String pid, String mid, String uid,
                                 Callback<String> onSuccess, Callback<Throwable> onError) {
        Map<String, String> body = new HashMap<>();
        body.put("pid", pid);
        body.put("mid", mid);
        body.put("uid", uid);
        send(Request.Method.POST, "/remove", credentials.getAccessToken(), body, onSuccess, onError);
    }
}
