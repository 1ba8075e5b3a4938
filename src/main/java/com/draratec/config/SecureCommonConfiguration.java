/*
 * Holds process-wide shared state in static fields: the queue of pending log entries, a blocking
 * response map keyed by string, the queue of records for Kibana, and a fixed thread pool.
 */
package com.draratec.config;

import com.draratec.model.DataSavePojo;
import com.draratec.model.LoggingModel;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.thavam.util.concurrent.blockingMap.BlockingHashMap;

public class SecureCommonConfiguration {
	public static LinkedBlockingQueue<LoggingModel> logMessages = new LinkedBlockingQueue<LoggingModel>();
	public static BlockingHashMap<String, ConcurrentHashMap<String, String>> responseMap = new BlockingHashMap<>();
	/**
	 * The pool has 20 threads, and tasks submitted beyond that wait in its queue.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(20);
	public static LinkedBlockingQueue<DataSavePojo> kibanaQueue = new LinkedBlockingQueue<DataSavePojo>();

	public static ExecutorService getExecutorService() {
		return executorService;
	}

}
