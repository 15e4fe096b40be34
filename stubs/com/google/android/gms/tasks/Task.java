// Stand-in for Google Play services' Task, which Maven can't put on the class path here: a task
// that is already complete, with either a result or the exception that ended it.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    public Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        if (exception != null) {
            throw new IllegalStateException(exception);
        }
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        // Called at once here; Google's Task calls listeners later on the main thread.
        listener.onComplete(this);
        return this;
    }
}
