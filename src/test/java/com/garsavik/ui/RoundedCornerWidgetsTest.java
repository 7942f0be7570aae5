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

/** J42 the com.garsavik.ui widgets, used as README's example shows. */
public class RoundedCornerWidgetsTest extends AppTest {

    @Test
    public void roundedImageShowsTheLoadedPictureAndButtonCutsItsText() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RoundedCornerImageView photo = new RoundedCornerImageView(a, Robolectric.buildAttributeSet().build());
        ImageViewLoader.getInstance(a).display(photo, a.getString(R.string.http) + "/img/H001-1.png");
        settle();
        Bitmap picture = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(16, picture.getWidth());
        photo.measure(View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        photo.layout(0, 0, 80, 80);
        Bitmap shown = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        photo.draw(new Canvas(shown));   // 布局后按圆角遮罩画出

        RoundedCornerButton name = new RoundedCornerButton(a, Robolectric.buildAttributeSet().build());
        name.setNeedCutText("万达广场 精装两居", 4);
        assertEquals("万达广场", name.getText().toString());
    }
}
