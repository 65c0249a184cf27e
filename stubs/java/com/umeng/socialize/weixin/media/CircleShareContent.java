// Stand-in for the Umeng share SDK's WeChat-Moments content
// (com.umeng.socialize.weixin.media.CircleShareContent).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
