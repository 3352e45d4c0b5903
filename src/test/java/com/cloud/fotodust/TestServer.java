package com.cloud.fotodust;

import com.cloud.fotodust.server.BackendServer;
import com.cloud.fotodust.server.Store;

import java.util.function.Supplier;

/**
 * Starts the backend stand-in (stubs/server) once per JVM and points the app's Config at it.
 * Call before anything loads Config: Config reads fotodust.baseUrl once. Without a
 * fotodust.server.port setting the server takes any free port.
 */
public final class TestServer {

    private TestServer() {
    }

    public static synchronized BackendServer start() {
        if (System.getProperty("fotodust.server.port") == null) {
            System.setProperty("fotodust.server.port", "0");
        }
        BackendServer server = BackendServer.start();
        System.setProperty("fotodust.baseUrl", server.baseUrl());
        return server;
    }

    /** Reads the server's state under its lock: the server changes it on its own threads while a test waits. */
    public static <T> T read(Supplier<T> state) {
        Store store = start().store();
        synchronized (store) {
            return state.get();
        }
    }
}
