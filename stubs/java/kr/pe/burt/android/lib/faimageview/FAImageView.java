// Stand-in for kr.pe.burt.android.lib.faimageview.FAImageView (frame animation ImageView), which no registry
// serves: an ImageView that shows its frames in turn, every interval ms, on a main-thread Handler.
package kr.pe.burt.android.lib.faimageview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FAImageView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Integer> frames = new ArrayList<>();
    private boolean loop;
    private int interval = 1000;
    private int frameIndex;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            frameIndex++;
            if (frameIndex >= frames.size()) {
                if (!loop) return;
                frameIndex = 0;
            }
            setImageResource(frames.get(frameIndex));
            handler.postDelayed(this, interval);
        }
    };

    public FAImageView(Context context) {
        super(context);
    }

    public FAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void addImageFrame(int resId) {
        frames.add(resId);
        if (frames.size() == 1) setImageResource(resId);
    }

    public void startAnimation() {
        if (frames.isEmpty()) throw new IllegalStateException("no image frame added");
        handler.removeCallbacks(nextFrame);
        handler.postDelayed(nextFrame, interval);
    }

    public void stopAnimation() {
        handler.removeCallbacks(nextFrame);
    }
}
