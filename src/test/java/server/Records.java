package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

/**
 * The replacement server for the tests: one for the JVM, on a free port, outside Robolectric's
 * sandbox, so that tests can read what it holds.
 */
public class Records {
    private static MTrackServer server;

    /** Starts the server and points the app at it, unless mtrack.baseUrl already points elsewhere. */
    public static synchronized void start() throws IOException {
        if (server == null && System.getProperty("mtrack.baseUrl") == null) {
            server = MTrackServer.start(0);
            System.setProperty("mtrack.baseUrl", "http://127.0.0.1:" + server.port() + "/api/");
        }
    }

    /** The rows of the table whose fields equal the given values (key, value, key, value ...). */
    public static List<JsonObject> of(String table, Object... kv) {
        return server.of(table, kv);
    }
}
