/*
 * Records a successful login through AccountManager and saves the account name; it also declares a
 * success-and-data callback.
 */
package com.ai.addxbase;

import android.content.Context;

import com.ai.addx.model.LoginInfoBean;
import com.ai.addx.model.UserBean;
import com.ai.addxnet.NetSharePreManager;

public class AddxOauth {

    private static final String TAG = "AddxOauth";

    public static void onLoginSuccessSetInfo(Context context, String account, UserBean userBean) {
        LoginInfoBean loginInfoBean = new LoginInfoBean();
        // State 1 is the value isLogin treats as logged in.
        loginInfoBean.setState(1);
        loginInfoBean.setUser(userBean);
        AccountManager.getInstance().updateInfo(loginInfoBean);
        NetSharePreManager.getInstance(context).setAccount(account);
    }

    public interface Callback {
        void callback(boolean isSuccess, Object data);
    }


}
