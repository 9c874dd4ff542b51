// Stands in for the app's real backend: one API request (form or multipart fields) and its reply extras.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

final class Req {

    /** A refused request: the app shows msg in a toast. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    final Map<String, String> params;
    final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** Reply "msg" and "total"; the handler sets them. */
    String msg = "";
    String total = "";

    Req(Map<String, String> params) {
        this.params = params;
    }

    String param(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** The trimmed value, or a 400 reply with msg when it is empty. */
    String need(String key, String msg) {
        String v = param(key).trim();
        if (v.isEmpty()) {
            throw new ApiError(400, msg);
        }
        return v;
    }

    int num(String key, int def) {
        try {
            return (int) Double.parseDouble(param(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** 1-based page of pagenum items (20 by default); sets total to the full count. */
    <T> List<T> page(List<T> all) {
        total = String.valueOf(all.size());
        int size = num("pagenum", 20);
        if (size < 1 || size > 100) {
            size = 20;
        }
        int from = (Math.max(1, num("page", 1)) - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** One page of all, each element turned into its reply shape. */
    <T> List<Object> page(List<T> all, Function<? super T, ?> shape) {
        List<Object> out = new ArrayList<Object>();
        for (T t : page(all)) {
            out.add(shape.apply(t));
        }
        return out;
    }

    /** Refuses the request (400, msg) when bad holds. */
    static void refuseIf(boolean bad, String msg) {
        if (bad) {
            throw fail(msg);
        }
    }

    static ApiError fail(String msg) {
        return new ApiError(400, msg);
    }
}
