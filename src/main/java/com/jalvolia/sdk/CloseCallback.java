/*
 * Response callback that closes a successful response body and does nothing on failure.
 */
package com.jalvolia.sdk;

import java.io.IOException;

final class CloseCallback implements ResponseCallback {

	public CloseCallback() {}
	
	@SuppressWarnings("RedundantThrows")
	@Override
	public final void onSuccess(ResponseBody2 response) throws IOException {
		response.close();
	}
	
	@Override
	public final void onFailure(IOException exception) {}
	
}
