package bradezo.christmas.parade.memory;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import bradezo.christmas.parade.Start;

import util.DisplayUtil;

/**
 * Once the root view is attached, every insets dispatch recomputes Start.screenHeight as display
 * height minus the top and bottom system bar insets, e.g. 1920 - 63 - 126 = 1731. The insets are
 * returned unchanged.
 */
class InsetsAttachListener implements View.OnAttachStateChangeListener {
    final MemoryMain activity;
    final View rootView;
    InsetsAttachListener(MemoryMain activity, View rootView) {
        this.activity=activity;
        this.rootView = rootView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        ViewCompat.setOnApplyWindowInsetsListener(rootView,(attachedView, insets) -> {
            final Insets innerPadding = insets.getInsets(WindowInsetsCompat.Type.systemBars());

            Start.screenHeight=DisplayUtil.getMetrics(activity.getWindowManager()).heightPixels-innerPadding.top-innerPadding.bottom;

            return insets;
        });
    }

    @Override
    public void onViewDetachedFromWindow(View v) {}
}
