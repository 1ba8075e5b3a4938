/*
 * Declares an empty controller class with no members.
 */
package com.draratec.controller;

public class ApacheKafkaWebController {
}
