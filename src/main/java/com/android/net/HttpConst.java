/*
 * Resource names that ResUtil.getString resolves when HttpApp builds the message for a failed
 * request; each value is a lookup key, not display text.
 */
package com.android.net;

public final class HttpConst {
	public final class string {
		public static final String NET_OK = "android_net_ok";
		public static final String NET_CONNECT_ERROR = "android_net_connect_error";
		public static final String NET_CONNECT_TIME_OUT_ERROR = "android_net_connect_time_out_error";
		public static final String NET_RESPONSE_ERROR = "android_net_response_error";
		public static final String NET_ERROR = "android_net_error";
		public static final String NET_OUT_OF_MEMORY = "android_net_out_of_memory";
	}
}
