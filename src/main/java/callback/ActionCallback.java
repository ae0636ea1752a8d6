/*
 * Reports an outcome: onSuccess carries a result, onError a message string.
 */
package callback;

/**
 * Result of a user-facing action (dialog choice, rewarded ad). Used raw as well as typed.
 */
public interface ActionCallback<T> {
    void onSuccess(T result);

    void onError(String error);
}
