/*
 * Creates an object by reflection from a class name stored under one fixed key in an Intent extra
 * or Bundle argument. It passes a host object to the class's one-argument constructor.
 * attachPresenterToArgument writes the name, create reads it back with the constructor's parameter
 * type, and build instantiates.
 */
package cn.aldevia.workgo.common.utils;

import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Constructor;

/**
 * 按Intent/Bundle里记下的类名创建presenter(或列表model), 构造参数为宿主
 */
public class PresenterBuilder {
    private static final String KEY_PRESENTER = "presenter_class_name";

    private final String className;
    private final Class<?> hostType;

    private PresenterBuilder(String className, Class<?> hostType) {
        this.className = className;
        this.hostType = hostType;
    }

    public static void attachPresenterToArgument(Bundle argument, Class<?> presenter) {
        argument.putString(KEY_PRESENTER, presenter.getName());
    }

    public static PresenterBuilder create(Intent intent, Class<?> hostType) {
        return new PresenterBuilder(intent.getStringExtra(KEY_PRESENTER), hostType);
    }

    public static PresenterBuilder create(Bundle argument, Class<?> hostType) {
        return new PresenterBuilder(argument.getString(KEY_PRESENTER), hostType);
    }

    public Object build(Object host) {
        try {
            // getDeclaredConstructor matches the exact parameter type, so a constructor declared
            // for a supertype of hostType is not found. setAccessible lets a private constructor
            // be used.
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(hostType);
            constructor.setAccessible(true);
            return constructor.newInstance(host);
        } catch (Exception e) {
            // Every failure, including a null className when no name was attached, becomes an
            // IllegalStateException that keeps the cause.
            throw new IllegalStateException("can't build " + className + " for " + hostType.getName(), e);
        }
    }
}
