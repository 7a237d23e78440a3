// Part of the backend stand-in (see BackendServer): the reference data of data.json: the work-type
// catalogue (craft/craftlist, whole or searched by name) and the help entries (help/list).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Catalogue implements BackendServer.Domain {

    @Override
    public void register(BackendServer server) {
        server.route("craft/craftlist", req -> {
            req.user();
            JsonArray groups = BackendServer.data("crafts").getAsJsonArray();
            Map<String, Object> answer = new LinkedHashMap<>();
            if (!req.has("name")) {
                answer.put("data1", groups);
                answer.put("cid", new JsonArray());
                return Answer.ok(answer);
            }
            // A search ("null" when the box was left empty) answers the matching work types, flat.
            String name = req.get("name").equals("null") ? "" : req.get("name");
            JsonArray found = new JsonArray();
            for (JsonElement group : groups) {
                for (JsonElement craft : group.getAsJsonObject().getAsJsonArray("child")) {
                    if (craft.getAsJsonObject().get("name").getAsString().contains(name)) {
                        found.add(craft);
                    }
                }
            }
            answer.put("data1", found);
            return Answer.ok(answer);
        });

        server.route("help/list", req -> {
            req.user();
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("data", BackendServer.data("help"));
            return Answer.ok(answer);
        });
    }

    /** The catalogue's work types for comma-joined ids, as {id, name}; unknown ids are left out. */
    static List<Map<String, Object>> crafts(String ids) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (String id : ids.split(",")) {
            for (JsonElement group : BackendServer.data("crafts").getAsJsonArray()) {
                for (JsonElement craft : group.getAsJsonObject().getAsJsonArray("child")) {
                    if (craft.getAsJsonObject().get("id").getAsString().equals(id.trim())) {
                        Map<String, Object> named = new LinkedHashMap<>();
                        named.put("id", craft.getAsJsonObject().get("id").getAsInt());
                        named.put("name", craft.getAsJsonObject().get("name").getAsString());
                        found.add(named);
                    }
                }
            }
        }
        return found;
    }
}
