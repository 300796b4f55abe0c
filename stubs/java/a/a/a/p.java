// Replacement in stubs/ of the obfuscated HTTP request library a.a.a, written for this project.
package a.a.a;

/**
 * Stand-in replacement of the obfuscated HTTP request library: the request method.
 */
public enum p {
    GET, POST
}
