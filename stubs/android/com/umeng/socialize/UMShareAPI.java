// Stand-in for the UMeng share SDK, which no registry serves here: see the README.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for UMeng Share's UMShareAPI. The SDK routes activity results back to a platform's
 * login/share client; ShareAction here hands the share to Android's own chooser, which returns
 * no result, so there is nothing to route.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
