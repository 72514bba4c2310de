// Stand-in for pengwei1024 JsBridge 2.x: a JS object; toString() is its JSON.
package com.apkfuns.jsbridge.module;

public interface JBMap {
}
