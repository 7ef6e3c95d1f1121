// Stand-in for the app's servers: the routes of waybills and bids.
package standin.backend;

class MapRoutes {

    static void register(final Backend b) {
    }
}
