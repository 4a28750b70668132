package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the account service, a sign-in service (README "Stand-ins"); StubServer mounts it
 * at R.string.account_service_url. Accounts, tokens and each user's game data live in memory.
 * Form POSTs to /account/OPERATION: login (type, credential: "0" a device id, "-1" a token, else
 * a third-party token taken as that account's id there), bind (type, credential), unbind (type),
 * logout, delete, upload (key, value), download (key); all but login carry the token. Answers
 * {"code", "msg", "data", "value"}: 0 done, -1 token refused because the account signed in
 * elsewhere since, -2 unknown token, -3 missing credential or unknown type, -4 the third-party
 * account belongs to another user.
 */
public class AccountService implements HttpHandler {
    private static class Account {
        final String userId;
        String token;
        String loginType;
        final Map<String, String> links = new LinkedHashMap<>();
        final Map<String, String> data = new HashMap<>();

        Account(String userId) {
            this.userId = userId;
        }
    }

    private final List<Account> accounts = new ArrayList<>();
    private int nextUserId = 100001;
    // every token given out, the current ones and the replaced ones
    private final Map<String, Account> tokens = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : StubServer.body(exchange).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
        StubServer.reply(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, Object> answer(String operation, Map<String, String> form) {
        String type = form.getOrDefault("type", "");
        String credential = form.getOrDefault("credential", "");
        boolean knownType = type.matches("[0-9]");
        if (operation.equals("login") && !type.equals("-1")) {
            if (!knownType || credential.isEmpty()) {
                return result(-3, "missing credential or unknown type");
            }
            Account account = find(type, credential);
            if (account == null) {
                account = new Account(String.valueOf(nextUserId++));
                account.links.put(type, credential);
                accounts.add(account);
            }
            account.loginType = type;
            account.token = UUID.randomUUID().toString();
            tokens.put(account.token, account);
            return account(account);
        }
        String token = operation.equals("login") ? credential : form.getOrDefault("token", "");
        Account account = tokens.get(token);
        if (account == null || !accounts.contains(account)) {
            return result(token.isEmpty() ? -3 : -2, "unknown token");
        }
        if (!token.equals(account.token)) {
            return result(-1, "the account signed in elsewhere");
        }
        switch (operation) {
            case "login":
                return account(account);
            case "bind":
                if (!knownType || type.equals("0") || credential.isEmpty()) {
                    return result(-3, "missing credential or unknown type");
                }
                Account other = find(type, credential);
                if (other != null && other != account) {
                    return result(-4, "linked to another user");
                }
                account.links.put(type, credential);
                return account(account);
            case "unbind":
                account.links.remove(type);
                return account(account);
            case "logout":
                tokens.remove(token);
                account.token = null;
                return result(0, "");
            case "delete":
                accounts.remove(account);
                return result(0, "");
            case "upload":
                account.data.put(form.get("key"), form.get("value"));
                return result(0, "");
            case "download":
                Map<String, Object> answer = result(0, "");
                answer.put("value", account.data.getOrDefault(form.get("key"), ""));
                return answer;
            default:
                return result(-3, "unknown operation");
        }
    }

    private Account find(String type, String credential) {
        for (Account account : accounts) {
            if (credential.equals(account.links.get(type))) {
                return account;
            }
        }
        return null;
    }

    private static Map<String, Object> result(int code, String msg) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        return answer;
    }

    private static Map<String, Object> account(Account account) {
        List<Map<String, String>> linked = new ArrayList<>();
        for (Map.Entry<String, String> link : account.links.entrySet()) {
            linked.add(Map.of("type", link.getKey(), "openId", link.getValue()));
        }
        Map<String, Object> data = new HashMap<>();
        data.put("userId", account.userId);
        data.put("token", account.token);
        data.put("loginType", account.loginType);
        data.put("accountInfo", linked);
        data.put("userInfo", Map.of("visitorFlag", account.links.keySet().stream().allMatch("0"::equals)));
        Map<String, Object> answer = result(0, "");
        answer.put("data", data);
        return answer;
    }
}
