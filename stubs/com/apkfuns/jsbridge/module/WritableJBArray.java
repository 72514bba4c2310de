// Stand-in for pengwei1024 JsBridge 2.x: an array built in Java and handed to JS as a JSON array.
package com.apkfuns.jsbridge.module;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;

public interface WritableJBArray extends JBArray {
    void pushInt(int value);

    void pushString(String value);

    void pushMap(WritableJBMap value);

    class Create implements WritableJBArray {
        final JsonArray json = new JsonArray();

        @Override
        public void pushInt(int value) {
            json.add(value);
        }

        @Override
        public void pushString(String value) {
            json.add(value);
        }

        @Override
        public void pushMap(WritableJBMap value) {
            json.add(value == null ? JsonNull.INSTANCE : ((WritableJBMap.Create) value).json);
        }

        @Override
        public int size() {
            return json.size();
        }

        @Override
        public int getInt(int index) {
            return json.get(index).getAsInt();
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }
}
