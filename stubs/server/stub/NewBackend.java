/*
 * Stub server part: the newer backend (ContrastBackend's UserApi and StatisticsApi).
 */
package stub;

class NewBackend {

    static void register(StubServer server) {
    }
}
