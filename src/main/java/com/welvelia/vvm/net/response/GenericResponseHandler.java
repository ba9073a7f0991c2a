/*
 * Final response handler that adds nothing to the base depth tracking.
 */
package com.welvelia.vvm.net.response;

public final class GenericResponseHandler extends BaseResponseHandler {
}
