// Stand-in for pengwei1024 JsBridge 2.x: a module whose methods sit directly on the bridge's JS object.
package com.apkfuns.jsbridge.module;

public abstract class JsStaticModule extends JsModule {
}
