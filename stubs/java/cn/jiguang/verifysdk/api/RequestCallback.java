package cn.jiguang.verifysdk.api;

/**
 * Stands in for the JiGuang verification SDK's callback of the same name (the SDK is not served).
 */
public interface RequestCallback<T> {
    void onResult(int code, T result);
}
