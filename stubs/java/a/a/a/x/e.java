// Replacement in stubs/ of the obfuscated HTTP request library a.a.a, written for this project.
package a.a.a.x;

import a.a.a.p;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement of the obfuscated HTTP request library: a request, its address, method and form
 * parameters.
 */
public abstract class e<T> {
    final String url;
    final p method;
    final Map<String, Object> params = new LinkedHashMap<>();

    e(String url, p method) {
        this.url = url;
        this.method = method;
    }

    public void a(Map<String, ?> values) {
        params.putAll(values);
    }

    abstract T parse(String body);
}
