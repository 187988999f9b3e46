/*
 * Configures a BaseParam subclass through chained setters. Each setter writes one or two fields of
 * the shared params object and returns the builder field, so calls can be strung together before
 * getParams hands the configured object back. params is fixed at construction, and every setter
 * changes that same instance, so any reference the caller kept sees all the changes. builder is
 * never assigned here, so a subclass or caller has to set it before chaining, otherwise each
 * setter returns null.
 */
package app.media.params;

import com.jd.lib.lorretia.base.BaseParam;

import app.media.type.DurationLimits;

/**
 * 参数构建抽象基类，支持链式调用
 * @param <Builder> 构建者类型，各设置方法均返回它
 * @param <Data>    参数数据类，必须继承BaseParam
 */
public abstract class ParamBuilder<Builder, Data extends BaseParam> {

    /** 当前参数对象，所有配置操作均作用于此 */
    public final Data params;
    /** 用于链式调用返回的构建者 */
    public Builder builder;

    /**
     * 构造方法
     *
     * @param params 要配置的参数对象
     */
    public ParamBuilder(Data params) {
        // The reference is stored as given, so configuring through this builder changes the
        // caller's own instance.
        this.params = params;
    }

    /**
     * 设置时长(毫秒)
     *
     * @param value 时长值，非正或超过 DurationLimits.maxDuration 时置为该最大值
     * @return 构建者自身，链式调用
     */
    public Builder setDuration(long value) {
        // 非法或超限直接置为最大值
        if (value <= 0) {
            // A value of exactly maxDuration takes the last branch and is stored as is, which
            // gives the same result as the capped case.
            params.F = DurationLimits.maxDuration;
        } else if (value > DurationLimits.maxDuration) {
            params.F = DurationLimits.maxDuration;
        } else {
            params.F = value;
        }
        return builder;
    }

    /**
     * 设置最小时长，仅在大于 0 时生效
     *
     * @param duration 时长
     * @return 构建者自身，链式调用
     */
    public Builder setMinDuration(long duration) {
        if (duration > 0) {
            // A zero or negative duration leaves E as it was instead of resetting it. Unlike
            // setDuration, there is no upper limit and no check against F.
            params.E = duration;
        }
        return builder;
    }

    /**
     * 设置字幕文本
     */
    public Builder setSubtitle(String subtitle) {
        params.M0 = subtitle;
        return builder;
    }

    /**
     * 设置路径
     *
     * @param path 路径
     * @return 构建者自身，链式调用
     */
    public Builder setPath(String path) {
        params.p = path;
        return builder;
    }

    /**
     * 设置文件名
     *
     * @param value 文件名
     * @return 构建者自身，链式调用
     */
    public Builder setFileName(String value) {
        params.f = value;
        return builder;
    }

    /**
     * 同时设置 o/n 两个选项
     *
     * @param oEnabled o 的值
     * @param nValue   n 的值
     * @return 构建者自身，链式调用
     */
    public Builder setOptionFlags(boolean oEnabled, boolean nValue) {
        // Both fields are written in one call, so there is no way here to change one without also
        // setting the other.
        params.o = oEnabled;
        params.n = nValue;
        return builder;
    }

    /**
     * 返回当前配置好的参数对象
     *
     * @return Data，参数数据对象
     */
    public Data getParams() {
        return params;
    }

    /**
     * From here on, each setter copies its argument into the params field of the same name without
     * any check and returns builder.
     */
    public Builder setTextS(String value) {
        params.S = value;
        return builder;
    }

    public Builder setTextL0(String value) {
        params.L0 = value;
        return builder;
    }

    public Builder setFlagR0(boolean enabled) {
        params.R0 = enabled;
        return builder;
    }

    public Builder setFlagK0(boolean enabled) {
        params.K0 = enabled;
        return builder;
    }

    public Builder setValueC(int value) {
        params.C = value;
        return builder;
    }

    public Builder setFlagLowerQ(boolean enabled) {
        params.q = enabled;
        return builder;
    }

    public Builder setFlagLowerR(boolean enabled) {
        params.r = enabled;
        return builder;
    }

    public Builder setFlagJ0(boolean enabled) {
        params.J0 = enabled;
        return builder;
    }

    public Builder setValueR(int value) {
        params.R = value;
        return builder;
    }

    public Builder setFlagQ(boolean enabled) {
        params.Q = enabled;
        return builder;
    }

    public Builder setFlagW(boolean enabled) {
        params.W = enabled;
        return builder;
    }

    public Builder setFlagLowerI(boolean enabled) {
        params.i = enabled;
        return builder;
    }

    public Builder setFlagLowerB(boolean enabled) {
        params.b = enabled;
        return builder;
    }

    public Builder setFlagLowerC(boolean enabled) {
        params.c = enabled;
        return builder;
    }

    public Builder setFlagLowerD(boolean enabled) {
        params.d = enabled;
        return builder;
    }

    public Builder setFlagLowerJ(boolean enabled) {
        params.j = enabled;
        return builder;
    }

    public Builder setFlagV(boolean enabled) {
        params.V = enabled;
        return builder;
    }

    public Builder setFlagLowerG(boolean enabled) {
        params.g = enabled;
        return builder;
    }

    public Builder setFlagT(boolean enabled) {
        params.T = enabled;
        return builder;
    }

    public Builder setFlagLowerE(boolean enabled) {
        params.e = enabled;
        return builder;
    }

    public Builder setFlagO(boolean enabled) {
        params.O = enabled;
        return builder;
    }

}
