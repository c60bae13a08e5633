/*
 * Callback for finished packets and for changes of an active flag.
 */
package com.telmeno.models;

public interface ReportListener {
	public void onReportReady(Packet report);
	public void onActiveChanged(boolean active);
}
