// Stub server standing in for the app's real server, which can't be had here.
// This class answers the form-POST API (driver_api/index.php?flag=...) from in-memory state
// seeded from seed.json: drivers, cars, sessions, duty, trips, ratings, uploads and messages.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each form POST is dispatched by flag through the synchronized handle method to one handler,
 * which reads and writes the shared maps and returns a JSON string built with obj and json. Seed
 * lists are flattened to string maps, drivers point at their cars through the slots d_car_id1 to
 * d_car_id3, and the single counter nextId issues ids for new drivers and cars. A driver is on
 * duty while on_duty is "1" and duty_car_id names a car. Trips move from waiting to accepted or
 * started, then to ended or cancelled.
 */
final class Api {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Keys accepted by upload_data; setFields skips them so a profile form cannot overwrite a
     * stored file name, and profile reports each one, empty when absent.
     */
    static final List<String> DOCUMENTS = Arrays.asList("d_fh1", "d_insurance_liability",
            "d_insurance_declaration", "d_driver_license", "d_tlc_car_permit", "d_tlc_license", "d_image");
    /**
     * Suffixes of the d_car_* fields; carParams reads them per slot and profile reports them with
     * the slot appended, e.g. d_car_plate2.
     */
    private static final String[] CAR_FIELDS = {"plate", "year", "make", "model", "type", "ext_color", "inti_color", "vin"};

    /**
     * Driver records keyed by id in insertion order; besides the d_* fields they hold status,
     * device_id, on_duty, duty_car_id, the pending code and the d_car_idN pointers into cars.
     */
    final Map<String, Map<String, String>> drivers = new LinkedHashMap<>();
    /**
     * Car records keyed by id; d_id names the owning driver.
     */
    final Map<String, Map<String, String>> cars = new LinkedHashMap<>();
    /**
     * Seeded trips keyed by trip_id; status, d_id and car_id change as a driver accepts, begins,
     * cancels and ends them.
     */
    final Map<String, Map<String, String>> trips = new LinkedHashMap<>();
    final Map<String, Map<String, String>> customers = new LinkedHashMap<>();
    /**
     * Texts sent through c_msg, listed per customer id in arrival order.
     */
    final Map<String, List<String>> messages = new HashMap<>();
    /**
     * Uploaded bytes per driver id, then per document key; a second upload of the same key
     * replaces the first.
     */
    final Map<String, Map<String, byte[]>> files = new HashMap<>();
    /**
     * Every mail line in order; mail only records and prints them.
     */
    final List<String> mails = new ArrayList<>();
    /**
     * The latest code made by check_loggin, whichever driver asked.
     */
    String lastMailedCode;
    /**
     * fetch_term_condition appends ?base_id=<id> to this.
     */
    String termsUrl;
    private final List<Map<String, String>> countries, states, cities, carTypes, makes, models, bases;
    private final SecureRandom random = new SecureRandom();
    /**
     * Next id for a new driver or car; the constructor raises it past the largest seeded id so new
     * ids do not clash with seeded ones.
     */
    private int nextId = 1;

    /**
     * A seed without one of the named lists makes getAsJsonArray return null and the loop throw,
     * and a non-numeric driver, car or trip id makes parseInt throw, so construction fails for
     * such a seed.
     */
    Api(String seedPath) throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(new FileInputStream(seedPath), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        countries = list(seed, "countries");
        states = list(seed, "states");
        cities = list(seed, "cities");
        carTypes = list(seed, "car_types");
        makes = list(seed, "makes");
        models = list(seed, "models");
        bases = list(seed, "bases");
        for (Map<String, String> customer : list(seed, "customers")) customers.put(customer.get("c_id"), customer);
        for (Map<String, String> trip : list(seed, "trips")) trips.put(trip.get("trip_id"), trip);
        // Cars are nested in their driver in the seed; each is stored flat in cars with d_id set
        // and linked into slots d_car_id1, d_car_id2 and so on in seed order.
        for (JsonElement element : seed.getAsJsonArray("drivers")) {
            Map<String, String> driver = flat(element.getAsJsonObject());
            drivers.put(driver.get("id"), driver);
            int slot = 1;
            for (JsonElement carElement : element.getAsJsonObject().getAsJsonArray("cars")) {
                Map<String, String> car = flat(carElement.getAsJsonObject());
                car.put("d_id", driver.get("id"));
                cars.put(car.get("id"), car);
                driver.put("d_car_id" + slot++, car.get("id"));
            }
        }
        // Example: seeded ids 1, 2 and 7 leave nextId at 8.
        for (Map<String, Map<String, String>> table : Arrays.asList(drivers, cars, trips)) {
            for (String id : table.keySet()) nextId = Math.max(nextId, Integer.parseInt(id) + 1);
        }
    }

