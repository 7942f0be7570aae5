package com.amap.api.maps.model.animation;

/**
 * Stand-in for the AMap marker animation base type.
 */
public abstract class Animation {

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }
}
