// Part of the backend stand-in (see BackendServer): one request's fields (URL query, url-encoded
// form or multipart parts) and uploaded files, and the user its user_token names.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

    /** An uploaded file part. */
    public static class Upload {
        public final String name;
        public final String filename;
        public final byte[] bytes;

        Upload(String name, String filename, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    private final Map<String, String> fields = new LinkedHashMap<>();
    private final List<Upload> files = new ArrayList<>();
    private final Store store;
    private final String host;

    Request(HttpExchange exchange, Store store) throws IOException {
        this.store = store;
        this.host = exchange.getRequestHeaders().getFirst("Host");
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    /** The field's value, "" when it was not sent. */
    public String get(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    public boolean has(String name) {
        return fields.containsKey(name);
    }

    /** The files uploaded under this part name (e.g. "file[]"). */
    public List<Upload> files(String name) {
        List<Upload> named = new ArrayList<>();
        for (Upload upload : files) {
            if (upload.name.equals(name)) {
                named.add(upload);
            }
        }
        return named;
    }

    /** The user the user_token names; an unknown token answers "1006". */
    public Map<String, Object> user() {
        Map<String, Object> user = store.userByToken(get("user_token"));
        if (user == null) {
            throw new Answer.Failed("1006", "登录已失效，请重新登录");
        }
        return user;
    }

    /** This server's address as the app reached it, ending with "/". */
    public String baseUrl() {
        return "http://" + host + "/";
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            fields.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        Pattern namePattern = Pattern.compile("\\bname=\"([^\"]*)\"");
        Pattern filePattern = Pattern.compile("\\bfilename=\"([^\"]*)\"");
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = namePattern.matcher(head);
            Matcher file = filePattern.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    files.add(new Upload(name.group(1), file.group(1), content));
                } else {
                    fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
