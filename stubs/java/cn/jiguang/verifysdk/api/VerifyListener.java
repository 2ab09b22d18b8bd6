package cn.jiguang.verifysdk.api;

/**
 * Stands in for the JiGuang verification SDK's login listener (the SDK is not served).
 */
public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
