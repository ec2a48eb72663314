// Stand-in for Google Ad Manager's banner view: fetches nothing; once loaded it draws a grey box with the word "Reklama".
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdSize;

public class AdManagerAdView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdSize[] adSizes = {};
    private String adUnitId;
    private AdManagerAdRequest request;

    public AdManagerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Only stores the request and redraws, fetching nothing; the SDK loads an ad over the network
     * and reports to an AdListener.
     */
    public void loadAd(AdManagerAdRequest request) {
        this.request = request;
        Log.i("AdManagerAdView", "loadAd " + adUnitId + " " + request.getCustomTargeting());
        invalidate();
    }

    public AdManagerAdRequest getRequest() {
        return request;
    }

    /**
     * Empty; the SDK pauses the banner's extra processing here.
     */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        request = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSizes.length == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(adSizes[0].getWidth() * density), widthMeasureSpec),
                resolveSize(Math.round(adSizes[0].getHeight() * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (request == null) {
            return;
        }
        canvas.drawColor(Color.LTGRAY);
        canvas.drawText("Reklama", getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
