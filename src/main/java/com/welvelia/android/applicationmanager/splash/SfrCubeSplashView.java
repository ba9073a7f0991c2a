/*
 * Frame layout hosting the cube and acting as its SplashListener: each callback is re-posted to
 * the view's message queue as a fade or finish runnable. Removal from the parent waits for one
 * extra drawn pass after a fade is requested.
 */
package com.welvelia.android.applicationmanager.splash;

import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

public class SfrCubeSplashView extends FrameLayout implements SplashListener {

    private static final String TAG = SfrCubeSplashView.class.getSimpleName();
    boolean hidePending;
    Runnable onHidden;
    View background;
    boolean fadeRequested;
    private SfrCubeGLSurfaceView glView;
    SplashListener listener;

    protected SfrCubeSplashView() {
        super(null);
    }

    @Override
    public final void onFadeStart() {
        this.post(new FadeRunnable(this));
    }

    @Override
    public final void onFinish() {
        this.post(new FinishRunnable(this));
    }

    public final void pause() {
        this.glView.onPause();
    }

    public final void resume() {
        this.glView.onResume();
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        // The pass that sees fadeRequested invalidates to force another draw, and only the
        // following pass posts HideRunnable, so the faded state is drawn before the view is
        // removed.
        if (this.fadeRequested) {
            this.fadeRequested = false;
            this.hidePending = true;
            this.invalidate();
        } else if (this.hidePending) {
            this.hidePending = false;
            this.post(new HideRunnable(this));
        }
    }
}
