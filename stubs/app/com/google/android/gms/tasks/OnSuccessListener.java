/*
 * Stand-in for Google Play services tasks (com.google.android.gms.tasks), as far as the app calls
 * it.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
