/*
 * A final subclass of BaseResponseHandler that declares no members of its own.
 */
package com.welvelia.vvm.net.response;

public final class DefaultResponse extends BaseResponseHandler {
}
