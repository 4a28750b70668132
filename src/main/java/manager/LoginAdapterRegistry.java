/*
 * Builds the map once, at construction, from ConfigManager's login types. The TU type gets a plain
 * LoginAdapter and every other configured type gets a TokenLoginAdapter. The ATM type is then
 * added with a plain LoginAdapter.
 */
package manager;

import adapter.LoginAdapter;
import adapter.TokenLoginAdapter;

import core.ConfigManager;

import com.common.account.utils.LoginFormat;

import java.util.HashMap;
import java.util.Map;

/**
 * One adapter per configured login type, and the stored-token login.
 */
public class LoginAdapterRegistry {
    private final Map<String, LoginAdapter> adapters = new HashMap<>();

    public LoginAdapterRegistry() {
        for (String type : ConfigManager.getInstance().getLoginTypes()) {
            adapters.put(type, LoginFormat.TU.getLoginType().equals(type) ? new LoginAdapter(type) : new TokenLoginAdapter(type));
        }
        // ATM is put last, so it replaces any configured entry of the same type.
        adapters.put(LoginFormat.ATM.getLoginType(), new LoginAdapter(LoginFormat.ATM.getLoginType()));
    }

    /**
     * Returns null for a type that was neither configured nor ATM.
     */
    public LoginAdapter find(String type) {
        return adapters.get(type);
    }
}
