/*
 * Declares an empty public class with no fields or methods.
 */
package cn.aldevia.workgo.common.utils;

public class JavaScriptFunction {
}
