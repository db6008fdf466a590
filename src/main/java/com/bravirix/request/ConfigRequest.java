/*
 * Describes the configuration API request by giving its relative path, its full address and an
 * untyped Object response type to the ApiRequest base class.
 */
package com.bravirix.request;

import com.iot.cloud.sdk.api.ApiRequest;
import com.iot.cloud.sdk.callback.ICallback;
import com.iot.cloud.sdk.common.Urls;
import com.bravirix.config.ConfigUrls;

/**
 * 配置项
 */
public class ConfigRequest extends ApiRequest<Object> {

	public ConfigRequest (String urlParams, ICallback<Object> callback) {
		super(urlParams, callback);
	}


	@Override
	protected String getConfigUrl () {
		return ConfigUrls.CONFIG_URL;
	}

	@Override
	protected String getAbsoluatelyUrl () {
		// Builds the full address from the runtime base URL plus the same relative path that
		// getConfigUrl returns.
		return Urls.getDynamicBaseUrl() + ConfigUrls.CONFIG_URL;
	}

	@Override
	protected Class<Object> getClassType () {
		return Object.class;
	}

}
