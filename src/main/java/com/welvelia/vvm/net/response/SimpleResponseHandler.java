/*
 * Final subclass that adds nothing, so all of its behaviour comes from BaseResponseHandler.
 */
package com.welvelia.vvm.net.response;

public final class SimpleResponseHandler extends BaseResponseHandler {

}
