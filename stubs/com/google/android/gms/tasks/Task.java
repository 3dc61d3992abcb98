// Stand-in for Google Play services' Task: a task already completed with its result; listeners are
// called on the main looper (see README).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        return result;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }
}
