/*
 * Builds a blocking, undimmed loading dialog from the loading_dialog layout, with its image driven
 * by FrameAnimator through 30 drawables.
 */
package com.valravan.guanjiapo.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valravan.guanjiapo.R;

/**
 * 网络等待dialog
 */
public class LoadingDialogs {

    /**
     * The frames in play order, handed to FrameAnimator.
     */
    private static int[] PAGE_LOADING_IMAGES = new int[]{R.drawable.page_loading1, R.drawable.page_loading2,
            R.drawable.page_loading3, R.drawable.page_loading4, R.drawable.page_loading5, R.drawable.page_loading6,
            R.drawable.page_loading7, R.drawable.page_loading8, R.drawable.page_loading9, R.drawable.page_loading10,
            R.drawable.page_loading11, R.drawable.page_loading12, R.drawable.page_loading13, R.drawable.page_loading14,
            R.drawable.page_loading15, R.drawable.page_loading16, R.drawable.page_loading17, R.drawable.page_loading18,
            R.drawable.page_loading19, R.drawable.page_loading20, R.drawable.page_loading21, R.drawable.page_loading22,
            R.drawable.page_loading23, R.drawable.page_loading24, R.drawable.page_loading25, R.drawable.page_loading26,
            R.drawable.page_loading27, R.drawable.page_loading28, R.drawable.page_loading29, R.drawable.page_loading30};

    /**
     * 得到自定义的progressDialog
     */
    public static Dialog createLoadingDialog(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        // Only this inner LinearLayout, not the inflated root, becomes the dialog's content.
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局

        ImageView loadingImage = (ImageView) v.findViewById(R.id.img);
        // The animator is given the image, the 30 frames and 50, and is not kept here.
        new FrameAnimator(loadingImage, PAGE_LOADING_IMAGES, 50);


        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog

        // With both flags off, neither an outside touch nor the back key closes the dialog, so the
        // caller must dismiss it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);// 不可以用"返回键"取消
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

        //使dialog的背景透明黑
        WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
        // The dim flag is set but dimAmount is 0, so the window behind is not darkened.
        loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.dimAmount = 0.0f;//黑暗度
        loadingDialog.getWindow().setAttributes(lp);

        return loadingDialog;

    }
}
