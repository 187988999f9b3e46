package com.jd.amon.sdk.JdBaseReporter.strategy;

/**
 * Strategy types of the report SDK.
 */
public class Strategy {

    /**
     * Marks a holder of a strategy that the SDK may change.
     */
    public interface IStrategyChange {
    }
}
