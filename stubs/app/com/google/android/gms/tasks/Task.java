/*
 * Stand-in for Google Play services tasks (com.google.android.gms.tasks), as far as the app and
 * the other stand-ins use it: a task here is done when it is handed out.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    /**
     * The task is already done, so the listener hears at once.
     */
    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        listener.onSuccess(result);
        return this;
    }

    public TResult getResult() {
        return result;
    }
}
