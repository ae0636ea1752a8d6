/*
 * Delivers the outcome of a data load to the caller through one of two methods, one for success
 * and one for failure.
 */
package rf;

/**
 * Result of a data load: a value on success, an error otherwise.
 */
public interface ResultCallback<T, E> {
    void onSuccess(T value);

    void onError(E error);
}
