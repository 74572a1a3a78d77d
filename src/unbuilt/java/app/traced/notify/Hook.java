/*
 * Declares one method that maps a result and an H5.d_2 context to an Object.
 */
package app.traced.notify;

public interface Hook {

    Object apply2(Object result, H5.d_2 context);
}
