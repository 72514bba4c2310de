// Stand-in for pengwei1024 JsBridge 2.x: a JS function handed to Java; apply() calls it with the args as JSON.
package com.apkfuns.jsbridge.module;

public interface JBCallback {
    void apply(Object... args);
}
