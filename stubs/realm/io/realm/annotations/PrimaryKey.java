// Stand-in for Realm Java's io.realm.annotations.PrimaryKey (Realm's native core can't load on the JVM); kept at run time so the stand-in store finds it by reflection.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks the field whose value identifies an object: saving another object with the same value replaces it. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
