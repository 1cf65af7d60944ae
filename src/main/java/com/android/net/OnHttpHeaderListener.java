/*
 * Supplies request headers and receives a session's response headers.
 */
package com.android.net;

import java.util.Map;

public interface OnHttpHeaderListener {

	public Map<String, String> onHttpHeaderRequest();

	public void onHttpHeaderResponse(Map<String, String> headers);

}
