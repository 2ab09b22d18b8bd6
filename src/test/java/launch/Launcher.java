package launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selveno.bdconnector.data.UserSave;
import com.selveno.bdconnector.data.UserStore;
import com.selveno.bdconnector.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import static org.robolectric.Shadows.shadowOf;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import account.AccountManager;
import backend.BackendServer;
import backend.Store;
import config.AppConfig;

/**
 * The start: does the Android host's part under Robolectric and no more. Robolectric boots the
 * Application that the manifest names; this starts the manifest's launcher activity (or the one
 * named by -Dactivity=..., with -Dextras="name=text;count:int=3;flag:bool=true"), lets the main
 * looper run for -Drun.seconds (default 3), saves a PNG of the window (and of each dialog still
 * showing) under target/launch/ and prints the texts and web page addresses on screen. Before the
 * activity starts it starts the backend stand-in (stubs/server) on a free loopback port and points
 * the app's url setting at it (the bare host "localhost:PORT").
 * Run it with: mvn -q test -Dtest=Launcher [-Dactivity=...] [-Duser=ID (signs a stand-in user in)]
 * [-Dtap=ID_NAME (the user taps that view of a dialog the started activity shows, e.g. the agreement's)]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launcher {
    @Test
    public void launch() throws Exception {
        BackendServer backend = new BackendServer(0).start();
        AppConfig.getInstance().setUrl(backend.host());
        System.out.println("backend stand-in: " + backend.baseUrl());
        signIn(backend, System.getProperty("user", ""));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            name = launcherActivity(pkg);
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(pkg, name);
        putExtras(intent, System.getProperty("extras", ""));
        System.out.println("launch: " + RuntimeEnvironment.getApplication().getClass().getName() + " -> " + name);

        // the host starts what the activities start (a splash hands on to the main screen)
        Activity top = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            top = start(intent);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) {
                System.out.println("started outside the app: " + intent);
                intent = null;
            } else if (intent != null) {
                System.out.println("started: " + intent.getComponent());
            }
        }
        View decor = top.getWindow().getDecorView();
        System.out.println("activity on screen: " + top.getClass().getName()
                + (top.isFinishing() ? " (finishing)" : ""));
        save(decor, new File("target/launch/" + top.getClass().getSimpleName() + ".png"));
        printTexts(decor);
        // each dialog still showing is a window of its own
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View window = dialog.getWindow().getDecorView();
                save(window, new File("target/launch/" + dialog.getClass().getSimpleName() + ".png"));
                printTexts(window);
            }
        }
        backend.stop();
    }

    /** -Duser=ID: the stand-in's user ID is signed in (a session token, the saved user) before the start. */
    private static void signIn(BackendServer backend, String userId) {
        if (userId.isEmpty()) {
            return;
        }
        Context app = RuntimeEnvironment.getApplication();
        JsonObject seeded = backend.store().find("users", "id", userId);
        User user = new User();
        user.setId(userId);
        user.setName(Store.text(seeded, "name"));
        UserStore.saveToken(backend.store().newSession(userId), "", app);
        UserSave.saveUser(app, user);
        AccountManager.getInstance(app).setLogin(true);
        AppConfig.getInstance().setUserId(userId);
        System.out.println("signed in: user " + userId);
    }

    private static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        run();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        String tap = System.getProperty("tap", "");
        if (!tap.isEmpty() && dialog != null && dialog.isShowing()) {
            System.clearProperty("tap");
            Context app = RuntimeEnvironment.getApplication();
            dialog.findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName())).performClick();
            System.out.println("tapped: " + tap);
            run();
        }
        return controller.get();
    }

    /** Lets the main looper run for -Drun.seconds. */
    private static void run() throws InterruptedException {
        long seconds = Long.parseLong(System.getProperty("run.seconds", "3"));
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** The activity with the MAIN/LAUNCHER filter, else the first activity that the manifest declares. */
    private static String launcherActivity(String pkg) throws Exception {
        org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml"));
        NodeList activities = doc.getElementsByTagName("activity");
        String first = null;
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            String name = activity.getAttribute("android:name");
            name = name.startsWith(".") ? pkg + name : name;
            first = first == null ? name : first;
            NodeList categories = activity.getElementsByTagName("category");
            for (int j = 0; j < categories.getLength(); j++) {
                if ("android.intent.category.LAUNCHER".equals(((Element) categories.item(j)).getAttribute("android:name"))) {
                    return name;
                }
            }
        }
        if (first == null) {
            throw new IllegalStateException("the manifest declares no activity");
        }
        return first;
    }

    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(";")) {
            if (pair.trim().isEmpty()) {
                continue;
            }
            String key = pair.substring(0, pair.indexOf('=')).trim();
            String value = pair.substring(pair.indexOf('=') + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
            } else if (key.endsWith(":bool")) {
                intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    private static void save(View decor, File file) throws Exception {
        int width = decor.getWidth() > 0 ? decor.getWidth() : 1080;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath() + " (" + width + "x" + height + ")");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("text: " + text);
            }
        }
        if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            System.out.println("web page: " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
