// The start: stands in for the game's Unity scripts (the C# side is not in the tree).
// It boots Robolectric, starts NwActivity by the launcher intent, then reads one line a call from
// standard input, as a Unity script makes its AndroidJavaClass/AndroidJavaObject calls:
//   com.x.Cls.method(args)      a static method         new com.x.Cls(args)   a new object
//   activity.method(args)       the running activity    $3.method(args)        the object line 3 gave
// Arguments: "text", numbers, true/false, null, activity, $N, ["a","b"] (array or list).
// An Activity/Context parameter gets the current activity; an interface parameter gets a proxy that
// prints each callback (as AndroidJavaProxy does). Commands for the person at the screen:
//   :screen  :click id (or tag, or shown text)  :type id text  :back  :png file  :wait ms  :link url  :js object method args  :quit
package com.unity3d.player.console;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UnityConsole {
    /** Services the console starts before the first line (backend stand-ins register here). */
    public static final List<Runnable> STARTERS = new ArrayList<>();

    static {
        STARTERS.add(backend.BackendStandIn::start);
    }

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Object> results = new ArrayList<>();

    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(ConsoleSession.class);
        r.getFailures().forEach(f -> System.out.println("console failed: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Starts the launcher activity as Android does, with an optional deep link. */
    public Activity start(String data) throws Exception {
        STARTERS.forEach(Runnable::run);
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (data != null) launch.setData(android.net.Uri.parse(data));
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        stack.add(Robolectric.buildActivity(cls, launch).setup());
        settle();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and waits for background work to settle; starts and finishes activities. */
    public void settle() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 100 && quiet < 4; i++) {
            boolean idle = Shadows.shadowOf(Looper.getMainLooper()).isIdle() && !backgroundBusy();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            boolean moved = followActivities();
            quiet = idle && !moved ? quiet + 1 : 0;
            Thread.sleep(50);
        }
    }

    /** True while a request thread of the SDK or an AsyncTask runs the app's code. */
    private static boolean backgroundBusy() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            String n = e.getKey().getName();
            if (!n.startsWith("nrest-") && !n.startsWith("AsyncTask")) continue;
            for (StackTraceElement f : e.getValue()) {
                if (!f.getClassName().matches("(java|jdk|sun|android|com\\.android|org\\.robolectric)\\..*")) return true;
            }
        }
        return false;
    }

    private boolean followActivities() {
        boolean moved = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            ShadowActivity sa = Shadows.shadowOf(a);
            ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
            if (started != null) {
                moved = true;
                launch(a, started.intent, started.requestCode);
            }
        }
        for (int i = stack.size() - 1; i > 0; i--) {
            ActivityController<? extends Activity> top = stack.get(i);
            if (top.get().isFinishing()) {
                moved = true;
                ShadowActivity st = Shadows.shadowOf(top.get());
                top.pause().stop().destroy();
                stack.remove(i);
                Activity under = stack.get(i - 1).get();
                System.out.println("finished " + top.get().getClass().getName());
                if (requestCodes.containsKey(top.get())) {
                    Shadows.shadowOf(under).receiveResult(top.get().getIntent(), st.getResultCode(), st.getResultIntent());
                }
                stack.get(i - 1).resume();
            }
        }
        return moved;
    }

    private final java.util.Map<Activity, Integer> requestCodes = new java.util.HashMap<>();

    private void launch(Activity from, Intent intent, int requestCode) {
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (cls == null) {
            System.out.println("started intent " + describe(intent));
            return;
        }
        try {
            Class<? extends Activity> c = Class.forName(cls).asSubclass(Activity.class);
            System.out.println("started activity " + cls + " " + describe(intent));
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent);
            stack.get(stack.size() - 1).pause();
            ctl.setup();
            if (requestCode >= 0) requestCodes.put(ctl.get(), requestCode);
            stack.add(ctl);
        } catch (ClassNotFoundException e) {
            System.out.println("started intent " + describe(intent));
        }
    }

    public static String describe(Intent intent) {
        StringBuilder b = new StringBuilder("{action=" + intent.getAction() + ", data=" + intent.getData());
        if (intent.getPackage() != null) b.append(", package=").append(intent.getPackage());
        if (intent.getComponent() != null) b.append(", component=").append(intent.getComponent().flattenToShortString());
        if (intent.getExtras() != null) {
            for (String k : intent.getExtras().keySet()) {
                Object v = intent.getExtras().get(k);
                b.append(", ").append(k).append('=').append(v instanceof Intent ? describe((Intent) v) : v instanceof byte[] ? new String((byte[]) v) : v);
            }
        }
        return b.append('}').toString();
    }

    /** Runs one line; returns what it prints. */
    public String execute(String line) throws Exception {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#")) return "";
        String out = line.startsWith(":") ? command(line) : call(line);
        settle();
        return out;
    }

    private String command(String line) throws Exception {
        String[] p = line.split("\\s+", 3);
        Activity a = current();
        switch (p[0]) {
            case ":screen":
                StringBuilder b = new StringBuilder("screen " + a.getClass().getName() + "\n");
                dump(a.getWindow().getDecorView(), b, "  ");
                if (dialog() != null) {
                    b.append("  dialog\n");
                    dump(dialog().getWindow().getDecorView(), b, "    ");
                }
                return b.toString();
            case ":click": {
                String name = line.substring(6).trim();
                View v = find(name);
                // a person can't tap a disabled view
                if (!v.isEnabled()) return "not enabled " + name;
                tap(v);
                return "clicked " + name;
            }
            case ":type":
                ((EditText) find(p[1])).setText(p.length > 2 ? p[2] : "");
                return "typed into " + p[1];
            // taps the shown text (a tab's title, for one): the nearest clickable view holding it gets the click
            case ":tap": {
                View v = findText(dialog() != null ? dialog().getWindow().getDecorView() : a.getWindow().getDecorView(), line.substring(5).trim());
                if (v == null) throw new IllegalArgumentException("no shown text " + line.substring(5).trim());
                while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
                v.performClick();
                return "tapped " + line.substring(5).trim();
            }
            case ":back":
                a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
                a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
                return "back";
            // the device's installer: ":install pkg" adds an app with a launcher activity, ":sign hex" signs this app
            case ":install": {
                android.content.ComponentName main = new android.content.ComponentName(p[1], p[1] + ".Main");
                Shadows.shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
                android.content.IntentFilter f = new android.content.IntentFilter(Intent.ACTION_MAIN);
                f.addCategory(Intent.CATEGORY_LAUNCHER);
                Shadows.shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, f);
                return "installed " + p[1];
            }
            case ":sign":
                Shadows.shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).signatures =
                        new android.content.pm.Signature[]{new android.content.pm.Signature(p[1])};
                return "signed " + a.getPackageName();
            case ":wait":
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(p[1])));
                return "waited " + p[1] + " ms";
            case ":png":
                View root = a.getWindow().getDecorView();
                Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmp);
                root.draw(canvas);
                if (dialog() != null) {
                    View d = dialog().getWindow().getDecorView();
                    canvas.drawColor(0x99000000);
                    canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
                    d.draw(canvas);
                }
                try (FileOutputStream f = new FileOutputStream(p[1])) {
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
                }
                return "saved " + p[1];
            case ":link": {
                WebView w = webView(a.getWindow().getDecorView());
                boolean handled = Shadows.shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, p[1]);
                return "link " + p[1] + " handled=" + handled;
            }
            case ":js": {
                ShadowWebView sw = Shadows.shadowOf(webView(a.getWindow().getDecorView()));
                String[] q = line.split("\\s+", 4);
                Object bridge = sw.getJavascriptInterface(q[1]);
                if (bridge == null) return "no JavaScript interface " + q[1];
                if (Arrays.stream(bridge.getClass().getMethods()).noneMatch(m -> m.getName().equals(q[2]) && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)))
                    return "no @JavascriptInterface method " + q[2];
                return String.valueOf(invoke(bridge, bridge.getClass(), q[2], q.length > 3 ? args(q[3]) : new ArrayList<>(), false));
            }
            case ":quit":
                throw new QuitException();
            default:
                return "unknown command " + p[0];
        }
    }

    static class QuitException extends RuntimeException {
    }

    private WebView webView(View v) {
        if (v instanceof WebView && v.isShown()) return (WebView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                WebView w = webView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /** The dialog shown over the activity, if any: it takes the person's clicks and typing. */
    private static android.app.Dialog dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public View find(String idName) {
        Activity a = current();
        View root = dialog() != null ? dialog().getWindow().getDecorView() : a.getWindow().getDecorView();
        // "outer/inner" names a view inside another, where several share the inner id
        int slash = idName.indexOf('/');
        View v = slash < 0 ? findByName(root, idName) : findByName(find(idName.substring(0, slash)), idName.substring(slash + 1));
        if (v == null) v = findByText(root, idName);
        if (v == null) throw new IllegalArgumentException("no shown view " + idName);
        return v;
    }

    private View findText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View findByName(View v, String name) {
        if (!v.isShown()) return null;
        if (name.equals(idName(v)) || name.equals(v.getTag())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View found = findByName(g.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a view; one without a click of its own passes the tap to its list row or clicking parent. */
    private static void tap(View v) {
        for (View c = v; !v.isClickable() && c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                return;
            }
            if (c.hasOnClickListeners()) {
                c.performClick();
                return;
            }
        }
        v.performClick();
    }

    private View findByText(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findByText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void dump(View v, StringBuilder b, String indent) {
        if (!v.isShown()) return;
        String id = idName(v);
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        if (id != null || (text != null && !text.isEmpty()) || v instanceof WebView) {
            b.append(indent).append(v.getClass().getSimpleName());
            if (id != null) b.append(" #").append(id);
            if (text != null && !text.isEmpty()) b.append(" \"").append(text).append('"');
            if (v instanceof WebView) b.append(" url=").append(((WebView) v).getUrl());
            b.append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), b, indent + "  ");
        }
    }

    private String call(String line) throws Exception {
        Object result;
        if (line.startsWith("new ")) {
            int open = line.indexOf('(');
            Class<?> cls = Class.forName(line.substring(4, open).trim());
            result = construct(cls, args(line.substring(open + 1, line.lastIndexOf(')'))));
        } else {
            int open = line.indexOf('(');
            String head = line.substring(0, open).trim();
            int dot = head.lastIndexOf('.');
            String target = head.substring(0, dot);
            String method = head.substring(dot + 1);
            List<Object> args = args(line.substring(open + 1, line.lastIndexOf(')')));
            if (target.equals("activity")) {
                result = invoke(current(), current().getClass(), method, args, false);
            } else if (target.startsWith("$")) {
                Object o = results.get(Integer.parseInt(target.substring(1)) - 1);
                result = invoke(o, o.getClass(), method, args, false);
            } else {
                result = invoke(null, Class.forName(target), method, args, true);
            }
        }
        results.add(result);
        String shown = result != null && result.getClass().isArray() ? Arrays.deepToString(new Object[]{result}).replaceAll("^\\[|]$", "") : String.valueOf(result);
        return "$" + results.size() + " = " + shown;
    }

    private Object construct(Class<?> cls, List<Object> args) throws Exception {
        for (Constructor<?> c : cls.getConstructors()) {
            Object[] converted = convert(c, args);
            if (converted != null) return c.newInstance(converted);
        }
        throw new NoSuchMethodException("no constructor of " + cls.getName() + " for " + args.size() + " arguments");
    }

    private Object invoke(Object target, Class<?> cls, String name, List<Object> args, boolean isStatic) throws Exception {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name) || Modifier.isStatic(m.getModifiers()) != isStatic) continue;
                Object[] converted = convert(m, args);
                if (converted == null) continue;
                m.setAccessible(true);
                try {
                    return m.invoke(target, converted);
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name + " for " + args.size() + " arguments");
    }

    /** Converts the typed arguments to the parameter types, or answers null where they don't fit. */
    private Object[] convert(Executable m, List<Object> args) {
        Class<?>[] types = m.getParameterTypes();
        List<Object> in = new ArrayList<>(args);
        Object[] out = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> t = types[i];
            if (Context.class.isAssignableFrom(t) && (in.isEmpty() || !(in.get(0) instanceof String) || !types[i].equals(String.class))) {
                if (!in.isEmpty() && "activity".equals(in.get(0))) in.remove(0);
                if (!t.isInstance(current())) return null;
                out[i] = current();
                continue;
            }
            if (t.isInterface() && !List.class.isAssignableFrom(t) && !CharSequence.class.isAssignableFrom(t)
                    && (in.isEmpty() || !t.isInstance(in.get(0)))) {
                if (!in.isEmpty() && in.get(0) == null) in.remove(0);
                out[i] = printingProxy(t);
                continue;
            }
            if (in.isEmpty()) return null;
            Object v = in.remove(0);
            Object c = to(t, v);
            if (c == NO) return null;
            out[i] = c;
        }
        return in.isEmpty() ? out : null;
    }

    private static final Object NO = new Object();

    private Object to(Class<?> t, Object v) {
        if (v == null) return t.isPrimitive() ? NO : null;
        if (v instanceof Ref) v = results.get(((Ref) v).index);
        if (t.isInstance(v)) return v;
        String s = String.valueOf(v);
        try {
            if (t == String.class || t == CharSequence.class) return v instanceof List ? NO : s;
            if (t == int.class || t == Integer.class) return Integer.parseInt(s);
            if (t == long.class || t == Long.class) return Long.parseLong(s);
            if (t == boolean.class || t == Boolean.class) return s.equals("true") || s.equals("false") ? Boolean.parseBoolean(s) : NO;
            if (t == double.class || t == Double.class) return Double.parseDouble(s);
            if (t == float.class || t == Float.class) return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return NO;
        }
        if (v instanceof List && t.isArray()) {
            List<?> l = (List<?>) v;
            Object arr = Array.newInstance(t.getComponentType(), l.size());
            for (int i = 0; i < l.size(); i++) Array.set(arr, i, to(t.getComponentType(), l.get(i)));
            return arr;
        }
        return NO;
    }

    /** An argument without its own toString shows its getters' values, as a script reads them. */
    private static Object[] shown(Object[] args) {
        Object[] out = args.clone();
        for (int i = 0; i < out.length; i++) {
            Object o = out[i];
            try {
                if (o == null || o.getClass().getMethod("toString").getDeclaringClass() != Object.class) continue;
            } catch (NoSuchMethodException e) {
                continue;
            }
            StringBuilder b = new StringBuilder("{");
            for (Method g : o.getClass().getMethods()) {
                String n = g.getName();
                if (g.getParameterCount() == 0 && g.getDeclaringClass() != Object.class && n.startsWith("get") && n.length() > 3) {
                    try {
                        g.setAccessible(true);
                        b.append(b.length() > 1 ? ", " : "").append(Character.toLowerCase(n.charAt(3))).append(n.substring(4)).append('=').append(g.invoke(o));
                    } catch (ReflectiveOperationException | RuntimeException ignored) {
                    }
                }
            }
            if (b.length() > 1) out[i] = b.append('}').toString();
        }
        return out;
    }

    private static Object printingProxy(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == a[0] : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName() + "-proxy";
            }
            System.out.println("callback " + type.getSimpleName() + "." + m.getName() + (a == null ? "()" : Arrays.deepToString(shown(a)).replaceFirst("^\\[", "(").replaceFirst("]$", ")")));
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class || r == long.class || r == short.class || r == byte.class) return 0;
            if (r == float.class || r == double.class) return 0.0;
            return null;
        });
    }

    private static class Ref {
        final int index;

        Ref(int index) {
            this.index = index;
        }
    }

    /** Splits the argument text: "quoted", numbers, true/false, null, activity, $N, [lists]. */
    private List<Object> args(String text) {
        List<Object> out = new ArrayList<>();
        int[] pos = {0};
        while (true) {
            skip(text, pos);
            if (pos[0] >= text.length()) return out;
            out.add(value(text, pos));
            skip(text, pos);
            if (pos[0] < text.length() && text.charAt(pos[0]) == ',') pos[0]++;
        }
    }

    private void skip(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) pos[0]++;
    }

    private Object value(String s, int[] pos) {
        char c = s.charAt(pos[0]);
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            pos[0]++;
            while (s.charAt(pos[0]) != '"') {
                if (s.charAt(pos[0]) == '\\') pos[0]++;
                b.append(s.charAt(pos[0]++));
            }
            pos[0]++;
            return b.toString();
        }
        if (c == '[') {
            pos[0]++;
            List<Object> l = new ArrayList<>();
            while (true) {
                skip(s, pos);
                if (s.charAt(pos[0]) == ']') {
                    pos[0]++;
                    return l;
                }
                l.add(value(s, pos));
                skip(s, pos);
                if (s.charAt(pos[0]) == ',') pos[0]++;
            }
        }
        int start = pos[0];
        while (pos[0] < s.length() && ",])".indexOf(s.charAt(pos[0])) < 0) pos[0]++;
        String word = s.substring(start, pos[0]).trim();
        if (word.equals("null")) return null;
        if (word.equals("activity")) return "activity";
        if (word.startsWith("$")) return new Ref(Integer.parseInt(word.substring(1)) - 1);
        return word;
    }

    /** The loop: reads lines from standard input until :quit or the end. */
    public void repl(String deepLink) throws Exception {
        System.out.println("started " + start(deepLink).getClass().getName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            System.out.println("> " + line);
            try {
                String out = execute(line);
                if (!out.isEmpty()) System.out.println(out);
            } catch (QuitException q) {
                return;
            } catch (Exception e) {
                System.out.println("error " + e);
            }
        }
    }
}
