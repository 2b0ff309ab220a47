// Stand-in for room-rxjava2's EmptyResultSetException: only the members the app calls.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
