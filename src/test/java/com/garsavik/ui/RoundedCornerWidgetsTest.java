/*
 * Robolectric tests for the rounded-corner image and button, the square image view, the rebounding
 * scroll view and the peanut list. A remote picture is loaded from the test backend through
 * ImageViewLoader and then drawn under a fixed 80 x 80 layout. Text cutting is checked on the
 * button, and views with no size are drawn. The scroll view is dragged and allowed to settle back,
 * and an adapter is re-set so the list shows changed data.
 */
package com.garsavik.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.garsavik.image.loader.ImageViewLoader;
import com.valravan.guanjiapo.AppTest;
import com.valravan.guanjiapo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The com.garsavik.ui widgets, used as README's example shows. */
public class RoundedCornerWidgetsTest extends AppTest {

    @Test
    public void roundedImageShowsTheLoadedPictureAndButtonCutsItsText() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RoundedCornerImageView photo = new RoundedCornerImageView(a, Robolectric.buildAttributeSet().build());
        // The URL is built from the app's http string resource, so the image comes from the
        // backend started for each test.
        ImageViewLoader.getInstance(a).display(photo, a.getString(R.string.http) + "/img/H001-1.png");
        // Loading is asynchronous; settle gives it time to finish and post the decoded picture to
        // the view.
        settle();
        Bitmap picture = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(16, picture.getWidth());
        // Exact 80 x 80 measure and layout give the view a real size, which the rounded drawing
        // needs.
        photo.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        photo.layout(0, 0, 80, 80);
        Bitmap shown = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        photo.draw(new Canvas(shown));   // 布局后按圆角遮罩画出

        RoundedCornerButton name = new RoundedCornerButton(a, Robolectric.buildAttributeSet().build());
        // With a limit of 4, the text is cut to its first four characters and nothing is appended,
        // as the next assertion shows.
        name.setNeedCutText("万达广场 精装两居", 4);
        assertEquals("万达广场", name.getText().toString());
    }
    @Test
    public void emptyWidgetsDrawAndBitmapsShowRound() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Canvas canvas = new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888));
        // These views are drawn before any measure or layout, so their width and height are still
        // zero.
        new RoundedCornerImageView(a).draw(canvas);   // 尚无尺寸
        new RoundedCornerButton(a, Robolectric.buildAttributeSet().build()).draw(canvas);
        SquareImageView square = new SquareImageView(a);
        square.setImageBitmap(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        square.getDrawable().draw(canvas);
        assertTrue(shadowOf(canvas).hasDrawnCircle());
    }

    @Test
    public void scrollViewReboundsFromASmallPull() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ResilienceScrollView scroll = new ResilienceScrollView(a);
        View content = new View(a);
        scroll.addView(content);
        // Called directly because the view was not inflated from XML, and this is where the scroll
        // view picks up its child.
        scroll.onFinishInflate();
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 100, 0));
        // Moves the finger 12 px up from y = 100 to y = 88. The content scrolls by 12 * 0.4 = 4.8,
        // which becomes 4 as an integer.
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_MOVE, 10, 88, 0));
        assertEquals(4, content.getScrollY());   // 12 px × 0.4
        scroll.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 10, 88, 0));
        // One simulated second lets the rebound animation run to its end after the finger lifts.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(0, content.getScrollY());
    }

    @Test
    public void peanutListShowsRefreshedItems() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final java.util.List<String> items = new java.util.ArrayList<>(java.util.Arrays.asList("A", "B"));
        com.garsavik.ui.peanut.list.PeanutAdapter adapter = new com.garsavik.ui.peanut.list.PeanutAdapter() {
            public int getItemCount() { return items.size(); }
            public View getView(int position, android.view.ViewGroup container) {
                android.widget.TextView row = new android.widget.TextView(a);
                row.setText(items.get(position));
                return row;
            }
        };
        com.garsavik.ui.peanut.list.PeanutListView list = new com.garsavik.ui.peanut.list.PeanutListView(a);
        list.setAdapter(adapter);
        items.set(0, "C");
        // Setting the same adapter again rebuilds the rows from the current data, so the first row
        // now reads C.
        list.setAdapter(adapter);
        assertEquals("C", ((android.widget.TextView) list.getChildAt(0)).getText().toString());
    }
}
