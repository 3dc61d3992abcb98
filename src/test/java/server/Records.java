package server;

import com.google.gson.JsonObject;

import java.util.List;

/** Test access to what the replacement server holds: the rows of a table whose fields equal the given values. */
public class Records {
    public static List<JsonObject> of(MTrackServer server, String table, Object... kv) {
        return server.of(table, kv);
    }
}
