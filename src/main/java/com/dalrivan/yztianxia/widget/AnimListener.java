package com.dalrivan.yztianxia.widget;

import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks all do nothing; override only the ones needed.
 */
public class AnimListener extends AnimatorListenerAdapter {

}
