package com.evtevia.seanyvideo;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
