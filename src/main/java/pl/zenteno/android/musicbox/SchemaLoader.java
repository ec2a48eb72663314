/*
 * Holds two k instances: a fixed l, and one created reflectively from
 * com.google.protobuf.ExtensionSchemaFull through its no-argument constructor. Any exception there
 * leaves the full one null, and getFullSchema then throws IllegalStateException instead of
 * returning null.
 */
package pl.zenteno.android.musicbox;

import com.google.protobuf.k;
import com.google.protobuf.l;

public final class SchemaLoader {
    public static final k<?> liteSchema = new l();
    public static final k<?> fullSchema = loadFullSchema();

    public static k<?> getFullSchema() {
        k<?> schema = fullSchema;
        if (schema == null) {
            throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
        }
        return schema;
    }

    public static k<?> getLiteSchema() {
        return liteSchema;
    }

    public static k<?> loadFullSchema() {
        try {
            Class<?> cls = Class.forName("com.google.protobuf.ExtensionSchemaFull");
            return (k) cls.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
        } catch (Exception e) {
            return null;
        }
    }
}
