/*
 * Adds nothing and carries only the inherited shared record fields.
 */
package com.jd.jrapp.library.sgm.http.request;

public class ApmLaunchRequestBean extends ApmBaseRequestInfo {
}
