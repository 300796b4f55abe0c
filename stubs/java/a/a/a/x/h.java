// Replacement in stubs/ of the obfuscated HTTP request library a.a.a, written for this project.
package a.a.a.x;

/**
 * Replacement of the obfuscated HTTP request library: a response handed to a listener.
 */
public interface h<T> {
}
