/*
 * Stand-in for the XG push SDK, a push service that can't be had: only the members that the app
 * calls. Registration answers with a token made on this device; a push arrives as a broadcast of
 * XGPushBaseReceiver.ACTION_PUSH_MESSAGE with the extras "content" and "custom_content".
 */
package com.tencent.android.tpush;

/**
 * Empty here, unlike the SDK's class, which carries getters.
 */
public class XGPushClickedResult {
}
