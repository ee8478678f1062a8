/*
 * Stub server part: the older backend (net/Api.java's endpoints in Urls).
 */
package stub;

class OldBackend {

    static void register(StubServer server) {
    }
}
