package jd.wjlogin_sdk.model;

/**
 * Argument of an international entry point of WJLoginInternational; those are retired and read none.
 */
public class FBTokenInfo {
}
