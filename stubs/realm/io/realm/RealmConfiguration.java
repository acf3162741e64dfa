// Stand-in for Realm Java's io.realm.RealmConfiguration (Realm's native core can't load on the JVM): names the in-memory store, its schema and version; the key is checked, not used.
package io.realm;

import io.realm.annotations.RealmModule;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** What a Realm is: its file name under the app's files folder, the classes it holds and its schema version. */
public class RealmConfiguration {
    private final File directory;
    private final String fileName;
    /**
     * Nothing in this class encrypts with the key: it is only checked for length, stored and
     * copied back out by getEncryptionKey. Realm itself encrypts the Realm file with it.
     */
    private final byte[] key;
    private final long schemaVersion;
    private final RealmMigration migration;
    private final boolean deleteRealmIfMigrationNeeded;
    /** null: every model class. */
    private final Set<Class<?>> schema;

    private RealmConfiguration(Builder builder) {
        directory = builder.directory;
        fileName = builder.fileName;
        key = builder.key;
        schemaVersion = builder.schemaVersion;
        migration = builder.migration;
        deleteRealmIfMigrationNeeded = builder.deleteRealmIfMigrationNeeded;
        schema = builder.schema == null ? null : Collections.unmodifiableSet(builder.schema);
    }

    public String getPath() {
        return new File(directory, fileName).getAbsolutePath();
    }

    public String getRealmFileName() {
        return fileName;
    }

    public long getSchemaVersion() {
        return schemaVersion;
    }

    public RealmMigration getMigration() {
        return migration;
    }

    public boolean shouldDeleteRealmIfMigrationNeeded() {
        return deleteRealmIfMigrationNeeded;
    }

    public byte[] getEncryptionKey() {
        return key == null ? null : key.clone();
    }

    boolean holds(Class<?> clazz) {
        return schema == null || schema.contains(clazz);
    }

    public static class Builder {
        private final File directory;
        private String fileName = "default.realm";
        private byte[] key;
        private long schemaVersion;
        private RealmMigration migration;
        private boolean deleteRealmIfMigrationNeeded;
        private Set<Class<?>> schema;

        public Builder() {
            directory = Realm.filesDirectory();
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) {
                throw new IllegalArgumentException("A non-empty filename must be provided");
            }
            fileName = filename;
            return this;
        }

        public Builder encryptionKey(byte[] key) {
            if (key == null) {
                throw new IllegalArgumentException("A non-null key must be provided");
            }
            if (key.length != 64) {
                throw new IllegalArgumentException("The provided key must be 64 bytes. Yours was: " + key.length);
            }
            this.key = key.clone();
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            if (schemaVersion < 0) {
                throw new IllegalArgumentException("Realm schema version numbers must be 0 (zero) or higher. Yours was: " + schemaVersion);
            }
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            if (migration == null) {
                throw new IllegalArgumentException("A non-null migration must be provided");
            }
            this.migration = migration;
            return this;
        }

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        /** The model classes of the given @RealmModule objects make up the schema. */
        public Builder modules(Object baseModule, Object... additionalModules) {
            Set<Class<?>> classes = new HashSet<>();
            boolean all = addModule(classes, baseModule);
            if (additionalModules != null) {
                for (Object module : additionalModules) {
                    all |= addModule(classes, module);
                }
            }
            schema = all ? null : classes;
            return this;
        }

        private static boolean addModule(Set<Class<?>> classes, Object module) {
            if (module == null) {
                throw new IllegalArgumentException("A non-null module must be provided");
            }
            RealmModule annotation = module.getClass().getAnnotation(RealmModule.class);
            if (annotation == null) {
                throw new IllegalArgumentException(module.getClass().getName() + " is not a RealmModule. Add @RealmModule to the class definition.");
            }
            Collections.addAll(classes, annotation.classes());
            return annotation.allClasses();
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(this);
        }
    }
}
