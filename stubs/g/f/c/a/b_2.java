package g.f.c.a;

/**
 * Stand-in for Honor push's HonorPushCallback (obfuscated name): onSuccess, or a = onFailure.
 */
public interface b_2<T> {

    void onSuccess(T result);

    void a(int errorCode, String message);
}
