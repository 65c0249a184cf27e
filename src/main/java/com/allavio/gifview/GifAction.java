package com.allavio.gifview;

/**
 * 动画返回动作接口
 */
public interface GifAction {
	
	/*
	 * 成功导入图片
	 */
	public void parseOk(boolean parseStatus,int frameIndex);
}
