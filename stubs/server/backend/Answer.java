// Part of the backend stand-in (see BackendServer): the {code, message, data} answers of the app's
// BaseModleEntity. "0" is success, "1006" an unknown user_token, any other code an error to show.
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Answer {

    private Answer() {
    }

    public static Map<String, Object> ok(Object data) {
        return ok("操作成功", data);
    }

    public static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> answer = error("0", message);
        answer.put("data", data);
        return answer;
    }

    public static Map<String, Object> error(String code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    /** Thrown anywhere in a route to answer with this code and message. */
    public static class Failed extends RuntimeException {
        final String code;

        public Failed(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
