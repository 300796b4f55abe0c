// Replacement in stubs/ of the obfuscated HTTP request library a.a.a, written for this project.
package a.a.a.x;

/**
 * Replacement of the obfuscated HTTP request library: the listener of a request, called on the
 * main looper. a(what) start, b(what, response) success, a(what, response) failure, b(what) finish.
 */
public interface c<T> {
    void a(int what);

    void b(int what, h<T> response);

    void a(int what, h<T> response);

    void b(int what);
}
