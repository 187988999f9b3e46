package app.resources;

import androidx.annotation.NonNull;

import java.util.List;

/** Converts between a list of strings and a single string. */
public interface StringListCodec {
    @NonNull String encode(@NonNull final List<String> list);

    @NonNull List<String> decode(@NonNull final String value);
}
