package app.meldevik;

/**
 * The KV store in the file named after its store, the one compared with the system
 * SharedPreferences.
 */
public class StandardKvStore extends KvStore {

    private StandardKvStore(String dir, String name) {
        super(dir, name, name);
    }

    public static class Builder {
        private final String dir;
        private final String name;

        public Builder(String dir, String name) {
            this.dir = dir;
            this.name = name;
        }

        public KvStore build() {
            return new StandardKvStore(dir, name);
        }
    }
}
