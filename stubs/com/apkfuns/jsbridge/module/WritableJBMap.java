// Stand-in for pengwei1024 JsBridge 2.x: a map built in Java and handed to JS as a JSON object.
package com.apkfuns.jsbridge.module;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public interface WritableJBMap extends JBMap {
    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putDouble(String key, double value);

    void putArray(String key, WritableJBArray value);

    void putMap(String key, WritableJBMap value);

    class Create implements WritableJBMap {
        final JsonObject json = new JsonObject();

        @Override
        public void putString(String key, String value) {
            json.addProperty(key, value);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            json.addProperty(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            json.addProperty(key, value);
        }

        @Override
        public void putLong(String key, long value) {
            json.addProperty(key, value);
        }

        @Override
        public void putDouble(String key, double value) {
            json.addProperty(key, value);
        }

        @Override
        public void putArray(String key, WritableJBArray value) {
            json.add(key, value == null ? JsonNull.INSTANCE : ((WritableJBArray.Create) value).json);
        }

        @Override
        public void putMap(String key, WritableJBMap value) {
            json.add(key, value == null ? JsonNull.INSTANCE : ((Create) value).json);
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }
}
