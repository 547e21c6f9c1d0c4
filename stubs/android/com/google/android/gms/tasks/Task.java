// Plain stand-in for Google Play services' Task (com.google.android.gms.tasks), which can't be had
// here, with only the member the app calls. The stand-in sign-in answers at once, so every Task it
// hands out is already complete.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    /**
     * The result of the finished task; when it failed with an exception of the given type, that
     * exception is thrown, any other failure comes wrapped in a RuntimeException.
     */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;
}
