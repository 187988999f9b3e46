// Stand-in for the sign-in service's client (WJLogin SDK), base of its helpers: the service itself
// can't be had, and nothing of this base is called. See WJLoginHelper for the stand-in service.
package jd.wjlogin_sdk.common.lite;

public class WJLoginLite {
}
