// Stand-in for room-rxjava2's RxRoom (version needed isn't served): only the members the app calls.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {
    /** Runs the query when subscribed; a thrown EmptyResultSetException fails the Single. */
    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
