/*
 * Starts one activity of the app under Robolectric with native graphics, as Android would for a
 * launcher tap or for an explicit class name. The course server is started first. Once the
 * activity is set up and the main looper idles, the visible texts of its window are printed, then
 * those of a showing dialog. The PNG is drawn from whichever window was printed last.
 */
package com.fennevan.learn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import learnserver.CourseServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the manifest's LAUNCHER activity (or the activity named by
 * -Dactivity) as Android does, with the course server's replacement running, then prints the
 * screen's visible texts and saves a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        CourseServer.start();
        String name = System.getProperty("activity", "");
        Intent intent;
        // With no -Dactivity, the package's MAIN/LAUNCHER activities are queried and the first
        // match is used, started by the same intent once it has its class set.
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            name = found.get(0).activityInfo.name;
            intent = main.setClassName(RuntimeEnvironment.getApplication(), name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        }
        // setup runs the activity up to resumed and visible; idling then runs what its start
        // posted to the main thread.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + name + " shows:");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            root = dialog.getWindow().getDecorView();
            printTexts(root);
        }
        // The file takes the simple class name: com.fennevan.learn.MainActivity becomes
        // target/screens/MainActivity.png.
        File png = new File("target/screens/" + name.substring(name.lastIndexOf('.') + 1) + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            snapshot(root).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first; a view that is not VISIBLE is skipped together with all its
     * children.
     */
    static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView, buttons included, prints when it has text and is not laid out at height 0.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && (view.getLayoutParams() == null || view.getLayoutParams().height != 0)) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    static Bitmap snapshot(View root) {
        // createBitmap throws on a zero size, so a root that has not been measured still gets a
        // 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
