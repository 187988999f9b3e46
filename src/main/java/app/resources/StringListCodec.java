package app.resources;

import e.b.o0;

import java.util.List;

/** Converts between a list of strings and a single string. */
public interface StringListCodec {
    @o0 String encode(@o0 final List<String> list);

    @o0 List<String> decode(@o0 final String value);
}
