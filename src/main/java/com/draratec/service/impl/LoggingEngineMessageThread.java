/*
 * Runs forever, taking LoggingModel entries from the queue given at construction and writing each
 * through SLF4J with its message text and arguments. take blocks while the queue is empty.
 */
package com.draratec.service.impl;

import com.draratec.model.LoggingModel;

import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggingEngineMessageThread extends Thread {

	private static final Logger LOGGER = LoggerFactory.getLogger(LoggingEngineMessageThread.class);
	private int num;
	private LinkedBlockingQueue<LoggingModel> logQueue;
	private LoggingModel logModel;

	public LoggingEngineMessageThread(int num, LinkedBlockingQueue<LoggingModel> logQueue) {

		this.num = num;
		this.logQueue = logQueue;
		System.out.println("Logging Thread for Engine started" + num);

	}

	@Override
	public void run() {

		while (true) {
			try {
				// Any exception, including an interrupt, is printed and the loop goes on to the
				// next entry.
				logModel = logQueue.take();

				LOGGER.info(logModel.getLog(), logModel.getObj());

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
