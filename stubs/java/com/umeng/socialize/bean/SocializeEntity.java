// Stand-in for the Umeng share SDK's share record (com.umeng.socialize.bean.SocializeEntity);
// the app only receives it in SnsPostListener.onComplete. It names the service that shared.
package com.umeng.socialize.bean;

public class SocializeEntity {

	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
