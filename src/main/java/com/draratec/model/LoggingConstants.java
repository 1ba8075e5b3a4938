/*
 * Log message templates. Each {} placeholder is filled in order from an argument list, such as the
 * object array of a LoggingModel.
 */
package com.draratec.model;

public class LoggingConstants {
	/**
	 * Takes four arguments in this order: keys, message, partition and offset.
	 */
	public static final String MESSAGE_CONSUMER_LOGGING = "Receive message from Heuristic  ENGINE  Keys {}  and Message  {} PARTITION {} OFFSET {}";
	public static final String MESSAGE_CONSUMER_LOGGING_INCORRECT = "INCORRECT MESSAGE RECEIVED TO  ENGINE Keys {}  and Message {}";
	public static final String MESSAGE_PRODUCED__ENGINE = "REQUEST RECEIVED ON   ENGINE  WITH KEY {}  AND MESSAGE  {} PARTITION {} OFFSET {}";
	public static final String MESSAGE_PRODUCED__ENGINE_ERROR = " ENGINE  PRODUCED  MSG ERROR WITH KEY {}  AND MESSAGE{}";
	/**
	 * Takes three arguments: the transaction id, the response and the time.
	 */
	public static final String REQUEST_RESPONSE = "FINAL RESPONSE  FOR TXNID {} IS {} IN TIME {}";

}
