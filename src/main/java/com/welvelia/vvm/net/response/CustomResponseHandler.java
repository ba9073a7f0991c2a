/*
 * Response handler that keeps the base depth tracking with no additions.
 */
package com.welvelia.vvm.net.response;

public class CustomResponseHandler extends BaseResponseHandler {
}
