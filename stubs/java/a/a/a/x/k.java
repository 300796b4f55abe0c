// Replacement in stubs/ of the obfuscated HTTP request library a.a.a, written for this project.
package a.a.a.x;

import a.a.a.p;

/**
 * Replacement of the obfuscated HTTP request library: a request whose response is its body as text.
 */
public class k extends e<String> {
    public k(String url, p method) {
        super(url, method);
    }

    @Override
    String parse(String body) {
        return body;
    }
}
