/*
 * Builds a vertical filter menu: a horizontal bar of equal-width tabs, a thin underline, and a
 * content area that stacks a tinted mask under a container holding one popup view per tab. The
 * constructor reads colours and icons from XML attributes and builds the bar, underline and
 * content area. setDropDownMenu must then be called to add the tabs, mask and popups. Tapping a
 * tab opens its popup, and tapping it again or tapping the mask runs closeMenu. In the bar, tabs
 * sit at even child indices and dividers at odd ones, so the tab at child i owns popup i / 2, and
 * currentTab stores that child index.
 */
package com.valravan.guanjiapo.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravan.guanjiapo.R;

import java.util.List;

/**
 * FilterMenu of dropdown style.
 *
 */
public class DropDownMenu extends LinearLayout {

    // title and tab
    private LinearLayout tabBar;
    /**
     * Colour of the short vertical dividers between tabs, used unless ddDividerColor is set.
     */
    private int dividerColor = 0xFFcccccc;
    private int selectedTextColor = 0xFF890c85;
    private int unselectedTextColor = 0xFF111111;
    private Context context;

    // container
    private FrameLayout contentContainer;
    /**
     * ARGB with alpha 0x88, so the mask is semi-transparent over the content beneath it.
     */
    private int maskColor = 0x88888888;
    private FrameLayout popupContainer;
    private View maskView;

    // options
    private int textSize = 14;

    /**
     * getResourceId leaves these at 0 when the attributes are absent. Every tab loads them through
     * ContextCompat.getDrawable, so both attributes need to be set in XML.
     */
    private int selectedIconId;
    private int unselectedIconId;
    /**
     * Is -1 while no popup is open. Otherwise it is the tabBar child index of the open tab, which
     * is always even (the third tab is 4), not its position in tabTexts.
     */
    private int currentTab = -1;
    /**
     * Kept so setTabText can put a tab's original title back.
     */
    private List<String> tabTexts;

    /**
     * Passes null attrs down the chain to the three-argument constructor, which builds all child
     * views.
     */
    public DropDownMenu(Context context) {
        this(context, null);
        this.context = context;
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Builds the fixed frame: tab bar at child 0, a 1dp underline at child 1, and the content
     * container at child 2. The tabs themselves are added later by setDropDownMenu.
     */
    public DropDownMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(VERTICAL);

        // get styles from xml attrs
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.DropDownMenu);

        // Each second argument is the fallback when the attribute is absent.
        dividerColor = styledAttributes.getColor(R.styleable.DropDownMenu_ddDividerColor, dividerColor);
        selectedTextColor = styledAttributes.getColor(R.styleable.DropDownMenu_ddTextSelectedColor, selectedTextColor);
        unselectedTextColor = styledAttributes.getColor(R.styleable.DropDownMenu_ddTextUnselectedColor, unselectedTextColor);
        // The bar background and underline colours are only needed while building below, so they
        // stay locals.
        int tabBackgroundColor = styledAttributes.getColor(R.styleable.DropDownMenu_ddMenuBackgroundColor, 0xffffffff);
        int tabDividerColor = styledAttributes.getColor(R.styleable.DropDownMenu_ddUnderlineColor, 0xffcccccc);
        maskColor = styledAttributes.getColor(R.styleable.DropDownMenu_ddMaskColor, maskColor);
        textSize = styledAttributes.getDimensionPixelSize(R.styleable.DropDownMenu_ddMenuTextSize, textSize);

        selectedIconId = styledAttributes.getResourceId(R.styleable.DropDownMenu_ddMenuSelectedIcon, selectedIconId);
        unselectedIconId = styledAttributes.getResourceId(R.styleable.DropDownMenu_ddMenuUnselectedIcon, unselectedIconId);
        // recycle hands the TypedArray back to the system, so it must come after the last read.
        styledAttributes.recycle();

        // init tabBar
        tabBar = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(tabBackgroundColor);
        tabBar.setLayoutParams(lp);
        addView(tabBar, 0);

