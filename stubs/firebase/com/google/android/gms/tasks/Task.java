/*
 * Stand-in for Google Play services' Task (Firebase is not served by the registries here):
 * a task that is already finished with its result.
 */
package com.google.android.gms.tasks;

public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    // A task without a result has failed (offline, no Play services)
    public boolean isSuccessful() {
        return result != null;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
