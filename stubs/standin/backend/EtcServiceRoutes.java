// Stand-in for the app's servers: the routes of the ETC service screens.
package standin.backend;

class EtcServiceRoutes {

    static void register(final Backend b) {
    }
}
