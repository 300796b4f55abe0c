// Stand-in in stubs/ for Amazon's receipt verification service (RVS), on 127.0.0.1. It answers
// /version/1.0/verifyReceiptId/developer/{secret}/user/{user}/receiptId/{receipt} with the
// receipt's JSON, or with Amazon's error codes for a missing user (497) or receipt (400).
package standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AmazonReceiptServer {

    private final HttpServer server;

    public AmazonReceiptServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version/1.0/verifyReceiptId/", this::handle);
        server.start();
    }

    /** The base address, ending in a slash, as ReceiptValidator.rvsBaseUrl takes it. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // developer/{secret}/user/{user}/receiptId/{receipt}, after the context path
        String[] parts = exchange.getRequestURI().getPath().split("/", -1);
        String user = parts.length > 7 ? parts[7] : "";
        String receipt = parts.length > 9 ? parts[9] : "";
        // The secret at parts[5] is never checked, while Amazon's service answers 496 for a bad
        // one.
        int status = user.isEmpty() || user.equals("null") ? 497 : receipt.isEmpty() || receipt.equals("null") ? 400 : 200;
        JSONObject answer = new JSONObject();
        if (status == 200) {
            answer.put("receiptId", receipt);
            answer.put("userId", user);
            // productType is always CONSUMABLE here; the real service reports the product's own
            // type.
            answer.put("productType", "CONSUMABLE");
        }
        byte[] body = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
