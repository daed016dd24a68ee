/*
 * Stand-in for the update bucket, the S3-style object store that ApkUpdater lists and downloads
 * from. It serves a folder over HTTP on 127.0.0.1 under /signal-bucket: a ListObjectsV2 listing of
 * the files whose keys (paths relative to the folder) start with a prefix, and each file by its key,
 * with byte ranges unless noRanges is set.
 * Run by hand: java stubs/bucket/UpdateBucket.java <folder> <port>
 */
package bucket;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class UpdateBucket implements HttpHandler {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d+)");

    public final Path folder;
    public final HttpServer server;
    /**
     * When set, no ranges are offered and a Range header is ignored.
     */
    public volatile boolean noRanges;

    public UpdateBucket(Path folder, int port) throws IOException {
        this.folder = folder.toAbsolutePath().normalize();
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/signal-bucket", this);
        this.server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/signal-bucket";
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Serving " + args[0] + " at " + new UpdateBucket(Path.of(args[0]), Integer.parseInt(args[1])).url());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/signal-bucket") || path.equals("/signal-bucket/")) {
            list(exchange);
        } else {
            serve(exchange, path.substring("/signal-bucket/".length()));
        }
        exchange.close();
    }

    private void list(HttpExchange exchange) throws IOException {
        String prefix = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("prefix=")) {
                prefix = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
            }
        }
        // The listing puts every matching key in one response, with only Key and Size for each
        // entry. S3 returns at most 1000 keys per page and sets IsTruncated. This stub ignores
        // max-keys, delimiter and continuation tokens, and never sets IsTruncated.
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult>");
        try (Stream<Path> files = Files.walk(folder)) {
            List<Path> found = files.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
            for (Path file : found) {
                String key = folder.relativize(file).toString().replace(File.separatorChar, '/');
                if (key.startsWith(prefix)) {
                    xml.append("<Contents><Key>").append(key.replace("&", "&amp;").replace("<", "&lt;"))
                            .append("</Key><Size>").append(Files.size(file)).append("</Size></Contents>");
                }
            }
        }
        byte[] body = xml.append("</ListBucketResult>\n").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
    }

    private void serve(HttpExchange exchange, String key) throws IOException {
        Path file = folder.resolve(key).normalize();
        if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
            // A missing key gets an empty 404 here, whereas S3 answers with a NoSuchKey XML error
            // body.
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        long length = Files.size(file);
        long start = 0;
        long end = length - 1;
        int code = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (!noRanges) {
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            Matcher matcher = range == null ? null : RANGE.matcher(range);
            // Only the bytes=first-last form is honoured. Open-ended or suffix ranges, which S3
            // accepts, fall through to a full 200 response.
            if (matcher != null && matcher.matches()) {
                start = Long.parseLong(matcher.group(1));
                end = Math.min(Long.parseLong(matcher.group(2)), length - 1);
                code = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
            }
        }
        long count = end - start + 1;
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", Long.toString(count));
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[65536];
            for (int n; count > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, count))) > 0; count -= n) {
                out.write(buffer, 0, n);
            }
        }
    }
}
