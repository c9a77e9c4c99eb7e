/*
 * Boots the plug-in's own activities under Robolectric and prints what they show; it runs as an
 * entry point and checks nothing. It starts a stub search API server and puts its address in the
 * search.api.url system property. It then resolves an intent against the manifest, builds and sets
 * up the matching activity, and lets looper work and server replies arrive. Last, it prints the
 * window's view tree, any showing dialog and the recorded activity starts. The finally block stops
 * the server, also on the early return when nothing resolves.
 */
package com.calbedor.plugin.search;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calbedor.stubs.SearchApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: boots the plug-in under Robolectric from its manifest, opens the activity that the link
 * (-Dlink=...) resolves to, or the launcher activity without one, and prints what the screen shows.
 * -Dpng=file also writes a picture of the window (with -Drobolectric.graphicsMode=NATIVE).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        SearchApiServer server = new SearchApiServer();
        // The property is set before the activity is built, so anything that reads it during setup
        // already gets the stub's address.
        System.setProperty("search.api.url", server.start());
        try {
            Application app = RuntimeEnvironment.getApplication();
            String link = System.getProperty("link", "");
            Intent intent = link.isEmpty()
                    ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName())
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("No activity of the manifest opens " + intent);
                return;
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
            // setup() runs create, start, post-create, resume and visible, so the views exist and
            // are attached before anything is printed.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // let the search API answers and the posted work arrive
            for (int i = 0; i < 20; i++) {
                // Twenty rounds of 100 ms real sleep plus 100 ms of idled looper time give about
                // two seconds of each. Background replies can land in that time, and the
                // main-thread tasks they post then run.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            }
            System.out.println("== " + cls.getName() + " opened by " + intent);
            print(activity.getWindow().getDecorView(), "");
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
            Intent started;
            // getNextStartedActivity removes each intent it returns, so this loop drains the queue
            // and stops at null.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                System.out.println("== started " + started + " " + started.getExtras());
            }
            String png = System.getProperty("png");
            if (png != null && !png.isEmpty()) {
                View root = activity.getWindow().getDecorView();
                // The decor view must already have a nonzero laid-out size, because
                // Bitmap.createBitmap needs a positive width and height.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("== picture written to " + png);
            }
        } finally {
            server.stop();
        }
    }

    private static void print(View view, String indent) {
        // INVISIBLE and GONE views are left out together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for
                // ids that have no resource entry. Such a line then shows no id.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id without a resource name
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            line.append(" text=\"").append(text.getText()).append('"');
            if (text.getHint() != null) {
                line.append(" hint=\"").append(text.getHint()).append('"');
            }
        }
        if (view instanceof WebView) {
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        // A WebView's children are not walked, since the URL above sums up its page. Each deeper
        // level adds two spaces of indent.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
