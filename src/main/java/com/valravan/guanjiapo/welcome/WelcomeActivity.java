/*
 * Full-screen guide shown to new users. The first three logos become plain image pages, and the
 * last slot is an inflated layout whose start button finishes the activity with a fade. A row of
 * dots, one per page, is built next, and the page listener swaps the large and small dot images
 * using currentPage. GuidePagerAdapter serves the prebuilt views from pageViews, so the list must
 * be complete before setAdapter is called.
 */
package com.valravan.guanjiapo.welcome;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.util.CommonUtils;

import java.util.ArrayList;

/**
 * <p>
 * 功能介绍:新用户引导页面
 * </p>
 */
public class WelcomeActivity extends AppCompatActivity {
  //使用Viewpager承载多页
  private ViewPager viewPager;

  //滑动指示器
  private LinearLayout indicatorLayout;

  //存储引导页面的视图集合
  private ArrayList<View> pageViews = new ArrayList<View>();

  //引导页面的logo
  private Integer[] logoIds = {R.mipmap.logo1, R.mipmap.logo2, R.mipmap.logo3, R.mipmap.logo4};

  //当前activity
  private Context context;

  //关于最后一页
  private RelativeLayout lastPageView;

  //当前页,默认为0
  private int currentPage = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //全屏显示
    Window window = getWindow();
    // The full-screen flag is set before setContentView so the layout is drawn without the status
    // bar.
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_welcome);
    context = this;
    viewPager = (ViewPager) findViewById(R.id.viewPager);
    indicatorLayout = (LinearLayout) findViewById(R.id.lineLinear);
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated with no parent, so it can be attached to the pager later by instantiateItem.
    lastPageView = (RelativeLayout) inflater.inflate(R.layout.activity_welcome_last, null);
    for (int i = 0; i < logoIds.length; i++) {
      // The last index does not create an image page; it only sets up lastPageView, which is
      // appended once after the loop.
      if (i != logoIds.length - 1) {
        pageViews.add(createPageView(logoIds[i]));
      } else {
        ImageView logoView = (ImageView) lastPageView.findViewById(R.id.imageLast);
        //开始体验按钮
        Button startButton = (Button) lastPageView.findViewById(R.id.startButton);
        startButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            //关闭欢迎页
            finish();
            //页面淡入淡出
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
          }
        });
        // The last page sets its image from the resource directly, not through
        // CommonUtils.decodeRawBitmap.
        logoView.setImageResource(R.mipmap.logo4);
      }
    }
    pageViews.add(lastPageView);
    // One dot per page, four in total; dot 0 starts large to match the initial currentPage of 0.
    for (int i = 0; i < pageViews.size(); i++) {
      ImageView dotView = new ImageView(context);
      LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      // The size and margin are raw pixels, not dp.
      dotParams.width = 30;
      dotParams.height = 30;
      dotParams.rightMargin = 15;
      if (i == 0) {
        dotView.setImageResource(R.drawable.spot_da_1);
      } else {
        dotView.setImageResource(R.drawable.spot_xiao_1);
      }
      dotView.setLayoutParams(dotParams);
      indicatorLayout.addView(dotView);
    }
    viewPager.setAdapter(new GuidePagerAdapter());
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs on every scroll frame; position is the leftmost visible page, so while the user
        // drags from page 1 toward page 2 the large dot stays on 1 until page 2 is fully in view.
        ImageView lastPointView = (ImageView) indicatorLayout.getChildAt(currentPage);
        lastPointView.setImageResource(R.drawable.spot_xiao_1);
        ImageView currentPointView = (ImageView) indicatorLayout.getChildAt(position);
        currentPointView.setImageResource(R.drawable.spot_da_1);
        // Remembers the highlighted dot so that the next call resets only that dot.
        currentPage = position;
      }

      @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
  }

  private class GuidePagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
      return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself as the key, so an identity check is enough.
      return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
      return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Detaches the view from the pager but keeps it in pageViews, so instantiateItem can attach
      // the same instance again.
      container.removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View view = pageViews.get(position);
      container.addView(view);
      return view;
    }
  }

  //创建引导页面
  public ImageView createPageView(int drawableId) {
    // Builds a page that fills the pager with CENTER_CROP, taking its bitmap from
    // CommonUtils.decodeRawBitmap.
    ImageView view = new ImageView(context);
    view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
    Bitmap bitmap = CommonUtils.decodeRawBitmap(context, drawableId);
    view.setImageBitmap(bitmap);
    return view;
  }
}
