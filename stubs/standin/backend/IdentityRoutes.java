// Stand-in for the app's servers: the routes of identity verification.
package standin.backend;

class IdentityRoutes {

    static void register(final Backend b) {
    }
}
