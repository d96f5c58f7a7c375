package com.huawei.hms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Huawei's ads SDK, which is not served (an ad service): it initialises with an app
 * id and answers ad loads on the main thread with plain placeholder ads, a solid box with the word
 * 广告 whose click is a click on the ad.
 */
public final class HwAds {
    /** The request was refused: blank slot id. */
    public static final int ERROR_INVALID_REQUEST = 1;

    private HwAds() {
    }

    /** Initialises the SDK; refused (false) for a blank app id. */
    public static boolean init(String appId) {
        return appId != null && !appId.trim().isEmpty();
    }

    /** Loads count ads for the slot id, answering on the main thread; a blank slot id is refused. */
    public static void loadAds(Context context, String slotId, int count, AdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (slotId == null || slotId.trim().isEmpty()) {
                listener.onAdFailed(ERROR_INVALID_REQUEST);
                return;
            }
            List<View> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                TextView ad = new TextView(context);
                ad.setText("广告");
                ad.setTextSize(24);
                ad.setTextColor(Color.WHITE);
                ad.setBackgroundColor(0xFF1565C0);
                ad.setGravity(Gravity.CENTER);
                ad.setPadding(32, 32, 32, 32);
                ad.setOnClickListener(listener::onAdClicked);
                ads.add(ad);
            }
            listener.onAdsLoaded(ads);
        });
    }

    public interface AdListener {
        void onAdsLoaded(List<View> ads);

        void onAdFailed(int errorCode);

        void onAdClicked(View ad);
    }
}
