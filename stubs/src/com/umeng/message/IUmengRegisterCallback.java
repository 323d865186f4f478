// Stand-in for Umeng U-Push's IUmengRegisterCallback (the push SDK is not usable here): the answer to PushAgent.register.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
