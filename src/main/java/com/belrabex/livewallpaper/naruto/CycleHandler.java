/*
 * Each message sets the background at index what and queues the next index 30 minutes later,
 * wrapping to 0 after the last; with autoChangeBg off, the message ends the chain.
 */
package com.belrabex.livewallpaper.naruto;

import android.os.Handler;
import android.os.Message;

/**
 * 后台循环任务
 * 
 */
class CycleHandler extends Handler {
	
	final BackgroundRenderer renderer;
	
	CycleHandler(BackgroundRenderer renderer) {
		super();
		this.renderer = renderer;
	}
	@Override
	public void handleMessage(Message msg) {
		if (renderer.autoChangeBg) {
			renderer.setBackground(renderer.backgroundIds.get(msg.what));
			if (msg.what + 1 > renderer.backgroundIds.size() - 1) {
				renderer.handler.sendEmptyMessageDelayed(0,1800000);
			} else {
				renderer.handler.sendEmptyMessageDelayed(msg.what+1,1800000);
			}
		}
	}
}
