// Replacement in stubs/ of the obfuscated HTTP request library a.a.a, written for this project.
package a.a.a;

import a.a.a.x.g;

/**
 * Replacement of the obfuscated HTTP request library: the factory of started request queues.
 */
public class l {
    public static g a(int threads) {
        g queue = new g(threads);
        queue.b();
        return queue;
    }
}
