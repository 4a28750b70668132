package callback;

import com.common.account.bean.LoginResultBean;

/**
 * offLine: the service was not reached, or it refused the token.
 */
public interface LogoutCallback {
    void onSuccess(LoginResultBean result);

    void onFail(String msg, String code);

    void offLine();
}
