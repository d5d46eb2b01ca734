/*
 * Checks that a download answered with an HTTP error status throws rather than returning an empty
 * body, using a throwaway local server.
 */
package imaging;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.InetSocketAddress;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class OsFontConfigTest {

    @Test
    void aFetchAnsweredWithAnErrorStatusFailsInsteadOfGivingAnEmptyBody() throws Exception {
        // Port 0 lets the system pick a free port. The handler answers 404 with length -1, which
        // means no body is sent.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png";
            assertThrows(Exception.class, () -> OsFontConfig.fetchUrl(url, 5000));
        } finally {
            server.stop(0);
        }
    }
}
