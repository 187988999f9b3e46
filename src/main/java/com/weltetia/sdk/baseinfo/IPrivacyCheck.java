/*
 * BaseInfo asks on every gated read, so the answer may change at run time.
 */
package com.weltetia.sdk.baseinfo;

/**
 * Says whether the user has agreed to the privacy terms, which BaseInfo's device reads need.
 */
public interface IPrivacyCheck {
    boolean isUserAgreed();
}
