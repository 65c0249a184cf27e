// Stand-in for the WeChat SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI); the app keeps
// one in a field and never calls it, so it has no members.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
