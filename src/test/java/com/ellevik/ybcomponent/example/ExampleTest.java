/*
 * Runs ExampleActivity on a 360×640 dp screen with native graphics. It checks the list rows and
 * the dialog texts, then draws the screen, a dim layer and the dialog into one bitmap and saves it
 * as a PNG. texts walks a view tree depth-first and collects every TextView's text in child order.
 */
package com.ellevik.ybcomponent.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellevik.ybcomponent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Runs the README example: prints what it shows and writes target/example.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ExampleTest {

    /**
     * out is filled and returned, so one list gathers the texts of the whole tree.
     */
    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void showsTheListAndOpensTheDialog() throws Exception {
        // visible() attaches the window, so the decor view has a size for the bitmap below.
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().visible().get();
        View list = activity.findViewById(R.id.example_list);
        System.out.println("Screen shows: " + texts(activity.findViewById(android.R.id.content), new ArrayList<>()));
        assertEquals(List.of("Apple", "Banana", "Mango"), texts(list, new ArrayList<>()));

        activity.findViewById(R.id.example_open_dialog).performClick();
        // Runs the dialog's show work, which is posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog gives the dialog shown most recently, the one the button just opened.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println("Dialog shows: " + texts(dialog, new ArrayList<>()));
        // Texts come in tree order: title, message, then the positive and negative buttons.
        assertEquals(List.of("Hello", "A dialog from Dialog.with(this)", "OK", "Cancel"), texts(dialog, new ArrayList<>()));

        View screen = activity.getWindow().getDecorView();
        // The bitmap is the size of the activity's decor view, 4 bytes per pixel.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        canvas.drawColor(0x66000000); // the dim behind the dialog window
        // Moves the origin so the dialog is drawn centred on the screen.
        canvas.translate((screen.getWidth() - dialog.getWidth()) / 2f, (screen.getHeight() - dialog.getHeight()) / 2f);
        dialog.draw(canvas);
        // The target directory must already exist, or FileOutputStream throws; try-with-resources
        // closes the stream either way.
        try (FileOutputStream out = new FileOutputStream("target/example.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/example.png");
    }
}
