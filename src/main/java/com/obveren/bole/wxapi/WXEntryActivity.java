/*
 * Declares no members; all behavior is inherited from the library's WXCallbackActivity.
 */
package com.obveren.bole.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
