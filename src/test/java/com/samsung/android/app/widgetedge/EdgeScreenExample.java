/*
 * Runs the whole flow once from the edge screen's side. It installs two widget providers and a
 * shortcut activity, enables and shows the panel, and lays the panel out at the panel width and
 * the display height. It then draws the panel to a PNG, clicks the settings button and builds the
 * activity that the click started. Finally it waits for that activity's list and draws the
 * settings window to a second PNG, printing each step.
 */
package com.samsung.android.app.widgetedge;

import static com.samsung.android.app.widgetedge.EdgeTestSupport.app;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.samsung.android.app.widgetedge.edgepanel.WidgetPanelContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the edge screen's part, enabling the panel, drawing it, clicking its settings
 * button and opening the settings screen that the click names.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeScreenExample {

    /**
     * Clears process singletons so this run does not see panels or managers from another test
     * class.
     */
    @Before
    public void setUp() {
        EdgeTestSupport.resetProcess();
    }

    @Test
    public void runEdgeScreen() throws Exception {
        EdgeTestSupport.installWidget("com.example.clock", "com.example.clock.ClockWidget",
                "Clock", 110, 40);
        EdgeTestSupport.installWidget("com.example.weather", "com.example.weather.WeatherWidget",
                "Weather", 300, 110);
        EdgeTestSupport.installShortcutActivity("com.example.contacts",
                "com.example.contacts.DirectDial", "Direct dial");
        System.out.println("installed 2 widget providers and 1 create-shortcut activity");

        // Enabling loads the saved grid. Before any widgets are added the grid is empty.
        WidgetPanelContainer panel = EdgeTestSupport.enablePanel();
        assertNotNull("the edge screen loaded no panel", panel);
        System.out.println("edge screen: panel enabled, loaded " + panel.getClass().getName());

        panel.onPanelVisibilityChanged(1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        System.out.println("edge screen: panel shown");

        View panelView = panel.getView();
        // The width is the panel-size dimension in pixels, and the height is the full display
        // height.
        EdgeTestSupport.layout(panelView, EdgeTestSupport.px(app(), R.dimen.widget_panel_size),
                app().getResources().getDisplayMetrics().heightPixels);
        System.out.println("edge screen: panel drawn to " + draw(panelView, "panel.png"));

        panelView.findViewById(R.id.setting_btn).performClick();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertNotNull("the settings button started nothing", started);
        System.out.println("edge screen: settings button clicked, starts " + started.getComponent());

        // The activity class is taken from the started intent's component and built with that same
        // intent.
        Activity settings = Robolectric.buildActivity(Class.forName(
                started.getComponent().getClassName()).asSubclass(Activity.class), started)
                .setup().get();
        System.out.println("settings screen lists " + EdgeTestSupport.awaitList(settings)
                .getAdapter().getCount() + " widgets and shortcuts");
        // The decor is measured and laid out again at its current size, so drawing sees settled
        // children.
        View decor = settings.getWindow().getDecorView();
        EdgeTestSupport.layout(decor, decor.getWidth(), decor.getHeight());
        System.out.println("settings screen drawn to " + draw(decor, "settings.png"));
    }

    /**
     * Renders the view into an ARGB bitmap of its laid-out size and writes it as a PNG under
     * target/screens. The view must already be laid out, because createBitmap rejects a zero width
     * or height.
     */
    private static String draw(View view, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
