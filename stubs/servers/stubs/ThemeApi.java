package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The theme server's stand-in: {@code /v1/launcher?theme=&version=&lang=} answers which launcher
 * a theme needs ({@code pkg}), where to download it ({@code btn}) and the button text in the
 * asked language ({@code txt}, English when the language is not in themes.txt);
 * {@code /v1/download/<launcher>.apk} serves that download.
 */
final class ThemeApi {
    static final String HOST = "theme-api.example.com";
    private static final String DOWNLOAD = "/v1/download/";

    private record Theme(String launcher, Map<String, String> textByLang) { }

    /** Theme package → its row of themes.txt. */
    private final Map<String, Theme> themes = new HashMap<>();

    ThemeApi(List<String> rows) {
        for (String row : rows) {
            String[] f = row.split("\\|");
            Map<String, String> byLang = new HashMap<>();
            for (String entry : f[2].split(";")) {
                String[] kv = entry.trim().split("=", 2);
                byLang.put(kv[0], kv[1]);
            }
            themes.put(f[0].trim(), new Theme(f[1].trim(), byLang));
        }
    }

    void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String theme = query.get("theme");
        Theme found = themes.get(theme);
        if (path.equals("/v1/launcher") && found != null) {
            String txt = found.textByLang().getOrDefault(query.get("lang"), found.textByLang().get("en"));
            StubServer.send(exchange, 200, "{\"pkg\":" + StubServer.quote(found.launcher())
                    + ",\"btn\":" + StubServer.quote("http://" + HOST + DOWNLOAD + found.launcher() + ".apk")
                    + ",\"txt\":" + StubServer.quote(txt) + "}");
        } else if (path.equals("/v1/launcher")) {
            StubServer.send(exchange, 404, "{\"error\":" + StubServer.quote(theme == null
                    ? "missing theme" : "unknown theme " + theme) + "}");
        } else if (path.startsWith(DOWNLOAD) && themes.values().stream()
                .anyMatch(t -> path.equals(DOWNLOAD + t.launcher() + ".apk"))) {
            StubServer.send(exchange, 200, "application/vnd.android.package-archive",
                    ("stand-in apk " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }
}
