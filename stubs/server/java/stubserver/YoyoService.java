/*
 * Stand-in for Yoyo's server, its actions: the part of the stand-in server that does the work for
 * real on a catalogue read from catalogue.json (users, metadata, categories, sections, content,
 * music) and keeps in memory what users do (registrations, profiles, feedback).
 * Answers are {"status":"true"|"false","message":..,"response":{..}}.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class YoyoService {

    private final JSONObject catalogue;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();

    YoyoService(String catalogueJson) throws JSONException {
        catalogue = new JSONObject(catalogueJson);
        JSONArray seeded = catalogue.getJSONArray("users");
        for (int i = 0; i < seeded.length(); i++) {
            users.add(seeded.getJSONObject(i));
        }
    }

    String dailyPage() throws JSONException {
        return catalogue.getString("dailyPage");
    }

    /** The feedback stored so far, oldest first. */
    public synchronized List<JSONObject> feedback() {
        return new ArrayList<>(feedback);
    }

    synchronized JSONObject handle(Map<String, String> p) throws JSONException {
        String action = p.getOrDefault("a1", "");
        switch (action) {
            case "metadata":
                return ok("", pick(catalogue, "launchBanners", "yoyobuzzBanners", "languages", "countries", "yoyoDaily", "contactUs"));
            case "register":
                return register(p);
            case "login":
                return login(p);
            case "forgotpassword":
                return user("email", p.get("email")) == null ? fail("Email is not registered")
                        : ok("A link to reset your password has been sent to " + p.get("email"), new JSONObject());
            case "readprofile":
                return readProfile(p);
            case "saveprofile":
                return saveProfile(p);
            case "savefeedback":
                return saveFeedback(p);
            case "home":
                return home(p);
            case "content":
                return content(p);
            case "music":
                return ok("", new JSONObject().put("categories", catalogue.getJSONArray("music")));
            default:
                return fail("Unknown action " + action);
        }
    }

    private JSONObject register(Map<String, String> p) throws JSONException {
        if (blank(p.get("name")) || blank(p.get("email")) || blank(p.get("pwd"))) {
            return fail("Name, email and password are required");
        }
        if (user("email", p.get("email")) != null) {
            return fail("This email is already registered");
        }
        JSONObject user = newUser(p.get("email"), p.get("name"))
                .put("pwd", p.get("pwd"))
                .put("country", p.getOrDefault("country", ""))
                .put("phone", p.getOrDefault("phone", ""))
                .put("lang", p.getOrDefault("lang", ""));
        return ok("Registration successful. Please log in with your email and password.", userInfo(user));
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String a2 = p.getOrDefault("a2", "");
        String email = p.getOrDefault("email", "");
        if (a2.equals("yoyo")) {
            JSONObject user = user("email", email);
            if (user == null) {
                return fail("Email is not registered");
            }
            if (!user.optString("pwd").equals(p.get("pwd"))) {
                return fail("Wrong password");
            }
            return ok("Login successful", userInfo(user));
        }
        if (!a2.equals("fb") && !a2.equals("gplus")) {
            return fail("Unknown login type " + a2);
        }
        // A Facebook login comes with the access token that the server checks the user by.
        if (a2.equals("fb") && blank(p.get("slaccesstoken"))) {
            return fail("Facebook access token is required");
        }
        // A social login finds the user by email, else by the service's id, else makes one.
        JSONObject user = blank(email) ? user("slid", p.get("slid")) : user("email", email);
        if (user == null) {
            user = newUser(email, p.getOrDefault("name", "")).put("slid", p.getOrDefault("slid", ""))
                    .put("imageurl", blank(p.get("imageurl")) ? JSONObject.NULL : p.get("imageurl"));
        }
        return ok("Login successful", userInfo(user));
    }

    private JSONObject readProfile(Map<String, String> p) throws JSONException {
        JSONObject user = user("uid", p.get("uid"));
        return user == null ? fail("User not found") : ok("", userInfo(user));
    }

    private JSONObject saveProfile(Map<String, String> p) throws JSONException {
        JSONObject user = user("email", p.get("email"));
        if (user == null) {
            return fail("User not found");
        }
        if (blank(p.get("name"))) {
            return fail("Name is required");
        }
        user.put("fname", p.get("name"))
                .put("country", p.getOrDefault("country", ""))
                .put("phone", p.getOrDefault("phone", ""))
                .put("imagestream", blank(p.get("imagestream")) ? JSONObject.NULL : p.get("imagestream"))
                .put("imageurl", blank(p.get("imageurl")) ? JSONObject.NULL : p.get("imageurl"));
        return ok("Profile saved", userInfo(user));
    }

    private JSONObject saveFeedback(Map<String, String> p) throws JSONException {
        int rating;
        try {
            rating = Integer.parseInt(p.getOrDefault("rating", ""));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) {
            return fail("Rating must be 1 to 5");
        }
        if (blank(p.get("subject")) || blank(p.get("comments"))) {
            return fail("Subject and comments are required");
        }
        feedback.add(new JSONObject().put("uid", p.getOrDefault("uid", "")).put("lang", p.getOrDefault("lang", ""))
                .put("rating", rating).put("subject", p.get("subject")).put("comments", p.get("comments")));
        return ok("Thank you for your feedback", new JSONObject());
    }

    private JSONObject home(Map<String, String> p) throws JSONException {
        JSONArray sections = new JSONArray();
        JSONArray defined = catalogue.getJSONArray("sections");
        for (int i = 0; i < defined.length(); i++) {
            JSONObject section = defined.getJSONObject(i);
            List<JSONObject> items = items(section.getString("cid"), p.get("lang"), "");
            JSONObject page = page(items, 1, section.getInt("size"));
            sections.put(pick(section, "cid", "name", "showContentAs")
                    .put("image1", "").put("isChannel", "false").put("language", p.getOrDefault("lang", ""))
                    .put("respCount", page.getInt("respCount")).put("totalCount", page.getInt("totalCount"))
                    .put("data", page.getJSONArray("data")));
        }
        return ok("", new JSONObject().put("categories", catalogue.getJSONArray("categories")).put("sections", sections));
    }

    private JSONObject content(Map<String, String> p) throws JSONException {
        if (!catalogue.getJSONObject("content").has(p.getOrDefault("cid", ""))) {
            return fail("No content for this category");
        }
        List<JSONObject> items = items(p.get("cid"), p.get("lang"), p.getOrDefault("filter", ""));
        return ok("", page(items, number(p.get("rstart"), 1), number(p.get("rend"), 20)));
    }

    /* The items of a category whose language is the filter (if one is given) and one of lang's. */
    private List<JSONObject> items(String cid, String lang, String filter) throws JSONException {
        Set<String> languages = new HashSet<>();
        for (String language : (lang == null ? "" : lang).split(",")) {
            if (!language.trim().isEmpty()) {
                languages.add(language.trim().toLowerCase());
            }
        }
        List<JSONObject> kept = new ArrayList<>();
        JSONArray all = catalogue.getJSONObject("content").getJSONArray(cid);
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            String language = item.optString("language").toLowerCase();
            boolean inLanguages = languages.isEmpty() || language.isEmpty() || languages.contains(language);
            if (inLanguages && (filter.isEmpty() || language.equalsIgnoreCase(filter))) {
                kept.add(item);
            }
        }
        return kept;
    }

    /* Items rstart to rend, 1-based and inclusive. */
    private static JSONObject page(List<JSONObject> items, int rstart, int rend) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = Math.max(rstart, 1); i <= Math.min(rend, items.size()); i++) {
            data.put(items.get(i - 1));
        }
        return new JSONObject().put("respCount", data.length()).put("totalCount", items.size()).put("data", data);
    }

    private JSONObject newUser(String email, String name) throws JSONException {
        JSONObject user = new JSONObject().put("uid", String.valueOf(users.size() + 1)).put("fname", name)
                .put("email", email).put("country", "").put("phone", "").put("lang", "")
                .put("imagestream", JSONObject.NULL).put("imageurl", JSONObject.NULL);
        users.add(user);
        return user;
    }

    private JSONObject user(String key, String value) {
        for (JSONObject user : users) {
            if (!blank(value) && user.optString(key).equalsIgnoreCase(value)) {
                return user;
            }
        }
        return null;
    }

    /* What the app is told of a user: all but the password. */
    private static JSONObject userInfo(JSONObject user) throws JSONException {
        JSONObject info = new JSONObject(user.toString());
        info.remove("pwd");
        return new JSONObject().put("userInfo", info);
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject picked = new JSONObject();
        for (String key : keys) {
            picked.put(key, from.get(key));
        }
        return picked;
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static JSONObject ok(String message, JSONObject response) throws JSONException {
        return new JSONObject().put("status", "true").put("message", message).put("response", response);
    }

    private static JSONObject fail(String message) throws JSONException {
        return new JSONObject().put("status", "false").put("message", message);
    }
}
