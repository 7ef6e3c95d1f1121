// Stand-in for the app's servers: the routes of OBU second issue and activation.
package standin.backend;

class ObuRoutes {

    static void register(final Backend b) {
    }
}
