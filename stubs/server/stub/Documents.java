/*
 * Stub server part: the document service's getUrl and the page that stands in for the online editor.
 */
package stub;

class Documents {

    static void register(StubServer server) {
    }
}
