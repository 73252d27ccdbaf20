// Stand-in for the cloud REST API's account endpoints (node query, account info, language): see README, "Stand-ins".
package standin.cloud;

import com.alibaba.fastjson.JSONObject;

/** Sign-in by a third-party token, the account query and the account's language. */
final class AccountEndpoints {
    private AccountEndpoints() {
    }

    static void register(CloudStandIn cloud) {
        CloudState state = cloud.state();
        // The node (US, EU, CN) the caller asks for, answered with the URL that serves it; any
        // caller may ask.
        cloud.handleOpen("/open-sdk/queryNode", call -> {
            String node = call.body.getString("serverNode");
            if (call.account != null) {
                call.account.node = node;
            }
            JSONObject data = new JSONObject();
            data.put("nodeUrl", node == null ? cloud.url() : state.nodeUrls.getOrDefault(node, cloud.url()));
            return CloudStandIn.ok(data);
        });
        // Signed in by the third-party token, it hands out a session token; by a session token, it
        // repeats that one.
        cloud.handle("/user/getaccountinfo", call -> {
            CloudState.Account a = call.account;
            String session = call.token.equals(a.sessionToken) ? a.sessionToken : state.newSession(a);
            JSONObject token = new JSONObject();
            token.put("token", session);
            token.put("tokentype", "Bearer");
            JSONObject data = new JSONObject();
            data.put("id", a.id);
            data.put("account", a.account);
            data.put("name", a.name);
            data.put("email", a.email);
            data.put("phone", a.phone);
            data.put("node", a.node);
            data.put("language", a.language);
            data.put("token", token);
            return CloudStandIn.ok(data);
        });
        // The language asked for is targetLanguage; "language" is the one the request is written in.
        cloud.handle("/user/updateLanguage", call -> {
            String language = call.body.getString("targetLanguage");
            if (language == null || language.isEmpty()) {
                return CloudStandIn.fail(-102, "language missing");
            }
            call.account.language = language;
            return CloudStandIn.ok(null);
        });
    }
}
