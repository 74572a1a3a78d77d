/*
 * Exposes the class loader that loaded this class as one shared constant.
 */
package app.trace.core;

public abstract class ClassLoaderHolder {
    public static final ClassLoader CLASS_LOADER = ClassLoaderHolder.class.getClassLoader();
}
