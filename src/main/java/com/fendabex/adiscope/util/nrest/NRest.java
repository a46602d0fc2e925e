/*
 * Turns calls on an annotated service interface into HTTP requests through a dynamic proxy. create
 * returns a proxy whose methods send nothing yet; each returns an HttpExecutor that holds the
 * host, the method and the arguments. execute reads the method's GET or POST annotation and its
 * parameter annotations to build the URL and body. It then sends the request with
 * HttpURLConnection and wraps the status, the parsed body or the error text in a Response. The
 * host's base URL and headers are read at each execute, so changes to them reach later requests.
 */
package com.fendabex.adiscope.util.nrest;

import com.fendabex.adiscope.core.nrest.annotation.Body;
import com.fendabex.adiscope.core.nrest.annotation.Field;
import com.fendabex.adiscope.core.nrest.annotation.GET;
import com.fendabex.adiscope.core.nrest.annotation.POST;
import com.fendabex.adiscope.core.nrest.annotation.Path;
import com.fendabex.adiscope.core.nrest.annotation.Query;
import com.fendabex.adiscope.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Makes an annotated service interface into real HTTP requests. Query and field values are
 * URL-encoded unless declared encoded (their callers pass the encoded form); path values are sent as
 * given; a @Body goes as JSON.
 */
public class NRest {
    /** Where requests go and which headers they carry, asked for at each request. */
    public interface Host {
        String getBaseUrl();

        Map<String, String> getHeaders();
    }

    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MS = 10000;

    @SuppressWarnings("unchecked")
    public static <S> S create(Class<S> service, Host host) {
        return (S) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) return method.invoke(host, args);
            // A call with no arguments gives null args, which are replaced by an empty array so
            // execute can loop over them.
            return new HttpExecutor<>(host, method, args == null ? new Object[0] : args);
        });
    }

    private static class HttpExecutor<T> implements Executor<T> {
        private final Host host;
        private final Method method;
        private final Object[] args;

        HttpExecutor(Host host, Method method, Object[] args) {
            this.host = host;
            this.method = method;
            this.args = args;
        }

        @Override
        public Response<T> execute() throws IOException {
            GET get = method.getAnnotation(GET.class);
            // A method without @GET is taken as POST and must then carry @POST, or reading the
            // annotation's value throws.
            String verb = get != null ? "GET" : "POST";
            String path = get != null ? get.value() : method.getAnnotation(POST.class).value();
            StringBuilder query = new StringBuilder();
            StringBuilder form = new StringBuilder();
            String json = null;
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < args.length; i++) {
                for (Annotation a : annotations[i]) {
                    if (a instanceof Path) {
                        // Replaces every {name} with the argument's text. For example, users/{id}
                        // with 5 gives users/5, and a null argument becomes the text null.
                        path = path.replace("{" + ((Path) a).value() + "}", String.valueOf(args[i]));
                    } else if (a instanceof Query && args[i] != null) {
                        // The first query value opens with '?' and later ones with '&'. For
                        // example, unencoded a="x y" and b=2 give ?a=x+y&b=2. Null arguments are
                        // left out.
                        query.append(query.length() == 0 ? '?' : '&').append(((Query) a).value()).append('=').append(value(args[i], ((Query) a).encoded()));
                    } else if (a instanceof Field && args[i] != null) {
                        if (form.length() > 0) form.append('&');
                        form.append(((Field) a).value()).append('=').append(value(args[i], ((Field) a).encoded()));
                    } else if (a instanceof Body) {
                        // Only the last @Body counts. When one is present, it replaces the form
                        // fields as the POST body.
                        json = Utils.getNson().toJson(args[i]);
                    }
                }
            }
            HttpURLConnection c = (HttpURLConnection) new URL(host.getBaseUrl() + path + query).openConnection();
            try {
                c.setConnectTimeout(TIMEOUT_MS);
                c.setReadTimeout(TIMEOUT_MS);
                c.setRequestMethod(verb);
                for (Map.Entry<String, String> h : host.getHeaders().entrySet()) {
                    if (h.getValue() != null) c.setRequestProperty(h.getKey(), h.getValue());
                }
                if (verb.equals("POST")) {
                    // A GET sends no body, even when fields or a body were given.
                    byte[] body = (json != null ? json : form.toString()).getBytes(StandardCharsets.UTF_8);
                    c.setRequestProperty("Content-Type", json != null ? "application/json; charset=UTF-8" : "application/x-www-form-urlencoded");
                    c.setDoOutput(true);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body);
                    }
                }
                int code = c.getResponseCode();
                // Only 2xx responses are parsed into the result type. Other codes carry the error
                // stream's text instead, and both come back as a Response rather than an
                // exception.
                if (code >= 200 && code < 300) {
                    return new Response<>(code, parse(read(c.getInputStream())), null);
                }
                return new Response<>(code, null, read(c.getErrorStream()));
            } finally {
                c.disconnect();
            }
        }

        private static String value(Object v, boolean encoded) {
            return encoded ? String.valueOf(v) : URLEncoder.encode(String.valueOf(v), StandardCharsets.UTF_8);
        }

        @SuppressWarnings("unchecked")
        private T parse(String text) {
            // Takes the first type argument of the generic return type, such as Foo from
            // Executor<Foo>. Void gives null, String gives the raw text, and an empty body gives
            // null.
            Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
            if (type == Void.class) return null;
            if (type == String.class) return (T) text;
            return text.isEmpty() ? null : Utils.getNson().fromJson(text, type);
        }

        private static String read(InputStream in) throws IOException {
            // A connection that has no error stream yields an empty string.
            if (in == null) return "";
            try (InputStream s = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = s.read(buf)) > 0; ) out.write(buf, 0, n);
                return out.toString("UTF-8");
            }
        }
    }
}
