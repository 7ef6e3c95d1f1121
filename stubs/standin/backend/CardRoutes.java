// Stand-in for the app's servers: the routes of bank cards, QR and card-not-present collection, plans and records.
package standin.backend;

class CardRoutes {

    static void register(final Backend b) {
    }
}
