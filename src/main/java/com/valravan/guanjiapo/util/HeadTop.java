/*
 * A Toolbar that inflates the activity_top layout into itself and keeps its title text, title
 * button, button image and goback container. Setters change their text or visibility, and getters
 * hand out the views so callers can attach listeners.
 */
package com.valravan.guanjiapo.util;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravan.guanjiapo.R;

public class HeadTop extends Toolbar {
    private TextView titleView;
    private Button titleButton;
    private ImageView buttonImageView;
    private LinearLayout gobackView;
    /**
     * Passes no attributes and inflates nothing, so the view fields are set only by the
     * constructor that takes attributes.
     */
    public HeadTop(Context context) {
        super(context,null);
    }
    public HeadTop(Context context, AttributeSet attrs){
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.activity_top,this,true);
        this.titleView =(TextView) findViewById(R.id.titles);
        this.titleButton =(Button) findViewById(R.id.titleButtom);
        this.buttonImageView=(ImageView) findViewById(R.id.buttonImage);
        this.gobackView=(LinearLayout) findViewById(R.id.goback);

        setClickable(true);
        setFocusable(true);
    }
    /**
     * A null Boolean fails when unboxed; false uses GONE, so the hidden button takes no space.
     */
    public void setTitleButtonVisible(Boolean visible){
        titleButton.setVisibility(visible ? View.VISIBLE:View.GONE);
    }
    public void setButtonImageVisible(Boolean visible){
        buttonImageView.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    public LinearLayout getGoback(){
        return gobackView;
    }
    @Override
    public String getTitle(){
        return titleView.getText().toString();
    }
    public Button getTitleButton(){
        return titleButton;
    }
    public ImageView getButtonImage(){
        return buttonImageView;
    }
    public void setButton(String text){
        titleButton.setText(text);
    }
    /**
     * Overloads with String, so a call with a CharSequence argument reaches Toolbar's own setTitle
     * instead.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }

}
