// Stand-in for the app's servers: the routes of ETC top-up, pending-order load and payment.
package standin.backend;

class EtcRoutes {

    static void register(final Backend b) {
    }
}
