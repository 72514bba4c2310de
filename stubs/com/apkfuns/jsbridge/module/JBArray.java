// Stand-in for pengwei1024 JsBridge 2.x: a JS array.
package com.apkfuns.jsbridge.module;

public interface JBArray {
    int size();

    int getInt(int index);
}
