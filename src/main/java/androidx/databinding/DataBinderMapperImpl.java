package androidx.databinding;

/**
 * The app's merged data-binding mapper: the secure-keyboard module's mapper is its only one.
 */
public class DataBinderMapperImpl extends com.selroza.dns.DataBinderMapperImpl {
}
