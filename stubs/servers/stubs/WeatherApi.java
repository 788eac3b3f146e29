package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The OpenWeatherMap 2.5 API's stand-in, answering the URLs weatherlib 1.6.0's
 * OpenweathermapProvider builds: {@code find?q=} (name prefix) and {@code find?lat=&lon=&cnt=}
 * (nearest cities), {@code weather?id=} and {@code forecast/daily?id=&cnt=}, in
 * {@code units=metric|imperial} (Kelvin otherwise). Values come from cities.csv; forecast days
 * swing around the city's base values.
 */
final class WeatherApi {
    static final String HOST = "api.openweathermap.org";
    private static final String NOT_FOUND = "{\"cod\":\"404\",\"message\":\"city not found\"}";

    private record City(String id, String name, String country, double lat, double lon, long population,
            double tempC, int humidity, int pressure, double windMs, int windDeg, int clouds,
            int weatherId, String main, String description, String icon) { }

    private final List<City> cities = new ArrayList<>();

    WeatherApi(List<String> rows) {
        for (String row : rows) {
            String[] f = row.split(",");
            cities.add(new City(f[0], f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4]),
                    Long.parseLong(f[5]), Double.parseDouble(f[6]), Integer.parseInt(f[7]),
                    Integer.parseInt(f[8]), Double.parseDouble(f[9]), Integer.parseInt(f[10]),
                    Integer.parseInt(f[11]), Integer.parseInt(f[12]), f[13], f[14], f[15]));
        }
    }

    void handle(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String units = query.getOrDefault("units", "standard");
        City city = cities.stream().filter(c -> c.id().equals(query.get("id"))).findFirst().orElse(null);
        switch (path) {
            case "/data/2.5/find" -> {
                List<String> found = new ArrayList<>();
                for (City c : query.containsKey("q") ? byName(query.get("q")) : nearest(query)) {
                    found.add(current(c, units));
                }
                StubServer.send(exchange, 200, "{\"message\":\"" + query.getOrDefault("type", "like")
                        + "\",\"cod\":\"200\",\"count\":" + found.size() + ",\"list\":[" + String.join(",", found) + "]}");
            }
            case "/data/2.5/weather" -> StubServer.send(exchange, city == null ? 404 : 200,
                    city == null ? NOT_FOUND : current(city, units));
            case "/data/2.5/forecast/daily" -> StubServer.send(exchange, city == null ? 404 : 200,
                    city == null ? NOT_FOUND : forecast(city, units, Integer.parseInt(query.getOrDefault("cnt", "7"))));
            default -> StubServer.send(exchange, 404, "{\"cod\":\"404\",\"message\":\"Internal error\"}");
        }
    }

    private List<City> byName(String q) {
        String prefix = q.trim().toLowerCase(Locale.ROOT);
        if (prefix.isEmpty()) {
            return List.of(); // a blank name names no city
        }
        return cities.stream().filter(c -> c.name().toLowerCase(Locale.ROOT).startsWith(prefix)).toList();
    }

    private List<City> nearest(Map<String, String> query) {
        double lat = Math.toRadians(Double.parseDouble(query.get("lat")));
        double lon = Math.toRadians(Double.parseDouble(query.get("lon")));
        // great-circle angle from (lat, lon) to the city
        Comparator<City> byDistance = Comparator.comparingDouble(c -> Math.acos(Math.min(1,
                Math.sin(lat) * Math.sin(Math.toRadians(c.lat())) + Math.cos(lat) * Math.cos(Math.toRadians(c.lat()))
                        * Math.cos(lon - Math.toRadians(c.lon())))));
        return cities.stream().sorted(byDistance).limit(Integer.parseInt(query.getOrDefault("cnt", "10"))).toList();
    }

    /** Current weather as {@code weather?id=} answers it (and as each {@code find} result). */
    private static String current(City c, String units) {
        // Sunrise and sunset here are always six hours either side of solar noon, unlike the real
        // OpenWeatherMap service, whose times change with season and latitude. Solar noon is taken
        // as today's UTC noon moved 240 seconds earlier per degree of east longitude, so lon 15
        // gives noon one hour before 12:00 UTC.
        long noon = todayNoonUtc() - Math.round(c.lon() * 240);
        return "{\"coord\":{\"lon\":" + c.lon() + ",\"lat\":" + c.lat() + "},"
                + "\"sys\":{\"country\":" + StubServer.quote(c.country())
                + ",\"sunrise\":" + (noon - 6 * 3600) + ",\"sunset\":" + (noon + 6 * 3600) + "},"
                + "\"weather\":" + condition(c) + ","
                + "\"main\":{\"temp\":" + temp(c.tempC(), units) + ",\"pressure\":" + c.pressure()
                + ",\"humidity\":" + c.humidity() + ",\"temp_min\":" + temp(c.tempC() - 2, units)
                + ",\"temp_max\":" + temp(c.tempC() + 2, units) + "},"
                + "\"wind\":{\"speed\":" + wind(c.windMs(), units) + ",\"deg\":" + c.windDeg() + "},"
                + "\"clouds\":{\"all\":" + c.clouds() + "},"
                + "\"dt\":" + System.currentTimeMillis() / 1000 + ",\"id\":" + c.id()
                + ",\"name\":" + StubServer.quote(c.name()) + ",\"cod\":200}";
    }

    /** {@code days} daily forecasts from today: day i is 0, -1, +1, -2, +2, ... degrees off the base. */
    private static String forecast(City c, String units, int days) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            // The forecast is made up from the city's single row, unlike the real service: besides
            // the temperature swing, pressure drops by one each day and humidity rises by one,
            // capped at 100, while the weather condition, wind and clouds stay the same every day.
            double day = c.tempC() + (i % 2 == 0 ? 1 : -1) * ((i + 1) / 2);
            list.add("{\"dt\":" + (todayNoonUtc() + i * 86400L)
                    + ",\"temp\":{\"day\":" + temp(day, units) + ",\"min\":" + temp(day - 4, units)
                    + ",\"max\":" + temp(day + 3, units) + ",\"night\":" + temp(day - 2, units)
                    + ",\"eve\":" + temp(day + 1, units) + ",\"morn\":" + temp(day - 3, units) + "},"
                    + "\"pressure\":" + (c.pressure() - i) + ",\"humidity\":" + Math.min(100, c.humidity() + i)
                    + ",\"weather\":" + condition(c) + ",\"speed\":" + wind(c.windMs(), units)
                    + ",\"deg\":" + c.windDeg() + ",\"clouds\":" + c.clouds() + "}");
        }
        return "{\"cod\":\"200\",\"city\":{\"id\":" + c.id() + ",\"name\":" + StubServer.quote(c.name())
                + ",\"coord\":{\"lon\":" + c.lon() + ",\"lat\":" + c.lat() + "},\"country\":"
                + StubServer.quote(c.country()) + ",\"population\":" + c.population() + "},"
                + "\"cnt\":" + days + ",\"list\":[" + String.join(",", list) + "]}";
    }

    private static String condition(City c) {
        return "[{\"id\":" + c.weatherId() + ",\"main\":" + StubServer.quote(c.main())
                + ",\"description\":" + StubServer.quote(c.description()) + ",\"icon\":" + StubServer.quote(c.icon()) + "}]";
    }

    private static String temp(double celsius, String units) {
        double t = switch (units) {
            case "metric" -> celsius;
            case "imperial" -> celsius * 9 / 5 + 32;
            default -> celsius + 273.15;
        };
        return String.format(Locale.ROOT, "%.2f", t);
    }

    private static String wind(double metresPerSecond, String units) {
        return String.format(Locale.ROOT, "%.2f", units.equals("imperial") ? metresPerSecond * 2.23694 : metresPerSecond);
    }

    private static long todayNoonUtc() {
        return System.currentTimeMillis() / 86_400_000L * 86_400L + 43_200L;
    }
}
