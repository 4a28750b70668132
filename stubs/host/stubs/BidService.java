package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the bid service, the outside ad service of the server-to-server banners (README).
 * A bid request (POST of JSON at its address) is answered with a bid: id, price, and win and loss
 * urls with the ${AUCTION_PRICE} and ${LOSS_RANK} macros; or with 204, no bid. It reads the
 * placement id as "kind-price" (price 1.0 when missing). For Smaato (platId 31) the bid carries a
 * creative that it serves itself: kind "img" an image with a call-to-action url, "noimg" an image
 * url that it does not have (404), any other kind HTML; each with an impression and a click
 * tracker. For Maticoo (platId 163) it needs the SDK's token and bids with it as the bid id, so
 * the SDK has the ad; kind "nofill" bids with an id that the SDK has no ad for. Every other url
 * under its address (win, loss, trackers, landing page) answers 200.
 */
public class BidService implements HttpHandler {
    /**
     * Every request it got: "METHOD uri body".
     */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger ids = new AtomicInteger();
    private final Gson gson = new Gson();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = StubServer.body(exchange);
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        String root = exchange.getHttpContext().getPath();
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + root;
        if (path.equals(root) && exchange.getRequestMethod().equals("POST")) {
            Map<String, Object> bid = bid(base, gson.fromJson(body, JsonObject.class));
            if (bid == null) {
                StubServer.reply(exchange, 204, "application/json", new byte[0]);
            } else {
                StubServer.reply(exchange, 200, "application/json", gson.toJson(bid).getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals(root + "/banner.png")) {
            StubServer.reply(exchange, 200, "image/png", banner());
        } else if (path.endsWith(".png")) {
            StubServer.reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            StubServer.reply(exchange, 200, "text/plain", new byte[0]);
        }
    }

    private Map<String, Object> bid(String base, JsonObject request) {
        String platId = request.get("platId").getAsString();
        String placement = request.get("placementId").getAsString();
        String kind = placement.split("-")[0];
        int dash = placement.lastIndexOf('-');
        int id = ids.incrementAndGet();
        Map<String, Object> bid = new LinkedHashMap<>();
        if (platId.equals("31")) {
            bid.put("bidId", "b" + id);
            bid.put("bidMediaBean", creative(base, kind, id));
        } else if (platId.equals("163") && request.has("token")) {
            bid.put("bidId", kind.equals("nofill") ? "b" + id : request.get("token").getAsString());
        } else {
            return null;
        }
        bid.put("price", dash < 0 ? 1.0 : Double.parseDouble(placement.substring(dash + 1)));
        bid.put("nurl", base + "/win?bid=" + id + "&price=${AUCTION_PRICE}");
        bid.put("lurl", base + "/loss?bid=" + id + "&price=${AUCTION_PRICE}&rank=${LOSS_RANK}");
        return bid;
    }

    private Map<String, Object> creative(String base, String kind, int id) {
        Map<String, Object> media = new LinkedHashMap<>();
        String landing = base + "/landing?bid=" + id;
        if (kind.equals("img") || kind.equals("noimg")) {
            media.put("mediaType", 2);
            media.put("imgUrl", base + (kind.equals("img") ? "/banner.png" : "/gone.png"));
            media.put("ctaUrl", landing);
        } else {
            media.put("mediaType", 1);
            media.put("mediaContent", "<html><body style=\"margin:0;background:#1565C0;text-align:center\">"
                    + "<a href=\"" + landing + "\" style=\"color:#fff;font:bold 20px sans-serif;line-height:50px\">Play now</a></body></html>");
        }
        media.put("impressiontrackers", List.of(base + "/imp?bid=" + id));
        media.put("clicktrackers", List.of(base + "/click?bid=" + id));
        return media;
    }

    /**
     * The image creative: a plain 640x100 orange placeholder.
     */
    private static byte[] banner() throws IOException {
        BufferedImage image = new BufferedImage(640, 100, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 640; x++) {
                image.setRGB(x, y, 0xEF6C00);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
