/*
 * A makeup profile with type code 11 that holds one sticker resource path and adds it to the base
 * profile's JSON.
 */
package beauty.profile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type code 11 comes from getStickerType() and goes to the base constructor.
 */
public class StickerProfile extends TypedMakeupProfile {

    private String path;
    public StickerProfile(){
        super(getStickerType());
    }

    public static int getStickerType(){
        return 11;
    }
    @Override
    public JSONObject asJson() throws JSONException {
        JSONObject jsonObject = super.asJson();
        // With org.json, putting a null value removes the key, so an unset path leaves no "path"
        // entry.
        jsonObject.put("path",path);
        return jsonObject;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
