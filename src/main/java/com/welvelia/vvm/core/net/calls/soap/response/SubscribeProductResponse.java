package com.welvelia.vvm.core.net.calls.soap.response;

import com.welvelia.vvm.net.response.BaseResponseHandler;

/**
 * Response of subscribeProduct; its content is not used, like the other acknowledgement
 * responses.
 */
public final class SubscribeProductResponse extends BaseResponseHandler {
}
