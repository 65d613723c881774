/*
 * Stand-in for the BA flight-status REST API (https://api.ba.com/rest-v1/v1), which can't be had
 * here. It serves the two resources the app calls, on the JDK's own HTTP server, from the data in
 * stubs/data: the locations list (balocations.json) and flight status (flights;name=value;....json).
 * The flights are a daily timetable; statuses and reported times follow from the clock.
 */
package com.beldanix.bastatus.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalQuery;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaApiStub {

    private static final String PREFIX = "/rest-v1/v1/";
    private static final String JSON = ".json";
    private static final String DEPARTURE_LOCATION = "departureLocation";
    private static final String ARRIVAL_LOCATION = "arrivalLocation";
    private static final String DEPARTURE_DATE = "scheduledDepartureDate";
    private static final String ARRIVAL_DATE = "scheduledArrivalDate";
    private static final String FLIGHT_NUMBER = "flightNumber";
    private static final String START_TIME = "startTime";
    private static final String END_TIME = "endTime";
    private static final Set<String> PARAMETERS = new HashSet<>(Arrays.asList(DEPARTURE_LOCATION,
            ARRIVAL_LOCATION, DEPARTURE_DATE, ARRIVAL_DATE, FLIGHT_NUMBER, START_TIME, END_TIME));
    private static final Pattern LOCATION = Pattern.compile("[A-Z]{3}");
    private static final Pattern FLIGHT = Pattern.compile("([A-Z][A-Z0-9]|[0-9][A-Z])?(\\d{1,4})");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("uuuu-MM-dd");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("uuuu-MM-dd'T'HH:mm");
    private static final DateTimeFormatter UPDATED = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm");
    private static final ZoneId UK = ZoneId.of("Europe/London");

    // locations.csv columns
    private static final int COUNTRY_CODE = 0, COUNTRY_NAME = 1, CITY_CODE = 2, CITY_NAME = 3,
            AIRPORT_CODE = 4, AIRPORT_NAME = 5, LATITUDE = 6, LONGITUDE = 7, TIME_ZONE = 8;
    // timetable.csv columns
    private static final int CARRIER = 0, NUMBER = 1, FROM = 2, DEPARTS = 3, DEPARTURE_TERMINAL = 4,
            TO = 5, ARRIVES = 6, DAYS_LATER = 7, ARRIVAL_TERMINAL = 8, AIRCRAFT = 9, OPERATED_BY = 10;

    private final List<String[]> airports;
    private final List<String[]> timetable;
    private final Map<String, ZoneId> zones = new HashMap<>();
    private final HttpServer server;
    private volatile String lastRequest;

    private BaApiStub(Path data, int port) throws IOException {
        airports = read(data.resolve("locations.csv"));
        timetable = read(data.resolve("timetable.csv"));
        for (String[] airport : airports) {
            zones.put(airport[AIRPORT_CODE], ZoneId.of(airport[TIME_ZONE]));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    /**
     * Serves stubs/data (relative to the project folder) on 127.0.0.1; port 0 takes a free one.
     */
    public static BaApiStub start(int port) throws IOException {
        return new BaApiStub(Paths.get("stubs", "data"), port);
    }

    /** The value for the app's ba.api.url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The path, with its parameters, of the last request that came in. */
    public String lastRequest() {
        return lastRequest;
    }

    public int airportCount() {
        return airports.size();
    }

    public void stop() {
        server.stop(0);
    }

    private static List<String[]> read(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split(",", -1));
            }
        }
        return rows.subList(1, rows.size());
    }

    private static class ApiError extends Exception {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        lastRequest = path;
        int status = 200;
        JsonObject body;
        try {
            if (path.equals(PREFIX + "balocations" + JSON)) {
                body = locations();
            } else if (path.startsWith(PREFIX + "flights") && path.endsWith(JSON)) {
                body = flights(parameters(path.substring((PREFIX + "flights").length(),
                        path.length() - JSON.length())));
            } else {
                throw new ApiError(404, "No such resource: " + path);
            }
        } catch (ApiError e) {
            status = e.status;
            body = new JsonObject();
            body.addProperty("error", e.getMessage());
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A list of one goes out as the bare object, as the real service sent it. */
    private static JsonElement list(List<? extends JsonElement> elements) {
        if (elements.size() == 1) {
            return elements.get(0);
        }
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) {
            array.add(element);
        }
        return array;
    }

    private JsonObject locations() {
        Map<String, JsonObject> countries = new LinkedHashMap<>();
        Map<String, JsonObject> cities = new LinkedHashMap<>();
        Map<String, List<JsonObject>> citiesOfCountry = new HashMap<>();
        Map<String, List<JsonObject>> airportsOfCity = new HashMap<>();
        for (String[] row : airports) {
            if (!countries.containsKey(row[COUNTRY_CODE])) {
                JsonObject country = new JsonObject();
                country.addProperty("CountryCode", row[COUNTRY_CODE]);
                country.addProperty("CountryName", row[COUNTRY_NAME]);
                countries.put(row[COUNTRY_CODE], country);
                citiesOfCountry.put(row[COUNTRY_CODE], new ArrayList<>());
            }
            if (!cities.containsKey(row[CITY_CODE])) {
                JsonObject city = new JsonObject();
                city.addProperty("CityCode", row[CITY_CODE]);
                city.addProperty("CityName", row[CITY_NAME]);
                cities.put(row[CITY_CODE], city);
                airportsOfCity.put(row[CITY_CODE], new ArrayList<>());
                citiesOfCountry.get(row[COUNTRY_CODE]).add(city);
            }
            JsonObject airport = new JsonObject();
            airport.addProperty("AirportCode", row[AIRPORT_CODE]);
            airport.addProperty("AirportName", row[AIRPORT_NAME]);
            // An airport with no latitude in the data goes out without a position.
            if (!row[LATITUDE].isEmpty()) {
                JsonObject position = new JsonObject();
                position.addProperty("Latitude", Double.parseDouble(row[LATITUDE]));
                position.addProperty("Longitude", Double.parseDouble(row[LONGITUDE]));
                airport.add("Position", position);
            }
            airportsOfCity.get(row[CITY_CODE]).add(airport);
        }
        for (Map.Entry<String, JsonObject> city : cities.entrySet()) {
            city.getValue().add("Airport", list(airportsOfCity.get(city.getKey())));
        }
        for (Map.Entry<String, JsonObject> country : countries.entrySet()) {
            country.getValue().add("City", list(citiesOfCountry.get(country.getKey())));
        }
        JsonObject response = new JsonObject();
        response.add("Country", list(new ArrayList<>(countries.values())));
        JsonObject root = new JsonObject();
        root.add("GetBA_LocationsResponse", response);
        return root;
    }

    private static Map<String, String> parameters(String matrix) throws ApiError {
        Map<String, String> parameters = new HashMap<>();
        if (!matrix.startsWith(";")) {
            throw new ApiError(400, "Malformed request: " + matrix);
        }
        for (String part : matrix.substring(1).split(";", -1)) {
            int equals = part.indexOf('=');
            String name = equals < 0 ? part : part.substring(0, equals);
            if (!PARAMETERS.contains(name)) {
                throw new ApiError(400, "Unknown parameter: " + part);
            }
            if (equals < 0 || equals == part.length() - 1) {
                throw new ApiError(400, "Empty parameter: " + name);
            }
            parameters.put(name, part.substring(equals + 1));
        }
        return parameters;
    }

    /** The airports of a location: an airport code, or a city code standing for all its airports. */
    private Set<String> airportsOf(String location) throws ApiError {
        if (location == null) {
            return null;
        }
        if (!LOCATION.matcher(location).matches()) {
            throw new ApiError(400, "Malformed location: " + location);
        }
        Set<String> codes = new HashSet<>();
        for (String[] airport : airports) {
            if (location.equals(airport[AIRPORT_CODE]) || location.equals(airport[CITY_CODE])) {
                codes.add(airport[AIRPORT_CODE]);
            }
        }
        return codes;
    }

    private static <T> T parse(Map<String, String> parameters, String name, DateTimeFormatter format,
                               TemporalQuery<T> query) throws ApiError {
        String value = parameters.get(name);
        if (value == null) {
            return null;
        }
        try {
            return format.parse(value, query);
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "Malformed " + name + ": " + value);
        }
    }

    private JsonObject flights(Map<String, String> parameters) throws ApiError {
        Set<String> from = airportsOf(parameters.get(DEPARTURE_LOCATION));
        Set<String> to = airportsOf(parameters.get(ARRIVAL_LOCATION));
        LocalDate departureDate = parse(parameters, DEPARTURE_DATE, DATE, LocalDate::from);
        LocalDate arrivalDate = parse(parameters, ARRIVAL_DATE, DATE, LocalDate::from);
        LocalTime start = parse(parameters, START_TIME, TIME, LocalTime::from);
        LocalTime end = parse(parameters, END_TIME, TIME, LocalTime::from);
        String flightNumber = parameters.get(FLIGHT_NUMBER);
        Matcher flight = flightNumber == null ? null : FLIGHT.matcher(flightNumber);
        if (flight != null && !flight.matches()) {
            throw new ApiError(400, "Malformed flightNumber: " + flightNumber);
        }
        if ((start == null) != (end == null)) {
            throw new ApiError(400, "startTime and endTime go together");
        }
        if (start != null && from == null && to == null) {
            throw new ApiError(400, "A time window needs a departureLocation or an arrivalLocation");
        }
        if (departureDate == null && arrivalDate == null && start == null) {
            throw new ApiError(400, "A date or a time window is needed");
        }

        List<JsonObject> flights = new ArrayList<>();
        for (String[] row : timetable) {
            int daysLater = Integer.parseInt(row[DAYS_LATER]);
            if ((from != null && !from.contains(row[FROM])) || (to != null && !to.contains(row[TO]))
                    || (flight != null && !(Integer.parseInt(flight.group(2)) == Integer.parseInt(row[NUMBER])
                    && (flight.group(1) == null || flight.group(1).equals(row[CARRIER]))))) {
                continue;
            }
            // The departure date of the day's flight that the request asks for.
            LocalDate date;
            if (departureDate != null) {
                date = departureDate;
                if (arrivalDate != null && !arrivalDate.equals(date.plusDays(daysLater))) {
                    continue;
                }
            } else if (arrivalDate != null) {
                date = arrivalDate.minusDays(daysLater);
            } else if (from != null) {
                // A departure window: today at the departure airport.
                LocalTime departs = LocalTime.parse(row[DEPARTS]);
                if (departs.isBefore(start) || departs.isAfter(end)) {
                    continue;
                }
                date = LocalDate.now(zones.get(row[FROM]));
            } else {
                // An arrival window: today at the arrival airport.
                LocalTime arrives = LocalTime.parse(row[ARRIVES]);
                if (arrives.isBefore(start) || arrives.isAfter(end)) {
                    continue;
                }
                date = LocalDate.now(zones.get(row[TO])).minusDays(daysLater);
            }
            flights.add(flight(row, date, daysLater));
        }
        if (flights.isEmpty()) {
            throw new ApiError(404, "No flights found");
        }
        JsonObject response = new JsonObject();
        response.add("Flight", list(flights));
        response.addProperty("DataLastUpdated", ZonedDateTime.now(UK).format(UPDATED));
        JsonObject root = new JsonObject();
        root.add("FlightsResponse", response);
        return root;
    }

    private JsonObject flight(String[] row, LocalDate date, int daysLater) {
        ZonedDateTime departs = ZonedDateTime.of(date, LocalTime.parse(row[DEPARTS]), zones.get(row[FROM]));
        ZonedDateTime arrives = ZonedDateTime.of(date.plusDays(daysLater), LocalTime.parse(row[ARRIVES]),
                zones.get(row[TO]));
        ZonedDateTime now = ZonedDateTime.now();
        boolean departed = !now.isBefore(departs);
        boolean arrived = !now.isBefore(arrives);

        JsonObject sector = new JsonObject();
        sector.addProperty("DepartureAirport", row[FROM]);
        sector.addProperty("ArrivalAirport", row[TO]);
        if (!row[DEPARTURE_TERMINAL].isEmpty()) {
            sector.addProperty("DepartureTerminal", row[DEPARTURE_TERMINAL]);
        }
        if (!row[ARRIVAL_TERMINAL].isEmpty()) {
            sector.addProperty("ArrivalTerminal", row[ARRIVAL_TERMINAL]);
        }
        sector.addProperty("ScheduledDepartureDateTime", departs.format(DATE_TIME));
        sector.addProperty("ScheduledArrivalDateTime", arrives.format(DATE_TIME));
        // Every flight keeps to its schedule here, so a reported time is the scheduled one.
        if (departed) {
            sector.addProperty("ReportedDepartureDateTime", departs.format(DATE_TIME));
        }
        if (arrived) {
            sector.addProperty("ReportedArrivalDateTime", arrives.format(DATE_TIME));
        }
        sector.addProperty("DepartureStatus", departed ? "Departed" : "On time");
        sector.addProperty("ArrivalStatus", arrived ? "Landed" : departed ? "In flight" : "Scheduled");
        sector.addProperty("OperatingCarrierCode", row[OPERATED_BY]);
        sector.addProperty("AircraftTypeCode", row[AIRCRAFT]);
        sector.addProperty("MatchesRequest", true);

        JsonObject flight = new JsonObject();
        flight.addProperty("MarketingCarrierCode", row[CARRIER]);
        flight.addProperty("FlightNumber", row[NUMBER]);
        flight.add("Sector", sector);
        return flight;
    }
}
