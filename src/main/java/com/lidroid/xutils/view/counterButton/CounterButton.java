package com.lidroid.xutils.view.counterButton;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button for "send verification code": a click goes to its {@link OnTimerCountClickListener};
 * while the countdown runs the button is disabled and shows the seconds left, and when the
 * countdown ends (or is stopped) it is enabled again with its label back.
 */
public class CounterButton extends Button {

    public interface OnTimerCountClickListener {
        /**
         * @return non-null to start the countdown at once; null to leave it to the caller
         */
        VerificationInfo onClick(View v);
    }

    /**
     * Defaults: a 60 s countdown refreshed every second.
     */
    private long totalTime = 60000;
    private long interval = 1000;
    private OnTimerCountClickListener listener;
    private CountDownTimer timer;
    /** The label shown before the countdown, restored when it ends. */
    private CharSequence normalText;

    public CounterButton(Context context) {
        super(context);
        init();
    }

    public CounterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CounterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Set through super; a later setOnClickListener on this button would replace this handler.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while the countdown runs is ignored, even one made through performClick
                // on the disabled button.
                if (listener != null && timer == null) {
                    if (listener.onClick(v) != null) {
                        startTimer();
                    }
                }
            }
        });
    }

    /**
     * @param totalMs    length of the countdown
     * @param intervalMs how often the seconds left are refreshed
     */
    public void setTimeCount(long totalMs, long intervalMs) {
        // Takes effect at the next startTimer; a running countdown keeps its old times.
        this.totalTime = totalMs;
        this.interval = intervalMs;
    }

    public void setOnTimerCountClickListener(OnTimerCountClickListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the countdown; does nothing while one is already running.
     */
    public void startTimer() {
        if (timer != null) {
            return;
        }
        // Saved on every start so stopTimerCount can restore the label.
        normalText = getText();
        setEnabled(false);
        // Shown at once, before the timer's first tick arrives.
        showSecondsLeft(totalTime);
        timer = new CountDownTimer(totalTime, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                showSecondsLeft(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // Clears timer, so the next click can start a new countdown.
                stopTimerCount();
            }
        };
        timer.start();
    }

    /**
     * Stops the countdown and shows the label the button had before it started.
     */
    public void stopTimerCount() {
        // Before any countdown has run, the current text stays.
        stopTimerCount(normalText == null ? getText().toString() : normalText.toString());
    }

    /**
     * Stops the countdown and shows {@code buttonText}.
     */
    public void stopTimerCount(String buttonText) {
        if (timer != null) {
            timer.cancel();
            // Nulling the timer lets clicks and startTimer start a countdown again.
            timer = null;
        }
        setEnabled(true);
        setText(buttonText);
    }

    private void showSecondsLeft(long millisLeft) {
        // Rounded up, so the first tick of a 60 s countdown shows 60 and the last shows 1.
        setText((millisLeft + 999) / 1000 + "秒后重新获取");
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached button gets no more ticks; leave it usable if it is shown again.
        if (timer != null) {
            stopTimerCount();
        }
        super.onDetachedFromWindow();
    }
}
