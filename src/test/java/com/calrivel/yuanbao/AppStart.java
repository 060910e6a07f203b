/*
 * Starts a LoanBackend, points the app at it through the yuanbao.server system property and builds
 * MainActivity with Robolectric. It then pumps the main looper until network answers have arrived,
 * prints the backend URL, the configured banner URLs and every visible text, and renders the
 * window into a PNG. The backend is stopped at the end.
 */
package com.calrivel.yuanbao;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrivel.yuanbao.activity.MainActivity;
import com.calrivel.yuanbao.backend.LoanBackend;
import com.calrivel.yuanbao.model.MobileConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the stand-in backend on a loopback port, points the app at it and launches
 * MainActivity as a user would, then prints what the screen shows and saves it as target/start.png.
 * Run with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        LoanBackend backend = new LoanBackend(0);
        backend.start();
        // The property is set before MainActivity is built, so the requests sent on start reach
        // this backend.
        System.setProperty("yuanbao.server", backend.url());
        Application application = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so the screen does not stop at a permission
        // request.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // 100 rounds of a 30 ms sleep followed by an idle, about 3 seconds, let answers posted
        // from network threads run on the main looper.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(30);
            shadowOf(getMainLooper()).idle();
        }
        View decor = controller.get().getWindow().getDecorView();
        System.out.println("backend: " + backend.url());
        System.out.println("banner images: " + MobileConfig.getInstance().getAppConfig().getBannerUrl());
        printTexts(decor);

        // The bitmap uses the decor view's size after layout, and drawing real pixels relies on
        // the NATIVE graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/start.png");
        backend.stop();
    }

    /**
     * Walks the view tree depth first. Any view that is not VISIBLE is skipped together with all
     * its children, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
