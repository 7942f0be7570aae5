/*
 * Builds, in the constructor, horizontal pages that show service items four to a page, and adds
 * one indicator dot per page to the caller's layPoints. Each item is an inflated card whose click
 * opens ServiceHouseListActivity with the item's title and a service id chosen from that title.
 * After construction the pages are fixed: instantiateItem and destroyItem only attach and detach
 * these prebuilt views, and each page view is itself the key that isViewFromObject matches.
 */
package com.valravan.guanjiapo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravan.guanjiapo.R;
import com.valravan.guanjiapo.model.ServiceItem;
import com.valravan.guanjiapo.service.ServiceHouseListActivity;

import java.util.ArrayList;
import java.util.List;

public class ServiceItemPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<View> pages = new ArrayList<View>();
    private List<ServiceItem> items;
    private Activity activity;

    public ServiceItemPagerAdapter(Context context, List<ServiceItem> items, LinearLayout layPoints, Activity activity) {
        this.activity = activity;
        // Ceiling of size over 4: e.g. 7 items give 1 + 1 = 2 pages, 8 give 2, and 0 give none.
        int pagerNum =(items.size() / 4) + (items.size() % 4 == 0 ? 0 :1);
        for(int i = 0; i < pagerNum; i++){
            LinearLayout page = new LinearLayout(context);
            page.setOrientation(LinearLayout.HORIZONTAL);
            page.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
            int itemsOnPage = 0;
            // Every item is scanned for each page, but only indices 4i to 4i+3 are placed; on page
            // 1 of 7 items that means items 4, 5 and 6.
            for(int j = 0; j < items.size(); j++){
                if(j >= i*4  && j < (i+1) * 4) {
                    LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                    // Equal weight gives each of the four slots a quarter of the page width.
                    lpItem.weight = 1;
                    LinearLayout serviceItem = (LinearLayout) (activity.getLayoutInflater().inflate(R.layout.activity_index_service_item, null));
                    serviceItem.setLayoutParams(lpItem);
                    LinearLayout icon_bg = (LinearLayout) serviceItem.findViewById(R.id.icon_bg);
                    icon_bg.setBackgroundDrawable(context.getResources().getDrawable(items.get(j).getIcon_bg()));
                    ImageView icon_img = (ImageView) serviceItem.findViewById(R.id.icon_img);
                    icon_img.setImageDrawable(VectorDrawableCompat.create(activity.getResources(),items.get(j).getIcon_img(), activity.getTheme()));
                    TextView icon_item = (TextView) serviceItem.findViewById(R.id.icon_item);
                    icon_item.setText(items.get(j).getIcon_item());
                    LinearLayout serviceItemClick = (LinearLayout) serviceItem.findViewById(R.id.service_item_click);
                    // Captured as final so each listener keeps its own item's title.
                    final String title = items.get(j).getIcon_item();
                    serviceItemClick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity,ServiceHouseListActivity.class);
                            intent.putExtra("title",title);
                            // A title matching no case still starts the activity with the title,
                            // but with no sm_id extra.
                            switch (title){
                                case "宽带服务":
                                    intent.putExtra("sm_id", 5);
                                    break;
                                case "居家维修":
                                    intent.putExtra("sm_id", 2);
                                    break;
                                case "家电清洗":
                                    intent.putExtra("sm_id", 12);
                                    break;
                                case "居家保洁":
                                    intent.putExtra("sm_id", 1);
                                    break;
                                case "自由搬家":
                                    intent.putExtra("sm_id", 6);
                                    break;
                                case "翻新改造":
                                    intent.putExtra("sm_id", 3);
                                    break;
                                case "开锁换锁":
                                    intent.putExtra("sm_id", 13);
                                    break;
                            }
                            activity.startActivity(intent);
                        }
                    });
                    page.addView(serviceItem);
                    itemsOnPage ++;
                }
            }
            // Pads the last page with empty weighted views so a short page keeps four equal slots;
            // with 7 items, page 1 gets one filler.
            if(itemsOnPage < 4){
                for(int k = 0; k < 4 - itemsOnPage ; k++){
                    LinearLayout.LayoutParams lpItem = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                    lpItem.weight = 1;
                    LinearLayout serviceItem = new LinearLayout(context);
                    serviceItem.setLayoutParams(lpItem);
                    page.addView(serviceItem);
                }
            }
            pages.add(page);

        }

        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(context);
            LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Sizes and margin are in pixels, since layout params take raw pixel values.
            lpLeft.width = 30;
            lpLeft.height = 30;
            lpLeft.rightMargin = 15;
            // The first dot gets the spot_da image and the rest get spot_xiao, marking page 0 as
            // current.
            if (i == 0) {
                dot.setImageResource(R.drawable.spot_da);
            } else {
                dot.setImageResource(R.drawable.spot_xiao);
            }
            dot.setLayoutParams(lpLeft);
            layPoints.addView(dot);
        }
        // Fields are assigned last; the page-building code above uses the parameters directly.
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object){
        // Delegates to the default, which reports positions as unchanged, so notifyDataSetChanged
        // does not rebuild pages already shown.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the prebuilt view but keeps it in pages, so instantiateItem can add the same
        // view back later.
        container.removeView(pages.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = pages.get(position);
        container.addView(v);
        return v;
    }
}
