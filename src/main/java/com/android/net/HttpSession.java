/*
 * Describes one request and receives its outcome. The address, parameter pairs, method, header
 * listener and response handlers go in, and the task writes the parsed body back through
 * setResponseData. The method is settled by defaultHttpMethod at request time, and equality
 * compares only the random sessionId created for each instance.
 */
package com.android.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.message.BasicNameValuePair;

public class HttpSession {
	public enum HttpMethod {
		GET, POST, @Deprecated HEAD, @Deprecated OPTIONS, @Deprecated PUT, @Deprecated DELETE, @Deprecated TARCE
	}

	/**
	 * A random UUID per instance, so two sessions with identical settings are still unequal.
	 */
	private final String sessionId = UUID.randomUUID().toString();
	private String address;
	private List<NameValuePair> paramPairList;
	/**
	 * Read by HttpAndroidTask; HttpClientTask reads responseClientHandler instead.
	 */
	private ResponseHandler<?> responseHandler;
	private ResponseClientHandler<?> responseClientHandler;
	private Object responseData;
	private HttpMethod httpMethod;
	private OnHttpHeaderListener onHttpHeaderListener;

	public String getSessionId() {
		return sessionId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * A pair with a null name or value is dropped without error.
	 */
	public void addParamPair(String name, String value) {
		if (name != null && value != null) {
			addParamPair(new BasicNameValuePair(name, value));
		}
	}

	public void addParamPair(NameValuePair parameter) {
		// Created on the first add, so a null list means no parameters, which makes
		// defaultHttpMethod pick GET.
		if (paramPairList == null) {
			paramPairList = new ArrayList<NameValuePair>();
		}
		paramPairList.add(parameter);
	}

	public List<NameValuePair> getParamPairList() {
		return paramPairList;
	}

	public ResponseHandler<?> getResponseHandler() {
		return responseHandler;
	}

	public void setResponseHandler(ResponseHandler<?> responseHandler) {
		this.responseHandler = responseHandler;
	}

	public ResponseClientHandler<?> getResponseClientHandler() {
		return responseClientHandler;
	}

	public void setResponseClientHandler(ResponseClientHandler<?> responseClientHandler) {
		this.responseClientHandler = responseClientHandler;
	}

	public Object getResponseData() {
		return responseData;
	}

	protected void setResponseData(Object responseData) {
		this.responseData = responseData;
	}

	public HttpMethod getHttpMethod() {
		return httpMethod;
	}

	public void setHttpMethod(HttpMethod httpMethod) {
		this.httpMethod = httpMethod;
	}

	/**
	 * Changes only an unset method: any parameter list gives POST, otherwise GET; a method set by
	 * the caller is kept.
	 */
	protected void defaultHttpMethod() {
		if (this.getHttpMethod() == null) {
			if (this.getParamPairList() != null) {
				this.setHttpMethod(HttpMethod.POST);
			} else {
				this.setHttpMethod(HttpMethod.GET);
			}
		}
	}

	public OnHttpHeaderListener getOnHttpHeaderListener() {
		return onHttpHeaderListener;
	}

	public void setOnHttpHeaderListener(OnHttpHeaderListener onHttpHeaderListener) {
		this.onHttpHeaderListener = onHttpHeaderListener;
	}

	@Override
	public boolean equals(Object object) {
		if (object == null) {
			return false;
		}
		if (object instanceof HttpSession) {
			HttpSession httpSession = (HttpSession) object;
			if (this.getSessionId().equals(httpSession.getSessionId())) {
				return true;
			}
		}
		return false;
	}
}
