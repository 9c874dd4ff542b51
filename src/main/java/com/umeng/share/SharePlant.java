/*
 * Lists four share targets as enum constants.
 */
package com.umeng.share;

public enum SharePlant {
	sina, wexin, wxfriend, qq;
}
