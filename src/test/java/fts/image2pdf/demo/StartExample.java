/*
 * Fills two folders with three images, waits until the folder grid has finished loading its
 * covers, then renders the whole window into a bitmap and writes it as a PNG.
 */
package fts.image2pdf.demo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import fts.image2pdf.demo.activities.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: puts a few images in two folders of the device, launches the app from its launcher
 * activity and saves the screen as target/start.png. Run with: mvn test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        HostDevice.addImage("DCIM/Camera", "beach.png", 0x1E88E5, 320, 240, 3000);
        HostDevice.addImage("DCIM/Camera", "forest.png", 0x43A047, 320, 240, 2000);
        HostDevice.addImage("Pictures/Screenshots", "screen.png", 0xFB8C00, 240, 320, 1000);

        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        GridView folders = activity.findViewById(R.id.gridview_folderview);
        // A tile is ready only once its cover has both an image and an animation set; any tile
        // missing either keeps the wait going.
        HostDevice.idleUntil(() -> {
            for (int i = 0; i < folders.getChildCount(); i++) {
                ImageView cover = folders.getChildAt(i).findViewById(R.id.imageView1);
                if (cover.getDrawable() == null || cover.getAnimation() == null)
                    return false;
            }
            // The loop passes on an empty grid, so at least one tile is also required.
            return folders.getChildCount() > 0;
        });

        View screen = activity.getWindow().getDecorView();
        // Sized to the decor view so the capture covers the whole window; NATIVE graphics mode is
        // what makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality of 100 is ignored for lossless PNG; the path is relative to the working
            // directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
