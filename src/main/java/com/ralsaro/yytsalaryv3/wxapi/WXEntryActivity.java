/*
 * Subclasses WXCallbackActivity in this wxapi package and adds nothing of its own.
 */
package com.ralsaro.yytsalaryv3.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
