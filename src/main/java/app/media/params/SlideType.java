package app.media.params;

/**
 * 滑动切换类型枚举
 */
public enum SlideType {

    /** 无动画，对应 0 */
    NONE(0),

    /** 从右向左滑动切换，对应 1 */
    SLIDE_RIGHT_LEFT(1),

    /** 从下向上滑动切换，对应 2 */
    SLIDE_BOTTOM_TOP(2);

    /** 枚举对应整数值 */
    public final int value;

    SlideType(int value) {
        this.value = value;
    }

    /**
     * 获取类型名称
     * @param type 类型
     * @return 类型名称字符串
     */
    public static String nameOf(SlideType type) {
        // A null type throws NullPointerException here, while fromName returns null for null
        // input.
        return type.name();
    }

    /**
     * 根据名称（忽略大小写）获取对应枚举
     *
     * @param name 名称
     * @return 对应枚举，无则null
     */
    public static SlideType fromName(String name) {
        // Matching is by constant name, not by value. For example, "slide_right_left" returns
        // SLIDE_RIGHT_LEFT, while "1" returns null.
        if (name == null) return null;
        for (SlideType type : SlideType.values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
