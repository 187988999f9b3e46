/*
 * Reordering the constants changes the stored numbers; today DEBUG is 0 and RELEASE is 1.
 */
package app.logistic.api;

/**
 * The build environments; ApiConfig.buildType holds one's ordinal.
 */
public enum Environment {
    DEBUG,
    RELEASE
}
