/*
 * A makeup profile with type code 8 that holds skin-smoothing and whitening strengths and a
 * lookup-table image path, and adds all three to the JSON that the base profile builds. Neither
 * the setter nor any constructor leaves the path null or empty, because TextUtils.isEmpty is true
 * for both and such a value is swapped for the bundled default table.
 */
package beauty.profile;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyProfile extends TypedMakeupProfile {

    /**
     * Asset-relative table used when no filter path, or an empty one, is supplied.
     */
    private final String defaultLutPath = "MakeupResource/beautifyface/Ori_LUT.png";

    private float smoothStrength;
    private float whiteStrength;

    private String filterPath;

    public BeautyProfile(){
        // Passes type code 8 to the base constructor, where the face-shape and sticker profiles
        // pass 9 and 11.
        super(8);
        filterPath = defaultLutPath;
    }

    public String getFilterPath() {
        return filterPath;
    }

    @Override
    public JSONObject asJson() throws JSONException {
        // Base fields come first, then three keys are added: the strengths as numbers and the path
        // as a string.
        JSONObject jsonObject = super.asJson();
        jsonObject.put("smooth_strength",smoothStrength);
        jsonObject.put("white_strength",whiteStrength);
        jsonObject.put("filter_lut",filterPath);
        return jsonObject;
    }

    public float getSmoothStrength() {
        return smoothStrength;
    }

    public float getWhiteStrength() {
        return whiteStrength;
    }

    public void setSmoothStrength(float smoothStrength) {
        this.smoothStrength = smoothStrength;
    }

    public void setWhiteStrength(float whiteStrength) {
        this.whiteStrength = whiteStrength;
    }

    // An empty path falls back to the default lookup table.
    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
        if(TextUtils.isEmpty(filterPath)){
            this.filterPath = defaultLutPath;
        }
    }

    public BeautyProfile(float smoothStrength, float whiteStrength){
        // Chaining to the no-argument constructor sets the type and the default path before the
        // strengths are stored.
        this();
        this.smoothStrength = smoothStrength;
        this.whiteStrength = whiteStrength;
        this.filterPath = defaultLutPath;
    }

    public BeautyProfile(float smoothStrength, float whiteStrength,String filterPath){
        // Builds with the default path, then keeps the given path only if it is non-empty, so
        // passing "" still yields the default table.
        this(smoothStrength,whiteStrength);
        this.filterPath = filterPath;
        if(TextUtils.isEmpty(filterPath)){
            this.filterPath = defaultLutPath;
        }
    }
}
