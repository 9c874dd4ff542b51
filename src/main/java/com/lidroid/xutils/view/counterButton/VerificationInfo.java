package com.lidroid.xutils.view.counterButton;

/**
 * What a {@link CounterButton.OnTimerCountClickListener} returns when its click has sent a
 * verification request: a non-null value makes the button start its countdown by itself. A
 * listener that returns null starts the countdown itself with {@link CounterButton#startTimer()},
 * or not at all.
 */
public class VerificationInfo {
}
