package start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/**
 * The program's start under Robolectric (not a test): `mvn test -Pstart`. Runs the real
 * Application and the launcher activity (or -Dstart.activity with -Dstart.extras=k=v,...), runs
 * the main looper on so the app goes where its code sends it, opens each activity it starts, and
 * writes a PNG of each screen it reaches to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    private static final String LAUNCHER = "com.fennomex.camera.lite.activites.CameraSplashActivity";
    private static final Duration STEP = Duration.ofMillis(100);
    private static final int MAX_STEPS = 150;

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private int shots;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalServer server = LocalServer.startAll(app);
        // The user allows the permissions the app asks for (Robolectric shows no system dialog).
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            Shadows.shadowOf(app).grantPermissions(permissions);
        }
        File out = new File("target/screens");
        out.mkdirs();
        for (File old : out.listFiles()) {
            old.delete();
        }
        try {
            String name = System.getProperty("start.activity", "");
            Intent intent = new Intent();
            if (name.isEmpty()) {
                intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                name = LAUNCHER;
            }
            for (String pair : System.getProperty("start.extras", "").split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            intent.setComponent(new ComponentName(app, name));
            open(intent, out);
            for (int step = 0; step < MAX_STEPS; step++) {
                ShadowLooper.idleMainLooper(STEP.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
                Intent next = Shadows.shadowOf(app).getNextStartedActivity();
                while (next != null) {
                    open(next, out);
                    next = Shadows.shadowOf(app).getNextStartedActivity();
                }
            }
            Activity last = running.isEmpty() ? null : running.get(running.size() - 1).get();
            if (last != null && !last.isFinishing()) {
                shoot(last, out, "final");
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, File out) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            System.out.println("[start] not opened (no component): " + intent);
            return;
        }
        System.out.println("[start] opening " + name + " " + intent.getExtras());
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] not opened (not in the build yet): " + name);
            return;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        for (ActivityController<? extends Activity> c : running) {
            if (!c.get().isFinishing()) {
                c.pause().stop();
            }
        }
        controller.setup();
        running.add(controller);
        ShadowLooper.idleMainLooper();
        shoot(controller.get(), out, "open");
    }

    private void shoot(Activity activity, File out, String when) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 320;
        int h = root.getHeight() > 0 ? root.getHeight() : 470;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s-%s.png", ++shots, activity.getClass().getSimpleName(), when));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("[start] screenshot " + file);
    }
}
