// Stand-in for Realm Java's io.realm.exceptions.RealmException (Realm's native core can't load on the JVM).
package io.realm.exceptions;

/** Thrown when the Realm cannot do what it is asked, e.g. a class outside the configured schema. */
public class RealmException extends RuntimeException {
    public RealmException(String detailMessage) {
        super(detailMessage);
    }

    public RealmException(String detailMessage, Throwable exception) {
        super(detailMessage, exception);
    }
}
