// Stands in for the phone and its user. Robolectric is the phone: it starts the app from its
// manifest (the Application, then the launcher activity); steps, one a line, tap, drag, type, wait, go
// back, join or leave the drone's Wi-Fi, plug the drone in by USB, give the phone a GPS fix and take screenshots, and after each step the screen is
// printed: the foreground activity, the visible texts (or content descriptions) with their view ids, open dialogs and
// popups, toasts, and intents sent outside the app. Activities the app starts are started, paused,
// stopped, finished and given their results here, as the system would.
//   mvn -B -q -o test -Dtest=Phone -Dsteps=steps.txt     (steps from a file, or "tap a; back")
//   tests: Phone phone = Phone.start(); phone.step("tap btn_help"); phone.screen();
package standin.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import standin.drone.Drone;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Phone.SCREEN, shadows = Phone.Accessory.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Phone {
    /** The phone's screen: landscape, as the app's activities are. Tests use it in their @Config. */
    public static final String SCREEN = "w780dp-h360dp-land";

    /** A step the phone cannot do (no such view, unknown step): the run prints it and goes on. */
    public static class StepException extends RuntimeException {
        StepException(String message) {
            super(message);
        }
    }

    /**
     * Robolectric's USB manager, opening the accessory as the phone's end of the USB cable (a
     * connection to the drone's USB port). Tests that plug in by USB add it to their @Config.
     */
    @Implements(UsbManager.class)
    public static class Accessory extends ShadowUsbManager {
        static ParcelFileDescriptor fd;

        @Implementation
        protected ParcelFileDescriptor openAccessory(UsbAccessory accessory) {
            // Every accessory gets the cable's descriptor, which is null before the first plug-in,
            // whether it is attached and permitted or not; the real UsbManager refuses to open an
            // accessory that is not attached or lacks permission.
            return fd;
        }
    }

    /** One activity on the back stack. */
    private static final class Shown {
        final ActivityController<? extends Activity> controller;
        final Intent sent; // as the activity below sent it
        final int requestCode; // what the activity below started it for, or -1
        boolean resumed = true;
        Object[] result; // {sent intent, resultCode, data} waiting for onResume

        Shown(ActivityController<? extends Activity> controller, Intent sent, int requestCode) {
            this.controller = controller;
            this.sent = sent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private static final Pattern AT = Pattern.compile("(.+?)\\s+(-?[\\d.]+),(-?[\\d.]+)"); // tap <view> X,Y
    private static final Pattern DRAG = Pattern.compile("(.+?)\\s+(-?[\\d.]+),(-?[\\d.]+)\\s+(-?[\\d.]+),(-?[\\d.]+)(?:\\s+(\\d+))?");

    private final List<Shown> stack = new ArrayList<>();
    private final List<String> news = new ArrayList<>();
    private int toastsSeen;
    private SocketChannel cable; // the USB cable, kept while plugged in
    private Activity lastShown; // any activity reads the started-activity list, which is the app's
    private double[] fix; // the phone's GPS fix (lat, lon), reported each second of real time
    private long fixAt;

    /** The run: steps from -Dsteps (a file, "-" for stdin, or steps split by ';'). */
    @Test
    public void run() throws IOException {
        String steps = System.getProperty("steps", "-");
        Reader source = steps.equals("-") ? new InputStreamReader(System.in)
                : new File(steps).isFile() ? new FileReader(steps) : new StringReader(steps.replace(';', '\n'));
        Phone phone = start();
        System.out.println(phone.screen());
        BufferedReader in = new BufferedReader(source);
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                phone.step(line);
            } catch (StepException e) {
                System.out.println("! " + e.getMessage());
            }
            System.out.println(phone.screen());
        }
    }

    /** Steps on stdin, through exec:java (see the README). */
    public static void main(String[] args) {
        System.setProperty("steps", args.length > 0 ? args[0] : "-");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Phone.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Starts the app: Robolectric has made the manifest's Application; the phone has what a phone
     * has (below); the user allows every permission the manifest asks for; the launcher activity opens.
     */
    public static Phone start() {
        Application app = RuntimeEnvironment.getApplication();
        // One external storage with the public folders (DCIM...) on it, as the app already uses it
        // (Robolectric keeps them apart), and its MediaStore; an H.264 encoder (Robolectric's
        // copying codec, buffers a 640x360 frame fits).
        ReflectionHelpers.setStaticField(ShadowEnvironment.class, "EXTERNAL_FILES_DIR", Environment.getExternalStorageDirectory().toPath());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // What comes out as video/avc is each input buffer copied unchanged, raw frames that a
        // phone's encoder would compress to H.264; 640*360*3/2 is 345600 bytes, one such frame at
        // 1.5 bytes a pixel.
        int frame = 640 * 360 * 3 / 2;
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(frame, frame, (in, out) -> out.put(in)));
        PackageManager pm = app.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                // On a phone each runtime permission stays denied until the user answers the
                // system's dialog; here every one the manifest asks for is held before the
                // launcher activity starts, so the app's first check already passes.
                shadowOf(app).grantPermissions(info.requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        Phone phone = new Phone();
        phone.open(launch, launch, -1);
        phone.settle();
        return phone;
    }

    /** The foreground activity, or null when the app is in the background. */
    public Activity activity() {
        return stack.isEmpty() ? null : top().activity();
    }

    /** Does one step (see the README); the app's own exceptions pass through. */
    public void step(String line) {
        String[] w = line.trim().split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "tap": {
                Matcher m = AT.matcher(arg);
                boolean at = m.matches();
                touch(find(at ? m.group(1) : arg), at ? new float[]{Float.parseFloat(m.group(2)), Float.parseFloat(m.group(3))} : new float[]{0.5f, 0.5f}, 0);
                break;
            }
            case "longtap":
                touch(find(arg), new float[]{0.5f, 0.5f}, ViewConfiguration.getLongPressTimeout() + 100);
                break;
            case "drag": {
                Matcher m = DRAG.matcher(arg);
                if (!m.matches()) {
                    throw new StepException("drag <view> X1,Y1 X2,Y2 [ms]");
                }
                float[] f = new float[4];
                for (int i = 0; i < 4; i++) {
                    f[i] = Float.parseFloat(m.group(i + 2));
                }
                drag(find(m.group(1)), f, m.group(6) == null ? 0 : Long.parseLong(m.group(6)));
                break;
            }
            case "text": {
                String[] a = arg.split("\\s+", 2);
                View v = find(a[0]);
                if (!(v instanceof TextView)) {
                    throw new StepException(a[0] + " takes no text");
                }
                v.requestFocus();
                ((TextView) v).setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "wait":
                waitReal(Long.parseLong(arg));
                break;
            case "back":
                back();
                break;
            case "wifi":
                wifi(!arg.equals("off"));
                break;
            case "usb":
                usb(!arg.equals("off"));
                break;
            case "gps": {
                if (!arg.matches("-?[\\d.]+\\s*,\\s*-?[\\d.]+")) {
                    throw new StepException("gps LAT,LON");
                }
                String[] ll = arg.split(",");
                fix = new double[]{Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())};
                gps();
                break;
            }
            case "shot":
                shot(arg);
                break;
            default:
                throw new StepException("unknown step: " + line);
        }
        settle();
    }

    /** What the user sees now; toasts and sent intents are listed once, on the first screen after them. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = activity();
        out.append("== ").append(top == null ? "(no activity: the app is in the background)"
                : top.getClass().getName() + " [" + top.getResources().getConfiguration().getLocales().get(0).toLanguageTag() + "]");
        for (View root : windows()) {
            if (top == null || root != top.getWindow().getDecorView()) {
                out.append("\n-- ").append(kind(root));
            }
            List<View> views = new ArrayList<>();
            visible(root, views);
            List<String> names = new ArrayList<>();
            for (View v : views) {
                String id = numbered(idName(v), names);
                String state = (v.isEnabled() ? "" : " (disabled)")
                        + (v instanceof Checkable && ((Checkable) v).isChecked() || v.isSelected() ? " (selected)" : "");
                CharSequence said = v instanceof TextView ? ((TextView) v).getText() : "";
                if (said.length() == 0 && v.getContentDescription() != null) {
                    said = v.getContentDescription(); // what a view without text says
                }
                String text = said.toString().replace("\n", "\\n");
                text = text.length() > 200 ? text.substring(0, 200) + "..." : text; // one line a view
                if (!(v instanceof TextView) && id != null && (v.isClickable() || v.isLongClickable() || v instanceof ImageView || takesTouch(v))) {
                    out.append("\n  [").append(id).append(']').append(text.isEmpty() ? "" : " \"" + text + '"').append(state);
                } else if (text.length() > 0 || id != null && v instanceof TextView) {
                    out.append("\n  ").append(id == null ? "" : id + " ").append('"').append(text).append('"').append(state);
                }
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            String text = ReflectionHelpers.getField(Shadow.extract(toast), "text");
            if (text == null && toast.getView() != null) { // a toast of its own layout: its texts
                List<View> views = new ArrayList<>();
                all(toast.getView(), views);
                StringBuilder b = new StringBuilder();
                for (View v : views) {
                    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                        b.append(b.length() > 0 ? " " : "").append(((TextView) v).getText());
                    }
                }
                text = b.toString();
            }
            out.append("\n-- toast \"").append(text).append('"');
        }
        for (String n : news) {
            out.append("\n-- ").append(n);
        }
        news.clear();
        return out.toString();
    }

    // ---- the activity stack

    private Shown top() {
        return stack.get(stack.size() - 1);
    }

    /** Runs what is due on the main thread, then starts, finishes and resumes activities as the system would. */
    private void settle() {
        Application app = RuntimeEnvironment.getApplication();
        for (boolean changed = true; changed; ) {
            ShadowLooper.idleMainLooper();
            changed = false;
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(lastShown).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity(); // the same start, also kept in a second list
                Intent sent = next.intent;
                int requestCode = next.requestCode;
                Intent intent = sent;
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(sent.getAction())) {
                    answerPermissions(sent);
                    changed = true;
                    continue;
                }
                if (intent.getComponent() == null) {
                    ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
                    if (ri != null && ri.activityInfo.packageName.equals(app.getPackageName())) {
                        intent = new Intent(intent).setClassName(app, ri.activityInfo.name);
                    }
                }
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    open(intent, sent, requestCode);
                } else {
                    // Intents for other apps start nothing, and this app stays resumed; a phone
                    // would open the other app or a chooser and pause the activity on top.
                    news.add("sent " + describe(sent));
                }
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().isFinishing()) {
                    close(i);
                    changed = true;
                }
            }
            if (!stack.isEmpty() && !top().resumed) {
                Shown s = top();
                s.controller.restart();
                if (s.result != null) {
                    shadowOf(s.activity()).receiveResult((Intent) s.result[0], (int) s.result[1], (Intent) s.result[2]);
                    s.result = null;
                }
                s.controller.resume();
                shown(s.activity(), true);
                s.resumed = true;
                changed = true;
            }
        }
    }

    private void open(Intent intent, Intent sent, int requestCode) {
        String name = intent.getComponent().getClassName();
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) {
                close(stack.size() - 1);
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int at = stack.size() - 1;
            while (at >= 0 && !stack.get(at).activity().getClass().getName().equals(name)) {
                at--;
            }
            while (at >= 0 && stack.size() > at) {
                close(stack.size() - 1);
            }
        }
        Shown below = stack.isEmpty() ? null : top();
        if (below != null && below.resumed) {
            below.controller.pause();
        }
        ActivityController<? extends Activity> c;
        try {
            // The manifest's launch modes and other flags such as FLAG_ACTIVITY_SINGLE_TOP or
            // REORDER_TO_FRONT are not looked at: each start builds a new instance, where the
            // system may reuse one and call onNewIntent.
            c = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no class for activity " + name, e);
        }
        shown(c.get(), true);
        if (below != null && below.resumed) {
            below.controller.stop();
            shown(below.activity(), false);
            below.resumed = false;
        }
        stack.add(new Shown(c, sent, requestCode));
        lastShown = c.get();
    }

    /** The system shows a started activity's window and hides a stopped one's (Robolectric leaves them hidden). */
    private static void shown(Activity a, boolean visible) {
        ViewRootImpl root = a.getWindow().getDecorView().getViewRootImpl();
        if (root != null) {
            root.dispatchAppVisibility(visible);
        }
    }

    /** Finishes stack[i]: paused and stopped if it was showing, destroyed, its result kept for the one below. */
    private void close(int i) {
        Shown s = stack.remove(i);
        if (s.resumed) {
            s.controller.pause().stop();
        }
        if (s.requestCode >= 0 && i > 0) {
            ShadowActivity sa = shadowOf(s.activity());
            stack.get(i - 1).result = new Object[]{s.sent, sa.getResultCode(), sa.getResultIntent()};
        }
        s.controller.destroy();
    }

    /**
     * The system's permission dialog: what the manifest asks for the user has allowed (at the start);
     * anything else is denied, as the system denies what the manifest does not ask for.
     */
    private void answerPermissions(Intent sent) {
        String[] names = sent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            results[i] = RuntimeEnvironment.getApplication().checkSelfPermission(names[i]);
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(names[i].replace("android.permission.", ""));
            }
        }
        news.add("permissions asked: " + (denied.isEmpty() ? "all allowed" : "denied (not in the manifest) " + denied));
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // No dialog is shown and the asking activity is never paused; on a phone the system's
        // permission dialog covers it until the user answers.
        shadowOf(top().activity()).receiveResult(sent, Activity.RESULT_OK, answer);
    }

    private static String describe(Intent intent) {
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        StringBuilder b = new StringBuilder();
        if (inner != null) {
            b.append("(chooser) ");
            intent = inner;
        }
        b.append(intent.getAction() == null ? "intent" : intent.getAction());
        if (intent.getComponent() != null) b.append(' ').append(intent.getComponent().flattenToShortString());
        if (intent.getData() != null) b.append(' ').append(intent.getData());
        if (intent.getType() != null) b.append(" type=").append(intent.getType());
        if (intent.getExtras() != null) {
            for (String k : intent.getExtras().keySet()) {
                Object v = intent.getExtras().get(k);
                if (!k.equals(Intent.EXTRA_INTENT)) b.append(' ').append(k.replaceAll(".*\\.", "")).append('=').append(v instanceof Object[] ? Arrays.toString((Object[]) v) : v);
            }
        }
        return b.toString();
    }

    // ---- windows and views

    /** The windows on screen, bottom first: the foreground activity's and those shown over it. */
    private List<View> windows() {
        Activity top = activity();
        List<View> all = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> out = new ArrayList<>();
        for (View root : new ArrayList<>(all)) {
            if (root.getVisibility() != View.VISIBLE) {
                continue;
            }
            boolean activityWindow = root.getContext().getClass().getName().endsWith("DecorContext");
            Activity owner = activityOf(root.getContext());
            if (top != null && (activityWindow ? root == top.getWindow().getDecorView() : owner == null || owner == top)) {
                out.add(activityWindow ? 0 : out.size(), root); // a dialog made before the activity showed is above it
            }
        }
        return out;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private static String kind(View root) {
        String inside = "";
        View content = root.findViewById(android.R.id.content);
        View first = content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0 ? ((ViewGroup) content).getChildAt(0)
                : root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0 ? ((ViewGroup) root).getChildAt(0) : null;
        if (first != null && !first.getClass().getName().matches("(android|androidx|com\\.android)\\..*")) {
            inside = " " + first.getClass().getSimpleName();
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().peekDecorView() == root) {
                return "dialog " + d.getClass().getSimpleName() + inside;
            }
        }
        return (root.getClass().getName().contains("PopupDecorView") ? "popup" : "window") + inside;
    }

    /** Views the user can see, in drawing order. */
    private static void visible(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        out.add(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                visible(g.getChildAt(i), out);
            }
        }
    }

    /** Whether the view's class handles touches itself (a slider, a stick, a pager...). */
    private static boolean takesTouch(View v) {
        try {
            return v.getClass().getMethod("onTouchEvent", MotionEvent.class).getDeclaringClass() != View.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static void all(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static String idName(View v) {
        int id = v.getId();
        if (id == View.NO_ID || (id >>> 24) == 0) {
            return null;
        }
        try {
            Resources r = v.getResources();
            String name = r.getResourceEntryName(id);
            return "android".equals(r.getResourcePackageName(id)) ? "android:" + name : name;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The second and later views with one id get #2, #3... in screen order. */
    private static String numbered(String id, List<String> names) {
        if (id == null) {
            return null;
        }
        names.add(id);
        int n = 0;
        for (String s : names) {
            if (s.equals(id)) n++;
        }
        return n == 1 ? id : id + "#" + n;
    }

    /**
     * A view on the top window by id name (as screen() prints it, "name#n" for the n-th), else by its
     * text (one that is, or sits in, something clickable first).
     */
    private View find(String what) {
        List<View> wins = windows();
        if (wins.isEmpty()) {
            throw new StepException("no window on screen");
        }
        List<View> views = new ArrayList<>();
        visible(wins.get(wins.size() - 1), views);
        List<String> names = new ArrayList<>();
        for (View v : views) {
            String id = numbered(idName(v), names);
            if (id != null && (id.equals(what) || id.equals("android:" + what))) {
                return v;
            }
        }
        View byText = null;
        for (View v : views) {
            if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(what)) {
                for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                    if (p.isClickable()) {
                        return v; // the first text a tap on it does something with
                    }
                }
                byText = byText == null ? v : byText;
            }
        }
        if (byText != null) {
            return byText;
        }
        throw new StepException("no view " + what + " on the top window");
    }

    // ---- the steps

    /** A finger on the view's visible part at the fractions at[0], at[1] of its box (0.5, 0.5: the middle), held for holdMs. */
    private void touch(View v, float[] at, long holdMs) {
        float[] p = point(v, at[0], at[1]);
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        // One finger only, and its events go straight to the window's root view rather than
        // through the phone's input pipeline, so no step can pinch or touch two places at once.
        boolean taken = finger(root, down, MotionEvent.ACTION_DOWN, p);
        ShadowLooper.idleMainLooper();
        if (holdMs > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        }
        lift(root, down, p, taken);
    }

    /**
     * A finger down at f[0],f[1] (fractions of the view's visible box), moved in steps of about 10 px,
     * a frame apart, to f[2],f[3], kept there for ms of real time, then lifted.
     */
    private void drag(View v, float[] f, long ms) {
        float[] from = point(v, f[0], f[1]), to = point(v, f[2], f[3]);
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        boolean taken = finger(root, down, MotionEvent.ACTION_DOWN, from);
        int n = Math.max(1, (int) (Math.hypot(to[0] - from[0], to[1] - from[1]) / 10));
        for (int i = 1; i <= n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, down + 16L * i - SystemClock.uptimeMillis())));
            finger(root, down, MotionEvent.ACTION_MOVE, new float[]{from[0] + (to[0] - from[0]) * i / n, from[1] + (to[1] - from[1]) * i / n});
        }
        waitReal(ms);
        lift(root, down, to, taken);
    }

    /** The point at the fractions fx, fy of the view's visible box, in its window. */
    private static float[] point(View v, float fx, float fy) {
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        return new float[]{Math.min(r.left + fx * r.width(), r.right - 1), Math.min(r.top + fy * r.height(), r.bottom - 1)};
    }

    /** One finger event at p (window coordinates) to the window; whether something took it. */
    private static boolean finger(View root, long down, int action, float[] p) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
        boolean taken = root.dispatchTouchEvent(e);
        e.recycle();
        return taken;
    }

    private void lift(View root, long down, float[] p, boolean taken) {
        finger(root, down, MotionEvent.ACTION_UP, p);
        // the finger is off for a moment before the next step: the pressed look clears, as it does,
        // and what the lift set moving (a page settling, a fling) moves on with the screen's frames till it rests:
        // nothing moved for 250 ms, as a settling page keeps its last pixel for several frames
        long end = SystemClock.uptimeMillis() + ViewConfiguration.getPressedStateDuration() + 36, now, moved = Long.MIN_VALUE / 2;
        while ((now = SystemClock.uptimeMillis()) < end || now - moved < 250 && now < end + 2000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now < end ? Math.min(16, end - now) : 16));
            if (frame()) {
                moved = SystemClock.uptimeMillis();
            }
        }
        if (!taken) {
            news.add("(nothing took the touch)");
        }
    }

    /**
     * One frame of the screen: views that scroll frame by frame (as they do when drawn) move on;
     * whether any moved. Robolectric draws no frames.
     */
    private boolean frame() {
        boolean moved = false;
        for (View root : windows()) {
            List<View> views = new ArrayList<>();
            visible(root, views);
            for (View v : views) {
                int x = v.getScrollX(), y = v.getScrollY();
                v.computeScroll();
                moved |= x != v.getScrollX() || y != v.getScrollY();
            }
        }
        return moved;
    }

    /** Real time passes: the main thread runs what falls due meanwhile, as sockets and timers run on their own threads. */
    private void waitReal(long ms) {
        long end = System.nanoTime() + ms * 1_000_000L, last = System.nanoTime();
        while (true) {
            long now = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - last));
            last = now;
            // A phone's GPS reports on its own; here a repeat fix goes out only while real time is
            // waited out (a wait step or a drag's hold), at most once a second.
            if (fix != null && now - fixAt >= 1_000_000_000L) {
                gps();
            }
            settle();
            if (now >= end) {
                return;
            }
            try {
                Thread.sleep(Math.min(10, (end - now) / 1_000_000L + 1));
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The back key, to the top window (a dialog or popup closes, else the activity goes back). */
    private void back() {
        List<View> wins = windows();
        if (wins.isEmpty()) {
            throw new StepException("no window on screen");
        }
        View root = wins.get(wins.size() - 1);
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Joins (or leaves) the drone's Wi-Fi: the drone is the DHCP gateway, here 127.0.0.1, and so is the
     * phone; the network-state broadcast tells the app, as the system does (sticky).
     */
    private void wifi(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (on) {
            int local = 0x0100007F; // 127.0.0.1 as DhcpInfo keeps it: first octet in the low byte
            dhcp.ipAddress = local;
            dhcp.gateway = local;
            dhcp.serverAddress = local;
            dhcp.netmask = 0x00FFFFFF;
            shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
            shadowOf(info).setSSID("\"drone\"");
        }
        shadowOf(wm).setDhcpInfo(dhcp);
        shadowOf(wm).setConnectionInfo(info);
        NetworkInfo.State state = on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo net = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        shadowOf(cm).setActiveNetworkInfo(on ? net : null);
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
    }

    /**
     * Plugs the drone in as the "vison" USB accessory (permission given) or unplugs it, then the
     * USB_STATE broadcast. The accessory's file descriptor is a connection to the drone's USB port.
     */
    private void usb(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        UsbManager usb = app.getSystemService(UsbManager.class);
        if (!(Shadow.extract(usb) instanceof Accessory)) {
            throw new StepException("usb needs @Config(shadows = Phone.Accessory.class)");
        }
        if (on) {
            try {
                cable = SocketChannel.open(new InetSocketAddress(InetAddress.getLoopbackAddress(), Drone.USB_PORT));
                Method getFD = cable.getClass().getMethod("getFD");
                getFD.setAccessible(true);
                Accessory.fd = new ParcelFileDescriptor((FileDescriptor) getFD.invoke(cable));
            } catch (IOException | ReflectiveOperationException | RuntimeException e) { // RuntimeException: no --add-opens
                throw new StepException("no drone on USB port " + Drone.USB_PORT + ": " + e);
            }
            UsbAccessory accessory = new UsbAccessory("vison", "drone", "", "1", "", "");
            shadowOf(usb).setAttachedUsbAccessory(accessory);
            shadowOf(usb).grantPermission(accessory);
        } else {
            shadowOf(usb).setAttachedUsbAccessory(null);
        }
        // A phone also sends ACTION_USB_ACCESSORY_ATTACHED to activities that filter for it and
        // ACTION_USB_ACCESSORY_DETACHED on unplugging; here only ACTION_USB_STATE goes out, with
        // none of the extras the system puts on it.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_STATE));
    }

    /**
     * The phone's GPS reports its fix (5 m): the GPS provider is on, its last known location is the
     * fix, and the listeners for its updates get it.
     */
    private void gps() {
        fixAt = System.nanoTime();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(fix[0]);
        l.setLongitude(fix[1]);
        // Every fix has the same 5 m accuracy and no altitude, speed or bearing, which a phone's
        // GPS fix usually carries as well.
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
    }

    /** The screen as a PNG: each window drawn where the window manager puts it. */
    private void shot(String file) {
        DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bmp = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // Only the app's windows are drawn, over black: there is no status bar, navigation bar or
        // wallpaper as on a phone's screen.
        canvas.drawColor(Color.BLACK);
        Rect screen = new Rect(0, 0, dm.widthPixels, dm.heightPixels), at = new Rect();
        for (View root : windows()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, root.getWidth(), root.getHeight(), screen, lp.x, lp.y, at);
            int saved = canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restoreToCount(saved);
        }
        File f = new File(file);
        if (f.getAbsoluteFile().getParentFile() != null) {
            f.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new StepException("cannot write " + file + ": " + e.getMessage());
        }
        news.add("shot " + f.getPath() + " " + dm.widthPixels + "x" + dm.heightPixels);
    }
}
