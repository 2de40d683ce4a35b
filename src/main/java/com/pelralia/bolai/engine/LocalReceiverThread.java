/*
 * Listens on a given UDP socket and hands every datagram to a PacketTask on a single-thread
 * executor, so packets are processed one at a time in arrival order. run announces the start to
 * the control Handler and then loops. The loop ends after stopReceiving sets the flag, shuts the
 * executor down and closes the socket.
 */
package com.pelralia.bolai.engine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.util.Log;

import com.pelralia.droid.util.ExecutorUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 创建UDP服务器线程，用于接收返回的包
 *
 */
public class LocalReceiverThread extends Thread {
	
	Handler uiHandler, controlHandler;
	private DatagramSocket socket;
	private boolean stopped;
	private ExecutorService executor;

	public LocalReceiverThread(DatagramSocket socket, Handler uiHandler, Handler controlHandler) {
		super();
		this.uiHandler = uiHandler;
		this.controlHandler = controlHandler;
		this.socket = socket;
		executor = Executors.newSingleThreadExecutor();//新线程池创建
	}
	
	public void stopReceiving(){
		stopped = true;
		ExecutorUtils.shutdown(executor);
		if(socket != null){
			socket.close();
			socket = null;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void run() {
		// Message 8195 with true is sent 300 ms after start; with no socket the thread ends at
		// once.
		if(socket != null){
			controlHandler.sendMessageDelayed(controlHandler.obtainMessage(8195, true), 300);
		}else{
			return;
		}
		while (!stopped) {// 当已经停止的时候就停止轮询
			// A fresh buffer per packet is needed because the queued PacketTask still reads its
			// array after the loop has moved on to the next receive.
			byte[] buf = new byte[1024];
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				//是个阻塞方法
				socket.receive(packet);
			} catch (Exception e) {
				Log.e("LocalReceiverThread", e.getMessage(), e);
			}
			if (!stopped) {
				PacketTask receiverTask = new PacketTask(this,buf,packet);
				try {
					executor.submit(receiverTask);
				} catch (Exception e) {
				}
			}
		}
	}
	
}
