package com.jallaro.mysweetfifteen;

import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.json.JSONObject;

/**
 * Test helper: the Parse Server that .ci/run starts, reached with the master key as the party's
 * admin would, and owners made through the app's own Parse SDK.
 */
public final class Server {
    static final String URL = "http://127.0.0.1:1337/parse/";
    static final String APP_ID = "mysweetfifteen";
    static final String MASTER_KEY = "sweet-master-key";

    private Server() {
    }

    /** One REST call with the master key; the answer as JSON. */
    public static JSONObject call(String method, String path, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", APP_ID);
        c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        in.transferTo(answer);
        return new JSONObject(answer.toString(StandardCharsets.UTF_8));
    }

    public static JSONObject call(String method, String path, JSONObject body) throws Exception {
        return call(method, path, "application/json", body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static final java.util.Set<String> limited = new java.util.HashSet<>();

    /** Takes the given actions (find, get, create, update, delete...) on the class from everyone, as the admin may. */
    public static void deny(String className, String... actions) throws Exception {
        JSONObject everyone = new JSONObject().put("*", true);
        JSONObject permissions = new JSONObject().put("protectedFields", new JSONObject().put("*", new org.json.JSONArray()));
        for (String action : new String[] {"find", "count", "get", "create", "update", "delete", "addField"}) {
            permissions.put(action, java.util.Arrays.asList(actions).contains(action) ? new JSONObject() : everyone);
        }
        call("PUT", "schemas/" + className, new JSONObject().put("classLevelPermissions", permissions));
        limited.add(className);
    }

    /** Gives every action back to everyone on the classes that deny limited. */
    public static void allowAll() throws Exception {
        for (String className : new java.util.ArrayList<>(limited)) {
            deny(className);
        }
        limited.clear();
    }

    /** The rows of a class that match the where clause (JSON), as the admin sees them. */
    public static org.json.JSONArray find(String className, String where) throws Exception {
        return call("GET", "classes/" + className + "?where=" + java.net.URLEncoder.encode(where, "UTF-8"), null)
                .getJSONArray("results");
    }

    /** Deletes every row of the class, as the admin may. */
    public static void deleteAll(String className) throws Exception {
        org.json.JSONArray rows = find(className, "{}");
        for (int i = 0; i < rows.length(); i++) {
            call("DELETE", "classes/" + className + "/" + rows.getJSONObject(i).getString("objectId"), null);
        }
    }

    /** Uploads a small image; the JSON of a File field that points at it. */
    public static JSONObject uploadImage(String name) throws Exception {
        byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(AppTest.photo(name).getPath()));
        JSONObject file = call("POST", "files/" + name, "image/png", png);
        return new JSONObject().put("__type", "File").put("name", file.getString("name")).put("url", file.getString("url"));
    }

    /** A table of the owner, saved as MesasActivity saves one. */
    public static com.parse.ParseObject table(ParseUser owner, String name, int chairs) throws Exception {
        com.parse.ParseObject table = new com.parse.ParseObject("Table");
        table.put("name", name);
        table.put("number", chairs);
        table.put("idUser", owner);
        table.save();
        return table;
    }

    /** A Guest (with its table and chair) or SpecialPeople row of the host, as the app saves one. */
    public static com.parse.ParseObject person(String className, ParseUser host, String name, String genre,
                                                com.parse.ParseObject table, int chair) throws Exception {
        com.parse.ParseObject person = new com.parse.ParseObject(className);
        person.put("host", host);
        person.put("genre", genre);
        person.put("name", name);
        person.put("relation", "Prima");
        person.put("email", newEmail(name.toLowerCase()));
        person.put("assistence", false);
        if (table != null) {
            person.put("assigned", chair > 0);
            person.put("chairNumber", chair);
            person.put("idTable", table);
        }
        person.save();
        return person;
    }

    public static String newEmail(String who) {
        return who + System.nanoTime() + "@fiesta.com";
    }

    /** Signs a new owner up through the SDK (she stays the current user) with a party in 90 days. */
    public static ParseUser signUpOwner(String name) throws Exception {
        ParseUser user = new ParseUser();
        String email = newEmail("owner");
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("secreta");
        user.put("name", name);
        user.put("birth", new Date(1230000000000L));
        user.put("partyDate", new Date(System.currentTimeMillis() + 90L * 24 * 3600 * 1000));
        user.signUp();
        return user;
    }
}
