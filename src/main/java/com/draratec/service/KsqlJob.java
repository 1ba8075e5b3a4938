/*
 * An empty interface with no methods, so implementing it requires nothing.
 */
package com.draratec.service;

public interface KsqlJob {

}
