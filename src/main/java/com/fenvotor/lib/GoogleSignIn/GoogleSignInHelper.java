/*
 * Connects script calls to Google sign-in. signIn looks up the client instance registered through
 * GoogleSignInClient.getRef, starts its sign-in flow and turns each callback outcome into a
 * SignInResult. The result goes to CallJsUtils with the callback code the caller passed, so each
 * reply reaches the code of the request that started it.
 */
package com.fenvotor.lib.GoogleSignIn;

import com.fenvotor.club.AppActivity;
import com.fenvotor.lib.myTools.CallJsUtils;

/**
 * 通用的 Google 登录助手
 * 封装了登录、错误处理、JS 调用的所有逻辑
 */
public class GoogleSignInHelper {
    
    /**
     * 错误码常量定义
     */
    public static class ErrorCode {
        /** 登录成功 */
        public static final int SUCCESS = 0;
        
        /** GoogleSignInClient 未初始化 */
        public static final int CLIENT_NOT_INITIALIZED = -200;
        
        /** 用户取消登录 */
        public static final int USER_CANCELLED = -201;
        
        /** 登录失败 */
        public static final int SIGN_IN_FAILED = -202;
    }

    /**
     * errorCode is this helper's own code; googleErrorCode carries the client's failure code only
     * for SIGN_IN_FAILED, and idToken is empty on failure.
     */
    static class SignInResult {
        int errorCode;
        int googleErrorCode;
        String errorMsg;
        String idToken;

        public SignInResult(int errorCode, int googleErrorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.googleErrorCode = googleErrorCode;
            this.errorMsg = errorMsg;
            this.idToken = "";
        }

        /**
         * googleErrorCode keeps its default of 0 on success.
         */
        public SignInResult(String idToken) {
            this.errorCode = ErrorCode.SUCCESS;
            this.errorMsg = "success";
            this.idToken = idToken;
        }
    }
    /**
     * 启动 Google 登录流程
     * @param cbCode JS 回调函数的 code（用于 callJsWithFunctionCode）
     */
    public static void signIn(final int cbCode) {
        GoogleSignInClient client = GoogleSignInClient.getRef();
        // getRef is null when no client was constructed or when the instance has been garbage
        // collected; the error is reported at once and nothing is launched.
        if (client == null) {
            SignInResult result = new SignInResult(ErrorCode.CLIENT_NOT_INITIALIZED, 0, "GoogleSignInClient not initialized");
            CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), cbCode, result);
            return;
        }

        // These methods run later, when the host forwards the sign-in result to
        // handleActivityResult, and the context is looked up again at that point.
        client.signIn(new GoogleSignInClient.SignInCallback() {
            @Override
            public void onSuccess(String idToken) {
                SignInResult result = new SignInResult(idToken);
                CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), cbCode, result);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // errorCode here is either an SDK status code or the client's -1 for a missing ID
                // token.
                SignInResult result = new SignInResult(ErrorCode.SIGN_IN_FAILED, errorCode, errorMessage);
                CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), cbCode, result);
            }

            @Override
            public void onCancelled() {
                SignInResult result = new SignInResult(ErrorCode.USER_CANCELLED, 0, "User cancelled sign-in");
                CallJsUtils.callJsWithFunctionCode(AppActivity.getContext(), cbCode, result);
            }
        });
    }
}