    /**
     * Flattens each object of the named seed array with flat.
     */
    private static List<Map<String, String>> list(JsonObject seed, String name) {
        List<Map<String, String>> out = new ArrayList<>();
        for (JsonElement element : seed.getAsJsonArray(name)) out.add(flat(element.getAsJsonObject()));
        return out;
    }

    /**
     * Keeps only primitive members, as strings, so nested arrays and objects such as a driver's
     * cars and JSON nulls are dropped; a number 1 becomes "1" and true becomes "true".
     */
    private static Map<String, String> flat(JsonObject object) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getValue().isJsonPrimitive()) out.put(entry.getKey(), entry.getValue().getAsString());
        }
        return out;
    }

    /** Answers one flag; null for a flag this server does not know. */
    synchronized String handle(String flag, Map<String, String> p, byte[] upload) {
        // Because handle is synchronized, requests run one at a time over the shared maps; a null
        // flag answers null, like an unknown one.
        if (flag == null) return null;
        switch (flag) {
            case "d_login": return login(p);
            case "check_loggin": return checkLogin(p);
            case "check_code": return checkCode(p);
            case "forgetpass_driver": return forgotPassword(p);
            case "d_duty": return offDuty(p);
            // Lookup flags filter seeded rows with pick; a missing country_id, state_id, base_id
            // or m_id matches no row and gives an empty list.
            case "countries": return json(obj("countries", pick(countries, null, null, "name", "id")));
            case "state": return json(obj("state_name", pick(states, "country_id", p.get("country_id"), "name", "id")));
            case "cities": return json(obj("cities", pick(cities, "state_id", p.get("state_id"), "name")));
            case "all_car_types_for_driver": return json(obj("status", true, "data", pick(carTypes, null, null, "car_type")));
            // The years come from the y_b_year field of the base row whose id equals base_id.
            case "check_car_year_availability": return json(obj("data", pick(bases, "id", p.get("base_id"), "y_b_year")));
            case "get_car_make_all": return json(obj("data", pick(makes, null, null, "m_title", "m_id")));
            case "get_car_model": return json(obj("data", pick(models, "m_id", p.get("m_id"), "mo_title")));
            case "fetch_term_condition": return terms(p);
            case "d_register": return register(p);
            case "upload_data": return upload(p, upload);
            case "d_update_info": return updateInfo(p);
            case "d_profile": return profile(p);
            case "get_car_list": return carList(p);
            case "select_car": return selectCar(p);
            case "on_duty": return onDuty(p);
            case "accept": return accept(p);
            case "zero": return passOn(p);
            // Both flags are only logged and always answer success.
            case "manually_req_not_accepted":
            case "if_app_uninstalled":
                System.out.println("[stub] " + flag + " noted for driver " + p.get("d_id"));
                return json(obj("success", "true"));
            case "fare_calculation": return fareEstimate(p);
            case "begintrip": return beginTrip(p);
            case "c_msg": return customerMessage(p);
            case "canceltrip_d": return cancelTrip(p);
            case "endtrip": return endTrip(p);
            case "rating_d": return rate(p);
            case "d_history": return history(p);
            default: return null;
        }
    }

    // ---- session and account ----

    private String login(Map<String, String> p) {
        // Checks run in this order and the first failure answers: credentials, pending, suspended,
        // registered base, then device, so a suspended driver with a wrong base sees only the
        // suspension message.
        Map<String, String> d = byUsername(p.get("d_username"));
        if (d == null || !d.get("d_password").equals(p.get("d_password"))) return loginFailure("Username / Password is wrong ..!", null);
        if ("pending".equals(d.get("status"))) return loginFailure("Driver is not approved by admin ..!", null);
        if ("suspended".equals(d.get("status"))) return loginFailure("You are suspended By Admin..!", null);
        if (!value(d, "d_base_id").equals(p.get("base_id"))) return loginFailure("You are not login from the registered base", null);
        // String.valueOf turns an absent device_id into "null", which is then stored and compared
        // like any other id.
        String device = String.valueOf(p.get("device_id"));
        // The device binding lasts until check_code or d_duty ends the session; this failure
        // includes d_id, which check_loggin and check_code take as id.
        if (d.get("device_id") != null && !d.get("device_id").equals(device)) {
            return loginFailure("You are already Logged in from another device ..!", d.get("id"));
        }
        d.put("device_id", device);
        d.put("regid", value(p, "regid"));
        // One row per registered car, each repeating the driver fields; car_available is "0" only
        // when another on-duty driver holds the car, as the driver's own hold is excepted.
        List<Object> answer = new ArrayList<>();
        for (Map<String, String> car : carsOf(d)) {
            answer.add(obj("success", "true", "message", "Login Successfully",
                    "d_name", (value(d, "d_firstname") + " " + value(d, "d_lastname")).trim(), "car_id", car.get("id"),
                    "d_car_make", value(car, "d_car_make"), "d_car_model", value(car, "d_car_model"), "d_plate", value(car, "d_car_plate"),
                    "d_car_type", value(car, "d_car_type"), "d_car_vin", value(car, "d_car_vin"), "d_id", d.get("id"),
                    "logo", value(base(value(d, "d_base_id")), "logo"), "car_available", heldBy(car.get("id"), d.get("id")) == null ? "1" : "0"));
        }
        // Without a car the answer is still a success, one row with empty car fields, only the
        // first name and car_available "0".
        if (answer.isEmpty()) {
            answer.add(obj("success", "true", "message", "No car registered", "d_name", value(d, "d_firstname"), "car_id", "",
                    "d_car_make", "", "d_car_model", "", "d_plate", "", "d_car_type", "", "d_car_vin", "",
                    "d_id", d.get("id"), "logo", "", "car_available", "0"));
        }
        return json(answer);
    }

    /**
     * Failures are wrapped in a one-element array, the same shape as a successful login.
     */
    private static String loginFailure(String message, String driverId) {
        Map<String, Object> answer = obj("success", "false", "message", message);
        if (driverId != null) answer.put("d_id", driverId);
        return json(Arrays.asList(answer));
    }

    private String checkLogin(Map<String, String> p) {
        Map<String, String> d = drivers.get(p.get("id"));
        if (d == null) return json(obj("success", "false", "message", "wrong id"));
        // Six digits with leading zeros, e.g. 42 becomes "000042"; each call replaces the driver's
        // previous code.
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        d.put("code", code);
        lastMailedCode = code;
        mail(value(d, "d_email"), "your code is " + code);
        return json(obj("success", "true", "message", "A code was sent to your email"));
    }

    private String checkCode(Map<String, String> p) {
        Map<String, String> d = drivers.get(p.get("id"));
        // The trimmed code must equal the last one issued; a match is used up and ends the
        // session, freeing device_id so the next login may come from any device.
        if (d == null || d.get("code") == null || !d.get("code").equals(value(p, "code").trim())) {
            return json(obj("status", "false", "message", "wrong code"));
        }
        d.remove("code");
        endSession(d);
        return json(obj("status", "true", "message", "you can login from your device now"));
    }

    private String forgotPassword(Map<String, String> p) {
        // Matches the username exactly or the email ignoring case; the first driver in insertion
        // order wins.
        String who = value(p, "username_or_email").trim();
        for (Map<String, String> d : drivers.values()) {
            if (who.equals(d.get("d_username")) || who.equalsIgnoreCase(value(d, "d_email"))) {
                // blank also treats "NA" as empty, so a stored NA email fails here.
                if (blank(d.get("d_email"))) return json(obj("success", "false", "message", "Email Sending Failed ..!"));
                mail(d.get("d_email"), "a password reset was asked for driver " + d.get("d_username"));
                return json(obj("success", "true", "message", "Please check your Email For further process..!"));
            }
        }
        return json(obj("success", "false", "message", "Username / Email Number is wrong ..!"));
    }

    private String offDuty(Map<String, String> p) {
        Map<String, String> d = drivers.get(p.get("d_userid"));
        if (d == null) return json(obj("success", "false", "message", "wrong id"));
        endSession(d);
        return json(obj("success", "true", "message", "You are off duty now"));
    }

    /**
     * Clears the device binding and the duty together, so heldBy no longer reports the car as
     * held.
     */
    private void endSession(Map<String, String> d) {
        d.remove("device_id");
        d.put("on_duty", "0");
        d.remove("duty_car_id");
    }

    /**
     * Nothing leaves the process; the line is only recorded in mails and printed.
     */
    private void mail(String to, String text) {
        String line = "MAIL to " + to + ": " + text;
        mails.add(line);
        System.out.println(line);
    }

    // ---- registration and profile ----

    private String terms(Map<String, String> p) {
        // base(null) matches no row, so a missing base_id also gives Unknown base.
        if (base(p.get("base_id")) == null) return json(obj("status", false, "message", "Unknown base"));
        return json(obj("status", true, "link", termsUrl + "?base_id=" + p.get("base_id")));
    }

    private String register(Map<String, String> p) {
        String username = value(p, "d_username").trim();
        // On these two failures the success field carries the message text instead of "true".
        if (blank(username) || blank(p.get("d_password"))) return json(obj("success", "Username and password are required"));
        if (byUsername(username) != null) return json(obj("success", "Username Already Exist", "message", "Username Already Exist"));
        Map<String, String> d = new LinkedHashMap<>();
        // New drivers start approved, so their first login passes the pending check.
        String id = String.valueOf(nextId++);
        d.put("id", id);
        d.put("status", "approved");
        d.put("regid", value(p, "regid"));
        // setFields runs before d_username is written, so the trimmed name replaces the raw form
        // value.
        setFields(d, p);
        d.put("d_username", username);
        drivers.put(id, d);
        // Each of the three slots gets a car only when its plate or VIN is given.
        for (int slot = 1; slot <= 3; slot++) setCar(d, slot, carParams(p, slot));
        return json(obj("success", "true", "id", id, "message", "Registered successfully"));
    }

    private String upload(Map<String, String> p, byte[] data) {
        Map<String, String> d = drivers.get(p.get("id"));
        String key = value(p, "key_value");
        if (d == null || !DOCUMENTS.contains(key)) return json(obj("success", "false", "message", "wrong id or key"));
        String fileName = value(p, "myFile");
        // The stored name keeps the uploaded file's extension or falls back to .jpg; e.g. key
        // d_image, driver 5 and myFile photo.png give d_image_5.png.
        String name = key + "_" + d.get("id") + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg");
        Map<String, byte[]> stored = files.get(d.get("id"));
        if (stored == null) files.put(d.get("id"), stored = new LinkedHashMap<>());
        // A form without upload bytes stores an empty array, yet the file name is still recorded.
        stored.put(key, data == null ? new byte[0] : data);
        d.put(key, name);
        return json(obj("success", "true", "message", "File uploaded", "file", name));
    }

    private String updateInfo(Map<String, String> p) {
        Map<String, String> d = drivers.get(p.get("id"));
        if (d == null) return json(obj("status", false, "message", "wrong id"));
        // Deletions are checked before anything changes, so a refused delete leaves the whole
        // profile untouched; a car held by any on-duty driver, the owner included, cannot be
        // deleted.
        for (int slot = 2; slot <= 3; slot++) {
            String delete = p.get("car_delete" + slot);
            if (blank(delete)) continue;
            if (!delete.equals(d.get("d_car_id" + slot))) return json(obj("status", false, "message", "Car not found"));
            if (heldBy(delete, null) != null) return json(obj("status", false, "message", "Car cannot be deleted"));
        }
        String username = value(p, "d_username").trim();
        // A blank username matches no other driver here; setFields still writes it, so the old
        // name is put back right after.
        Map<String, String> other = byUsername(username);
        if (other != null && other != d) return json(obj("status", false, "message", "Username Already Exist"));
        String oldUsername = d.get("d_username");
        setFields(d, p);
        if (blank(username)) d.put("d_username", oldUsername);
        // Any non-blank car_delete removes the slot pointer and its car record; the value itself
        // is compared only for slots 2 and 3 above.
        for (int slot = 1; slot <= 3; slot++) {
            if (!blank(p.get("car_delete" + slot))) {
                cars.remove(d.remove("d_car_id" + slot));
            } else {
                setCar(d, slot, carParams(p, slot));
            }
        }
        return json(obj("status", true, "message", "Profile updated successfully"));
    }

    private String profile(Map<String, String> p) {
        Map<String, String> d = drivers.get(p.get("d_id"));
        if (d == null) return json(obj("status", false, "message", "wrong id"));
        // Copies every d_-prefixed driver key, which includes the d_car_idN slot pointers; keys
        // such as status, device_id and on_duty are left out.
        Map<String, String> data = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : d.entrySet()) {
            if (entry.getKey().startsWith("d_")) data.put(entry.getKey(), entry.getValue());
        }
        for (String document : DOCUMENTS) if (!data.containsKey(document)) data.put(document, "");
        for (int slot = 1; slot <= 3; slot++) {
            Map<String, String> car = cars.get(d.get("d_car_id" + slot));
            if (car == null) continue;
            // Car fields are flattened with the slot number appended, e.g. the plate in slot 2
            // becomes d_car_plate2.
            for (String field : CAR_FIELDS) data.put("d_car_" + field + slot, value(car, "d_car_" + field));
        }
        return json(obj("status", true, "data", data));
    }

    /** Stores every d_* field but the car ones (those go to the car records). */
    private static void setFields(Map<String, String> d, Map<String, String> p) {
        for (Map.Entry<String, String> entry : p.entrySet()) {
            if (entry.getKey().startsWith("d_") && !entry.getKey().startsWith("d_car_") && !DOCUMENTS.contains(entry.getKey())) {
                d.put(entry.getKey(), entry.getValue().trim());
            }
        }
    }

    private static Map<String, String> carParams(Map<String, String> p, int slot) {
        Map<String, String> car = new LinkedHashMap<>();
        for (String field : CAR_FIELDS) {
            // Both spellings are read, d_car_plate2 first and d_car_plate_2 when the first is
            // absent; a missing field becomes empty.
            String value = p.containsKey("d_car_" + field + slot) ? p.get("d_car_" + field + slot) : p.get("d_car_" + field + "_" + slot);
            car.put("d_car_" + field, value == null ? "" : value.trim());
        }
        return car;
    }

    /** Puts the given car into the driver's slot: updates the car there (blank fields keep their value) or adds a new one. */
    private void setCar(Map<String, String> d, int slot, Map<String, String> given) {
        // A slot given neither plate nor VIN is left as it is, neither created nor cleared.
        if (blank(given.get("d_car_plate")) && blank(given.get("d_car_vin"))) return;
        Map<String, String> car = cars.get(d.get("d_car_id" + slot));
        if (car == null) {
            car = new LinkedHashMap<>();
            // A new car takes the shared id counter and starts with every field empty before the
            // given values are copied in.
            car.put("id", String.valueOf(nextId++));
            car.put("d_id", d.get("id"));
            car.put("car_image", "");
            for (String field : CAR_FIELDS) car.put("d_car_" + field, "");
            cars.put(car.get("id"), car);
            d.put("d_car_id" + slot, car.get("id"));
        }
        for (Map.Entry<String, String> entry : given.entrySet()) if (!blank(entry.getValue())) car.put(entry.getKey(), entry.getValue());
    }

    // ---- duty, requests and trips ----

    private String carList(Map<String, String> p) {
        // This flag reads the driver from did rather than d_id or d_userid.
        Map<String, String> d = drivers.get(p.get("did"));
        if (d == null) return json(obj("success", "false", "message", "wrong id"));
        List<Object> data = new ArrayList<>();
        for (Map<String, String> car : carsOf(d)) {
            data.add(obj("id", car.get("id"), "d_car_make", value(car, "d_car_make"), "d_car_model", value(car, "d_car_model"),
                    "d_car_plate", value(car, "d_car_plate"), "d_car_type", value(car, "d_car_type"), "d_car_vin", value(car, "d_car_vin"),
                    "car_image", value(car, "car_image"), "d_id", d.get("id"),
                    "car_available", heldBy(car.get("id"), d.get("id")) == null ? "1" : "0"));
        }
        if (data.isEmpty()) return json(obj("success", "false", "message", "No car registered"));
        return json(obj("success", "true", "data", data));
    }

    private String selectCar(Map<String, String> p) {
        String carId = p.get("car_id");
        // heldBy gets no excepted driver here, so a hold by any on-duty driver, the asking one
        // included, makes the car unavailable; an unknown car id is unavailable too.
        if (!cars.containsKey(carId) || heldBy(carId, null) != null) {
            return json(Arrays.asList(obj("success", "false", "message", "No Car is available")));
        }
        return json(Arrays.asList(obj("success", "true", "message", "Car is available")));
    }

    private String onDuty(Map<String, String> p) {
        Map<String, String> d = drivers.get(p.get("d_userid"));
        Map<String, String> car = cars.get(p.get("car_id"));
        if (d == null) return json(obj("success", "false", "message", "wrong id"));
        // The car must belong to this driver; taking a car the driver already holds again only
        // rewrites duty_car_id.
        if (car == null || !d.get("id").equals(car.get("d_id"))) return json(obj("success", "false", "message", "Car not found"));
        if (heldBy(car.get("id"), d.get("id")) != null) return json(obj("success", "false", "message", "No Car is available"));
        d.put("on_duty", "1");
        d.put("duty_car_id", car.get("id"));
        return json(obj("success", "true", "message", "You are on duty now"));
    }

    private String accept(Map<String, String> p) {
        Map<String, String> trip = trips.get(p.get("trip_id"));
        Map<String, String> d = drivers.get(p.get("d_id"));
        // The trip must still be waiting and belong to the given customer, so a second accept of
        // the same trip fails.
        if (trip == null || d == null || !"waiting".equals(trip.get("status")) || !trip.get("c_id").equals(p.get("c_id"))) {
            return json(obj("success", "0", "message", "This request is no longer available"));
        }
        trip.put("status", "accepted");
        trip.put("d_id", d.get("id"));
        // The trip takes the driver's duty car, or "" when the driver is not on duty.
        trip.put("car_id", value(d, "duty_car_id"));
        Map<String, String> base = base(value(d, "d_base_id"));
        return json(obj("success", "1", "message", "Request accepted",
                "m_cancellation_price", value(base, "m_cancellation_price"), "m_cancellation_time", value(base, "m_cancellation_time")));
    }

    private String passOn(Map<String, String> p) {
        for (Map<String, String> trip : trips.values()) {
            if ("waiting".equals(trip.get("status")) && trip.get("c_id").equals(p.get("cid"))) {
                // Adds the driver to a comma list, e.g. "3" then "3,5"; only the first waiting
                // trip of that customer is touched and it stays waiting.
                trip.put("passed_by", (blank(trip.get("passed_by")) ? "" : trip.get("passed_by") + ",") + p.get("did"));
                return json(obj("success", "true", "message", "Request passed on to the next driver"));
            }
        }
        return json(obj("success", "false", "message", "No waiting request"));
    }

    private String fareEstimate(Map<String, String> p) {
        Map<String, String> type = carType(cars.get(p.get("car_id")));
        if (type == null) return json(obj("status", false, "message", "Unknown car"));
        // num throws on a missing or non-numeric coordinate, and handle passes that exception on.
        double km = km(num(p.get("cplat")), num(p.get("cplng")), num(p.get("droplat")), num(p.get("droplng")));
        // Example: base_fare 3, per_km 2 and 4.5 km, with pet set to "1" and a pet surcharge of
        // 1.5, give 3 + 9 + 1.5 = 13.5, sent rounded as 14.
        double fare = num(type.get("base_fare")) + num(type.get("per_km")) * km + extras(type, p.get("pet"), p.get("handicap"));
        return json(obj("status", true, "fare", Math.round(fare)));
    }

    private String beginTrip(Map<String, String> p) {
        // openTrip prefers trip_id but falls back to the driver's first open trip, so an unknown
        // trip_id begins that one instead.
        Map<String, String> trip = openTrip(p.get("d_userid"), p.get("trip_id"));
        if (trip == null) return json(obj("success", "false", "message", "No trip to begin"));
        trip.put("status", "started");
        return json(obj("success", "true", "message", "Trip started"));
    }

    private String customerMessage(Map<String, String> p) {
        // Texts are kept only for seeded customers; an unknown userid is refused.
        if (!customers.containsKey(p.get("userid"))) return json(obj("success", "false", "message", "wrong id"));
        List<String> list = messages.get(p.get("userid"));
        if (list == null) messages.put(p.get("userid"), list = new ArrayList<>());
        list.add(value(p, "msg"));
        return json(obj("success", "true", "message", "Message sent"));
    }

    private String cancelTrip(Map<String, String> p) {
        // No trip id is passed, so the driver's first open trip in trips order is cancelled.
        Map<String, String> trip = openTrip(p.get("d_userid"), null);
        if (trip == null) return json(obj("success", "false", "message", "No trip to cancel"));
        trip.put("status", "cancelled");
        return json(obj("success", "true", "message", "Trip cancelled"));
    }

    private String endTrip(Map<String, String> p) {
        Map<String, String> ended = trips.get(p.get("trip_id"));
        // A repeated end for a trip this driver already ended answers success with the stored fare
        // instead of recomputing it.
        if (ended != null && "ended".equals(ended.get("status")) && ended.get("d_id").equals(p.get("d_userid"))) {
            return json(obj("success", "true", "fair", ended.get("t_fare"), "message", "Trip already ended"));
        }
        Map<String, String> trip = openTrip(p.get("d_userid"), p.get("trip_id"));
        if (trip == null) return json(obj("success", "false", "fair", "0", "message", "No trip to end"));
        // The fare uses the trip's car, or the request's car_id when the trip's car_id is blank,
        // "NA" included.
        Map<String, String> type = carType(cars.get(blank(trip.get("car_id")) ? p.get("car_id") : trip.get("car_id")));
        if (type == null) return json(obj("success", "false", "fair", "0", "message", "Unknown car"));
        // Distance and stop count come from the app, not from the coordinates; blank means 0.
        double km = blank(p.get("dist")) ? 0 : num(p.get("dist"));
        double stops = blank(p.get("stops")) ? 0 : num(p.get("stops"));
        // Example: base_fare 3, per_km 2, per_stop 1, 10 km and 2 stops give 3 + 20 + 2 = 25,
        // stored as "25.00".
        double fare = num(type.get("base_fare")) + num(type.get("per_km")) * km + num(type.get("per_stop")) * stops
                + extras(type, trip.get("t_pet"), trip.get("t_handicap"));
        Date now = new Date();
        trip.put("status", "ended");
        trip.put("t_fare", String.format(Locale.US, "%.2f", fare));
        trip.put("t_distance", String.valueOf(km));
        // The stop count is truncated, e.g. 2.7 is stored as 2.
        trip.put("t_stops", String.valueOf((int) stops));
        trip.put("at_date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now));
        trip.put("at_time", new SimpleDateFormat("HH:mm", Locale.US).format(now));
        // App coordinates replace the seeded ones unless they are missing, unparsable or exactly
        // 0.
        trip.put("at_pick_up_lat", coordinate(p.get("driver_start_lat"), trip.get("c_lat")));
        trip.put("at_pick_up_long", coordinate(p.get("driver_start_lon"), trip.get("c_long")));
        trip.put("at_drop_up_lat", coordinate(p.get("driver_end_lat"), trip.get("c_dlat")));
        trip.put("at_drop_up_long", coordinate(p.get("driver_end_lon"), trip.get("c_dlong")));
        trip.put("t_waypoints", value(p, "waypoints"));
        // Only the length of the image text is kept, not the image.
        trip.put("t_trip_image_size", String.valueOf(value(p, "t_trip_image").length()));
        return json(obj("success", "true", "fair", trip.get("t_fare"), "message", "Trip ended"));
    }

    private String rate(Map<String, String> p) {
        Map<String, String> trip = trips.get(p.get("trip_id"));
        // When trip_id names no ended trip of this driver, the last ended trip of the driver in
        // trips order is rated instead; a missing d_userid throws at equals.
        if (trip == null || !"ended".equals(trip.get("status")) || !p.get("d_userid").equals(trip.get("d_id"))) {
            trip = null;
            for (Map<String, String> t : trips.values()) {
                if ("ended".equals(t.get("status")) && p.get("d_userid").equals(t.get("d_id"))) trip = t;
            }
        }
        if (trip == null) return json(obj("success", "false", "message", "No trip to rate"));
        // Overwrites any earlier rating and comment on the trip.
        trip.put("t_rating", value(p, "ratingbox"));
        trip.put("t_comment", value(p, "comment"));
        return json(obj("success", "true", "message", "Thank you for rating"));
    }

    private String history(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> trip : trips.values()) {
            if (!"ended".equals(trip.get("status")) || !trip.get("d_id").equals(p.get("d_id"))) continue;
            out.add(obj("trip_id", trip.get("trip_id"), "at_date", trip.get("at_date"), "at_time", trip.get("at_time"),
                    "at_pick_up_lat", trip.get("at_pick_up_lat"), "at_pick_up_long", trip.get("at_pick_up_long"),
                    "at_drop_up_lat", trip.get("at_drop_up_lat"), "at_drop_up_long", trip.get("at_drop_up_long"),
                    "t_fare", trip.get("t_fare")));
        }
        // A driver without ended trips gets the bare text null instead of an empty array.
        return out.isEmpty() ? "null" : json(out);
    }

    // ---- lookups and helpers ----

    /** The trip the driver holds (accepted or started), preferring the given trip id. */
    Map<String, String> openTrip(String driverId, String tripId) {
        Map<String, String> found = null;
        for (Map<String, String> trip : trips.values()) {
            boolean open = "accepted".equals(trip.get("status")) || "started".equals(trip.get("status"));
            // The first open trip is kept unless a later one matches tripId; e.g. open trips 4 and
            // 9 with tripId 9 give 9, and with tripId 12 they give 4.
            if (open && trip.get("d_id").equals(driverId) && (found == null || trip.get("trip_id").equals(tripId))) found = trip;
        }
        return found;
    }

    /** The customer's trip that a driver holds, or null. */
    Map<String, String> openTripOfCustomer(String customerId) {
        for (Map<String, String> trip : trips.values()) {
            boolean open = "accepted".equals(trip.get("status")) || "started".equals(trip.get("status"));
            // Returns the first open trip of the customer in trips order.
            if (open && trip.get("c_id").equals(customerId)) return trip;
        }
        return null;
    }

    Map<String, String> byUsername(String username) {
        // Exact, case-sensitive match; the first driver in insertion order wins.
        for (Map<String, String> d : drivers.values()) if (d.get("d_username").equals(username)) return d;
        return null;
    }

    /** The id of the on-duty driver (other than exceptDriver) holding the car, or null. */
    private String heldBy(String carId, String exceptDriver) {
        for (Map<String, String> d : drivers.values()) {
            // A null exceptDriver excludes nobody, so the asking driver's own hold counts; with an
            // id, that driver's hold is ignored.
            if ("1".equals(d.get("on_duty")) && carId.equals(d.get("duty_car_id")) && !d.get("id").equals(exceptDriver)) return d.get("id");
        }
        return null;
    }

    private List<Map<String, String>> carsOf(Map<String, String> d) {
        List<Map<String, String>> out = new ArrayList<>();
        // Slots are read 1 to 3 in order; empty slots and ids with no car record are skipped.
        for (int slot = 1; slot <= 3; slot++) if (cars.containsKey(d.get("d_car_id" + slot))) out.add(cars.get(d.get("d_car_id" + slot)));
        return out;
    }

    Map<String, String> base(String id) {
        for (Map<String, String> base : bases) if (base.get("id").equals(id)) return base;
        return null;
    }

    private Map<String, String> carType(Map<String, String> car) {
        if (car == null) return null;
        // Types are matched on the exact d_car_type text; no match gives null, which the fare
        // flags answer as Unknown car.
        for (Map<String, String> type : carTypes) if (type.get("car_type").equals(car.get("d_car_type"))) return type;
        return null;
    }

    private static double extras(Map<String, String> type, String pet, String handicap) {
        // Only the value "1" adds a surcharge; anything else adds 0.
        return ("1".equals(pet) ? num(type.get("pet")) : 0) + ("1".equals(handicap) ? num(type.get("handicap")) : 0);
    }

    /** Great-circle distance in kilometres. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula with an Earth radius of 6371 km; one degree of latitude gives about
        // 111.2 km.
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String coordinate(String given, String fallback) {
        try {
            // Zero counts as missing: "0" and "abc" give the fallback, "40.7" is kept, and a null
            // given throws NullPointerException, which is caught as well.
            return Double.parseDouble(given) != 0 ? given : fallback;
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Rows of a seeded list whose key equals value (all rows when key is null), with only the given fields. */
    private static List<Object> pick(List<Map<String, String>> rows, String key, String value, String... fields) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            // A null value matches no row, so the filtered list is empty.
            if (key != null && !row.get(key).equals(value)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            // Absent fields come out as null, and Gson without serializeNulls leaves such entries
            // out of the JSON.
            for (String field : fields) item.put(field, row.get(field));
            out.add(item);
        }
        return out;
    }

    private static double num(String value) {
        // Throws NullPointerException on null and NumberFormatException on empty or non-numeric
        // text.
        return Double.parseDouble(value.trim());
    }

    static boolean blank(String value) {
        // "NA" counts as empty after trimming, e.g. "  NA " is blank while "N/A" is not.
        return value == null || value.trim().isEmpty() || value.trim().equals("NA");
    }

    static String value(Map<String, String> map, String key) {
        // A null map or absent key gives "", so callers can call string methods on the result.
        return map == null || map.get(key) == null ? "" : map.get(key);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> out = new LinkedHashMap<>();
        // Arguments alternate key then value; an odd count throws ArrayIndexOutOfBoundsException,
        // a non-String key throws ClassCastException, and a repeated key overwrites the value but
        // keeps its first position.
        for (int i = 0; i < keysAndValues.length; i += 2) out.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return out;
    }

    static String json(Object value) {
        return GSON.toJson(value);
    }
}
