/*
 * Marker interface with no methods that any class can implement.
 */
package com.lanvilor.travel.other;

public interface OrderDataCallBack {
}
