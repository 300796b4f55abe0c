// Replacement in stubs/ of the obfuscated HTTP request library a.a.a, written for this project.
package a.a.a.x;

/**
 * Replacement of the obfuscated HTTP request library: a response with its body, a() (null when
 * the server could not be reached).
 */
public class j<T> implements h<T> {
    private final T body;

    j(T body) {
        this.body = body;
    }

    public T a() {
        return body;
    }
}
