// Stand-in for the app's servers: the routes of log in, registration and passwords.
package standin.backend;

class AccountRoutes {

    static void register(final Backend b) {
    }
}
