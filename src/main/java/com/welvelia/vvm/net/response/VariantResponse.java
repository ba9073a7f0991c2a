/*
 * A non-final subclass of BaseResponseHandler that declares no members of its own.
 */
package com.welvelia.vvm.net.response;

public class VariantResponse extends BaseResponseHandler {
}
