// Stand-in for the app's servers: the routes of card-reader payments.
package standin.backend;

class ReaderRoutes {

    static void register(final Backend b) {
    }
}
