/*
 * Wraps the Play services Google Sign-In SDK to obtain an ID token for a web client ID. The
 * constructor builds the SDK client, asking for an ID token and email, and registers itself in a
 * static weak reference that getRef returns. signIn stores a single callback and launches the
 * sign-in intent. handleActivityResult, which the host activity must call, turns the returned
 * intent into onSuccess, onFailure or onCancelled and then clears the callback. signOut,
 * getCurrentToken and isSignedIn act on the account the SDK has stored.
 */
package com.fenvotor.lib.GoogleSignIn;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

/**
 * 🎯 Google Sign-In Client
 * 
 * 职责：
 * - 封装 GoogleSignInClient 的核心功能
 * - 处理登录逻辑和回调管理
 * 
 * 使用方式：
 * 1. 创建实例
 * 2. 调用 signIn() 启动登录
 * 3. 在 Activity.onActivityResult() 中转发结果
 */
public class GoogleSignInClient {
    private static final String TAG = "GoogleSignInClient";
    public static final int REQUEST_CODE_SIGN_IN = 9001;
    /**
     * The static reference is weak, so it does not keep the client or its activity alive; getRef
     * returns null once the instance has been collected.
     */
    private static WeakReference<GoogleSignInClient> _ref;
    
    private final Activity activity;
    private final String webClientId;
    private com.google.android.gms.auth.api.signin.GoogleSignInClient googleClient;
    /**
     * Holds only one pending callback; calling signIn again before a result arrives replaces it.
     */
    private SignInCallback currentCallback;

    public static GoogleSignInClient getRef() {
        return _ref != null ? _ref.get() : null;
    }
    
    /**
     * 创建 GoogleSignInClient
     * @param activity 宿主 Activity
     * @param webClientId Web Client ID
     */
    public GoogleSignInClient(Activity activity, String webClientId) {
        // The most recently constructed instance replaces any earlier one as the value getRef
        // returns.
        _ref = new WeakReference<>(this);
        this.activity = activity;
        this.webClientId = webClientId;
        init();
    }
    
    /**
     * 初始化 Google Sign-In 客户端
     */
    private void init() {
        // requestIdToken with the web client ID is what lets account.getIdToken return a token;
        // without it handleActivityResult would hit the null-token branch.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(webClientId)
            .requestEmail()
            .build();
        googleClient = GoogleSignIn.getClient(activity, gso);
        Log.d(TAG, "✅ GoogleSignInClient initialized for " + activity.getClass().getSimpleName());
    }
    
    /**
     * 启动登录流程
     * @param callback 登录结果回调
     */
    public void signIn(SignInCallback callback) {
        this.currentCallback = callback;
        Intent signInIntent = googleClient.getSignInIntent();
        Log.d(TAG, "🚀 Starting Google Sign-In...");
        activity.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN);
    }
    
    /**
     * 处理 Activity 返回结果（需要在 onActivityResult 中调用）
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SIGN_IN) {
            return;
        }
        
        // With no pending callback the result is dropped, for example when the same result is
        // forwarded a second time after the callback was cleared.
        if (currentCallback == null) {
            Log.w(TAG, "⚠️ Callback is null");
            return;
        }
        
        try {
            // Only a null intent counts as a cancel; any ApiException, including code 12501, goes
            // to onFailure instead.
            if (data != null) {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // getResult throws the ApiException if the task failed with one; other failure
                // types escape this method, but the finally block still clears the callback.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                
                String idToken = account.getIdToken();
                if (idToken != null) {
                    Log.d(TAG, "✅ Sign-in successful, token length: " + idToken.length());
                    currentCallback.onSuccess(idToken);
                } else {
                    Log.e(TAG, "❌ ID Token is null");
                    // -1 is this class's own marker for a missing token, not a status code from
                    // the SDK.
                    currentCallback.onFailure(-1, "ID Token is null");
                }
            } else {
                Log.d(TAG, "⚠️ Sign-in cancelled");
                currentCallback.onCancelled();
            }
        } catch (ApiException e) {
            Log.e(TAG, "❌ Sign-in failed: " + e.getStatusCode(), e);
            currentCallback.onFailure(e.getStatusCode(), getErrorMessage(e.getStatusCode()));
        } finally {
            // 清理回调引用
            currentCallback = null;
            Log.d(TAG, "🧹 Callback cleared");
        }
    }
    
    /**
     * 退出登录
     * @param completion 完成回调
     */
    public void signOut(Runnable completion) {
        // Sign-out is asynchronous; the completion runs when the task finishes, whether it
        // succeeded or failed, and may be null.
        googleClient.signOut().addOnCompleteListener(task -> {
            Log.d(TAG, "🚪 Sign-out completed");
            if (completion != null) {
                completion.run();
            }
        });
    }
    
    /**
     * 获取当前登录的 Token（如果已登录）
     * @return ID Token，如果未登录返回 null
     */
    public String getCurrentToken() {
        // Reads the account the SDK stored from an earlier sign-in synchronously; the token can be
        // null even when an account exists.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account != null) {
            String token = account.getIdToken();
            Log.d(TAG, token != null ? "✅ Found token" : "⚠️ Account exists but no token");
            return token;
        }
        Log.d(TAG, "ℹ️ No signed-in account");
        return null;
    }
    
    /**
     * 检查当前是否已登录
     */
    public boolean isSignedIn() {
        // Returns true for any stored account, even one without an ID token, unlike
        // getCurrentToken.
        return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }
    
    /**
     * 获取错误信息文本
     */
    private String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 10: // DEVELOPER_ERROR
                return "Configuration error: Please check Google Cloud Console settings";
            case 7:  // NETWORK_ERROR
                return "Network error, please check your connection";
            case 8:  // INTERNAL_ERROR
                return "Internal error, please try again later";
            case 16:
                return "API not connected";
            case 12501: // SIGN_IN_CANCELLED
                return "Sign-in cancelled";
            case 12502: // SIGN_IN_CURRENTLY_IN_PROGRESS
                return "Sign-in currently in progress";
            default:
                // Unlisted codes keep their number in the text, for example 12500 becomes "Sign-in
                // failed (error code: 12500)".
                return "Sign-in failed (error code: " + errorCode + ")";
        }
    }
    
    /**
     * 登录回调接口
     */
    public interface SignInCallback {
        void onSuccess(String idToken);
        void onFailure(int errorCode, String errorMessage);
        void onCancelled();
    }
}
