package app.meldevik;

/**
 * A KV store kept in a file of its own beside the standard one (name.alt), so the two never read
 * each other's data.
 */
public class AlternateKvStore extends KvStore {

    private AlternateKvStore(String dir, String name) {
        super(dir, name, name + ".alt");
    }

    public static class Builder {
        private final String dir;
        private final String name;

        public Builder(String dir, String name) {
            this.dir = dir;
            this.name = name;
        }

        public KvStore build() {
            return new AlternateKvStore(dir, name);
        }
    }
}