        View view = new View(getContext());
        LayoutParams divider = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(1));
        view.setLayoutParams(divider);
        view.setBackgroundColor(tabDividerColor);
        addView(view, 1);

        // init FrameLayout
        contentContainer = new FrameLayout(context);
        contentContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(contentContainer, 2);
    }

    /**
     * init tabTar
     *
     * @param tabTexts titles list
     * @param position position of this tab, a divider follows all but the last
     */
    private void addTabItem(List<String> tabTexts, int position) {
        // The inflated item must have the tartop TextView as child 0 and the ic_down ImageView as
        // child 1. handleTabClick, closeMenu and setTabText reach them by child position, not by
        // id.
        RelativeLayout tabItem = (RelativeLayout) RelativeLayout.inflate(context, R.layout.item_list_drop_tar, null);
        // MATCH_PARENT width with weight 1 on every tab splits the bar's width equally among them;
        // the height is fixed at 50dp.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50));
        layoutParams.weight = 1;
        tabItem.setLayoutParams(layoutParams);
        final TextView tabTextView = (TextView) tabItem.findViewById(R.id.tartop);
        tabTextView.setText(tabTexts.get(position));
        ((ImageView) tabItem.findViewById(R.id.ic_down)).setImageDrawable(ContextCompat.getDrawable(context, unselectedIconId));
        // The listener passes the item itself, which handleTabClick matches by identity against
        // tabBar's children.
        tabItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTabClick(tabItem);
            }
        });
        tabBar.addView(tabItem);

        // A divider follows every tab but the last, which keeps tabs on even child indices. Three
        // tabs give tab, divider, tab, divider, tab.
        if (position < tabTexts.size() - 1) {
            View view = new View(getContext());
            LayoutParams divider = new LayoutParams(dpToPx(0.5f), dpToPx(25));
            divider.gravity = Gravity.CENTER_VERTICAL;
            view.setLayoutParams(divider);
            view.setBackgroundColor(dividerColor);
            tabBar.addView(view);
        }
    }

    /**
     * parse unit of dp to px
     *
     * @param dp :dp
     * @return px
     */
    public int dpToPx(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. At density
        // 1.5, 50dp is 75.0 and gives 75, and 0.5dp is 0.75 and gives 1 instead of 0.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5);
    }

    /**
     * Visits only the even children, the tabs, and restyles every tab in one pass. The tapped tab
     * is opened, or closed if it is already open, and each other tab is reset to unselected with
     * its popup hidden.
     */
    private void handleTabClick(View view) {
        for (int i = 0; i < tabBar.getChildCount(); i += 2) {
            if (view == tabBar.getChildAt(i)) {
                // Compares child indices: tapping the open tab again closes the whole menu.
                if (currentTab == i) {
                    closeMenu();
                } else {
                    // The container and mask animate in only when going from closed to open.
                    // Switching between tabs just changes which popup child is visible.
                    if (currentTab == -1) {
                        popupContainer.setVisibility(View.VISIBLE);
                        popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_in));
                        maskView.setVisibility(View.VISIBLE);
                        maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_in));
                    }
                    // The popup index is the child index halved, so child 4 shows popup 2.
                    popupContainer.getChildAt(i / 2).setVisibility(View.VISIBLE);
                    currentTab = i;
                    ((TextView) ((RelativeLayout) tabBar.getChildAt(i)).getChildAt(0)).setTextColor(selectedTextColor);
                    Drawable drawable = ContextCompat.getDrawable(context, selectedIconId);
                    ((ImageView) ((RelativeLayout) tabBar.getChildAt(i)).getChildAt(1)).setImageDrawable(drawable);
                }
            } else {
                ((TextView) ((RelativeLayout) tabBar.getChildAt(i)).getChildAt(0)).setTextColor(unselectedTextColor);
                Drawable drawable = ContextCompat.getDrawable(context, unselectedIconId);
                ((ImageView) ((RelativeLayout) tabBar.getChildAt(i)).getChildAt(1)).setImageDrawable(drawable);
                // This hides the other popups, so only one stays visible. Popups start out visible
                // inside the hidden container.
                popupContainer.getChildAt(i / 2).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing when already closed. Otherwise it resets the open tab's colour and icon and
     * hides the container and mask with the out animations. It leaves the popup children's
     * visibility alone, because the next open sets all of them again.
     */
    public void closeMenu() {
        if (currentTab != -1) {
            ((TextView) ((RelativeLayout) tabBar.getChildAt(currentTab)).getChildAt(0)).setTextColor(unselectedTextColor);
            Drawable drawable = ContextCompat.getDrawable(context, unselectedIconId);
            ((ImageView) ((RelativeLayout) tabBar.getChildAt(currentTab)).getChildAt(1)).setImageDrawable(drawable);

            popupContainer.setVisibility(View.GONE);
            popupContainer.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_menu_out));
            maskView.setVisibility(View.GONE);
            maskView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dd_mask_out));

            // Back to closed, so the next tab tap runs the open animations again.
            currentTab = -1;
        }
    }

    /**
     * set drop down menu
     *
     * @param tabTexts     titles in tabBar
     * @param popupViews   popupViews
     * @param contentScrollViews contentViews
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentScrollViews) {
        // Each title needs exactly one popup, paired by list position.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("params not match, tabTexts.size() should be equal popupViews.size()");
        }

        this.tabTexts = tabTexts;

        for (int i = 0; i < tabTexts.size(); i++) {
            addTabItem(tabTexts, i);
        }

        maskView = new View(getContext());
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        maskView.setLayoutParams(maskParams);
        maskView.setBackgroundColor(maskColor);
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // The mask goes at index 0 and the popup container at index 1, so popups draw above the
        // mask, and a tap on the mask outside a popup closes the menu.
        contentContainer.addView(maskView, 0);
        maskView.setVisibility(GONE);

        popupContainer = new FrameLayout(getContext());
        popupContainer.setVisibility(GONE);
        contentContainer.addView(popupContainer, 1);
        for (int i = 0; i < popupViews.size(); i++) {
            // Popups fill the width but only wrap their height, so the mask shows below a short
            // popup.
            popupViews.get(i).setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupContainer.addView(popupViews.get(i), i);
        }

    }

    public void setTabClickable(boolean clickable) {
        // Steps by 2, so only tabs change clickability and dividers are left alone.
        for (int i = 0; i < tabBar.getChildCount(); i += 2) {
            tabBar.getChildAt(i).setClickable(clickable);
        }
    }

    /**
     * Acts only while a tab is open, and text must not be null. Matching the fixed literal
     * restores the original title at tabTexts index currentTab / 2 (child 2 gives title 1). Any
     * other text replaces the title.
     */
    public void setTabText(String text) {
        if (currentTab != -1) {
            if (text.equals("不限")) {
                ((TextView) ((RelativeLayout) tabBar.getChildAt(currentTab)).getChildAt(0)).setText(tabTexts.get(currentTab / 2));
            } else {
                ((TextView) ((RelativeLayout) tabBar.getChildAt(currentTab)).getChildAt(0)).setText(text);
            }
        }
    }

}
