/*
 * Serves a fixed RSS feed from an in-process HTTP server and checks that a scrolling RSS label
 * keeps two items sharing one pubDate across two reads.
 */
package fr.fenvavio.ui.widget;

import static org.junit.Assert.assertEquals;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class RSSWidgetTest {

    @Test
    public void twoItemsPublishedAtTheSameTimeAreBothShownAndKeptOnTheNextRead() throws Exception {
        byte[] feed = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel><title>NDS news</title>"
                + "<item><title>Ingest done</title><pubDate>Thu, 10 Dec 2026 19:40:00 +0000</pubDate></item>"
                + "<item><title>Playout ready</title><pubDate>Thu, 10 Dec 2026 19:40:00 +0000</pubDate></item>"
                + "</channel></rss>").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back from getAddress to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feed.rss", exchange -> {
            exchange.sendResponseHeaders(200, feed.length);
            exchange.getResponseBody().write(feed);
            exchange.close();
        });
        server.start();
        try {
            RssScrollingLabel rss = new RssScrollingLabel(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/feed.rss"), null, null, 0);
            // Reading the same feed twice checks that the second read neither drops nor duplicates
            // items with equal dates: the news map must hold exactly the two titles, in feed
            // order.
            rss.updateNewsFromUrl();
            rss.updateNewsFromUrl();
            List<String> titles = new ArrayList<>();
            rss.getNews().values().forEach(item -> titles.add(item.getTitle()));
            assertEquals(List.of("Ingest done", "Playout ready"), titles);
        } finally {
            // Stopped in finally, so the server ends even when an assertion fails.
            server.stop(0);
        }
    }
}
